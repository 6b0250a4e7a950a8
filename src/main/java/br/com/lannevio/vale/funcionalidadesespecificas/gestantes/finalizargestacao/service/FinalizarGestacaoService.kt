/*
 * Declares a Retrofit API with one GET that loads questionnaire questions and two JSON POSTs that
 * send the answers and a RequestDesfecho. Each method returns an unexecuted Call, so no request
 * goes out until the caller runs execute or enqueue on it.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.service

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.Pergunta
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.RequestDesfecho
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.RequestQuestionario
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.ResponseDesfecho
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.ResponseQuestionario
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface FinalizarGestacaoService {
    /**
     * The path is relative and is resolved against the Retrofit instance's base URL. The reply
     * wraps a list of Pergunta along with CriticaTO entries.
     */
    @GET("PesquisaSatisfacao/listarPeguntas")
    fun getQuestionario(): Call<RetornoListaComCriticaGenericWS<Pergunta, CriticaTO>>

    @Headers("Content-Type: application/json")
    @POST("PesquisaSatisfacao/enviarRespostas")
    fun enviarQuestionario(@Body requestQuestionario: RequestQuestionario): Call<RetornoSemListaGenericWS<ResponseQuestionario, String>>

    /**
     * The Retrofit instance's converter serializes the request body before sending.
     */
    @Headers("Content-Type: application/json")
    @POST("desfecho/encerrarDesfecho")
    fun enviarDesfecho(@Body requestDesfecho: RequestDesfecho) : Call<RetornoSemListaGenericWS<ResponseDesfecho, String>>
}
