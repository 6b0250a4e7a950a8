/*
 * Retrofit calls for the card: getUrl posts the member and card side to carteirinha/url, relative
 * to the base address, and returns the PDF address with critiques.
 */
package br.com.lannevio.carteirinha.zoomcarteirinha.service

import br.com.lannevio.carteirinha.zoomcarteirinha.model.ResponseBeneficiario
import br.com.lannevio.carteirinha.zoomcarteirinha.model.ResponseCarteirinha
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoSemListaGenericWS
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ZoomCarterinhaService {

    @POST("carteirinha/url")
    fun getUrl(@Body responseBeneficiario: ResponseBeneficiario): Call<RetornoSemListaGenericWS<ResponseCarteirinha, CriticaTO>>

    @GET
    fun downloadFileWithDynamicUrlSync(@Url url: String): Call<ResponseBody>
}
