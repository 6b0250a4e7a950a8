/*
 * Declares Retrofit endpoints that all target the base URL itself ("."): one GET and four
 * form-encoded POSTs, each answering with a RetornoSemListaGenericWS that wraps a list of
 * UrlWrapper and a String. Methods only build the Call, so nothing is sent until the caller
 * enqueues or executes it.
 */
package br.com.lannevio.vale.funcionalidadesespecificas

import br.com.lannevio.util.RetornoSemListaGenericWS
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface EspecificaWebVale {

    @GET(".")
    fun func33(): Call<RetornoSemListaGenericWS<List<UrlWrapper>, String>?>


    @FormUrlEncoded
    @POST(".")
    fun func34(@Field("nrUsuario") usuario: String?): Call<RetornoSemListaGenericWS<List<UrlWrapper>, String>?>

    @FormUrlEncoded
    @POST(".")
    fun func52(@Field("cpf") cpf: String?, @Field("nascimento") nascimento: String?): Call<RetornoSemListaGenericWS<List<UrlWrapper>, String>?>

    @FormUrlEncoded
    @POST(".")
    fun func53(@Field("nome") nome: String?, @Field("email") email: String?, @Field("senha") senha: String?, @Field("telefoneCelular") telefoneCelular: String?, @Field("cpf") cpf: String?, @Field("rg") rg: String?, @Field("matricula") matricula: String?, @Field("nascimento") nascimento: String?, @Field("convenioId") convenioId: String?, @Field("planoId") planoId: String?, @Field("usuarioId") usuarioId: String?): Call<RetornoSemListaGenericWS<List<UrlWrapper>, String>?>

    @FormUrlEncoded
    @POST(".")
    fun func54(@Field("cpf") cpf: String?): Call<RetornoSemListaGenericWS<List<UrlWrapper>, String>?>
}
