/*
 * Fetches a list of Pergunta, sends a RequestQuestionario and sends a RequestDesfecho through
 * FinalizarGestacaoService, and publishes each result through its own LiveData. Each call returns
 * at once. The view learns the outcome by observing listaPerguntas, msgError, sucessoRespostas and
 * retornoDesfecho.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.lannevio.Application
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.telecare.utils.ServiceBase
import br.com.lannevio.util.extension.enqueue
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.Pergunta
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.RequestDesfecho
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.RequestQuestionario
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.service.FinalizarGestacaoService

class FinalizarGestacaoViewModel : ViewModel() {

    val listaPerguntas = MutableLiveData<List<Pergunta>>()
    val msgError = MutableLiveData<String>()
    val sucessoRespostas = MutableLiveData<String>()
    val retornoDesfecho = MutableLiveData<String>()

    /**
     * Created once per ViewModel from the app context and the urlFuncEspecifica3 base URL read
     * from CustomizacaoCliente.
     */
    val service = ServiceBase.instance(
        Application.getAppContext(),
        CustomizacaoCliente(Application.getAppContext()).urlFuncEspecifica3,
        FinalizarGestacaoService::class.java)

    /**
     * The list is posted only for a successful response with a body. A failed call posts its
     * message to msgError. A non-successful response changes nothing.
     */
    fun getQuestionario(){
        service.getQuestionario().enqueue(
            {
                if (it.isSuccessful && it.body() != null){
                    listaPerguntas.value = it.body()?.data
                }
            },
            {
                msgError.value = it.message
            })
    }

    /**
     * A failed call sets sucessoRespostas to null rather than touching msgError, so observers must
     * read null as failure. A non-successful response leaves the value unchanged.
     */
    fun enviarQuestionario(requestQuestionario: RequestQuestionario){
        service.enviarQuestionario(requestQuestionario).enqueue({
            if (it.isSuccessful && it.body() != null){
                sucessoRespostas.value = it.body()?.data?.mensagem
            }
        },{
            sucessoRespostas.value = null
        })
    }

    /**
     * Always posts to retornoDesfecho. It posts the returned mensagem on success, and null on a
     * non-successful response or a failed call.
     */
    fun enviarDesfecho(requestDesfecho: RequestDesfecho){

        service.enviarDesfecho(requestDesfecho).enqueue({
            if (it.isSuccessful && it.body() != null)
                retornoDesfecho.value = it.body()?.data?.mensagem
            else retornoDesfecho.value = null

        }, {
            retornoDesfecho.value = null
        })


    }

}
