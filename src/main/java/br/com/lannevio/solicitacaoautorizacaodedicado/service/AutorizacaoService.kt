/*
 * Declares a Retrofit GET to listarGet, resolved against the caller's base URL, that sends the
 * search key as chavePesquisa and returns authorizations plus critique entries.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.service

import br.com.lannevio.solicitacaoautorizacaodedicado.model.Autorizacao
import br.com.lannevio.solicitacaoautorizacaodedicado.model.RetornoListaComCriticaGenericWS
import br.com.lannevio.to.CriticaTO
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface AutorizacaoService {

    @Headers("Content-Type: application/json")
    @GET("listarGet")
    fun getAutorizacoes(@Query("chavePesquisa") chavePesquisa: String): Call<RetornoListaComCriticaGenericWS<Autorizacao, CriticaTO>>

}
