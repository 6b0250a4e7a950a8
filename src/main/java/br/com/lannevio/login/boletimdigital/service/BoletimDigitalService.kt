/*
 * A Retrofit contract that posts a ResponseBoletimDigital as the request body to
 * boletimdigital/resposta, relative to the client's base URL. The reply wraps a String with
 * CriticaTO critiques.
 */
package br.com.lannevio.login.boletimdigital.service

import br.com.lannevio.login.boletimdigital.model.ResponseBoletimDigital
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoSemListaGenericWS
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BoletimDigitalService {

    @POST("boletimdigital/resposta")
    fun saveResponse(@Body responseBoletimDigital: ResponseBoletimDigital): Call<RetornoSemListaGenericWS<String, CriticaTO>>
}
