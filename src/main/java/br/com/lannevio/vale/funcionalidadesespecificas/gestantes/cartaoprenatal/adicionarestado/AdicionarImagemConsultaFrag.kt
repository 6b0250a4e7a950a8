/*
 * Lists the logged-in member's pregnancy history entries and lets the user attach files, either as
 * images with no consultation or to a chosen entry. On view creation it shows progress, asks the
 * view model for the history and the attachment types, attaches observers and wires the add
 * button. Attaching opens SendActivity through a SendArquivoConfig that carries the current file
 * list and types. The result returns in onActivityResult, where the editar flag decides between
 * registering new images and updating the selected entry. listArquivos, editar, historicoGestante,
 * listIdExcluir and tipoAnexos are the state that these steps share.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.File
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.HistoricoGestacao
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.ImagemHistorico
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.RequestConsulta
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.TipoAnexo

class AdicionarImagemConsultaFrag : FragmentExtended() {

    companion object {
        fun newInstance(): AdicionarImagemConsultaFrag {
            return AdicionarImagemConsultaFrag()
        }

        /**
         * Request code for startActivityForResult; onActivityResult handles only results carrying
         * this code.
         */
        const val PARAM_FILES = 100
    }

    private val viewModelEstadoGestante: HistoricoGestantesViewModel by viewModels()
    /**
     * Files passed to and returned from SendActivity, and the list turned into File entries for
     * the requests. Each path clears it before refilling it.
     */
    private var listArquivos: ArrayList<ArquivoTO>? = arrayListOf()
    /**
     * Set asynchronously by the tipoAnexo observer. If adicionarImagens runs before that value
     * arrives, the config receives null.
     */
    private var tipoAnexos: ArrayList<TipoAnexo>? = null
    private var historicoGestante: HistoricoGestacao? = null
    private var sendArquivoConfig: SendArquivoConfig? = null
    /**
     * True after an existing entry is tapped and false after the add button. It picks the branch
     * in onActivityResult.
     */
    private var editar: Boolean = false
    /**
     * Replaced only when the result carries ids, so otherwise the previous ids remain.
     */
    private var listIdExcluir: ArrayList<Int> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.bradebex.vale.R.layout.ly_vale_adicionar_imagem_consulta_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Progress stays visible until the estadoGestante observer hides it.
        requireView().findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_consulta).visibility =
            View.VISIBLE
        // The requests go out before the observers attach. LiveData delivers its latest value once
        // an observer becomes active.
        getHistorico()
        getTipoAnexo()
        setupObservers(view)
        initAdicionarImagens()
    }

    /**
     * Maps each stored ImagemHistorico to an ArquivoTO marked isEditar and isFinished. The
     * thumbnail serves as both name and path, and the image id becomes idExcluir. SendActivity
     * then opens in edit mode. A null list leaves listArquivos empty.
     */
    private fun carregarArquivosExistentes(arquivosConsultas: ArrayList<ImagemHistorico>?) {
        listArquivos?.clear()
        arquivosConsultas?.forEach {
            listArquivos?.add(ArquivoTO().apply {
                nomeEnviado = it.thumbnail
                filePath = it.thumbnail
                isEditar = true
                isFinished = true
                idExcluir = it.idImagem
                nomeTipoAnexo = it.tipoAnexo?.descricaoAnexo
            })
        }
        editar = true
        adicionarImagens()
    }

    private fun adicionarImagens() {
        requireView().findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_consulta).visibility =
            View.VISIBLE
        // The bucket name matches the ms-temporario prefix used when building file URLs in the
        // request methods.
        sendArquivoConfig = SendArquivoConfig("com.bradebex.vale").apply {
            identityPoolId = "IDENTITY_POOL_ID"
            bucketName = "ms-temporario"
            arquivosIniciais = listArquivos
            tipoAnexo = tipoAnexos
        }
        listArquivos = sendArquivoConfig?.arquivosIniciais
        val intent = Intent(activity, SendActivity::class.java)
        intent.putExtra(
            "br.com.lannevio.sendarquivo.param",
            sendArquivoConfig
        )
        // Progress is hidden before launch because the outcome arrives later in onActivityResult.
        requireView().findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_consulta).visibility =
            View.GONE
        startActivityForResult(intent,
            PARAM_FILES)
    }

    private fun initAdicionarImagens() {
        requireView().findViewById<TextView>(com.bradebex.mobile.R.id.bt_adicionar_imagem_consulta)
            .setOnClickListener {
                // Resets to create mode and empties the list, so SendActivity starts with no
                // initial files.
                editar = false
                listArquivos?.clear()
                adicionarImagens()
            }
    }

    private fun getTipoAnexo() {
        viewModelEstadoGestante.getTipoAnexo()
    }

    /**
     * Registers the files with only the matricula set and every consultation field null. Each URL
     * is the fixed bucket prefix plus nomeEnviado, paired with the file's idTipoAnexo. When
     * matricula is null, an empty string is sent.
     */
    private fun adicionarConsultaVaziaImagens() {
        viewModelEstadoGestante.cadastroImagemSemConsulta(
            RequestConsulta(GrupoFamiliaDAO(context).findLogado().matricula ?: "",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                ArrayList<File>().apply {
                    listArquivos?.forEach {
                        add(File(it.idTipoAnexo,
                            "https://s3-sa-east-1.amazonaws.com/ms-temporario/${it.nomeEnviado}"))
                    }
                },
                null
            )
        )
    }

    /**
     * Resends the selected entry's fields with the new files and the ids to delete. toString on a
     * null value yields the text "null", so with no selected entry most fields become "null".
     */
    private fun editarConsultaVaziaImagens() {
        viewModelEstadoGestante.atualizarConsulta(
            RequestConsulta(GrupoFamiliaDAO(context).findLogado().matricula ?: "",
                historicoGestante?.idCartao.toString(),
                historicoGestante?.idHistorico.toString(),
                historicoGestante?.idadeGestacional.toString(),
                historicoGestante?.peso.toString(),
                historicoGestante?.bfc.toString(),
                historicoGestante?.pressaoArterial,
                historicoGestante?.alturaUterina,
                historicoGestante?.realizacao.toString(),
                historicoGestante?.observacoes,
                historicoGestante?.apresentacao.toString(),
                historicoGestante?.edema.toString(),
                historicoGestante?.toque,
                "Consulta",
                ArrayList<File>().apply {
                    listArquivos?.forEach {
                        add(File(it.idTipoAnexo,
                            "https://s3-sa-east-1.amazonaws.com/ms-temporario/${it.nomeEnviado}"))
                    }
                },
                listIdExcluir
            )
        )
    }

    private fun getHistorico() {
        viewModelEstadoGestante.getHistoricoGestantes(
            GrupoFamiliaDAO(context).findLogado().matricula ?: ""
        )
    }

    private fun setupObservers(view: View) {
        // The observers are bound to the activity's lifecycle, not to the fragment's view.
        // Progress is hidden in every branch, and the recycler is filled only when historicos is
        // non-empty.
        viewModelEstadoGestante.estadoGestante.observe(requireActivity()) {
            if (it != null) {
                if (!it.historicos.isNullOrEmpty()) {
                    initRecyclerView(it.historicos!!)
                    requireView().findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_consulta).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_consulta).visibility =
                        View.GONE
                }
            } else {
                requireView().findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_consulta).visibility =
                    View.GONE
            }
        }
        // A non-null value only hides progress. A null value shows an error toast and leaves
        // progress unchanged.
        viewModelEstadoGestante.msgSemConsulta.observe(requireActivity()) {
            if (it != null) {
                 requireView().findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_consulta).visibility =
                    View.GONE
            } else {
                Toast.makeText(requireContext(), "Erro ao cadastrar", Toast.LENGTH_LONG).show()
            }
        }
        viewModelEstadoGestante.tipoAnexo.observe(requireActivity()) {
            if (it != null) {
                tipoAnexos = it.data as ArrayList<TipoAnexo>?
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PARAM_FILES) {
                val serializableArquivos: ArrayList<ArquivoTO> =
                    data?.getSerializableExtra("br.com.lannevio.sendarquivo.retornoparam") as ArrayList<ArquivoTO>
                // Create mode takes every returned file and registers them.
                if (!editar) {
                    listArquivos?.clear()
                    listArquivos?.addAll(serializableArquivos)
                    adicionarConsultaVaziaImagens()
                } else {
                    val serializableIds: ArrayList<Int>? =
                        data?.getSerializableExtra("br.com.lannevio.sendarquivo.retornoparamids") as ArrayList<Int>?
                    listArquivos?.clear()

                    // Files flagged isEditar came from carregarArquivosExistentes and are already
                    // stored, so only new ones are sent. Example: two stored files plus one added
                    // leave one file in listArquivos.
                    for (arquivoTO in serializableArquivos) {
                        if (!arquivoTO.isEditar) {
                            listArquivos?.add(arquivoTO)
                        }
                    }

                    // These are the ids of stored images that the user removed, taken from their
                    // idExcluir.
                    serializableIds?.let {
                        listIdExcluir = it
                    }

                    editarConsultaVaziaImagens()
                }
            }
        }
    }

    private fun initRecyclerView(historicos: ArrayList<HistoricoGestacao>) {
        requireView().findViewById<RecyclerView>(com.bradebex.mobile.R.id.recycler_imagens_consulta)?.apply {
            // If the fragment has no activity, return leaves initRecyclerView and no adapter is
            // set. A tap stores the entry, switches to edit mode and opens SendActivity with that
            // entry's files.
            adapter = InfoImagemAdapter(activity ?: return,
                historicos
            ) {
                historicoGestante = it
                editar = true
                carregarArquivosExistentes(it.arquivosConsultas)
            }
            isNestedScrollingEnabled = false
        }

    }

    /**
     * Reloads the history on every resume, including the return from SendActivity. On first
     * display this repeats the request made in onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        getHistorico()
    }
}
