/*
 * Declares the Retrofit contract for the pregnancy-program screens: each method maps to one HTTP
 * endpoint and returns an unexecuted Call, so no request is sent until the caller runs execute()
 * or enqueue(). Most methods identify the user by the x_matricula key, sent as a query parameter
 * on GETs and as a form field on POSTs. The birth-plan methods use id_parceiro instead. The
 * generic arguments of each returned wrapper tell the converter what to deserialize the body into,
 * so changing one changes parsing on every caller of that method.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.service

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.RetornoListaComCriticaWS
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.MeuPartoTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.atividades.AtividadesActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.DesativarPerfilPrograma
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.HistoricoGestacoes
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.MenuGestante
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto.PlanoPartoTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.AtividadesTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.ConfiguracaoTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.ImagemPerfilTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.NoticiaTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.TermoServico
import br.com.lannevio.vare.funcionalidadesespecificas.gestantes.model.HistoricoPessoal

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds an implementation of this interface at runtime. Every Call it returns can run
 * only once, so a retry needs clone().
 */
interface GestantesService {

    @FormUrlEncoded
    @POST("cadastro")
    fun enviarDadosCadastro(
            @Field("x_matricula") matricula: String,
            @Field("nome") nome: String,
            @Field("cpf") cpf: String,
            @Field("data_nascimento") data_nascimento: String,
            @Field("telefone") telefone: String,
            @Field("cidade") cidade: String,
            @Field("estado") estado: String,
            @Field("termo") termo: Int,
            @Field("contato_urgencia") contato_urgencia: String,
            @Field("email") email: String,
            @Field("celular") celular: String
    ): Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>

    /**
     * Retrofit's default string conversion sends the Boolean as the text "true" or "false".
     */
    @FormUrlEncoded
    @POST("estaGravida")
    fun responderQuestaoGravidez(
            @Field("x_matricula") matricula: String,
            @Field("gravida") gravida: Boolean
    ): Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>

    /**
     * This overload and the next one post to the same path and share a name, and Kotlin picks
     * between them by argument count. This one carries a single consome_alcool answer, placed
     * between outras_doencas and medicamentos.
     */
    @FormUrlEncoded
    @POST("historicoPessoal")
    fun enviarDadosHistoricoPessoal(
            @Field("x_matricula") matricula: String,
            @Field("peso") peso: String,
            @Field("altura") altura: String,
            @Field("hipertensao") hipertensao: String,
            @Field("diabetes") diabetes: String,
            @Field("fumante") fumante: String,
            @Field("tireoide") tireoide: String,
            @Field("asma") asma: String,
            @Field("anemia") anemia: String,
            @Field("depressao") depressao: String,
            @Field("cancer") cancer: String,
            @Field("hepatite") hepatite: String,
            @Field("eplepsia") eplepsia: String,
            @Field("trombose") trombose: String,
            @Field("cirurgia_ginecologica") cirurgia_ginecologica: String,
            @Field("hiv") hiv: String,
            @Field("cardiopatia") cardiopatia: String,
            @Field("outras_doencas") outras_doencas: String,
            @Field("consome_alcool") consome_alcool: String,
            @Field("medicamentos") medicamentos: String,
            @Field("tipo_sanguineo") tipo_sanguineo: String,
            @Field("fator_rh") fator_rh: String,
            @Field("sifilis") sifilis: String
    ): Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>

    /**
     * Instead of consome_alcool, this overload sends three separate drink fields, vinho, cerveja
     * and destilados, after sifilis. All values are strings, so the caller chooses their format.
     */
    @FormUrlEncoded
    @POST("historicoPessoal")
    fun enviarDadosHistoricoPessoal(
            @Field("x_matricula") matricula: String,
            @Field("peso") peso: String,
            @Field("altura") altura: String,
            @Field("hipertensao") hipertensao: String,
            @Field("diabetes") diabetes: String,
            @Field("fumante") fumante: String,
            @Field("tireoide") tireoide: String,
            @Field("asma") asma: String,
            @Field("anemia") anemia: String,
            @Field("depressao") depressao: String,
            @Field("cancer") cancer: String,
            @Field("hepatite") hepatite: String,
            @Field("eplepsia") eplepsia: String,
            @Field("trombose") trombose: String,
            @Field("cirurgia_ginecologica") cirurgia_ginecologica: String,
            @Field("hiv") hiv: String,
            @Field("cardiopatia") cardiopatia: String,
            @Field("outras_doencas") outras_doencas: String,
            @Field("medicamentos") medicamentos: String,
            @Field("tipo_sanguineo") tipo_sanguineo: String,
            @Field("fator_rh") fator_rh: String,
            @Field("sifilis") sifilis: String,
            @Field("vinho") vinho: String,
            @Field("cerveja") cerveja: String,
            @Field("destilados") destilados: String
    ): Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>


