/*
 * Fetches the extra-step data for an application and operator through a Retrofit service, and
 * publishes the outcome on two LiveData fields for observers. getDadosEtapaExtra starts the call,
 * and its callbacks set either etapaExtra or erroEtapaExtra.
 */
package br.com.lannevio.reembolsocms.etapaextra.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.lannevio.Application
import br.com.lannevio.reembolsocms.etapaextra.model.EtapaExtra
import br.com.lannevio.reembolsocms.etapaextra.service.EtapaExtraService
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.telecare.utils.ServiceBase
import br.com.lannevio.util.extension.enqueue

class EtapaExtraViewModel: ViewModel() {

    val etapaExtra = MutableLiveData<EtapaExtra>()
    val erroEtapaExtra = MutableLiveData<String?>()

    val service: EtapaExtraService = ServiceBase.instance(Application.getAppContext(),
            CustomizacaoCliente(Application.getAppContext()).urlBaseReembolsoCMS,
            EtapaExtraService::class.java)

    fun getDadosEtapaExtra(idAplicacao: String, idOperadora: String) {

        service.getEtapaExtra(idAplicacao, idOperadora).enqueue({
            if (it.isSuccessful && it.body() != null) {
                // Only the first entry of data is published; an empty or missing data list posts
                // the response status message.
                val primeira = it.body()?.data?.firstOrNull()
                if (primeira != null) {
                    etapaExtra.value = primeira
                } else {
                    erroEtapaExtra.value = it.message()
                }
            } else {
                // An unsuccessful response or an empty body posts the HTTP status message from the
                // response, not a parsed error body.
                erroEtapaExtra.value = it.message()
            }
        }, {
            // The failure callback sets the error to null, so observers receive a null value
            // rather than a message.
            erroEtapaExtra.value = null
        })

    }
}
