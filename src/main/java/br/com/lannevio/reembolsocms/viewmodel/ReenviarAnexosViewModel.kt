/*
 * Re-sends reimbursement attachments and reports the outcome by posting empty strings as signals.
 * sucesso is set only when the body's status is true. A false status, an unsuccessful response or
 * a failed call each set errorUrl.
 */
package br.com.lannevio.reembolsocms.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.lannevio.Application
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.telecare.utils.ServiceBase
import br.com.lannevio.util.extension.enqueue

class ReenviarAnexosViewModel:ViewModel() {

    private val customizacaoCliente by lazy {
        CustomizacaoCliente(Application.getAppContext())
    }
    val service: IServiceReenviarAnexos = ServiceBase.instance(Application.getAppContext(),
            customizacaoCliente.urlBaseReembolsoCMS,
            IServiceReenviarAnexos::class.java)

    val sucesso = MutableLiveData<String?>()
    val errorUrl = MutableLiveData<String?>()


    fun reenviarAnexos(urlParams: Map<String, String> ) {

        service.reenviarAnexos(urlParams).enqueue({
            if (it.isSuccessful  && it.body() != null) {
                // A body whose status is null sets neither field.
                if ( it.body()?.status == true) {
                    sucesso.value = ""
                }else if ( it.body()?.status == false) {
                    errorUrl.value = ""
                }
            }else{
                errorUrl.value = ""
            }
        },{
            errorUrl.value = ""
        })

    }
}
