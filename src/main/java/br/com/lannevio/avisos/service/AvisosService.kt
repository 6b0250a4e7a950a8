/*
 * Declares the Retrofit endpoints for notices: a GET that fetches a URL for a beneficiary from
 * query parameters, and two POSTs that record a dismissal and a click. Each method returns an
 * unexecuted Call, so the caller decides when and on which thread it runs.
 */
package br.com.lannevio.avisos.service

import br.com.lannevio.avisos.model.RequestBody
import br.com.lannevio.avisos.model.ResponseUrl
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.RetornoSemListaGenericWS
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AvisosService {

    @GET("backend_vale/publicity/listApi")
    fun getUrl(
        @Query("id_operadora") idOperadora: String,
        @Query("mshash") mshash: String,
        @Query("carteirinha") carteirinha: String,
        @Query("sexo") sexo: String,
        @Query("data_nascimento") dataNacimento: String,
        @Query("meta_login") metaLogin: String
    ): Call<RetornoSemListaGenericWS<ResponseUrl, CriticaTO?>?>


    /**
     * Form-encoded, so each map entry is sent as one key=value form field.
     */
    @FormUrlEncoded
    @POST("backend_vale/publicity/gravaCancelamento")
    fun registerClose(@FieldMap urlParams: Map<String, String>):
            Call<RetornoListaComCriticaGenericWS<Unit, CriticaTO?>?>

    /**
     * The body is serialized by the Retrofit instance's converter instead of being sent as form
     * fields.
     */
    @POST("tracking/v1/ws/Tracking/add")
    fun registerClick(@Body requestBody: RequestBody):
            Call<RetornoListaComCriticaGenericWS<Unit, CriticaTO?>?>
}
