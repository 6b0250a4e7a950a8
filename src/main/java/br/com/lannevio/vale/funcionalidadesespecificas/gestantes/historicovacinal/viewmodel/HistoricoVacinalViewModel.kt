/*
 * Holds screen state for fetching and saving Historico records: the service is built once at
 * creation from the application context, and each method enqueues a request whose success callback
 * writes into the matching LiveData.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.lannevio.Application
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.extension.enqueue
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.util.ServiceBase
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model.Historico
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model.RequestHistorico
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.service.HistoricoVacinalService

class HistoricoVacinalViewModel : ViewModel() {

    /**
     * Created in init rather than per call, so both methods share one instance.
     */
    val service: HistoricoVacinalService
    val historico = MutableLiveData<List<Historico>>()
    val msgFailedHistorico = MutableLiveData<String>()
    val msgEnviarVacinas = MutableLiveData<String>()
    val msgFailedEnviarVacinas = MutableLiveData<String>()


    init {
        service = ServiceBase.instance(
            Application.getAppContext(),
            CustomizacaoCliente(Application.getAppContext()).urlFuncEspecifica3,
            HistoricoVacinalService::class.java
        )

    }

    /**
     * idParceiro is passed straight to getHistoricos; results arrive later through the callbacks,
     * not as a return value.
     */
    fun getHistoricoVacinal(idParceiro: String) {
        service.getHistoricos(idParceiro).enqueue(
            success = {
                val ws = it.body()
                if (it.isSuccessful && it.body() != null) {
                    // Written only for a successful response with a body; otherwise historico
                    // keeps its last value.
                    historico.value = ws?.data
                }
            },
            fail = {
                msgFailedHistorico.value = null
            }
        )
    }

    public fun salvarVacinas(requestHistorico: RequestHistorico)  {
        service.salvarVacinas(requestHistorico).enqueue(
            success = {
            if (it.isSuccessful && it.body() != null) {
                val ws = it.body()
                // Publishes the server's mensagem; failed or empty responses leave
                // msgEnviarVacinas unchanged.
                msgEnviarVacinas.value = ws?.mensagem
            }
            },
            fail = {
                msgFailedEnviarVacinas.value = null
            }
        )
    }

}
