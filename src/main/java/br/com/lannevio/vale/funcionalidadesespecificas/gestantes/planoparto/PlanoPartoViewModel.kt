/*
 * Submits a birth plan to the web service and reports the outcome through LiveData.
 * enviaPlanoParto reads the logged-in family group's matricula from the local DAO and sends it
 * with all fourteen plan answers. The asynchronous callback then posts either null for success or
 * a criticism list into retornoObterMeuParto, the only state this view model shares with its
 * observers.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.service.RetrofitInstanceService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlanoPartoViewModel : ViewModel() {

    /**
     * Null is posted on success. A rejected request posts the criticism list, which may itself be
     * null; a network failure or an empty body posts a generic critique.
     */
    val retornoObterMeuParto = MutableLiveData<List<CriticaTO>?>()

    /**
     * A null planoPartoTO still sends the request, with every answer null.
     */
    fun enviaPlanoParto(context: Context, planoPartoTO: PlanoPartoTO?) {
        val grupoFamiliaDAO = GrupoFamiliaDAO(context)
        val grupoFamilia = grupoFamiliaDAO.findLogado()
        val matricula = grupoFamilia.matricula
        val service = RetrofitInstanceService.getInstance(context)

        val call = service.enviaPlanoParto(
                matricula,
                planoPartoTO?.viaParto,
                planoPartoTO?.viaPartoIndicacao,
                planoPartoTO?.usoOcitocinaSintetica,
                planoPartoTO?.beberLiquidos,
                planoPartoTO?.liberdadeCaminharPosicao,
                planoPartoTO?.monitoramentoFetal,
                planoPartoTO?.raspagem,
                planoPartoTO?.analgesia,
                planoPartoTO?.posicao,
                planoPartoTO?.episiotomia,
                planoPartoTO?.colocarBebeColo,
                planoPartoTO?.amamentacao,
                planoPartoTO?.permanecaComigo,
                planoPartoTO?.restricaoColirio
        )
        // enqueue returns at once, and the result arrives later in one of the two callbacks;
        // postValue is used because it may be called from any thread.
        call.enqueue(object : Callback<RetornoSemListaGenericWS<String, CriticaTO>> {
            override fun onFailure(call: Call<RetornoSemListaGenericWS<String, CriticaTO>>, throwable: Throwable) {
                throwable.printStackTrace()
                LogHelper.log(throwable)
                retornoObterMeuParto.postValue(listOf(CriticaTO().apply { descricao = FALHA_ENVIO }))
            }

            override fun onResponse(call: Call<RetornoSemListaGenericWS<String, CriticaTO>>, response: Response<RetornoSemListaGenericWS<String, CriticaTO>>) {
                val responseWS = response.body()
                if (responseWS != null) {
                    // Success needs both a true status and non-null data. A true status with null
                    // data falls to the else branch and posts criticaList.
                    if (responseWS.status && responseWS.data != null) {
                        retornoObterMeuParto.postValue(null)
                    } else {
                        retornoObterMeuParto.postValue(responseWS.criticaList)
                    }
                } else {
                    // body() is null for unsuccessful HTTP codes as well as for empty bodies, so
                    // both cases end here with the generic message.
                    retornoObterMeuParto.postValue(listOf(CriticaTO().apply { descricao = FALHA_ENVIO }))
                }
            }

        })
    }

    companion object {
        const val FALHA_ENVIO = "Ops! Algo deu errado, tente novamente mais tarde."
    }
}
