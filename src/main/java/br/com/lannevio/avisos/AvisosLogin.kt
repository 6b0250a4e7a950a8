/*
 * Fetches a notice payload for a beneficiary from the backend and opens AvisosActivity with it.
 * The service is created once per instance from the configurator's base_url parameter, and an
 * empty string is used when that parameter is missing. getUrlWebview sends the call asynchronously
 * through enqueue, and only a successful response whose body has status true reaches openAviso.
 */
package br.com.lannevio.avisos

import android.app.Activity
import br.com.lannevio.Application
import br.com.lannevio.avisos.model.ResponseUrl
import br.com.lannevio.avisos.service.AvisosService
import br.com.lannevio.avisos.ui.AvisosActivity
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.telecare.utils.ServiceBase
import br.com.lannevio.util.extension.enqueue

class AvisosLogin(
    val activity: Activity,
    val customizacaoCliente: CustomizacaoCliente
) {

    private val URL_BACKEND_VALE = "base_url"

    val service: AvisosService = ServiceBase.instance(
        Application.getAppContext(),
        customizacaoCliente.getParametroConfigurador(URL_BACKEND_VALE) ?: "", AvisosService::class.java
    )

    fun getUrlWebview(
        idOperadora: String,
        carteirinha: String,
        sexo: String,
        dataNacimento: String,
        metaLogin: String
    ) {
        service.getUrl(
            idOperadora,
            customizacaoCliente.getMsHash(),
            carteirinha,
            sexo,
            dataNacimento,
            metaLogin
        ).enqueue(
            {
                if (it.isSuccessful && it.body() != null){
                    // status is a nullable Boolean, so a null status matches neither branch.
                    if (it.body()?.status == true){
                        openAviso(it.body()?.data)
                    } else if (it.body()?.status == false){

                    }
                }
            },
            {}
        )
    }

    /**
     * A null data field opens nothing.
     */
    private fun openAviso(responseUrl: ResponseUrl?) {
        responseUrl?.let {
            AvisosActivity.open(activity, it.titulo, it.html, it.idPublicidade,it.cidade,it.estado,it.idade)
        }
    }
}