    /**
     * Several wire names differ from the parameter names: dum receives ultima_menstruacao,
     * tratamentos_engravidar receives fez_tratamento and internacao_uti receives internacao.
     * Renaming a parameter is safe, but editing an annotation string changes the request.
     */
    @FormUrlEncoded
    @POST("historicoGestacoes")
    fun enviarDadosHistoricoGestacoes(
            @Field("x_matricula") matricula: String,
            @Field("dum") ultima_menstruacao: String,
            @Field("primeira_gestacao") primeira_gestacao: Int,
            @Field("ultimo_parto") ultimo_parto: String,
            @Field("gestacoes") gestacoes: Int,
            @Field("partos_normais") partos_normais: Int,
            @Field("partos_cesariana") partos_cesariana: Int,
            @Field("gemeos") gemeos: Int,
            @Field("tratamentos_engravidar") fez_tratamento: Int,
            @Field("tratamentos") tratamentos: String,
            @Field("gravidez_interrompida") gravidez_interrompida: Int,
            @Field("quant_gravidez_interrompida") quant_gravidez_interrompida: Int,
            @Field("amamentou") amamentou: Int,
            @Field("internacao_uti") internacao: Int,
            @Field("internacao_uti_neonatal") internacao_uti_neonatal: Int,
            @Field("eclampsia") eclampsia: Int,
            @Field("pre_eclampsia") pre_eclampsia: Int,
            @Field("descolamento_placenta") descolamento_placenta: Int,
            @Field("diabetes_gestacional") diabetes_gestacional: Int,
            @Field("hemorragia") hemorragia: Int,
            @Field("placenta_previa") placenta_previa: Int,
            @Field("infeccao") infeccao: Int,
            @Field("prematuridade") prematuridade: Int,
            @Field("depressao") depressao: Int,
            @Field("atonia_uterina") atonia_uterina: Int
    ): Call<RetornoListaComCriticaGenericWS<Any, CriticaTO>>

    /**
     * This sends exactly the same GET menuGestante request as verificarCadastro below, with the
     * same parameter and response type, so both calls get the same server response.
     */
    @GET("menuGestante")
    fun dashboardGestante(@Query("x_matricula") matricula: String): Call<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>>

    /**
     * The response is typed with a class nested in AtividadesActivity, so this service depends on
     * that screen class for parsing.
     */
    @GET("listarTodasAtividades")
    fun consultarAtividades(@Query("x_matricula") matricula: String): Call<RetornoListaComCriticaGenericWS<AtividadesActivity.ListaDeAtividadesPorTrimestre, CriticaTO>>

    /**
     * trimestre is sent as a query parameter, for example ?x_matricula=...&trimestre=2.
     */
    @GET("listarAtividades")
    fun consultarAtividadesPorTrimestre(@Query("x_matricula") matricula: String, @Query("trimestre") trimestre: Int): Call<RetornoListaComCriticaGenericWS<AtividadesTO, CriticaTO>>

    /**
     * The response wrapper's payload is typed as List<AtividadesTO>, unlike the list-style wrapper
     * used by the activity listings above.
     */
    @FormUrlEncoded
    @POST("atualizarAtividade")
    fun atualizarAtividade(@Field("x_matricula") matricula: String, @Field("id_atividade") idAtividade: Int, @Field("status") status: Int): Call<RetornoSemListaGenericWS<List<AtividadesTO>, CriticaTO>>

    /**
     * This reads back the personal history that enviarDadosHistoricoPessoal posts. Its model type
     * is imported from a different package root than the other models.
     */
    @GET("consultarHistoricoPessoal")
    fun consultarDadosHistoricoPessoal(@Query("x_matricula") matricula: String): Call<RetornoSemListaGenericWS<HistoricoPessoal, CriticaTO>>

    /**
     * This reads back the pregnancy history sent by enviarDadosHistoricoGestacoes and parses it as
     * a single HistoricoGestacoes.
     */
    @GET("consultarHistoricoGestacoes")
    fun consultarHistoricoGestacoes(@Query("x_matricula") matricula: String): Call<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>>

