/*
 * Loads a configuration record and a registration check for a member through a Retrofit service,
 * and publishes the results as LiveData. getConfiguracao must run before verificarCadastro,
 * because it stores the context that verificarCadastro reads. Both requests use a key made of a
 * matricula followed by a random complement kept in the default shared preferences. The callbacks
 * fill the LiveData fields when the responses arrive, so observers get values later, not when the
 * calls return.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.content.Context
import android.preference.PreferenceManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.RetornoListaComCriticaWS
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.MenuGestante
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.service.RetrofitInstanceService
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.ConfiguracaoTO
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfiguracaoViewModel : ViewModel() {
    /**
     * Stays null until the first getConfiguracao call, and that null marks that the request has
     * not been started yet.
     */
    var configuracao: MutableLiveData<ConfiguracaoTO>? = null
    /**
     * Set only in getConfiguracao, so calling verificarCadastro first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    var menuGestante: MutableLiveData<MenuGestante>? = MutableLiveData<MenuGestante>()
    var temCadastro = MutableLiveData<Boolean>()

    fun getConfiguracao(context: Context): LiveData<ConfiguracaoTO> {
        this.context = context
        // Later calls, even with another context, return the same LiveData and start no new
        // request.
        if (configuracao == null) {
            configuracao = MutableLiveData()
            // The matricula comes from the logged-in member of GrupoFamiliaDAO.
            val matricula = GrupoFamiliaDAO(context).findLogado().matricula
            loadConfiguracao(context, matricula)
        }
        return configuracao!!
    }

    private fun loadConfiguracao(context: Context, matricula: String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        RetrofitInstanceService.getInstance(this.context).configuracao(
            "$matricula${sp.getString("COMPLEMENTO_MATRICULA_RANDOMICA", "")}"
        ).enqueue(object : Callback<RetornoListaComCriticaWS<ConfiguracaoTO>> {
            override fun onFailure(call: Call<RetornoListaComCriticaWS<ConfiguracaoTO>>, t: Throwable) {
                // A network failure is only logged and leaves configuracao without a value.
                LogHelper.log(t)
            }

            override fun onResponse(
                call: Call<RetornoListaComCriticaWS<ConfiguracaoTO>>,
                response: Response<RetornoListaComCriticaWS<ConfiguracaoTO>>
            ) {
                val retorno = response.body()
                // Only the first element is kept, and only when status is true and data is
                // non-empty; a null body or empty list leaves the value unset.
                if (retorno?.status == true && !retorno.data.isNullOrEmpty()) {
                    configuracao?.value = retorno.data[0]
                }
            }

        })
    }

    fun verificarCadastro(matricula: String){

        // The key joins the matricula and the stored complement, for example "123" and "AB" give
        // "123AB". With no stored complement the key is just the matricula.
        RetrofitInstanceService.getInstance(context).verificarCadastro("${matricula}${PreferenceManager.getDefaultSharedPreferences(context).getString("COMPLEMENTO_MATRICULA_RANDOMICA", "")}")
            .enqueue(object : Callback<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>>{

                override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>>, t: Throwable) {
                    temCadastro.value = false
                }

                override fun onResponse(
                    call: Call<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>>,
                    response: Response<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>>
                ) {

                    val respostaVerificacao = response.body()

                    // A true status with empty data sets neither field, so temCadastro observers
                    // get nothing in that case. A false status, a null body or a network failure
                    // post false.
                    if(respostaVerificacao != null && respostaVerificacao.status){
                        if(!respostaVerificacao.data.isNullOrEmpty()){
                            menuGestante?.value = respostaVerificacao.data[0]
                            temCadastro.value = true
                        }
                    }else{
                        temCadastro.value = false
                    }

                }

            })

    }

}
