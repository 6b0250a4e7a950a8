/*
 * Loads lists of records through the Retrofit service for the logged-in family group: the full
 * list, a status list for groups, and lists filtered by a date range. The date range is given
 * either as a number of months back from today or as two explicit dates. Every method enqueues its
 * call and reports through the same callback rule. On failure or a null body it reports (false,
 * null). Otherwise it reports the server's status and the whole reply, unchanged. The
 * date-filtered variants format both ends as strings with the same DataHelper pattern before
 * sending them.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.datasource

import android.content.Context

import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.RetrofitAtestadosInstanceService
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosGrupoStatusTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.presenter.AtestadosMedicosContract
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.view.ListagemAtestadosMedicosFragment
import br.com.tcsistemas.common.date.DataHelper

import java.util.Calendar
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AtestadosMedicosRepositoryImpl : AtestadosMedicosContract.AtestadosRepository {
    override fun getListaAtestados(context: Context, callback: (Boolean, RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>?) -> Unit) {
        // The logged-in group is read from the local DAO on the calling thread before the request
        // is built. Its matricula is the only key sent for the full list.
        val grupoFamiliar = GrupoFamiliaDAO(context).findLogado()
        val service = RetrofitAtestadosInstanceService.getInstance(context)
        val call = service.getListaAtestadosMedicos(
            grupoFamiliar.matricula
        )

        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>> {
            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
                LogHelper.log(t)
                callback(false, null)
            }

            override fun onResponse(
                call: Call<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>,
                response: Response<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>
            ) {
                // apply returns the non-null body itself, so the elvis branch runs only when
                // body() is null, as it is for non-2xx responses.
                response.body()?.apply {
                    callback(this.status, this)
                } ?: callback(false, null)
            }

        })

    }

    override fun getListaAtestadosGrupos(
        context: Context,
        callback: (Boolean, RetornoListaComCriticaGenericWS<AtestadosMedicosGrupoStatusTO, CriticaTO>?) -> Unit
    ) {
        // This request sends no matricula or date, unlike the other calls here.
        val service = RetrofitAtestadosInstanceService.getInstance(context)
        val call = service.getListaAtestadosMedicosStatus()
        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<AtestadosMedicosGrupoStatusTO, CriticaTO>> {
            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<AtestadosMedicosGrupoStatusTO, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
                LogHelper.log(t)
                callback(false, null)
            }

            override fun onResponse(
                call: Call<RetornoListaComCriticaGenericWS<AtestadosMedicosGrupoStatusTO, CriticaTO>>,
                response: Response<RetornoListaComCriticaGenericWS<AtestadosMedicosGrupoStatusTO, CriticaTO>>
            ) {
                // Same handling as the full list: the status comes from the reply, and a null body
                // becomes (false, null).
                response.body()?.apply {
                    callback(this.status, this)
                } ?: callback(false, null)
            }

        })
    }

    override fun getListaAtestadosFiltro(
        context: Context,
        date: ListagemAtestadosMedicosFragment.DateIntervalFilter,
        callback: (Boolean, RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>?) -> Unit
    ) {

        // The same logged-in matricula is used here, so the filter narrows that user's list only
        // by date.
        val grupoFamiliar = GrupoFamiliaDAO(context).findLogado()
        val service = RetrofitAtestadosInstanceService.getInstance(context)
        // The start date is today minus valueMonth months. For example, with valueMonth 3 on 31
        // May, Calendar clamps the day and gives 28 or 29 February. With valueMonth 0, both ends
        // are today.
        val instance = Calendar.getInstance()
        instance.add(Calendar.MONTH, -date.valueMonth)
        val dtInicio = DataHelper.format(instance.time, DataHelper.FormatoData.YYYYtcMMtcDD)
        // The end date is taken from a fresh Calendar, so it is the current day. The date-only
        // format drops the time of day on both ends.
        val dtFim = DataHelper.format(Calendar.getInstance().time, DataHelper.FormatoData.YYYYtcMMtcDD)
        val call = service.getListaAtestadosMedicosFiltro(
            grupoFamiliar.matricula,
            dtInicio,
            dtFim
        )

        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>> {
            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
                LogHelper.log(t)
                callback(false, null)
            }

            override fun onResponse(
                call: Call<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>,
                response: Response<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>
            ) {
                response.body()?.apply {
                    callback(this.status, this)
                } ?: callback(false, null)
            }

        })
    }

    /**
     * This overload takes explicit dates instead of a month count. They are formatted and sent as
     * given, with no reordering.
     */
    override fun getListaAtestadosFiltro(
        context: Context,
        dataInicial: Date,
        dataFinal: Date,
        callback: (Boolean, RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>?) -> Unit) {

        val grupoFamiliar = GrupoFamiliaDAO(context).findLogado()
        val service = RetrofitAtestadosInstanceService.getInstance(context)
        // The same pattern is used as in the month-based overload, so both variants send the
        // server dates in one format.
        val dtInicio = DataHelper.format(dataInicial, DataHelper.FormatoData.YYYYtcMMtcDD)
        val dtFim = DataHelper.format(dataFinal, DataHelper.FormatoData.YYYYtcMMtcDD)
        val call = service.getListaAtestadosMedicosFiltro(
            grupoFamiliar.matricula,
            dtInicio,
            dtFim
        )

        call.enqueue(object : Callback<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>> {
            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
                LogHelper.log(t)
                callback(false, null)
            }

            override fun onResponse(
                call: Call<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>,
                response: Response<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>
            ) {
                // The reply is handled the same way as in the other methods, so callers can treat
                // both filter overloads alike.
                response.body()?.apply {
                    callback(this.status, this)
                } ?: callback(false, null)
            }

        })
    }

}
