/*
 * Builds a Retrofit implementation of any given service interface, with a lenient Gson converter
 * using the chosen date format, an OkHttp client with 60-second read and connect timeouts, and a
 * coroutine call adapter; url defaults to the client customization's urlFuncEspecifica3.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.service

import android.content.Context
import br.com.lannevio.util.CoroutineCallAdapterFactory
import br.com.lannevio.util.CustomizacaoCliente
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServiceBase {
    companion object {
        private val gsonBuilder = GsonBuilder().setLenient()

        @JvmStatic
        fun <T> instance(
            context: Context,
            url: String = CustomizacaoCliente(context).urlFuncEspecifica3,
            service: Class<T>,
            dateFormat: String = "yyyy-MM-dd HH:mm:ss"
        ): T {

            // The builder is shared across calls, so this resets its date format every time; Gson
            // is created after this, so each instance uses the format from its own call.
            gsonBuilder.setDateFormat(dateFormat)

            val okHttpClient = OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)

            val makeInstance = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .client(okHttpClient.build())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .build()

            return makeInstance.create(service)
        }
    }
}
