/*
 * Declares the Retrofit endpoints for atestados: list by matricula, optionally within a date
 * range, fetch details, list statuses, post a status update and submit a new one as multipart.
 * Each method only builds a Call, and nothing is sent until the caller executes or enqueues it.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosGrupoStatusTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.ResponseCancelarAtestado
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.AtestadoMedicoInserirResponseData

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface AtestadosMedicosService {
    @GET("atestado/listar/{matricula}")
    fun getListaAtestadosMedicos(@Path ("matricula") matricula: String): Call<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>

    /**
     * This uses the same path as getListaAtestadosMedicos, with the two dates appended as
     * data_inicio and data_fim query parameters; their string format is not checked here.
     */
    @GET("atestado/listar/{matricula}")
    fun getListaAtestadosMedicosFiltro(@Path("matricula") matricula: String, @Query("data_inicio") dataInicio: String, @Query("data_fim") dataFim: String ): Call<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>

    /**
     * The id fills the path segment, and the reply still uses the list wrapper even for one
     * record.
     */
    @GET("atestado/detalhes/{id}")
    fun getDetails(@Path ("id") id: String): Call<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>

    @GET("atestado/listarStatus")
    fun getListaAtestadosMedicosStatus(): Call<RetornoListaComCriticaGenericWS<AtestadosMedicosGrupoStatusTO, CriticaTO>>

    /**
     * The caller builds this RequestBody, so its media type and content are decided outside this
     * interface.
     */
    @POST("atestado/atualizarStatus")
    fun postCancelAtestado(@Body requestBody: RequestBody): Call<RetornoSemListaGenericWS<ResponseCancelarAtestado, CriticaTO>>

    @Multipart
    @POST("atestado/inserir")
    fun postInserirNovoAtestado(
            @Part("dataAtestado") dataAtestado: RequestBody,
            @Part("data_inicio_atestado") dataInicioAtestado: RequestBody,
            @Part("numeroDias") numeroDias: RequestBody,
            @Part("cid") cid: RequestBody,
            @Part("crm") crm: RequestBody,
            @Part("matricula_beneficiario") matriculaEmpregado: RequestBody,
            @Part("comprovante") comprovante: RequestBody,
            @Part("emailBeneficiario") emailFuncionario: RequestBody,
            @Part("telefoneBeneficiario") telefoneSecundario: RequestBody,
            @Part("nome_beneficiario") nomeEmpregado: RequestBody,
            @Part("x_matricula") xMatricula: RequestBody,
            @Part("id_operadora") idOperadora: RequestBody,
            @Part("mshash") mshash: RequestBody,
            @Part("x_login") xlogin: RequestBody,
            @Part("meta_login") metaLogin: RequestBody,
            @Part("email_gestor") emailGestor: RequestBody,
            @Part("local_fisico") localFisico: RequestBody,
            @Part("possui_documento_adicional") checkDocumentos: RequestBody
            ): Call<RetornoSemListaGenericWS<AtestadoMedicoInserirResponseData, CriticaTO>>
}
