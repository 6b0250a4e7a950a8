/*
 * Runs the registration and follow-up flow for the program's users. It fills a Cadastro form model
 * from the locally stored logged-in user and checks it through a data-binding callback and focus
 * listeners, which can only clear the shared formularioValido flag. It sends and queries data
 * through the GestantesService returned by RetrofitInstanceService, and each asynchronous callback
 * publishes its result into one of the LiveData fields for the screens to observe. getDados must
 * run before enviarDados, because only getDados creates cadastro and stores the context that
 * loadData uses.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.content.Context
import android.util.Log
import android.widget.EditText
import androidx.databinding.Observable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.lannevio.util.ValidatorHelper
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.atividades.AtividadesActivity.ListaDeAtividadesPorTrimestre
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.DesativarPerfilPrograma
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.HistoricoGestacoes
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.MenuGestante
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto.PlanoPartoTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.service.GestantesService
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.service.RetrofitInstanceService
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.AtividadesTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.ImagemPerfilTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.TermoServico
import br.com.lannevio.vare.funcionalidadesespecificas.gestantes.model.HistoricoPessoal
import br.com.tcsistemas.common.cpfcnpj.CPFCNPJHelper
import br.com.tcsistemas.common.date.DataHelper
import br.com.tcsistemas.common.date.DataHelper.FormatoData
import com.bradebex.vale.R
import java.text.SimpleDateFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Results reach callers only through the public fields below. Most handlers update a LiveData only
 * on a successful body, so a failed call leaves its observers unchanged. A few handlers post null
 * instead, and some also update plain Boolean flags that callers must read after the callback has
 * run.
 */
class CadastroViewModel: ViewModel() {

    //Variavies primárias para mandar valores
    var formularioValido = false
    /**
     * Set to true only by enviarDadosHistoricoGestacao when a body arrives. The other send methods
     * only ever set it to false, in their failure handlers.
     */
    var retornoEnvio = false
    /**
     * Written only by dashboardGestante's callbacks.
     */
    var retornoRequest = false

    //DataBeers utilizados para o trabalho com o Modelo dos Dados
    var cadastro: Cadastro? = null
    /**
     * Read field by field by enviarDadosHistoricoPessoal. This class never writes it, so the
     * screen must fill it before sending.
     */
    var dadosFormularioHistoricoPessoal: MutableLiveData<HistoricoPessoal> = MutableLiveData()
    /**
     * Both filled by consultarHistoricoGestacoes and read by enviarDadosHistoricoGestacao, so a
     * loaded history is what gets sent unless the screen replaces it.
     */
    var dadosFormularioHistoricoGestacao: MutableLiveData<HistoricoGestacoes> = MutableLiveData()
    /**
     * Filled only by consultarHistoricoPessoal and kept apart from
     * dadosFormularioHistoricoPessoal, so a consulted record is not sent unless the screen copies
     * it across.
     */
    var dadosFormularioHistoricoPessoalConsulta: MutableLiveData<HistoricoPessoal> = MutableLiveData()

    /**
     * Receives the first term from textoTermoUso, or null when the call fails or returns none.
     */
    var dadosTermoUso: MutableLiveData<TermoServico?>? = MutableLiveData()

    //Atributos de RespostasAPI
    var responseCadastroApi: MutableLiveData<RetornoListaComCriticaGenericWS<Any, CriticaTO>?>? = MutableLiveData()
    /**
     * Set on every HTTP response, even when the body is null, and left untouched on failure.
     */
    var responseHistPessoalApi: MutableLiveData<RetornoListaComCriticaGenericWS<Any, CriticaTO>?>? = MutableLiveData()
    /**
     * Holds the body on success. It is set to null on a transport failure, or when there is no
     * body and the status is not 200.
     */
    var responseHistGestacoesApi: MutableLiveData<RetornoListaComCriticaGenericWS<Any, CriticaTO>?>? = MutableLiveData()
    /**
     * Holds the dashboard body. It is set to null only when there is no body and the status is not
     * 200.
     */
    var responseMenuGestanteApi: MutableLiveData<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>?>? = MutableLiveData()

    /**
     * Updated only when enviarResposta gets a body whose status is true.
     */
    var responseQuestaoGravidezApi: MutableLiveData<RetornoListaComCriticaGenericWS<Any, CriticaTO>?>? = MutableLiveData()

    /**
     * Only ever receives an instance built with true, because failures post nothing.
     */
    val responseRetornoDesativarPrograma = MutableLiveData<DesativarPerfilPrograma>()

