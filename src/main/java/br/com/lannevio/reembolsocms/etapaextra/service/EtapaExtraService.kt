/*
 * A Retrofit interface: a GET to etapaExtra/listar with the application and operator ids as query
 * parameters. It returns an unstarted Call that the caller enqueues or executes, whose body is a
 * list of EtapaExtra with CriticaTO.
 */
package br.com.lannevio.reembolsocms.etapaextra.service

import br.com.lannevio.reembolsocms.etapaextra.model.EtapaExtra
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoListaComCriticaGenericWS

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface EtapaExtraService {
    @GET("etapaExtra/listar")
    fun getEtapaExtra(@Query("id_aplicacao") idAplicacao: String, @Query("id_operadora") idOperadora: String): Call<RetornoListaComCriticaGenericWS<EtapaExtra, CriticaTO>>
}
