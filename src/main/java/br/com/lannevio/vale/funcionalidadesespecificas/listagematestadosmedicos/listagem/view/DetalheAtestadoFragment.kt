/*
 * Shows the details of one medical certificate and lets the user cancel it while it is still in
 * the requested status. Once the view exists, refresh asks the presenter for the details by
 * certificate id. The presenter reports back through showLoad, hideLoad, showSuccessRequestDetail
 * or showErrorRequestDetail, and the success callback fills the layout and the image list.
 * Cancelling goes through CancelarAtestadoViewModel, whose success and error streams are observed
 * to show a result dialog. The certificate and its status group come from newInstance.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.FragmentExtended
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.argument
import br.com.lannevio.util.then
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.datasource.AtestadosDetailsRepositoryImpl
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosGrupoStatusTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosGrupoStatusTO.AtestadosMedicosGrupo
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.presenter.AtestadosDetailsPresenter
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.presenter.AtestadosMedicosContract
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.viewmodel.CancelarAtestadoViewModel
import br.com.tcsistemas.common.date.DataHelper
import com.bradebex.mobile.R

class DetalheAtestadoFragment : FragmentExtended(), AtestadosMedicosContract.AtestadosDetalheView {

    /**
     * Assigned only in newInstance. It supplies the id used for loading and cancelling, and the
     * status that decides whether the cancel menu item appears.
     */
    private var mAtestado by argument<AtestadosMedicosTO>()
    /**
     * Supplies the status label and its color on the detail screen. The loaded response does not
     * replace it.
     */
    private var mGrupo by argument<AtestadosMedicosGrupoStatusTO>()
    /**
     * Kept so the detail callback can look up fields later. Before onCreateView it is null, and
     * the safe call in showSuccessRequestDetail then skips all filling.
     */
    private var mView: View? = null
    private var mLinearDetalhe: View? = null
    private var mProgress: ProgressBar? = null

    /**
     * Backing list for the images adapter; it only ever grows in this class.
     */
    private val mListImages = arrayListOf<String>()
    /**
     * Lazy so requireContext is called only once the fragment is attached, which happens in
     * onCreateView.
     */
    private val mAdapter by lazy { AdapterRecyclerImages(requireContext(), mListImages) }
    /**
     * Created on the first refresh and given this fragment as the view that receives its
     * callbacks.
     */
    private val mPresenter: AtestadosDetailsPresenter by lazy { AtestadosDetailsPresenter(this, AtestadosDetailsRepositoryImpl()) }
    private val viewModel by viewModels<CancelarAtestadoViewModel>()

    companion object {
        fun newInstance(
            atestadosMedicosTO: AtestadosMedicosTO?,
            grupo: AtestadosMedicosGrupoStatusTO?
        ): DetalheAtestadoFragment {
            val detalheAtestado = DetalheAtestadoFragment()
            detalheAtestado.mAtestado = atestadosMedicosTO
            detalheAtestado.mGrupo = grupo

            return detalheAtestado
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(com.bradebex.vale.R.layout.ly_vale_atestados_medicos_detalhe, container, false)
        mLinearDetalhe = mView?.findViewById<LinearLayout>(R.id.linearDetalhe)
        mProgress = mView?.findViewById(R.id.progress)
        // Nested scrolling is off and the size is fixed. The same adapter is set again when
        // details arrive.
        mView?.findViewById<RecyclerView>(R.id.recycler)?.apply {
            ViewCompat.setNestedScrollingEnabled(this, false)
            setHasFixedSize(true)
            adapter = mAdapter
        }
        // Observers are registered here, before the menu can trigger a cancel, and use the
        // activity as lifecycle owner rather than the fragment's view.
        viewModelObserver()

        // Without this call onCreateOptionsMenu is not invoked and the cancel item never appears.
        setHasOptionsMenu(true)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts here because the callbacks write into views found in onCreateView.
        refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Only a certificate whose status equals the SOLICITADO id gets the delete item; for any
        // other status the menu stays empty.
        if (mAtestado?.status == AtestadosMedicosGrupo.SOLICITADO.id) {
            inflater.inflate(com.bradebex.vale.R.menu.menu_excluir, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            com.bradebex.vale.R.id.menu_excluir -> {
                alertMenuExcluir()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Only "Sim" sends the cancel request, with the id as text; both buttons just dismiss the
     * dialog.
     */
    private fun alertMenuExcluir() {
        AlertDialog.Builder(requireContext())
            .setTitle("Saúde AMS")
            .setMessage("Deseja realmente cancelar o atestado?")
            .setPositiveButton("Sim") { di, i ->
                viewModel.postCancelAtestado(mAtestado?.idAtestado.toString())
                di.dismiss()
            }.setNegativeButton("Não") { di, i ->
                di.dismiss()
            }.create().show()
    }

    private fun viewModelObserver() {
        // Any emitted value, whatever its content, shows the same fixed dialog; the values
        // themselves are ignored.
        viewModel.successCancel.observe(requireActivity()) {
            alertStatus("Saúde AMS", "Atestado cancelado.")
        }
        viewModel.msgError.observe(requireActivity()) {
            alertStatus("Saúde AMS", "Erro ao cancelar atestado.")
        }
    }

    private fun alertStatus(titulo: String, mensagem: String) {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(titulo)
            .setMessage(mensagem)
            .setPositiveButton("Ok") { dialog, which ->
                dialog.dismiss()
            }
        dialog.create().show()
    }

    fun refresh() {
        // If mAtestado or its id is null, toString turns it into the text "null", which is what
        // gets sent.
        mPresenter.getDetails(requireContext(), mAtestado?.idAtestado.toString())
    }

    override fun showLoad() {
        // INVISIBLE keeps the detail block's space in the layout while the progress bar shows;
        // hideLoad reverses this and removes the bar with GONE.
        mLinearDetalhe?.visibility = View.INVISIBLE
        mProgress?.visibility = View.VISIBLE
    }

    override fun hideLoad() {
        mLinearDetalhe?.visibility = View.VISIBLE
        mProgress?.visibility = View.GONE
    }

    /**
     * A null response leaves the screen unchanged. The status text and color come from mGrupo, not
     * from the response.
     */
    override fun showSuccessRequestDetail(response: AtestadosMedicosTO?) {
        response?.apply {
            mView?.let {
                with(it) {
                    findViewById<TextView>(R.id.textProtocolo)?.text = protocolo
                    findViewById<TextView>(R.id.textSituacao)?.apply {
                        text = mGrupo?.descricao
                        setTextColor(response.getColorStatus(
                            this@DetalheAtestadoFragment.requireContext(), mGrupo))
                    }
                    findViewById<TextView>(R.id.textSolicitanteNome).text = response.nomeEmpregado
                    findViewById<TextView>(R.id.textSolicitanteMatricula).text =
                        getString(com.bradebex.vale.R.string.detalhe_atestados_medicos_solicitante_matricula, response.matriculaEmpregado)
                    findViewById<TextView>(R.id.textEmailSolicitante).text = response.emailFuncionario
                    // The request date is parsed with a date-and-time pattern (as in the list) but
                    // displayed as date only.
                    findViewById<TextView>(R.id.textDataSolicitacao).text = DataHelper.format(DataHelper.parse(response.dataSolicitacao, DataHelper.FormatoData.YYYYtcMMtcDDHHmmss.formato), DataHelper.FormatoData.DDbrMMbrYYYY)
                    // A null start date shows "-"; otherwise it is parsed and re-formatted with
                    // the same day/month/year pattern.
                    findViewById<TextView>(R.id.textDataInicioSolicitacao).text = response.dataInicioSolicitacao?.let { inicio -> DataHelper.format(DataHelper.parse(inicio, DataHelper.FormatoData.DDbrMMbrYYYY.formato), DataHelper.FormatoData.DDbrMMbrYYYY) } ?: "-"

                    // The evaluation row is made visible only when a date exists; otherwise its
                    // visibility is left as the layout defines it.
                    if (response.dataAvaliacao != null) {
                        findViewById<LinearLayout>(R.id.lyValeAtestadoMedicosDataAvaliacao).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.textDataAvaliacao).text =
                            response.dataAvaliacao?.let { avaliacao ->
                                DataHelper.format(
                                    DataHelper.parse(avaliacao, DataHelper.FormatoData.DDbrMMbrYYYY.formato),
                                    DataHelper.FormatoData.DDbrMMbrYYYY
                                )
                            } ?: "-"
                    }

                    findViewById<TextView>(R.id.textDataExame).text = DataHelper.format(DataHelper.parse(response.dataAtestado, DataHelper.FormatoData.DDbrMMbrYYYY.formato), DataHelper.FormatoData.DDbrMMbrYYYY)
                    findViewById<TextView>(R.id.textQtdDias).text = response.numeroDias.toString()
                    // The not-empty check is passed to then, and "-" is the fallback whenever that
                    // yields null; the CID line follows the same rule.
                    findViewById<TextView>(R.id.textCrmMedico).text =
                        response.crm.isNullOrEmpty().not().then(response.crm) ?: "-"
                    findViewById<TextView>(R.id.textCid).text =
                        response.cid.isNullOrEmpty().not().then(response.cid) ?: "-"
                    // The observations row appears for any non-null value, including an empty
                    // string.
                    response.observacoes?.apply {
                        findViewById<LinearLayout>(R.id.lyValeAtestadoMedicosObservacoes).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.textObservacoes).text = this
                    }
                    // Each successful load appends one entry, with an empty string when
                    // comprovante is missing, and notifies only the new position; on the first
                    // load the size is 1 and position 0 is reported.
                    mListImages.add(response.comprovante ?: "")
                    findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
                    mAdapter.notifyItemInserted(mListImages.size - 1)
                }
            }
        }
    }

    /**
     * The validation messages are shown as they are in a single dialog.
     */
    override fun showErrorRequestDetail(message: List<CriticaTO>) {
        AlertAndroid.showCriticaDialog(requireContext(), message)
    }

}