    /**
     * The pagina parameter goes out under the wire name numero_chamada. The caller advances it to
     * fetch further batches.
     */
    @GET("listarNoticias")
    fun noticias(@Query("x_matricula") matricula: String, @Query("numero_chamada") pagina: Int): Call<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>

    /**
     * This returns the profile image inside the list-style wrapper, while atualizarImagemPerfil
     * returns it inside the no-list wrapper.
     */
    @GET("consultarImagemPerfil")
    fun consultarImagemPerfil(@Query("x_matricula") matricula: String): Call<RetornoListaComCriticaGenericWS<ImagemPerfilTO, CriticaTO>>

    /**
     * The whole image travels as one form field string. Its size therefore adds directly to the
     * request body, with URL encoding applied.
     */
    @FormUrlEncoded
    @POST("atualizarImagemPerfil")
    fun atualizarImagemPerfil(@Field("x_matricula") matricula: String, @Field("imagem") imagem: String): Call<RetornoSemListaGenericWS<ImagemPerfilTO, CriticaTO>>

    /**
     * This fetches one news item by id_noticia. The response still uses the list-style wrapper of
     * NoticiaTO, the same as the listing.
     */
    @GET("detalharNoticia")
    fun noticia(@Query("x_matricula") matricula: String, @Query("id_noticia") id: Int): Call<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>

    /**
     * This uses the same numero_chamada paging key and NoticiaTO payload as noticias, but on its
     * own path.
     */
    @GET("prepararGravidez")
    fun prepararGravidez(@Query("x_matricula") matricula: String, @Query("numero_chamada") pagina: Int): Call<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>

    /**
     * This is the only method whose wrapper takes a single type argument, so its criticism type is
     * fixed by RetornoListaComCriticaWS itself.
     */
    @GET("configuracao")
    fun configuracao(@Query("x_matricula") matricula: String): Call<RetornoListaComCriticaWS<ConfiguracaoTO>>

    /**
     * This is the only endpoint sent without any identifier or parameter.
     */
    @GET("termo")
    fun termoUso(): Call<RetornoListaComCriticaGenericWS<TermoServico, CriticaTO>>

    @FormUrlEncoded
    @POST("enviarPlanoDeParto")
    fun enviaPlanoParto(
            @Field("id_parceiro") idParceiro: String,
            @Field("via_parto") viaParto: Int?,
            @Field("via_parto_indicacao") viaPartoIndicacao: Int?,
            @Field("uso_ocitocina_sintetica") usoOcitocinaSintetica: Int?,
            @Field("beber_liquidos") beberLiquidos: Int?,
            @Field("liberdade_caminhar_posicao") liberdadeCaminharPosicao: Int?,
            @Field("monitoramento_fetal") monitoramentoFetal: Int?,
            @Field("raspagem") raspagem: Int?,
            @Field("analgesia") analgesia: Int?,
            @Field("posicao") posicao: Int?,
            @Field("episiotomia") episiotomia: Int?,
            @Field("colocar_bebe_colo") colocarBebeColo: Int?,
            @Field("amamentacao") amamentacao: Int?,
            @Field("permaneca_comigo") permanecaComigo: Int?,
            @Field("restricao_colirio") restricaoColirio: Int?): Call<RetornoSemListaGenericWS<String, CriticaTO>>

    /**
     * This retrieves the birth plan with the same id_parceiro key that enviaPlanoParto posts.
     */
    @GET("obterPlanoDeParto")
    fun obterPlanoDeParto(@Query("id_parceiro") idParceiro: String): Call<RetornoListaComCriticaGenericWS<PlanoPartoTO, CriticaTO>>

    /**
     * This is a form POST carrying only the matricula and parsed into a DesativarPerfilPrograma
     * result.
     */
    @FormUrlEncoded
    @POST("desativarPerfil")
    fun desativarPerfilPrograma(@Field("x_matricula") matricula: String): Call<RetornoSemListaGenericWS<DesativarPerfilPrograma, CriticaTO>>

    /**
     * This hits menuGestante exactly as dashboardGestante does. The difference lies only in how
     * callers read the MenuGestante payload.
     */
    @GET("menuGestante")
    fun verificarCadastro(@Query("x_matricula") matricula: String): Call<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>>

    /**
     * This is a GET keyed by matricula, and its result is parsed into MeuPartoTO.
     */
    @GET("meuParto")
    fun consultarMeuParto(@Query("x_matricula") matricula: String): Call<RetornoListaComCriticaGenericWS<MeuPartoTO, CriticaTO>>


}