    /**
     * The activity list for one trimester, from consultarAtividadesPorTrimestre.
     */
    val responseAtividades = MutableLiveData<List<AtividadesTO>?>()

    /**
     * All activities grouped by trimester, from consultarAtividades.
     */
    val responseTodasAtividades = MutableLiveData<List<ListaDeAtividadesPorTrimestre>?>()

    /**
     * The list returned after atualizarAtividade changes one activity's status.
     */
    val retornoEnvioAtividade = MutableLiveData<List<AtividadesTO>?>()

    /**
     * The profile image string. updateFoto posts null on any failure, while consultarImagemPerfil
     * leaves it unchanged when a call fails.
     */
    val retornoImagem = MutableLiveData<String?>()

    /**
     * The first MeuPartoTO from consultarMeuParto, or null for any unsuccessful outcome.
     */
    val retornoMeuParto = MutableLiveData<MeuPartoTO?>()

    /**
     * The first plan from obterPlanoParto, or null when the call fails or the list is empty.
     */
    val retornoObterMeuParto = MutableLiveData<PlanoPartoTO?>()

    //Contexto definido
    lateinit var context: Context

    //Resgatar dados iniciais
    fun getDados(context: Context) : Cadastro? {
        // The context is replaced on every call and must be stored before loadData, which reads
        // this field rather than taking a parameter.
        this.context = context
        // Only the first call builds and loads the form. Later calls return the same instance,
        // keeping any edits already made.
        if(cadastro == null) {
            cadastro = Cadastro()
            loadData()
        }

        return cadastro
    }

