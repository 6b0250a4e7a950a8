/*
 * Shows a notice page in a WebView, loaded from a URL passed in the fragment arguments, and
 * reports what the user does with it through AvisosViewModel. onCreateView inflates the layout,
 * wires the close button and the two ViewModel observers, configures the WebView, then reads the
 * arguments and starts the first load. Every link tapped inside the page is loaded into the same
 * WebView behind a loading dialog. Both the close button and the back key open one confirmation
 * dialog: one choice logs a "Fechar" event and finishes the activity, the other sends a refusal
 * request and waits for the ViewModel's result.
 */
package br.com.lannevio.avisos.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import br.com.lannevio.FragmentExtended
import br.com.lannevio.androidlib.widget.DialogCarregando
import br.com.lannevio.avisos.model.RequestBody
import br.com.lannevio.avisos.viewmodel.AvisosViewModel
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.CustomizacaoCliente
import br.com.tcsistemas.common.date.DataHelper
import com.bradebex.mobile.R

class AvisosFragment : FragmentExtended() {
    private lateinit var mainView: View
    /**
     * One dialog instance is shared by addFrag and removeFrag, so the dialog that is removed is
     * the same one that was added.
     */
    private val frag = DialogCarregando()
    /**
     * These defaults are replaced in getParams. An argument that is missing or has another type
     * becomes null through the as? casts.
     */
    private var tituloAviso: String? = ""
    private var urlHtml: String? = ""
    private var idPublicidade: String? = ""
    private var cidade: String? = ""
    private var estado: String? = ""
    private var idade: Int? = 0

