/*
 * Declares two Retrofit HTTP endpoints: a GET that takes a partner id as a query parameter and
 * returns a list of Historico with CriticaTO entries, and a POST that sends a RequestHistorico
 * body and returns a single ResponseHistorico. Each method only builds a Call, which the caller
 * must execute or enqueue.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.service

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.RetornoSemListaGenericaCriticaWS
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model.Historico
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model.RequestHistorico
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model.ResponseHistorico

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface HistoricoVacinalService {
    /**
     * The idParceiro value is appended as the id_parceiro query parameter.
     */
    @GET("historicoVacinal/historicoVacinas")
    fun getHistoricos(
            @Query("id_parceiro") idParceiro: String
    ): Call<RetornoListaComCriticaGenericWS<Historico, CriticaTO>>

    /**
     * The fixed JSON Content-Type applies to this call only, and the converter configured on the
     * Retrofit instance serializes the body.
     */
    @Headers("Content-Type: application/json")
    @POST("historicoVacinal/salvarVacinas")
    fun salvarVacinas(
            @Body requestVacinas: RequestHistorico
    ): Call<RetornoSemListaGenericaCriticaWS<ResponseHistorico, CriticaTO>>
}
