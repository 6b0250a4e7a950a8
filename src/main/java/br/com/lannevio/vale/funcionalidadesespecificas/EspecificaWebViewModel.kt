/*
 * Resolves the page URL a feature web screen should load and publishes the result as observable
 * state. Each entry method saves the caller's context and obtains an EspecificaWebVale service for
 * the given base URL. This runs in a viewModelScope coroutine on the IO dispatcher. Some entry
 * methods also read user fields from the logged-in family group's stored login JSON and pass them
 * to their endpoint. All hand the resulting call to callService, which enqueues it and posts
 * Success with the first returned UrlWrapper or Failed with a message. Until then, state stays
 * Loading.
 */
package br.com.lannevio.vale.funcionalidadesespecificas

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.lannevio.telecare.utils.ServiceBase
import com.bradebex.vale.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EspecificaWebViewModel : ViewModel() {

    // This holds the current loading state of the webview, either:
    // Loading, Success(data = UrlWrapper), Failed(message = String)
    private val _state: MutableLiveData<WebViewState<UrlWrapper>> = MutableLiveData()
    val state: LiveData<WebViewState<UrlWrapper>>
        get() = _state

    /**
     * Read inside callService's callbacks to load the generic error string, so an entry method
     * must assign it before any call is enqueued; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Replaced on every entry-method call, so it always points at the service built for the most
     * recent URL.
     */
    internal lateinit var service: EspecificaWebVale

    init {
        // Observers start in Loading and stay there until callService posts a result.
        _state.value = WebViewState.Loading
    }

    fun webViewUrl(context: Context, urlEspecifica: String) {
        this.context = context
        LogHelper.log("URL RECEBIDA FUNC ESPECIFICA", "URL = $urlEspecifica")
        // The service lookup and the DAO reads in the sibling methods run off the main thread. The
        // request itself is asynchronous anyway because callService uses enqueue.
        viewModelScope.launch(Dispatchers.IO) {
            service = ServiceBase.instance(context, urlEspecifica, EspecificaWebVale::class.java)
            service.func33().apply {
                callService(this)
            }
        }
    }

    fun webViewUrlMarketplace(context: Context, urlEspecifica: String) {
        this.context = context
        LogHelper.log("URL RECEBIDA FUNC ESPECIFICA", "URL = $urlEspecifica")
        viewModelScope.launch(Dispatchers.IO) {
            // The JSONObject parsing below is outside any try here, so login JSON that cannot be
            // parsed ends the coroutine with an exception. In that case nothing is posted and
            // state remains Loading.
            val jsonRetornoLogin = GrupoFamiliaDAO(context).findLogado().jsonRetornoLogin
            val jsonObject = JSONObject(jsonRetornoLogin)
            // optString gives "" for a missing key and never returns null, so the empty-string
            // fallback is never used.
            val numeroUsuario: String = jsonObject.optString("NUMERO_USUARIO") ?: ""
            service = ServiceBase.instance(context, urlEspecifica, EspecificaWebVale::class.java)
            service.func34(numeroUsuario).apply {
                callService(this)
            }
        }
    }

    fun webViewUrlAgendamento(context: Context, urlEspecifica: String) {
        this.context = context
        LogHelper.log("URL RECEBIDA FUNC ESPECIFICA", "URL = $urlEspecifica")
        viewModelScope.launch(Dispatchers.IO) {
            val jsonRetornoLogin = GrupoFamiliaDAO(context).findLogado().jsonRetornoLogin
            val jsonObject = JSONObject(jsonRetornoLogin)
            // Every field missing from the login JSON is sent as an empty string rather than
            // aborting the request.
            val nome: String = jsonObject.optString("NOME") ?: ""
            val email: String = jsonObject.optString("EMAIL") ?: ""
            val loginChave: String = jsonObject.optString("LOGIN_CHAVE") ?: ""
            val telCelular: String = jsonObject.optString("TEL_CELULAR") ?: ""
            val cpf: String = jsonObject.optString("CPF") ?: ""
            val rg: String = jsonObject.optString("RG") ?: ""
            val matri: String = jsonObject.optString("MATRI") ?: ""
            val nasc: String = jsonObject.optString("NASC") ?: ""
            val cartaoContato1: String = jsonObject.optString("CARTAO_CONTATO1") ?: ""
            val convId: String = jsonObject.optString("CONV_ID") ?: ""
            val numeroUsuario: String = jsonObject.optString("NUMERO_USUARIO") ?: ""
            service = ServiceBase.instance(context, urlEspecifica, EspecificaWebVale::class.java)
            service.func53(
                nome,
                email,
                loginChave,
                telCelular,
                cpf,
                rg,
                matri,
                nasc,
                cartaoContato1,
                convId,
                numeroUsuario
            ).apply {
                callService(this)
            }
        }
    }

    fun webViewUrlTeleMedicina(context: Context, urlEspecifica: String) {
        this.context = context
        LogHelper.log("URL RECEBIDA FUNC ESPECIFICA", "URL = $urlEspecifica")
        viewModelScope.launch(Dispatchers.IO) {
            val jsonRetornoLogin = GrupoFamiliaDAO(context).findLogado().jsonRetornoLogin
            val jsonObject = JSONObject(jsonRetornoLogin)
            // Unlike optString, getString throws JSONException when the key is missing, and the
            // catch below only logs it. No request is made in that case, and state stays Loading.
            // The JSONObject constructor on the line above is not covered by this try.
            try {
                val cpf: String = jsonObject.getString("CPF") ?: ""
                val nasc: String = jsonObject.getString("NASC") ?: ""
                service = ServiceBase.instance(context, urlEspecifica, EspecificaWebVale::class.java)
                service.func52(cpf, nasc).apply {
                    callService(this)
                }
            } catch (e: Exception) {
                // Only the exception message is logged, under the same URL tag as the entry log.
                LogHelper.log("URL RECEBIDA FUNC ESPECIFICA", "URL = ${e.message}")
            }
        }
    }

    fun webViewUrlPost(context: Context, urlEspecifica: String) {
        this.context = context
        LogHelper.log("URL RECEBIDA FUNC ESPECIFICA", "URL = $urlEspecifica")
        viewModelScope.launch(Dispatchers.IO) {
            val jsonRetornoLogin = GrupoFamiliaDAO(context).findLogado().jsonRetornoLogin
            val jsonObject = JSONObject(jsonRetornoLogin)
            try {
                val cpf: String = jsonObject.getString("CPF") ?: ""
                // Same guard as the telemedicine path: a missing CPF key skips the request.
                service = ServiceBase.instance(context, urlEspecifica, EspecificaWebVale::class.java)
                service.func54(cpf).apply {
                    callService(this)
                }
            } catch (e: Exception) {
                LogHelper.log("URL RECEBIDA FUNC ESPECIFICA", "URL = ${e.message}")
            }
        }
    }

    /**
     * All entry methods funnel here, so they share one interpretation of the response. For
     * example, a 2xx body with status true and data [u] posts Success(u). A body with status false
     * or null and criticaList ["x"] posts Failed("x"). A non-2xx status or a null body posts the
     * localized generic message. postValue is used because it may be called from any thread.
     */
    internal fun callService(call: Call<RetornoSemListaGenericWS<List<UrlWrapper>, String>?>) {
        call.enqueue(object : Callback<RetornoSemListaGenericWS<List<UrlWrapper>, String>?> {

            override fun onResponse(
                call: Call<RetornoSemListaGenericWS<List<UrlWrapper>, String>?>,
                response: Response<RetornoSemListaGenericWS<List<UrlWrapper>, String>?>
            ) {

                // If the HTTP status is not successful or the body is null, a failure message is
                // posted.
                if (response.isSuccessful && response.body() != null) {
                    // Returns a list with 1 element. Pick it.
                    if (response.body()?.status != null && response.body()?.status == true) {
                        response.body()?.apply {
                            _state.postValue(WebViewState.Success(this.data[0]))
                        }
                    } else {
                        // Reached when status is false or null, so a missing status counts as a
                        // failure.
                        response.body()?.apply {
                            // Holds the error message. Only the first element is used.
                            _state.postValue(WebViewState.Failed(this.criticaList[0]))
                        }
                    }
                } else {
                    // The message comes from the saved context's resources rather than from the
                    // server, so it is localized.
                    _state.postValue(
                        WebViewState.Failed(
                            this@EspecificaWebViewModel.context.getString(
                                R.string.nao_foi_possivel_buscar_dados_pela_internet
                            )
                        )
                    )
                }
            }

            // Covers network errors or a response that could not be converted. These get the same
            // generic message as an unsuccessful HTTP status, so the screen cannot tell the cases
            // apart.
            override fun onFailure(
                call: Call<RetornoSemListaGenericWS<List<UrlWrapper>, String>?>,
                t: Throwable
            ) {
                _state.postValue(
                    WebViewState.Failed(
                        this@EspecificaWebViewModel.context.getString(
                            R.string.nao_foi_possivel_buscar_dados_pela_internet
                        )
                    )
                )
            }
        })
    }

    /**
     * Loading and Failed extend WebViewState<Nothing>, and T is declared out. This makes them
     * subtypes of WebViewState<UrlWrapper>, so they can be posted to the same LiveData as Success.
     */
    sealed class WebViewState<out T> {
        object Loading : WebViewState<Nothing>()
        data class Success<out T>(val data: T) : WebViewState<T>()
        data class Failed(val message: String) : WebViewState<Nothing>()
    }

}
