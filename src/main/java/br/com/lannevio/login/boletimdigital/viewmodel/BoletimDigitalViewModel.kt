/*
 * Posts a participant's answer to a backend whose base URL comes from client configuration, and
 * publishes the server's returned text through LiveData. Both public methods send the same request
 * through the same service call and differ only in which LiveData they write, so observers can
 * tell a save from a "see later". A failed call sets the LiveData to null, while an unsuccessful
 * response or an empty body leaves it unchanged.
 */
package br.com.lannevio.login.boletimdigital.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.lannevio.Application
import br.com.lannevio.login.boletimdigital.model.ResponseBoletimDigital
import br.com.lannevio.login.boletimdigital.service.BoletimDigitalService
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.telecare.utils.ServiceBase
import br.com.lannevio.util.extension.enqueue

class BoletimDigitalViewModel : ViewModel() {


    private val URL_BACKEND_CASSI = "url_backendcassi"
    private val customizacaoCliente: CustomizacaoCliente by lazy { CustomizacaoCliente(Application.getAppContext()) }

    val msg = MutableLiveData<String>()
    val msgVerdepois = MutableLiveData<String>()

    /**
     * Built once per ViewModel; an absent configuration value becomes an empty string instead of
     * null.
     */
    val service = ServiceBase.instance(
        Application.getAppContext(),
        customizacaoCliente.getParametroConfigurador(URL_BACKEND_CASSI) ?: "",
        BoletimDigitalService::class.java)

    fun saveResponse(requestBoletimDigital: ResponseBoletimDigital) {
        val call = service.saveResponse(requestBoletimDigital)
        call.enqueue(success = {
            if (it.isSuccessful && it.body() != null) {
                msg.value = it.body()?.getData()
            }
        }, fail = {
            msg.value = null
        })
    }

    /**
     * Same request as saveResponse, but the result goes to msgVerdepois instead of msg.
     */
    fun verDepoisResponse(requestBoletimDigital: ResponseBoletimDigital) {
        val call = service.saveResponse(requestBoletimDigital)
        call.enqueue(success = {
            if (it.isSuccessful && it.body() != null) {
                msgVerdepois.value = it.body()?.getData()
            }
        }, fail = {
            msgVerdepois.value = null
        })
    }

}
