/*
 * Fetches the details of one record by id through the Retrofit service and reshapes the list-style
 * reply into a single-item reply before passing it to the caller. The request is enqueued, so the
 * result arrives later through the callback. That callback gets (false, null) when the network
 * call fails or the reply has no body. Otherwise it gets the server's status together with the
 * converted object.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.datasource

import android.content.Context

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.RetrofitAtestadosInstanceService
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.presenter.AtestadosMedicosContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AtestadosDetailsRepositoryImpl : AtestadosMedicosContract.AtestadosDetalheRepository {
    override fun getDetail(
        context: Context,
        id: String,
        callback: (Boolean, RetornoSemListaGenericWS<AtestadosMedicosTO, CriticaTO>?) -> Unit
    ) {

        // The id is passed to getDetails as given. This method returns right after enqueue, and
        // the callback runs later from Retrofit's callback.
        RetrofitAtestadosInstanceService.getInstance(context).getDetails(id).enqueue(object : Callback<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>> {
            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>, t: Throwable) {
                t.printStackTrace()
                LogHelper.log(t)
                callback(false, null)
            }

            override fun onResponse(
                call: Call<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>,
                response: Response<RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>>
            ) {
                // Retrofit returns a null body for non-2xx responses or an empty payload, so both
                // cases go to the else branch.
                val retorno = response.body()
                if (retorno != null) {
                    // Converts the list response into a single-item response with the first element
                    val retornoItem = RetornoSemListaGenericWS<AtestadosMedicosTO, CriticaTO>()
                    retornoItem.status = retorno.status
                    retornoItem.criticaList = retorno.criticaList
                    // Only the first element is kept, so a reply with three items yields the first
                    // one. With a null or empty list, data is left at whatever default the new
                    // object has.
                    if (!retorno.data.isNullOrEmpty()) {
                        retornoItem.data = retorno.data[0]
                    }
                    retornoItem.dtRetorno = retorno.dtRetorno
                    retornoItem.excluidos = retorno.excluidos
                    retornoItem.mensagem = retorno.mensagem
                    // The server status is forwarded as it is. A false status can therefore still
                    // come with a non-null item carrying criticaList and mensagem.
                    callback(retorno.status, retornoItem)
                } else {
                    callback(false, null)
                }
            }

        })
    }
}