    private val viewModel: AvisosViewModel by viewModels()
    /**
     * Lazy, because requireContext() throws until the fragment is attached. The first access
     * happens inside click handlers, when it is already attached.
     */
    private val customizacaoCliente by lazy { CustomizacaoCliente(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mainView = inflater.inflate(com.bradebex.vale.R.layout.activity_avisos, container, false)
        setHasOptionsMenu(true)
        // close(), setupWebview() and getParams() all read mainView, so they must run after the
        // inflate. setupWebview() must also precede getParams(), which starts the first load.
        close()
        setupObserver()
        setupWebview()
        getParams()

        return mainView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from the start, so the back key never closes the screen directly and always goes
        // through alertClose. Registering with this fragment as owner ties the callback to the
        // fragment's lifecycle.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                alertClose()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun setupObserver() {
        // Both the success and the error result finish the host activity, and the emitted value is
        // ignored. The activity, not the fragment, is the lifecycle owner here.
        viewModel.saveRegister.observe(requireActivity()) {
            activity?.finish()
        }

        viewModel.registerError.observe(requireActivity()) {
            activity?.finish()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    private fun getParams() {
        // The keys match the ones written by newInstance. For example, if idade was stored as
        // null, the cast gives null, and chamadaEndpointClose later sends the text "null".
        tituloAviso = arguments?.get("idUrlTituloAvisos") as? String
        urlHtml = arguments?.get("idUrlHtmlAvisos") as? String
        idPublicidade = arguments?.get("idPublicidadeAvisos") as? String
        cidade = arguments?.get("idCidadeAvisos") as? String
        estado = arguments?.get("idEstadoAvisos") as? String
        idade = arguments?.get("idIdadeAvisos") as? Int
        startWebview(urlHtml)
    }

    private fun close() {
        mainView.findViewById<ImageButton>(R.id.botao_close).setOnClickListener {
            alertClose()
        }
    }

    private fun alertClose() {
        val alert = AlertDialog.Builder(requireActivity())
        alert.setTitle("Plano Exemplo")
        // The activity finishes right after registerClick is called, without waiting for its
        // result.
        alert.setPositiveButton("Ok") { _, _ ->
            chamadaRegisterClick("Fechar")
            activity?.finish()
        }
        // This choice does not finish the activity itself. The screen closes only when
        // saveRegister or registerError emits. With no logged-in user no request is made, so the
        // dialog just closes.
        alert.setNegativeButton("Não exibir mais este aviso") { _, _ ->
            chamadaEndpointClose()
        }
        alert.show()
    }

    private fun chamadaEndpointClose() {
        val grupoFamiliaDAO = GrupoFamiliaDAO(requireActivity())
        val usuarioLogadoTO = grupoFamiliaDAO.findLogado()
        // With no logged-in user, nothing is sent.
        if (usuarioLogadoTO != null) {
            val idOperadora: String = customizacaoCliente.idOperadora
            val carteirinha = usuarioLogadoTO.matricula
            val nome = usuarioLogadoTO.nome
            val sexo = usuarioLogadoTO.loginTO.sexo
            val nascimento = DataHelper.format(
                usuarioLogadoTO.dtNascimento,
                DataHelper.FormatoData.YYYYtcMMtcDD
            )
            // Calling toString() on the nullable fields turns null into the text "null".
            // id_motivo_recusa is always "2".
            val body = hashMapOf<String, String>(
                "id_operadora" to idOperadora,
                "mshash" to customizacaoCliente.msHash,
                "carteirinha" to carteirinha,
                "nome" to nome,
                "id_publicidade" to idPublicidade.toString(),
                "id_motivo_recusa" to "2",
                "sexo" to sexo,
                "data_nascimento" to nascimento,
                "cidade" to cidade.toString(),
                "estado" to estado.toString(),
                "idade" to idade.toString()
            )

            viewModel.registerClose(body)
        }
    }

    private fun chamadaRegisterClick(evento: String) {
        val grupoFamiliaDAO = GrupoFamiliaDAO(requireActivity())
        val usuarioLogadoTO = grupoFamiliaDAO.findLogado()
        if (usuarioLogadoTO != null) {

            val idOperadora: String = customizacaoCliente.idOperadora
            val sexo = usuarioLogadoTO.loginTO.sexo
            // The arguments are positional, so their order must match RequestBody's constructor.
            // The nullable fields are passed through as they are.
            val body = RequestBody(
                "$idOperadora", cidade, estado, idade, sexo, "2", tituloAviso, evento
            )
            viewModel.registerClick(body)
        }
    }

    private fun setupWebview() {
        mainView.findViewById<WebView>(R.id.webviewAvisos).settings?.javaScriptEnabled = true
        mainView.findViewById<WebView>(R.id.webviewAvisos).settings?.loadWithOverviewMode = true
        mainView.findViewById<WebView>(R.id.webviewAvisos).settings?.domStorageEnabled = true
        mainView.findViewById<WebView>(R.id.webviewAvisos)?.webChromeClient = WebChromeClient()

        mainView.findViewById<WebView>(R.id.webviewAvisos)?.webViewClient =
            object : WebViewClient() {

                //Usado para interceptar requisicoes
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    addFrag()
                    chamadaRegisterClick("Clicou")
                    mainView.findViewById<WebView>(R.id.webviewAvisos)
                        .loadUrl(request?.url.toString())
                    return true
                }

                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    addFrag()
                    mainView.findViewById<WebView>(R.id.webviewAvisos).loadUrl(url.toString())
                    return true
                }

                // Runs for every finished page, including the first one started by startWebview.
                override fun onPageFinished(view: WebView?, url: String?) {
                    removeFrag()
                }
            }
    }

    private fun addFrag() {
        // The tag check keeps the dialog from being added twice when several navigations start
        // before a page finishes. commitAllowingStateLoss avoids the exception a normal commit
        // throws after the state has been saved.
        if (fragmentManager?.findFragmentByTag("DialogCarregando") == null) {
            fragmentManager?.beginTransaction()
                ?.add(frag, "DialogCarregando")
                ?.commitAllowingStateLoss()
        }
    }

    private fun removeFrag() {
        fragmentManager?.beginTransaction()
            ?.remove(frag)
            ?.commitAllowingStateLoss()
    }

    private fun startWebview(url: String?) {
        // The load is posted to the view's queue, so it runs after onCreateView returns. The
        // progress bar is hidden as soon as loading starts, not when the page finishes. A null URL
        // is replaced with an empty string.
        mainView.findViewById<WebView>(R.id.webviewAvisos)?.post {
            mainView.findViewById<WebView>(R.id.webviewAvisos)?.loadUrl(url ?: "")
            mainView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        }
    }

    companion object {

        /**
         * Stores each value under the key that getParams reads back. String and Int are both
         * Serializable, and null values are stored as null.
         */
        fun newInstance(
            tituloAviso: String?,
            urlHtml: String?,
            idPublicidade: String?,
            cidade: String?,
            estado: String?,
            idade: Int?
        ): AvisosFragment {
            val fragment = AvisosFragment()
            val args = Bundle()
            args.putSerializable("idUrlTituloAvisos", tituloAviso)
            args.putSerializable("idUrlHtmlAvisos", urlHtml)
            args.putSerializable("idPublicidadeAvisos", idPublicidade)
            args.putSerializable("idCidadeAvisos", cidade)
            args.putSerializable("idEstadoAvisos", estado)
            args.putSerializable("idIdadeAvisos", idade)
            fragment.arguments = args
            return fragment
        }

    }

}