    //Alimenta o cadastro com os dados do usuário logado
    private fun loadData() {
        // Reads the logged-in user from local storage. The fields below are read without null
        // checks, so a logged-in user must exist.
        val dao = GrupoFamiliaDAO(context)
        val usuarioLogado = dao.findLogado()

        // The birth date is shown in the FormatoData.DDbrMMbrYYYY pattern. enviarDados parses it
        // back with that same pattern, so both places must stay in step.
        val formatador = SimpleDateFormat(FormatoData.DDbrMMbrYYYY.formato, Locale.getDefault())

        val dataFormatada = formatador.format(usuarioLogado.dtNascimento)

        //Monitoramento dos campos obrigatórios (ids de propriedade do data binding)
        cadastro?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            // The callback only ever clears formularioValido and never sets it back to true. Each
            // numeric id is tied to one field only by these branches. Any other id is ignored.
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                when (propertyId) {
                    2 -> if (cadastro?.celular.isNullOrBlank()) formularioValido = false
                    14 -> if(cadastro?.nome.isNullOrBlank()) formularioValido = false
                    20 -> if(cadastro?.telefone.isNullOrBlank()) formularioValido = false
                    3 -> if(cadastro?.cidade.isNullOrBlank()) formularioValido = false
                    9 -> if(cadastro?.estadoDesc.isNullOrBlank()) formularioValido = false
                    // An empty value or one rejected by CPFCNPJHelper.validaCPF marks the form
                    // invalid.
                    5 -> if(cadastro?.cpf.isNullOrBlank() || !CPFCNPJHelper.validaCPF(cadastro?.cpf.toString())) formularioValido = false
                    // The email must be non-blank and pass ValidatorHelper.isValidEmail.
                    8 -> if(cadastro?.email.isNullOrBlank() || !ValidatorHelper.isValidEmail(cadastro?.email.toString())) formularioValido = false
                    4 -> if (cadastro?.contatoUrgencia.isNullOrBlank()) formularioValido = false
                }
            }
        })

        //Atualização do Cadastro

        cadastro?.matricula = usuarioLogado.matricula
        // The callback is registered before these assignments, so any change notifications they
        // raise already go through the checks above.
        cadastro?.nome = usuarioLogado.nome
        cadastro?.cpf = usuarioLogado.cpf
        cadastro?.email = usuarioLogado.email
        cadastro?.telefone = usuarioLogado.telefone
        cadastro?.dataNascimento = dataFormatada
        // The mobile phone and state come from keyed values on the user record rather than typed
        // properties.
        cadastro?.celular = usuarioLogado.getValue("TEL_CELULAR")
        cadastro?.uf = usuarioLogado.getValue("UF")
        // The city always starts empty, so the user has to choose one.
        cadastro?.cidade = ""

    }


    /**
     * Sends the registration held in cadastro. Every null field is sent as an empty string, and
     * the terms flag is sent as 1 when termoUso is true and 0 otherwise.
     */
    fun enviarDados(context: Context){

        val retrofit = RetrofitInstanceService.getInstance(context)
        val call: Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>

        //Converte a data para o formato esperado pela API
        val novaData = DataHelper.parse(cadastro?.dataNascimento, FormatoData.DDbrMMbrYYYY.formato)
        // The date parsed from the form pattern is written in the FormatoData.YYYYtcMMtcDD layout
        // for the request. A null result is sent as an empty string.
        val dataFormato = DataHelper.format(novaData, FormatoData.YYYYtcMMtcDD)

        call = retrofit.enviarDadosCadastro(cadastro?.matricula ?: "", cadastro?.nome ?: "", cadastro?.cpf ?: "",
                dataFormato ?: "", cadastro?.telefone ?: "", cadastro?.cidade ?: "", cadastro?.uf ?: "",
                if(cadastro?.termoUso == true) 1 else 0, cadastro?.contatoUrgencia ?: "", cadastro?.email ?: "",
                    cadastro?.celular ?: "")

        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<Any, CriticaTO>> {
            override fun onResponse(call: Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>, response: Response<RetornoListaComCriticaGenericWS<Any, CriticaTO>>) {
                // The body is published whatever its status, so observers must check its status
                // and critiques themselves.
                responseCadastroApi?.value = response.body()
            }

            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>, t: Throwable) {
                LogHelper.log(t)
                // Only the flag changes here, so responseCadastroApi observers see nothing on a
                // transport failure.
                retornoEnvio = false
            }
        })
    }

    /**
     * Loads the terms-of-use text into dadosTermoUso asynchronously.
     */
    fun textoTermoUso(context: Context) {
        val call: Call<RetornoListaComCriticaGenericWS<TermoServico, CriticaTO>>
        val retrofit = RetrofitInstanceService.getInstance(context)
        call = retrofit.termoUso()
        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<TermoServico, CriticaTO>> {
            override fun onResponse(
                call: Call<RetornoListaComCriticaGenericWS<TermoServico, CriticaTO>>,
                response: Response<RetornoListaComCriticaGenericWS<TermoServico, CriticaTO>>
            ) {
                // Only the first term is kept; a null body or an empty data list posts null.
                dadosTermoUso?.value = response.body()?.data?.firstOrNull()
            }

            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<TermoServico, CriticaTO>>, t: Throwable) {
                LogHelper.log(t)
                // Null on failure matches the empty-list case, so observers cannot tell the two
                // apart.
                dadosTermoUso?.value = null
            }
        })
    }


    //Chamada de retorno do Envia Dados do HistoricoPessoal
    fun enviarDadosHistoricoPessoal(context: Context) {
        val retrofit = RetrofitInstanceService.getInstance(context)
        val call : Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>

        // The logged-in user's matricula is used to make sure the sent matricula carries it as a
        // prefix.
        val grupoFamiliaDAO = GrupoFamiliaDAO(context)
        val usuarioLogado = grupoFamiliaDAO.findLogado()
        val matriculaUsuarioLogado: String  = usuarioLogado.matricula

        // If the form's matricula already contains the logged-in one, it is sent as is. Otherwise
        // the logged-in one is prepended. For example, logged-in "1234" with form "01" sends
        // "123401", and form "123401" is sent unchanged.
        val matricula = if(dadosFormularioHistoricoPessoal.value?.matricula!!
            .contains(matriculaUsuarioLogado)) dadosFormularioHistoricoPessoal.value?.matricula!!
        else matriculaUsuarioLogado + dadosFormularioHistoricoPessoal.value?.matricula!!

        // Every field read with !! must be set in dadosFormularioHistoricoPessoal, and the form
        // value itself must exist. Otherwise a NullPointerException is thrown before any request
        // is made.
        val peso = dadosFormularioHistoricoPessoal.value?.peso!!
        val altura = dadosFormularioHistoricoPessoal.value?.altura!!
        val hipertensao = dadosFormularioHistoricoPessoal.value?.hipertensao!!
        val diabetes = dadosFormularioHistoricoPessoal.value?.diabetes!!
        val fumante = dadosFormularioHistoricoPessoal.value?.fumante!!
        val tireoide = dadosFormularioHistoricoPessoal.value?.tireoide!!
        val asma = dadosFormularioHistoricoPessoal.value?.asma!!
        val anemia = dadosFormularioHistoricoPessoal.value?.anemia!!
        val depressao = dadosFormularioHistoricoPessoal.value?.depressao!!
        val cancer = dadosFormularioHistoricoPessoal.value?.cancer!!
        val hepatite = dadosFormularioHistoricoPessoal.value?.hepatite!!
        val eplepsia = dadosFormularioHistoricoPessoal.value?.eplepsia!!
        val trombose = dadosFormularioHistoricoPessoal.value?.trombose!!
        val cirurgia_ginecologica = dadosFormularioHistoricoPessoal.value?.cirurgia_ginecologica!!
        val hiv = dadosFormularioHistoricoPessoal.value?.hiv!!
        val cardiopatia = dadosFormularioHistoricoPessoal.value?.cardiopatia!!
        // These two casts also need non-null strings. A null value throws at the cast.
        val outras_doencas = dadosFormularioHistoricoPessoal.value?.outras_doencas as String
        val medicamentos = dadosFormularioHistoricoPessoal.value?.medicamentos as String
        val tipo_sanguineo = dadosFormularioHistoricoPessoal.value?.tipo_sanguineo!!
        val fator_rh = dadosFormularioHistoricoPessoal.value?.fator_rh!!
        val sifilis = dadosFormularioHistoricoPessoal.value?.sifilis!!
        // The three drink fields are optional and are sent as empty strings when missing.
        val vinho = dadosFormularioHistoricoPessoal.value?.vinho ?: ""
        val cerveja = dadosFormularioHistoricoPessoal.value?.cerveja ?: ""
        val destilados = dadosFormularioHistoricoPessoal.value?.destilados ?: ""

        // The arguments follow the service method's parameter order, so a reordering on either
        // side would silently swap values.
        call = retrofit.enviarDadosHistoricoPessoal(matricula, peso, altura, hipertensao, diabetes, fumante, tireoide, asma, anemia
        , depressao, cancer, hepatite, eplepsia, trombose, cirurgia_ginecologica, hiv, cardiopatia, outras_doencas, medicamentos,
        tipo_sanguineo, fator_rh, sifilis, vinho, cerveja, destilados)


        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<Any, CriticaTO>> {
            override fun onResponse(
                call: Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>,
                response: Response<RetornoListaComCriticaGenericWS<Any, CriticaTO>>
            ) {
                // The body is stored even when it is null. No status check is made here.
                responseHistPessoalApi?.value = response.body()
            }

            override fun onFailure(
                call: Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>,
                t: Throwable
            ) {
                LogHelper.log(t)
                // On failure only the flag is cleared, and responseHistPessoalApi keeps its
                // previous value.
                retornoEnvio = false
            }
        })

    }

    //Chamada de retorno do Envia Dados do HistoricoGestações
    fun enviarDadosHistoricoGestacao(context: Context) {
        val retrofit = RetrofitInstanceService.getInstance(context)
        val call: Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>

        val dum = dadosFormularioHistoricoGestacao.value?.dum
        // The DUM is formatted with the FormatoData.YYYYtcMMtcDD pattern string.
        val dataDum = DataHelper.format(dum, FormatoData.YYYYtcMMtcDD.formato)

        // The last delivery date is formatted only when present. Otherwise it is sent as an empty
        // string.
        val ultimoParto = dadosFormularioHistoricoGestacao.value?.ultimo_parto?.let { DataHelper.format(it, FormatoData.YYYYtcMMtcDD.formato) } ?: ""
        val matricula = dadosFormularioHistoricoGestacao.value?.matricula ?: ""
        // Every missing numeric answer is sent as 0.
        val primeiraGestacao = dadosFormularioHistoricoGestacao.value?.primeira_gestacao ?: 0
        val gestacoes = dadosFormularioHistoricoGestacao.value?.gestacoes ?: 0
        val partosNormais = dadosFormularioHistoricoGestacao.value?.partos_normais ?: 0
        val partosCesariana = dadosFormularioHistoricoGestacao.value?.partos_cesariana ?: 0
        val gemeos = dadosFormularioHistoricoGestacao.value?.gemeos ?: 0
        val tratamentosEngravidar = dadosFormularioHistoricoGestacao.value?.tratamentos_engravidar ?: 0
        // Unlike its neighbours, a missing value here becomes the text "null" through toString,
        // not a default.
        val tratamentos = dadosFormularioHistoricoGestacao.value?.tratamentos.toString()
        val gravidezInterrompida = dadosFormularioHistoricoGestacao.value?.gravidez_interrompida ?: 0
        val quantGravidezInterrompida = dadosFormularioHistoricoGestacao.value?.quant_gravidez_interrompida ?: 0
        val amamentou = dadosFormularioHistoricoGestacao.value?.amamentou ?: 0
        val internacaoUti = dadosFormularioHistoricoGestacao.value?.internacao_uti ?: 0
        val internacaoUtiNeonatal = dadosFormularioHistoricoGestacao.value?.internacao_uti_neonatal ?: 0
        val eclampsia = dadosFormularioHistoricoGestacao.value?.eclampsia ?: 0
        val preEclampsia = dadosFormularioHistoricoGestacao.value?.pre_eclampsia ?: 0
        val descolamentoPlacenta = dadosFormularioHistoricoGestacao.value?.descolamento_placenta ?: 0
        val diabetesGestacional = dadosFormularioHistoricoGestacao.value?.diabetes_gestacional ?: 0
        val hemorragia = dadosFormularioHistoricoGestacao.value?.hemorragia ?: 0
        val placentaPrevia = dadosFormularioHistoricoGestacao.value?.placenta_previa ?: 0
        val infeccao = dadosFormularioHistoricoGestacao.value?.infeccao ?: 0
        val prematuridade = dadosFormularioHistoricoGestacao.value?.prematuridade ?: 0
        val depressao = dadosFormularioHistoricoGestacao.value?.depressao ?: 0
        val atoniaUterina = dadosFormularioHistoricoGestacao.value?.atonia_uterina ?: 0

        call = retrofit.enviarDadosHistoricoGestacoes(
                matricula,
                dataDum,
                primeiraGestacao,
                ultimoParto,
                gestacoes,
                partosNormais,
                partosCesariana,
                gemeos,
                tratamentosEngravidar,
                tratamentos,
                gravidezInterrompida,
                quantGravidezInterrompida,
                amamentou,
                internacaoUti,
                internacaoUtiNeonatal,
                eclampsia,
                preEclampsia,
                descolamentoPlacenta,
                diabetesGestacional,
                hemorragia,
                placentaPrevia,
                infeccao,
                prematuridade,
                depressao,
                atoniaUterina
        )

        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<Any, CriticaTO>> {
            override fun onResponse(
                call: Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>,
                response: Response<RetornoListaComCriticaGenericWS<Any, CriticaTO>>
            ) {
                // There are three outcomes. A body sets the flag to true and publishes the body.
                // No body with a non-200 status clears the flag and publishes null. No body with
                // status 200 leaves both unchanged.
                if (response.body() == null) {
                    if (response.raw().code != 200) {
                        retornoEnvio = false
                        responseHistGestacoesApi?.value = null
                    }
                } else {
                    retornoEnvio = true
                    // The body is assigned through value, which LiveData accepts only on the main
                    // thread, unlike the postValue calls used further down.
                    responseHistGestacoesApi?.value = response.body()
                }
            }

            override fun onFailure(
                call: Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>,
                t: Throwable
            ) {
                // The full stack trace is logged as text, then the same null result as a non-200
                // response is published.
                LogHelper.log("Falha envio dados", Log.getStackTraceString(t))
                retornoEnvio = false
                responseHistGestacoesApi?.value = null
            }
        })

    }

    //resposta do dashboard Gestante
    fun dashboardGestante(context: Context, matricula: String?) {

        // The dashboard is requested for the given matricula, and null is sent as an empty string.
        val retrofit: GestantesService = RetrofitInstanceService.getInstance(context)
        val call: Call<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>> =
            retrofit.dashboardGestante(matricula ?: "")

        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>> {
            override fun onResponse(
                call: Call<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>>,
                response: Response<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>>
            ) {
                // This follows the same three-way rule as enviarDadosHistoricoGestacao, but uses
                // retornoRequest instead of retornoEnvio.
                if (response.body() == null) {
                    if (response.raw().code != 200) {
                        retornoRequest = false
                        responseMenuGestanteApi?.value = null
                    }
                } else {
                    retornoRequest = true
                    responseMenuGestanteApi?.value = response.body()
                }
            }

            override fun onFailure(
                call: Call<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>>,
                t: Throwable
            ) {
                // A transport failure clears only the flag. responseMenuGestanteApi is not
                // updated, so observers waiting on it are not notified.
                retornoRequest = false
            }
        })
    }

    fun updateFoto(context: Context, foto: String, matricula: String) {
        // The raw base64 text is wrapped as a JPEG data URI before sending, so callers pass only
        // the encoded bytes without any prefix.
        val fotoFormatada = "data:image/jpeg;base64,$foto"
        val retrofit = RetrofitInstanceService.getInstance(context)
        val call = retrofit.atualizarImagemPerfil(matricula, fotoFormatada)
        call.enqueue(object: Callback<RetornoSemListaGenericWS<ImagemPerfilTO, CriticaTO>> {
            override fun onResponse(call: Call<RetornoSemListaGenericWS<ImagemPerfilTO, CriticaTO>>, response: Response<RetornoSemListaGenericWS<ImagemPerfilTO, CriticaTO>>) {
                val ws = response.body()
                // On success the returned image string is posted. A null body or a false status
                // posts null.
                if (ws != null && ws.status) {
                    retornoImagem.postValue(ws.data.imagem)
                }else{
                    retornoImagem.postValue(null)
                }
            }

            override fun onFailure(call: Call<RetornoSemListaGenericWS<ImagemPerfilTO, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
                retornoImagem.postValue(null)
            }

        })
    }

    fun enviarResposta(context: Context, matricula: String,  resposta: Boolean) {
        val retrofit = RetrofitInstanceService.getInstance(context)
        // Sends the user's yes/no answer for the given matricula.
        val call: Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>> = retrofit.responderQuestaoGravidez(matricula, resposta)
        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<Any, CriticaTO>> {
            override fun onResponse(call: Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>, response: Response<RetornoListaComCriticaGenericWS<Any, CriticaTO>>) {
                val ws = response.body();
                // Only a successful body is published. A failed status and transport errors are
                // both silent.
                if (ws != null && ws.status) {
                    responseQuestaoGravidezApi?.value = ws
                }
            }

            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>, t: Throwable) {

            }
        })    }


    /**
     * Attaches input behaviour to a form field according to type. State and city fields open a
     * picker through the callback when clicked, and do nothing if no callback is given. All other
     * types get a focus listener that validates when focus leaves the field.
     */
    fun initOnFocusChanged(et: EditText, message: Any?, type: Int = 0, callback: FormularioCadastroActivity.SelecionarEstado? = null) {
        when(type) {
            Cadastro.ESTADO_TYPE -> et.setOnClickListener { callback?.abrirSelecaoEstado() }
            Cadastro.CIDADE_TYPE -> et.setOnClickListener { callback?.abrirSelecaoCidade() }
            else -> et.setOnFocusChangeListener { v, hasFocus ->
                val textField = v as EditText
                // Any earlier error is cleared on every focus change, including when the field
                // gains focus.
                val mensagemObrigatorio = et.context.getString(R.string.campo_obrigatorio)
                et.error = null
                // Date, CPF and email types get format checks. Any other type only has to be
                // non-empty.
                val validacao: Boolean = when(type) {
                    Cadastro.DATE_TYPE -> ValidatorHelper.isDateBR(textField.text.toString())
                    Cadastro.CPF_TYPE -> CPFCNPJHelper.validaCPF(et.text.toString())
                    Cadastro.EMAIL_TYPE -> ValidatorHelper.isValidEmail(et.text.toString())
                    else -> true
                }

                // Errors are applied only when focus is lost. As in loadData, a failure only sets
                // formularioValido to false.
                if(!hasFocus) {
                    if(textField.text.toString().length <= 0 || !validacao) {
                        formularioValido = false
                        // A null message uses the generic required-field string, an Int is read as
                        // a string resource id, and anything else must be a String or the cast
                        // throws.
                        et.error = when {
                            message == null -> mensagemObrigatorio
                            message is Int -> et.context.getString(message)
                            else -> message as String
                        }
                    }
                }
            }
        }
    }

    fun consultarHistoricoGestacoes(context: Context, matricula: String) {
        val retrofit = RetrofitInstanceService.getInstance(context)
        // Loads a saved pregnancy history for the matricula.
        val call: Call<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>> = retrofit.consultarHistoricoGestacoes(matricula)

        call.enqueue(object : Callback<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>> {
            override fun onFailure(call: Call<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(call: Call<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>>, response: Response<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>>) {
                val ws = response.body()
                // Only a successful body is posted, and the post is asynchronous. The value
                // becomes visible to enviarDadosHistoricoGestacao only after the main thread
                // handles it.
                if (ws != null && ws.status) {
                    dadosFormularioHistoricoGestacao.postValue(ws.data)
                }
            }

        })
    }

    fun consultarHistoricoPessoal(context: Context, matricula: String) {

        val retrofit = RetrofitInstanceService.getInstance(context)
        // Loads saved personal history for the matricula.
        val call: Call<RetornoSemListaGenericWS<HistoricoPessoal, CriticaTO>> = retrofit.consultarDadosHistoricoPessoal(matricula)

        call.enqueue(object : Callback<RetornoSemListaGenericWS<HistoricoPessoal, CriticaTO>> {
            override fun onFailure(call: Call<RetornoSemListaGenericWS<HistoricoPessoal, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(call: Call<RetornoSemListaGenericWS<HistoricoPessoal, CriticaTO>>, response: Response<RetornoSemListaGenericWS<HistoricoPessoal, CriticaTO>>) {
                val ws = response.body()
                // The result goes to the Consulta LiveData only. Failures and false statuses post
                // nothing.
                if (ws != null && ws.status) {
                    dadosFormularioHistoricoPessoalConsulta.postValue(ws.data)
                }
            }

        })
    }

    fun desativarPerfilPrograma(context: Context, matricula: String?) {
        // A null matricula makes no request and posts nothing.
        if (matricula != null) {
            val retrofit = RetrofitInstanceService.getInstance(context)
            val call: Call<RetornoSemListaGenericWS<DesativarPerfilPrograma, CriticaTO>> = retrofit.desativarPerfilPrograma(matricula)

            call.enqueue(object : Callback<RetornoSemListaGenericWS<DesativarPerfilPrograma, CriticaTO>> {
                override fun onFailure(call: Call<RetornoSemListaGenericWS<DesativarPerfilPrograma, CriticaTO>>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<RetornoSemListaGenericWS<DesativarPerfilPrograma, CriticaTO>>, response: Response<RetornoSemListaGenericWS<DesativarPerfilPrograma, CriticaTO>>) {
                    val ws = response.body()
                    if (ws != null && ws.status) {
                        // A new instance carries true and the server's message, and is built only
                        // on success.
                        responseRetornoDesativarPrograma.postValue(DesativarPerfilPrograma(true, ws.data.mensagem))
                    }
                }

            })
        }
    }

    fun consultarAtividadesPorTrimestre(context: Context, matricula: String?, trimestre: Int) {
        val retrofit = RetrofitInstanceService.getInstance(context)
        // A null matricula is sent as an empty string. The trimester is passed to the service
        // unchanged.
        val call: Call<RetornoListaComCriticaGenericWS<AtividadesTO, CriticaTO>> = retrofit.consultarAtividadesPorTrimestre(matricula ?: "", trimestre)

        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<AtividadesTO, CriticaTO>> {
            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<AtividadesTO, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(call: Call<RetornoListaComCriticaGenericWS<AtividadesTO, CriticaTO>>, response: Response<RetornoListaComCriticaGenericWS<AtividadesTO, CriticaTO>>) {
                val ws = response.body()
                if (ws != null && ws.status) {
                    // The whole list is posted as returned. Nothing is posted on failure.
                    responseAtividades.postValue(ws.data)
                }
            }

        })
    }

    fun consultarAtividades(context: Context, matricula: String?) {
        val retrofit = RetrofitInstanceService.getInstance(context)
        // Requests every activity at once for the matricula, with null sent as an empty string.
        val call: Call<RetornoListaComCriticaGenericWS<ListaDeAtividadesPorTrimestre, CriticaTO>> = retrofit.consultarAtividades(matricula ?: "")

        call.enqueue(object: Callback<RetornoListaComCriticaGenericWS<ListaDeAtividadesPorTrimestre, CriticaTO>> {
            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<ListaDeAtividadesPorTrimestre, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(call: Call<RetornoListaComCriticaGenericWS<ListaDeAtividadesPorTrimestre, CriticaTO>>, response: Response<RetornoListaComCriticaGenericWS<ListaDeAtividadesPorTrimestre, CriticaTO>>) {
                val ws = response.body()
                if (ws != null && ws.status) {
                    responseTodasAtividades.postValue(ws.data)
                }
            }
        })
    }

    fun atualizarAtividade(context: Context, matricula: String?, idAtividade: Int, status: Int) {
        val retrofit = RetrofitInstanceService.getInstance(context)
        // Sends the new status for one activity. The reply carries the activity list, which is
        // posted as a whole.
        val call: Call<RetornoSemListaGenericWS<List<AtividadesTO>, CriticaTO>> = retrofit.atualizarAtividade(matricula ?: "", idAtividade, status)

        call.enqueue(object: Callback<RetornoSemListaGenericWS<List<AtividadesTO>, CriticaTO>> {
            override fun onFailure(call: Call<RetornoSemListaGenericWS<List<AtividadesTO>, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(call: Call<RetornoSemListaGenericWS<List<AtividadesTO>, CriticaTO>>, response: Response<RetornoSemListaGenericWS<List<AtividadesTO>, CriticaTO>>) {
                val ws = response.body()
                if (ws != null && ws.status) {
                    // Only successful replies reach retornoEnvioAtividade.
                    retornoEnvioAtividade.postValue(ws.data)
                }
            }
        })

    }

    fun consultarImagemPerfil(context: Context, matricula: String?) {
        val retrofit = RetrofitInstanceService.getInstance(context)
        // Requests the stored profile image, and a null matricula is sent as an empty string.
        val call: Call<RetornoListaComCriticaGenericWS<ImagemPerfilTO, CriticaTO>> = retrofit.consultarImagemPerfil(matricula ?: "")

        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<ImagemPerfilTO, CriticaTO>> {
            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<ImagemPerfilTO, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(call: Call<RetornoListaComCriticaGenericWS<ImagemPerfilTO, CriticaTO>>, response: Response<RetornoListaComCriticaGenericWS<ImagemPerfilTO, CriticaTO>>) {
                val ws = response.body()
                if (ws != null && ws.status) {
                    // Only the first item is used, and an empty data list posts null. This
                    // LiveData is shared with updateFoto, so observers see the latest result from
                    // either call.
                    retornoImagem.postValue(ws.data.firstOrNull()?.imagem)
                }
            }

        })
    }

    fun consultarMeuParto(context: Context, matricula: String?) {
        val retrofit = RetrofitInstanceService.getInstance(context)
        // Requests the birth information for the matricula, with null sent as an empty string.
        val call: Call<RetornoListaComCriticaGenericWS<MeuPartoTO, CriticaTO>> = retrofit.consultarMeuParto(matricula ?: "")

        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<MeuPartoTO, CriticaTO>> {
            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<MeuPartoTO, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
                retornoMeuParto.postValue(null)
            }

            override fun onResponse(call: Call<RetornoListaComCriticaGenericWS<MeuPartoTO, CriticaTO>>, response: Response<RetornoListaComCriticaGenericWS<MeuPartoTO, CriticaTO>>) {
                val ws = response.body()
                // On success the first item is posted, or null for an empty list. Every other
                // outcome also posts null, so observers always receive a value.
                if (ws != null && ws.status) {
                    retornoMeuParto.postValue(ws.data.firstOrNull())
                } else {
                    retornoMeuParto.postValue(null)
                }
            }

        })
    }

    fun obterPlanoParto(context: Context){
        // Unlike the other queries, the matricula comes from the locally logged-in user, not from
        // a parameter.
        val matricula : String = GrupoFamiliaDAO(context).findLogado().matricula
        val retrofit : GestantesService = RetrofitInstanceService.getInstance(context)
        val call : Call<RetornoListaComCriticaGenericWS<PlanoPartoTO, CriticaTO>> = retrofit.obterPlanoDeParto(matricula)

        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<PlanoPartoTO, CriticaTO>> {
            override fun onFailure(
                call: Call<RetornoListaComCriticaGenericWS<PlanoPartoTO, CriticaTO>>,
                t: Throwable
            ) {
                t.printStackTrace()
                LogHelper.log(t)
                retornoObterMeuParto.postValue(null)
            }

            override fun onResponse(
                call: Call<RetornoListaComCriticaGenericWS<PlanoPartoTO, CriticaTO>>,
                response: Response<RetornoListaComCriticaGenericWS<PlanoPartoTO, CriticaTO>>
            ) {
                val ws = response.body()
                // The status flag is not checked here. Any body with at least one plan posts the
                // first one, and an empty list or no body posts null.
                if (ws != null) {
                    if(ws.data.isNotEmpty()){
                        retornoObterMeuParto.postValue(ws.data[0])
                    }
                    else{
                        retornoObterMeuParto.postValue(null)
                    }
                }
                else{
                    retornoObterMeuParto.postValue(null)
                }

            }
        })

    }

}
