/*
 * Records a prenatal consultation, either a new one or an edit of a HistoricoGestacao passed in
 * the arguments bundle. onViewCreated reads that record, prepares the date and pressure fields,
 * registers observers on the view model, fills the form, asks for attachment types and wires the
 * submit and attach-image clicks. Images are managed in SendActivity, which receives the current
 * file list and attachment types in a SendArquivoConfig and returns a new list plus ids to delete.
 * On submit, the values are normalised, validated and packed into a RequestConsulta, which is sent
 * as an update when a record was given and as a create otherwise.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.viewModels

import br.com.lannevio.FragmentExtended
import br.com.lannevio.androidlib.FieldHelper
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.widget.FooterButton
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.File
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.HistoricoGestacao
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.RequestConsulta
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.TipoAnexo

import com.google.android.material.textfield.TextInputEditText
import com.bradebex.vale.R
import com.bradebex.mobile.R as MobileR

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class AdicionarConsultaFragment : FragmentExtended() {

    /**
     * Scoped to this fragment through viewModels(), so the view model outlives view recreation but
     * not the fragment.
     */
    private val viewModelEstadoGestante: HistoricoGestantesViewModel by viewModels()

    /**
     * Stays "0" unless preencherConsultaExistente copies idHistorico from the record; it is sent
     * unchanged in every RequestConsulta.
     */
    private var idConsulta: String? = "0"

    /**
     * Same rule as idConsulta, filled from the record's idCartao.
     */
    private var idCartao: String? = "0"

    /**
     * Non-null only when the arguments carried a record; on submit, its presence alone chooses
     * atualizarConsulta over cadastrarConsulta.
     */
    private var historicoGestante: HistoricoGestacao? = null

    /**
     * Mixes attachments already on the consultation (isEditar true) with those picked in
     * SendActivity; each OK result from SendActivity replaces its contents.
     */
    private var listArquivos: ArrayList<ArquivoTO>? = ArrayList<ArquivoTO>()

    /**
     * Ids of existing attachments to remove. The list SendActivity returns replaces it whole, and
     * it goes out with every request, empty or not.
     */
    private var listIdExcluir = ArrayList<Int>()

    /**
     * Null until the tipoAnexo observer fires, so an attach tap before that hands SendActivity a
     * null list.
     */
    private var tipoAnexos: ArrayList<TipoAnexo>? = null

    /**
     * Rebuilt on every attach tap; only the latest config is kept.
     */
    private var sendArquivoConfig: SendArquivoConfig? = null


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.ly_vale_adicionar_consulta_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters. Arguments must be read before preencherConsultaExistente uses
        // historicoGestante, and observers are registered before getTipoAnexo asks for data.
        getParams()
        prepareFields()
        setupObservers()
        preencherConsultaExistente()
        getTipoAnexo()
        // Only installs the click listener; nothing is sent until the button is tapped.
        adicionarConsulta()
        adicionarImagens()
    }

    private fun getParams() {
        val bundle = arguments
        // With no arguments, or no value under this key, the result is null and the screen works
        // in create mode.
        historicoGestante = bundle?.get("estadoGestante") as HistoricoGestacao?
    }

    private fun prepareFields() {
        FieldHelper.insertMask("##/##/####", requireView().findViewById(MobileR.id.valor_data_consulta))
        FieldHelper.insertMask("##/#", requireView().findViewById(MobileR.id.valor_pressao))

        // Captured once, so the picker always opens on the day the view was prepared, not on the
        // last date chosen.
        val calendar = Calendar.getInstance()

        // With no key listener, typing is blocked, so the date text comes only from the picker or
        // from the prefill.
        requireView().findViewById<TextInputEditText>(MobileR.id.valor_data_consulta).keyListener =
                null

        // DatePicker months are zero-based, hence month + 1. Day 5, month 2 becomes "05/03/"
        // followed by the year, which is the dd/MM/yyyy form that formatarData parses.
        val date = DatePickerDialog.OnDateSetListener { view1: DatePicker, year: Int, month: Int, day: Int ->
            val dia = if (day < 10) "0$day" else day.toString() + ""
            val mes = if (month + 1 < 10) "0" + (month + 1) else (month + 1).toString() + ""
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_data_consulta).setText("$dia/$mes/$year")
            // Clears any error that validaCampos left on the field.
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_data_consulta).error = null
        }

        requireView().findViewById<TextInputEditText>(MobileR.id.valor_data_consulta).setOnClickListener { v: View? ->
            DatePickerDialog(
                    requireContext(),
                    date,
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH]
            ).show()
        }
    }

    private fun getTipoAnexo() {
        // The reply arrives in the tipoAnexo observer registered in setupObservers.
        viewModelEstadoGestante.getTipoAnexo()
    }

    private fun preencherConsultaExistente() {
        if (historicoGestante != null) {
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_idade_gestacao)
                    .setText(historicoGestante?.idadeGestacional?.toString() ?: "")
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_batimento_caridaco)
                    .setText(historicoGestante?.bfc?.toString() ?: "")
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_pressao)
                    .setText(historicoGestante?.pressaoArterial?.toString() ?: "")
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_obs)
                    .setText(historicoGestante?.observacoes?.toString() ?: "")
            // getData gives " " for a null date. formatarData cannot parse that, so it returns "",
            // and submitting without picking a date is caught by validation.
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_data_consulta)
                    .setText(getData(historicoGestante?.realizacao))
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_peso)
                    .setText(historicoGestante?.peso?.toString()?.replace(".", ",") ?: "")
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_altura_ulterina)
                    .setText(historicoGestante?.alturaUterina?.toString()?.replace(".", ",") ?: "")
            idConsulta = historicoGestante?.idHistorico?.toString() ?: "0"
            idCartao = historicoGestante?.idCartao?.toString() ?: "0"
            if (historicoGestante != null) {
                adicionarArquivosExistentes()
            }
            // The label shows the count, for example three existing attachments give "3 imagens".
            if (listArquivos != null) {
                if (listArquivos!!.size > 0) {
                    requireView().findViewById<TextView>(MobileR.id.add_imagens)
                            .text = listArquivos?.size.toString() + " imagens"
                } else {
                    requireView().findViewById<TextView>(MobileR.id.add_imagens)
                            .text = "Adicionar imagem"
                }
            }
        }
    }

    private fun setupObservers() {
        // The view is the lifecycle owner, so these observers are removed when the view is
        // destroyed. A non-null message means success and closes the screen.
        viewModelEstadoGestante.msg.observe(
                viewLifecycleOwner
        )
        { msg: String? ->
            if (msg != null) {
                requireView().findViewById<ProgressBar>(MobileR.id.progress_bar_adicionar_consulta)
                        .visibility = View.GONE
                Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                // Success closes the whole hosting activity, not just this fragment.
                requireActivity().finish()
            } else {
                requireView().findViewById<ProgressBar>(MobileR.id.progress_bar_adicionar_consulta)
                        .visibility = View.GONE
                Toast.makeText(requireContext(), "Erro ao adicionar consulta", Toast.LENGTH_LONG).show()
            }
        }

        viewModelEstadoGestante.msgEdit.observe(
                viewLifecycleOwner
        )
        { msg: String? ->
            if (msg != null) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                requireActivity().finish()
            } else {
                requireView().findViewById<ProgressBar>(MobileR.id.progress_bar_adicionar_consulta)
                        .visibility = View.GONE
                Toast.makeText(requireContext(), "Erro ao editar", Toast.LENGTH_LONG).show()
            }
        }

        viewModelEstadoGestante.tipoAnexo.observe(
                viewLifecycleOwner
        )
        { dados ->
            dados?.let {

                // Unchecked cast of the payload; the list is only stored here and is used on the
                // next attach tap.
                tipoAnexos = it.data as ArrayList<TipoAnexo>?
            }
        }
    }

    private fun adicionarConsulta() {
        requireView().findViewById<FooterButton>(MobileR.id.button_enviar).setOnClickListener { v ->
            requireView().findViewById<ProgressBar>(MobileR.id.progress_bar_adicionar_consulta).visibility = View.VISIBLE
            // A null matricula is sent as an empty string.
            val idUsuario = GrupoFamiliaDAO(context).findLogado().matricula ?: ""
            val idadeGestacional: String =
                    requireView().findViewById<TextInputEditText>(MobileR.id.valor_idade_gestacao).text.toString()
            val bfc: String = requireView().findViewById<TextInputEditText>(MobileR.id.valor_batimento_caridaco).text.toString()
            val pressaoArterial: String = requireView().findViewById<TextInputEditText>(MobileR.id.valor_pressao).text.toString()
            val observacoes: String = requireView().findViewById<TextInputEditText>(MobileR.id.valor_obs).text.toString()
            // Converted before validation, so an unparsable date arrives at validaCampos as "".
            val realizacao: String = formatarData(
                    requireView().findViewById<TextInputEditText>(MobileR.id.valor_data_consulta).text.toString()
            )
            // The reverse of the prefill, for example "62,5" becomes "62.5".
            val peso: String = requireView().findViewById<TextInputEditText>(MobileR.id.valor_peso).text.toString().replace(",", ".")
            val alturaUterina: String = requireView().findViewById<TextInputEditText>(MobileR.id.valor_altura_ulterina).text.toString().replace(
                    ",",
                    "."
            )
            val imagensCadastro = ArrayList<File>()
            if (listArquivos != null) {
                for (arquivo in listArquivos!!) {
                    // arquivos já existentes na consulta não são reenviados
                    if (!arquivo.isEditar) {
                        // Each new upload is referenced by the bucket prefix plus its nomeEnviado,
                        // together with its attachment type id.
                        imagensCadastro.add(
                                File(
                                        arquivo.idTipoAnexo,
                                        "https://s3-sa-east-1.amazonaws.com/ms-temporario/" + arquivo.nomeEnviado
                                )
                        )
                    }
                }
            }
            // Validation runs after the image list is built. On failure the error branch hides the
            // progress bar; on success the view model's reply reaches the observers.
            if (validaCampos(realizacao, idadeGestacional, bfc, pressaoArterial, peso, alturaUterina)) {
                val request =
                        RequestConsulta(
                                idUsuario,
                                idCartao,
                                idConsulta,
                                idadeGestacional,
                                peso,
                                bfc,
                                pressaoArterial,
                                alturaUterina,
                                realizacao,
                                observacoes,
                                "",
                                "",
                                "",
                                "Consulta",
                                imagensCadastro,
                                listIdExcluir
                        )
                if (historicoGestante != null) {
                    viewModelEstadoGestante.atualizarConsulta(request)
                } else {
                    viewModelEstadoGestante.cadastrarConsulta(request)
                }
            } else {
                requireView().findViewById<ProgressBar>(MobileR.id.progress_bar_adicionar_consulta).visibility = View.GONE
                Toast.makeText(context, "Preencha todos os campos", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Each stored attachment becomes an ArquivoTO marked finished and editar, with its thumbnail
     * as both name and path and idImagem as its delete id. Being marked editar keeps it out of the
     * upload list on submit.
     */
    private fun adicionarArquivosExistentes() {
        if (historicoGestante != null) {
            if (historicoGestante?.arquivosConsultas != null) {
                for (imagem in historicoGestante?.arquivosConsultas!!) {
                    val arquivoTO = ArquivoTO()
                    arquivoTO.setNomeEnviado(imagem.thumbnail)
                    arquivoTO.setFilePath(imagem.thumbnail)

                    // editar
                    arquivoTO.isEditar = true
                    arquivoTO.isFinished = true
                    arquivoTO.setIdExcluir(imagem.idImagem)
                    arquivoTO.setNomeTipoAnexo(imagem.tipoAnexo?.descricaoAnexo)
                    listArquivos?.add(arquivoTO)
                }
            }
        }
    }

    private fun adicionarImagens() {
        requireView().findViewById<LinearLayout>(MobileR.id.ly_add_imagem).setOnClickListener { v: View? ->

            val config = SendArquivoConfig("com.bradebex.vale")
            config.identityPoolId = "us-east-1:00000000-0000-0000-0000-000000000000"
            config.bucketName = "ms-temporario"
            // The config carries listArquivos and tipoAnexos as they are at tap time.
            config.arquivosIniciais = listArquivos
            config.tipoAnexo = tipoAnexos
            sendArquivoConfig = config

            listArquivos = sendArquivoConfig!!.arquivosIniciais
            val intent = Intent(activity, SendActivity::class.java)

            intent.putExtra(
                    "br.com.lannevio.sendarquivo.param", sendArquivoConfig
            )
            // PARAM_FILES is the code onActivityResult checks before reading the returned extras.
            startActivityForResult(intent, PARAM_FILES)
        }
    }

    /**
     * Only RESULT_OK with PARAM_FILES is handled; a cancelled SendActivity leaves the file list
     * and the delete ids unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == PARAM_FILES) {
            val result = data?.getSerializableExtra(
                    "br.com.lannevio.sendarquivo.retornoparam"
            ) as ArrayList<ArquivoTO>?
            val idsExcluir = data?.getSerializableExtra(
                    "br.com.lannevio.sendarquivo.retornoparamids"
            ) as ArrayList<Int>?
            if (listArquivos != null) {
                // Clearing and refilling makes the returned list the full selection, existing
                // attachments included.
                listArquivos!!.clear()
            }
            if (result != null) {
                for (arquivo in result) {
                    listArquivos?.add(arquivo)
                }
            }
            if (idsExcluir != null) {
                // Replaced only when the extra is present; otherwise earlier delete ids are kept.
                listIdExcluir = idsExcluir
            }
            requireView().findViewById<TextView>(MobileR.id.add_imagens).text = result?.size.toString() + " imagens"
        }
    }

    /**
     * Re-emits a dd/MM/yyyy date as yyyy-MM-dd HH:mm:ss. No time is parsed, so the time is
     * 00:00:00; any ParseException gives "", which validaCampos treats as a missing date.
     */
    private fun formatarData(data: String): String {
        return try {
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val dataFormatada = sdf.parse(data)
            val sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdf2.format(dataFormatada)
        } catch (e: ParseException) {
            ""
        }
    }

    private fun getData(data: Date?): String {
        return if (data != null) {
            // Passing data.time formats the epoch milliseconds, which gives the same text as
            // formatting the Date itself.
            SimpleDateFormat("dd/MM/yyyy").format(data.time)
        } else " "
    }

    /**
     * Every field is checked rather than stopping at the first failure, so all empty fields get
     * their error at once. Only an exact empty string fails, so whitespace passes.
     */
    private fun validaCampos(
            datarealizacao: String?,
            idadeGestacional: String?,
            bcf: String?,
            pressaoArterial: String?,
            peso: String?,
            alturaUterina: String?
    ): Boolean {
        var validador = true
        if (datarealizacao == "") {
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_data_consulta)
                    .error = "Informe a Data da consulta"
            validador = false
        }
        if (idadeGestacional == "") {
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_idade_gestacao)
                    .error = "Informe a Idade gestacional"
            validador = false
        }
        if (bcf == "") {
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_batimento_caridaco)
                    .error = "Informe o Batimento Cardio Fetal: (BCF)"
            validador = false
        }
        if (pressaoArterial == "") {
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_pressao)
                    .error = "Informe a Pressão arterial"
            validador = false
        }
        if (peso == "") {
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_peso)
                    .error = "Informe o Peso"
            validador = false
        }
        if (alturaUterina == "") {
            requireView().findViewById<TextInputEditText>(MobileR.id.valor_altura_ulterina)
                    .error = "Altura Uterina (AU)"
            validador = false
        }
        return validador
    }

    companion object {
        /**
         * Request code that pairs startActivityForResult with the check in onActivityResult.
         */
        const val PARAM_FILES = 100

        /**
         * A null record is stored as it is and read back as null, which opens a blank form in
         * create mode.
         */
        fun newInstance(estadoGestante: HistoricoGestacao?): AdicionarConsultaFragment {
            val fragment = AdicionarConsultaFragment()
            val bundle = Bundle()
            bundle.putSerializable("estadoGestante", estadoGestante)
            fragment.arguments = bundle
            return fragment
        }
    }
}
