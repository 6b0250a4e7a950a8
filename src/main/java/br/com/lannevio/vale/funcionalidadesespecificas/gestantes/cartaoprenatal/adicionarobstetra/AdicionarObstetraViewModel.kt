/*
 * Loads, adds and updates an obstetrician record through a prenatal service, publishing results to
 * LiveData for an observing screen. Each public method enqueues one request with two callbacks:
 * the first gets the response, the second gets a thrown error. A response counts as success only
 * when it is successful and has a body. Any other outcome posts a message to msgFailed. Adding and
 * editing both post to msgAddObstetra, so an observer cannot tell which call produced a value.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarobstetra

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.lannevio.Application
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.extension.enqueue
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarobstetra.model.Obstetra
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.util.PreNatalServices
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.util.ServiceBase

class AdicionarObstetraViewModel : ViewModel() {

    val obstetraDetail = MutableLiveData<Obstetra?>()
    val msgFailed = MutableLiveData<String>()
    val msgAddObstetra = MutableLiveData<String?>()

    /**
     * Built once per ViewModel instance, pointing at the customized base URL with "hub/" appended,
     * so every call shares this client.
     */
    val service: PreNatalServices = ServiceBase.instance(
        Application.getAppContext(),
        CustomizacaoCliente(Application.getAppContext()).getUrlFuncEspecifica3() + "hub/",
        PreNatalServices::class.java
    )

    fun getObstetra(
        idObstetra: String
    ) {

        service.getObstetra(
            idObstetra
        ).enqueue(
            {
                // A successful status with an empty body is treated as a failure and goes to the
                // else branch.
                if (it.isSuccessful && it.body() != null) {
                    val dataWs = it.body()
                    // The wrapped data may itself be null, and it is posted as null because
                    // obstetraDetail accepts null.
                    obstetraDetail.value = dataWs?.data
                } else {
                    // When there is no body, as with a null error response, the generic text is
                    // used.
                    val mensagemErro = it.body()?.mensagem
                        ?: "Ops! Algo deu errado, tente novamente mais tarde."
                    msgFailed.value = mensagemErro
                }
            },
            {
                // Transport-level failures, not HTTP errors, land here and always show the generic
                // text.
                it.printStackTrace()
                msgFailed.value =
                    "Ops! Algo deu errado, tente novamente mais tarde."
            })

    }

    fun adicionarObstetra(
        idObstetra: String,
        nome: String,
        crm: String,
        telefone: String,
        tipoServico: Int
    ) {

        service.adicionarObstetra(
            idObstetra,
            nome,
            crm,
            telefone,
            tipoServico
        ).enqueue(
            {
                if (it.isSuccessful && it.body() != null) {
                    val dataWs = it.body()
                    // The server's returned string, or null, is the only success signal for
                    // adding.
                    msgAddObstetra.value = dataWs?.data
                } else {
                    val mensagemErro = it.body()?.mensagem
                        ?: "Ops! Algo deu errado, tente novamente mais tarde."
                    msgFailed.value = mensagemErro
                }
            },
            {
                it.printStackTrace()
                msgFailed.value =
                    "Ops! Algo deu errado, tente novamente mais tarde."
            })

    }

    /**
     * Mirrors adicionarObstetra but calls the update endpoint; its result shares msgAddObstetra.
     */
    fun editarObstetra(
        idObstetra: String,
        nome: String,
        crm: String,
        telefone: String,
        tipoServico: Int
    ) {

        service.atualizarObstetra(
            idObstetra,
            nome,
            crm,
            telefone,
            tipoServico
        ).enqueue(
            {
                if (it.isSuccessful && it.body() != null) {
                    val dataWs = it.body()
                    msgAddObstetra.value = dataWs?.data
                } else {
                    val mensagemErro = it.body()?.mensagem
                        ?: "Ops! Algo deu errado, tente novamente mais tarde."
                    msgFailed.value = mensagemErro
                }
            },
            {
                it.printStackTrace()
                msgFailed.value =
                    "Ops! Algo deu errado, tente novamente mais tarde."
            })

    }

}
