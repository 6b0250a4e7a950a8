/*
 * Bridges a screen and the AvisosService backend: each public method starts one asynchronous call
 * and reports the outcome only by setting LiveData fields that observers watch. getUrlWebview
 * posts the returned data to urlHtml or a message to msgError, while registerClose and
 * registerClick post an empty string to their success or error field, so only which field emits
 * matters. The service and the client configuration are built once per view model from the
 * application context, so every call shares the same base URL.
 */
package br.com.lannevio.avisos.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.lannevio.Application
import br.com.lannevio.avisos.model.RequestBody
import br.com.lannevio.avisos.model.ResponseUrl
import br.com.lannevio.avisos.service.AvisosService
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.telecare.utils.ServiceBase
import br.com.lannevio.util.extension.enqueue

class AvisosViewModel : ViewModel() {
    private val URL_BACKEND_VALE = "base_url"

    /**
     * Created lazily, but first used during construction, because the service initializer below
     * reads the base URL from it.
     */
    private val customizacaoCliente by lazy {  CustomizacaoCliente(Application.getAppContext()) }

    /**
     * Observers tell success from failure by which field emits; all are written through value,
     * which LiveData accepts only on the main thread.
     */
    val urlHtml         = MutableLiveData<ResponseUrl>()
    val msgError        = MutableLiveData<String?>()
    val saveRegister    = MutableLiveData<String>()
    val registerError   = MutableLiveData<String>()
    val saveClick       = MutableLiveData<String>()
    val clickError      = MutableLiveData<String>()

    // Base URL comes from the client configuration; an empty string is used when it is missing
    val service: AvisosService = ServiceBase.instance(
        Application.getAppContext(),
        customizacaoCliente.getParametroConfigurador(URL_BACKEND_VALE) ?: "",
        AvisosService::class.java
    )

    fun getUrlWebview(
        idOperadora: String,
        carteirinha: String,
        sexo: String,
        dataNacimento: String,
        metaLogin: String
    ) {
        val hash = customizacaoCliente.getMsHash()

        service.getUrl(idOperadora, hash , carteirinha, sexo, dataNacimento, metaLogin).enqueue(
            success = { response ->
                if(response.isSuccessful && response.body() != null) {
                    val body = response.body()
                    // A body whose status is null posts nothing, so both urlHtml and msgError stay
                    // silent; true posts data, false posts the server's mensagem.
                    if(body?.status == true) {
                        urlHtml.value = body.data
                    }else if(body?.status == false){
                        msgError.value = (body.mensagem)
                    }
                }else {
                    // An HTTP error or an empty body posts the status text; a failed call instead
                    // posts null, which lets observers tell a transport failure from a server
                    // message.
                    msgError.value = (response.message())
                }
            }, fail = {
                msgError.value = (null)
            }
        )
    }

    /**
     * The map is passed as the request parameters; success and every failure path post an empty
     * string, so the value carries no meaning.
     */
    fun registerClose(urlParams : Map<String, String>){
        service.registerClose(urlParams).enqueue(
            success = { response ->
                if(response.isSuccessful && response.body() != null) {
                    val body = response.body()
                    if(body?.status == true) {
                        saveRegister.value = ("")
                    }else if(body?.status == false){
                        registerError.value = ("")
                    }
                }else {
                    registerError.value = ("")
                }
            }, fail = {
                registerError.value = ("")
            }
        )
    }


    /**
     * Same flow as registerClose, except that a failed call posts null to clickError while server
     * rejections post an empty string.
     */
    fun registerClick(requestBody: RequestBody){
        service.registerClick(requestBody).enqueue(
            success = { response ->
                if(response.isSuccessful && response.body() != null) {
                    val body = response.body()
                    if(body?.status == true) {
                        saveClick.value = ("")
                    }else if(body?.status == false){
                        clickError.value = ("")
                    }
                }else {
                    clickError.value = ("")
                }
            }, fail = {
                clickError.value = ( null)
            }
        )
    }
}
