/*
 * Builds Retrofit service proxies for the telecare side, optionally adding an OkHttp interceptor
 * that stamps Mosia authentication and user headers on every request. Each instance() call makes a
 * new client with 60-second timeouts, applies the date format to a shared lenient GsonBuilder,
 * then attaches Gson and the coroutine adapter. Header values are read once, when the proxy is
 * built, from the token holder, the logged-in family group and the client customization, so later
 * changes need a new instance.
 */
package br.com.lannevio.telecare.utils

import android.content.Context
import br.com.lannevio.mosia.MosiaHelper
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.CoroutineCallAdapterFactory
import br.com.lannevio.util.CustomizacaoCliente
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class ServiceBase {

    companion object {
        @JvmStatic
        private val gsonBuilder = GsonBuilder()
                .setLenient()

        /**
         * Defaults to urlBaseServicos with no Mosia headers, and callers pass useMosiaAuthToken as
         * true for Mosia endpoints.
         */
        @JvmStatic
        fun <T> instance(context: Context, url: String = CustomizacaoCliente(context).urlBaseServicos, service: Class<T>, useMosiaAuthToken: Boolean = false, dateFormat: String = "yyyy-MM-dd HH:mm:ss"): T {

            // Mutates the shared builder, so the Gson created below uses this call's format.
            gsonBuilder.setDateFormat(dateFormat)

            var builder = OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)

            // Mosia requests carry the auth token and, when a user is logged in, their identification headers
            if (useMosiaAuthToken) {
                val tokenMosia = TokenMosiaObject.tokenMosia
                // An empty tokenMosia falls back to the client's integration token.
                val authorization = if (tokenMosia.isEmpty()) CustomizacaoCliente(context).mosiaTokenIntegracaoCrm else tokenMosia
                // If findLogado returns null, or the login has no META_LOGIN, the reduced header
                // set in the else branch is used.
                val login = GrupoFamiliaDAO(context).findLogado()

                val infoUsuarioLogadoTO = login?.loginTO
                val customizador = CustomizacaoCliente(context)
                if (infoUsuarioLogadoTO != null && infoUsuarioLogadoTO.META_LOGIN != null) {
                    // Each identification value is turned from null into an empty string, since
                    // OkHttp header values cannot be null.
                    val xlogin = if (infoUsuarioLogadoTO.LOGIN == null) "" else infoUsuarioLogadoTO.LOGIN!!
                    val metaLogin = if (infoUsuarioLogadoTO.META_LOGIN == null) "" else infoUsuarioLogadoTO.META_LOGIN!!
                    val mosiaCallerKey = if (MosiaHelper.getMosiaCallerKey(context) == null) "" else MosiaHelper.getMosiaCallerKey(context)
                    val msHash = if (customizador.msHash == null) "" else customizador.msHash
                    val matricula = if (infoUsuarioLogadoTO.MATRI == null) "" else infoUsuarioLogadoTO.MATRI
                    val idSistemaInterno = if (infoUsuarioLogadoTO.ID_SISTEMA_INTERNO == null) "" else infoUsuarioLogadoTO.ID_SISTEMA_INTERNO

                    // The lambda captures these values, so every request made through this proxy
                    // sends the same headers, and addHeader appends rather than replaces any
                    // existing header of the same name.
                    builder.addInterceptor { chain: Interceptor.Chain ->
                        val newRequest: Request = chain.request().newBuilder()
                                .addHeader("Authorization", authorization)
                                .addHeader("x_login", xlogin)
                                .addHeader("meta_login", metaLogin)
                                .addHeader("id_operadora", customizador.idOperadora)
                                .addHeader("identificador_unico", mosiaCallerKey)
                                .addHeader("mshash", msHash!!)
                                .addHeader("x_matricula", matricula)
                                .addHeader("x_id_sistema_interno", idSistemaInterno)
                                .build()
                        // proceed sends the rewritten request down the chain and returns its
                        // response.
                        chain.proceed(newRequest)
                    }
                } else {
                    // Without a logged-in user carrying META_LOGIN, only id_operadora (blanked
                    // when null) and Authorization are sent.
                    builder.addInterceptor { chain: Interceptor.Chain ->
                        val newRequest: Request = chain.request().newBuilder()
                                .addHeader("id_operadora", if (customizador.idOperadora == null) "" else customizador.idOperadora!!)
                                .addHeader("Authorization", authorization)
                                .build()
                        chain.proceed(newRequest)
                    }
                }
            }

            val retrofit = Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                    .client(builder.build())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                    .build()
            return retrofit.create(service)
        }
    }
}
