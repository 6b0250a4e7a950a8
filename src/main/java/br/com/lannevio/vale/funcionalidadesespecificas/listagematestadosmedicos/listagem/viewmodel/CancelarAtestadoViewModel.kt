/*
 * Sends a multipart form request that cancels a medical certificate by id and publishes the result
 * through two LiveData fields. On success the response data goes to successCancel. Every failure
 * path writes msgError, and a null there means the failure came with no server message.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.lannevio.Application
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.telecare.utils.ServiceBase
import br.com.lannevio.util.extension.enqueue
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.AtestadosMedicosService
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.ResponseCancelarAtestado

import okhttp3.MultipartBody

class CancelarAtestadoViewModel : ViewModel() {

    private val customizacaoCliente: CustomizacaoCliente by lazy {
        CustomizacaoCliente(Application.getAppContext())
    }

    val msgError = MutableLiveData<String?>()
    val successCancel = MutableLiveData<ResponseCancelarAtestado?>()
    /**
     * The initializer reads customizacaoCliente, so the lazy delegate is resolved while the
     * ViewModel is being built, not later.
     */
    val service: AtestadosMedicosService = ServiceBase.instance(
        Application.getAppContext(), customizacaoCliente.urlFuncEspecifica6,
        AtestadosMedicosService::class.java
    )

    fun postCancelAtestado(
        id: String
    ) {
        // Only the id varies between calls; the status field is always sent as the fixed value
        // "4".
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("id_atestado", id)
            .addFormDataPart("status", "4")
            .build()
        service.postCancelAtestado(body).enqueue({
            if (it.isSuccessful && it.body() != null) {
                // If the body's status is null, neither LiveData is set and observers get no
                // update.
                if (it.body()?.status == true) {
                    successCancel.value = it.body()?.data
                } else if (it.body()?.status == false) {
                    // An empty or absent criticaList posts null here, the same value the HTTP and
                    // network failure paths post.
                    msgError.value = it.body()?.criticaList?.getOrNull(0)?.descricao
                }
            } else {
                msgError.value = null
            }
        }, { t: Throwable ->
            msgError.value = null
        })
    }

}
