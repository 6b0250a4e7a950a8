/*
 * Loads and saves prenatal consultation data through PreNatalServices and publishes each result in
 * LiveData for the screen to observe. Each public method starts one call through enqueue and
 * splits the outcome three ways. A successful response with a body fills that method's own
 * LiveData. A response that fails or has no body sends the server's mensagem, or a fixed
 * Portuguese fallback, to msgFailed. A thrown error sends the fallback to msgFailed. All five
 * calls share msgFailed, so an observer of it alone cannot tell which request failed.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.lannevio.Application
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.extension.enqueue
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.HistoricoGestante
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.RequestConsulta
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.TipoAnexo
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.util.PreNatalServices
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.util.ServiceBase

class HistoricoGestantesViewModel : ViewModel() {

    /**
     * Keeps the last history received and is left unchanged when a call fails.
     */
    val estadoGestante = MutableLiveData<HistoricoGestante>()

    /**
     * This is the common error channel for every request in this class.
     */
    val msgFailed = MutableLiveData<String>()
    /**
     * msg, msgSemConsulta and msgEdit carry the success text of their own calls, and a null value
     * in them marks failure.
     */
    val msg = MutableLiveData<String>()
    val msgSemConsulta = MutableLiveData<String>()
    val msgEdit = MutableLiveData<String>()
    /**
     * This holds the whole response wrapper, not just its list, so observers read the data and any
     * critique from it.
     */
    val tipoAnexo =
        MutableLiveData<RetornoListaComCriticaGenericWS<TipoAnexo, CriticaTO>>()

    /**
     * Starts false, and only getHistoricoGestantes changes it.
     */
    val loading = MutableLiveData(false)

    /**
     * Built once per ViewModel. The base URL is urlFuncEspecifica3 with "hub/" joined by plain
     * string concatenation, so any separator must already end that property.
     */
    val service: PreNatalServices = ServiceBase.instance(
            Application.getAppContext(),
            CustomizacaoCliente(Application.getAppContext()).urlFuncEspecifica3+"hub/"
            ,  PreNatalServices::class.java
        )

    /**
     * loading turns true before the call so observers can show progress. It is cleared when the
     * call ends, whatever its result.
     */
    fun getHistoricoGestantes(idParceiro: String) {
        loading.value = true
        service.getHistoricoGestantes(idParceiro).enqueue(
            success = {
                if (it.isSuccessful() && it.body() != null) {
                    // The body can be present while its data is null, and observers then receive
                    // null.
                    estadoGestante.value = it.body()?.data
                    loading.value = false
                } else {
                    loading.value = false
                    // The server's message comes first. The fallback is used when the body or its
                    // mensagem is null.
                    msgFailed.value = it.body()?.mensagem
                        ?: "Ops! Algo deu errado, tente novamente mais tarde."
                }
            },
            fail = {
                loading.value = false
                it.printStackTrace()
                msgFailed.value = "Ops! Algo deu errado, tente novamente mais tarde."

            }
        )
    }

    /**
     * Unlike the history load, this call does not touch loading.
     */
    fun cadastrarConsulta(consulta: RequestConsulta) {

        service.cadastroConsulta(consulta).enqueue(
            success = {
                if (it.isSuccessful() && it.body() != null) {
                    msg.value = it.body()?.data

                } else {
                    // msg is set to null before the error so observers of msg see the failure as
                    // well.
                    msg.value = null
                    msgFailed.value = it.body()?.mensagem
                        ?: "Ops! Algo deu errado, tente novamente mais tarde."
                }
            },
            fail = {
                it.printStackTrace()
                msgFailed.value = "Ops! Algo deu errado, tente novamente mais tarde."
                msg.value = null
            }
        )
    }
    fun cadastroImagemSemConsulta(consulta: RequestConsulta) {

        service.cadastroImagemSemConsulta(consulta).enqueue(
            success = {
                if (it.isSuccessful() && it.body() != null) {
                    // The text sits one level deeper here, in data.mensagem, while the other calls
                    // read data directly.
                    msgSemConsulta.value = it.body()?.data?.mensagem

                } else {
                    // On a thrown error below, msgSemConsulta is not reset and only msgFailed
                    // changes.
                    msgSemConsulta.value = null
                    msgFailed.value = it.body()?.mensagem
                        ?: "Ops! Algo deu errado, tente novamente mais tarde."
                }
            },
            fail = {
                it.printStackTrace()
                msgFailed.value = "Ops! Algo deu errado, tente novamente mais tarde."
            }
        )
    }

    /**
     * Follows the same pattern as cadastrarConsulta but reports through msgEdit.
     */
    fun atualizarConsulta(consulta: RequestConsulta) {

        service.atualizaConsulta(consulta).enqueue(
            success = {
                if (it.isSuccessful() && it.body() != null) {
                    msgEdit.value = it.body()?.data

                } else {
                    msgEdit.value =null
                    msgFailed.value = it.body()?.mensagem
                        ?: "Ops! Algo deu errado, tente novamente mais tarde."
                }
            },
            fail = {
                it.printStackTrace()
                msgFailed.value = "Ops! Algo deu errado, tente novamente mais tarde."
                msgEdit.value = null
            }
        )
    }
    /**
     * On any failure tipoAnexo keeps its earlier value.
     */
    fun  getTipoAnexo() {
        service.getTipoAnexo().enqueue(
            success = {
                if (it.isSuccessful() && it.body() != null) {
                    tipoAnexo.value = it.body()
                } else {
                    msgFailed.value = it.body()?.mensagem
                        ?: "Ops! Algo deu errado, tente novamente mais tarde."
                }
            },
            fail = {
                it.printStackTrace()
                msgFailed.value = "Ops! Algo deu errado, tente novamente mais tarde."
            }
        )
    }
}
