/*
 * Fetches authorizations for a search key and publishes the result through two LiveData fields:
 * the list when the body's status is true, otherwise an error message. The service proxy is built
 * once per ViewModel.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.lannevio.Application
import br.com.lannevio.solicitacaoautorizacaodedicado.model.Autorizacao
import br.com.lannevio.solicitacaoautorizacaodedicado.service.AutorizacaoService
import br.com.lannevio.solicitacaoautorizacaodedicado.service.ServiceBase
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.extension.enqueue

class AutorizacoesViewModel : ViewModel() {

    val autorizacoes: MutableLiveData<List<Autorizacao>> = MutableLiveData()
    val msgError: MutableLiveData<String> = MutableLiveData()

    /**
     * Uses urlFuncEspecifica11 as the base URL instead of the hub default.
     */
    val service: AutorizacaoService = ServiceBase.instance(
        context = Application.getAppContext(),
        url = CustomizacaoCliente(Application.getAppContext()).urlFuncEspecifica11,
        service = AutorizacaoService::class.java
    )

    fun getAutorizacoes(idChave: String) {
        service.getAutorizacoes(idChave).enqueue(
            success = { response ->
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()?.status!!) {
                        autorizacoes.value = response.body()?.data
                    } else {
                        // When status is false, the first critique's description becomes the
                        // message, and an empty or missing criticaList yields null.
                        msgError.value = response.body()?.criticaList?.getOrNull(0)?.descricao
                    }
                } else {
                    // HTTP errors, an empty body and transport failures all set msgError to null.
                    msgError.value = null
                }
            },
            fail = { error ->
                msgError.value = null
            }
        )
    }

}
