/*
 * Declares the Retrofit calls for the prenatal card: obstetrician registration and lookup,
 * pregnancy history, attachment types and consultations. Each method only builds a Call, and no
 * request is sent until the caller runs execute or enqueue on it. The obstetrician and history
 * endpoints take form-encoded fields keyed by id_parceiro. The consultation endpoints take a
 * RequestConsulta as a JSON body. Replies come back inside the generic wrapper types, whose type
 * arguments set the payload each call yields.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.util

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.RetornoSemListaGenericaCriticaWS
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.HistoricoGestante
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.RequestConsulta
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.ResponseConsulta
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.TipoAnexo
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarobstetra.model.Obstetra

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface PreNatalServices {

    /**
     * Sent as form-encoded pairs, so tipoServico goes out as its decimal text, for example 2
     * becomes tipo_servico=2.
     */
    @FormUrlEncoded
    @POST("cadastroObstetra")
    fun adicionarObstetra(
        @Field("id_parceiro") id: String,
        @Field("nome") nome: String,
        @Field("crm") crm: String,
        @Field("telefone") telefone: String,
        @Field("tipo_servico") tipoServico: Int
    ): Call<RetornoSemListaGenericaCriticaWS<String,String>>


    /**
     * Sends the same five fields as adicionarObstetra; only the endpoint path differs.
     */
    @FormUrlEncoded
    @POST("atualizaObstetra")
    fun atualizarObstetra(
        @Field("id_parceiro") id: String,
        @Field("nome") nome: String,
        @Field("crm") crm: String,
        @Field("telefone") telefone: String,
        @Field("tipo_servico") tipoServico: Int
    ): Call<RetornoSemListaGenericaCriticaWS<String,String>>


    /**
     * Uses POST even though it only reads, because the partner id goes in the form body, not in
     * the URL.
     */
    @FormUrlEncoded
    @POST("recuperaObstetra")
    fun getObstetra(@Field("id_parceiro") id: String): Call<RetornoSemListaGenericaCriticaWS<Obstetra,String>>

    @FormUrlEncoded
    @POST("recuperaPreNatal")
    fun getHistoricoGestantes(@Field("id_parceiro") id: String): Call<RetornoSemListaGenericaCriticaWS<HistoricoGestante,String>>

    /**
     * Takes no arguments and returns a list wrapper whose error type is CriticaTO, not String.
     */
    @GET("listaTiposAnexos")
    fun getTipoAnexo(): Call<RetornoListaComCriticaGenericWS<TipoAnexo,CriticaTO>>

    /**
     * The explicit JSON header goes with the Body parameter, which Retrofit's configured converter
     * serializes.
     */
    @Headers("Content-Type: application/json")
    @POST("cadastroConsulta")
    fun cadastroConsulta(
        @Body consulta : RequestConsulta
    ) : Call<RetornoSemListaGenericaCriticaWS<String,String>>

    /**
     * Same body as cadastroConsulta, but the reply payload is a ResponseConsulta instead of a
     * String.
     */
    @Headers("Content-Type: application/json")
    @POST("cadastroImagemSemConsulta")
    fun cadastroImagemSemConsulta(
        @Body consulta : RequestConsulta
    ) : Call<RetornoSemListaGenericaCriticaWS<ResponseConsulta,String>>

    @Headers("Content-Type: application/json")
    @POST("atualizaConsulta")
    fun atualizaConsulta(
        @Body consulta : RequestConsulta
    ) : Call<RetornoSemListaGenericaCriticaWS<String,String>>
}
