/*
 * Fetches news through the Retrofit service and publishes the results in LiveData for observers.
 * listar calls one of two endpoints, chosen by isPrepararGravidez, and both write to the same
 * listagem, so observers cannot tell which source filled it. get loads a single item into
 * noticiaResult instead. Calls run asynchronously through enqueue, and the callbacks assign .value
 * directly, which relies on Retrofit running callbacks on the Android main thread.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.service.RetrofitInstanceService
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.NoticiaTO

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NoticiasViewModel : ViewModel() {

    /**
     * Receives each listar result, or null when the request fails or returns no body.
     */
    var listagem = MutableLiveData<RetornoListaComCriticaGenericWS<NoticiaTO,CriticaTO>>()
    var noticiaResult = MutableLiveData<RetornoListaComCriticaGenericWS<NoticiaTO,CriticaTO>>()

    /**
     * pagina defaults to 0 and is passed to either endpoint unchanged.
     */
    fun listar(context: Context,matricula:String,pagina:Int = 0,isPrepararGravidez : Boolean = false){
        val service = RetrofitInstanceService.getInstance(context)
        if(isPrepararGravidez){
            service.prepararGravidez(matricula,pagina).enqueue(object : Callback<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>{
                override fun onResponse(
                        call: Call<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>,
                        response: Response<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>
                ) {
                    // body() is null for non-success HTTP codes, so server errors post null just
                    // like network failures.
                    listagem.value = response.body()
                }

                // On failure null is posted, the same as a response without a body.
                override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>, t: Throwable) {
                    LogHelper.log(t)
                    listagem.value = null
                }
            })
        }else{
            service.noticias(matricula,pagina).enqueue(object : Callback<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>{
                override fun onResponse(
                        call: Call<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>,
                        response: Response<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>
                ) {
                    listagem.value = response.body()
                }

                override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>, t: Throwable) {
                    LogHelper.log(t)
                    listagem.value = null
                }
            })
        }


    }

    /**
     * Only noticia.id is sent; the rest of the object is ignored.
     */
    fun get(context: Context,matricula:String,noticia: NoticiaTO){
        val service = RetrofitInstanceService.getInstance(context)
        service.noticia(matricula,noticia.id).enqueue(object : Callback<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>> {
            // Unlike listar, a failure leaves noticiaResult untouched, so observers get no signal
            // at all.
            override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>, t: Throwable) {
                LogHelper.log(t)
            }

            override fun onResponse(call: Call<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>, response: Response<RetornoListaComCriticaGenericWS<NoticiaTO, CriticaTO>>) {
                // Null when the response is not successful.
                noticiaResult.value = response.body()
            }
        })
    }

}
