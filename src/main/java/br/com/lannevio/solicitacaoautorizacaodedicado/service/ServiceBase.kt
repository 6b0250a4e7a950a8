/*
 * Builds Retrofit service proxies: each call configures a fresh OkHttp client with 60-second read
 * and connect timeouts, a Gson converter and the coroutine call adapter, then creates the
 * requested interface.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.service

import android.content.Context
import br.com.lannevio.util.CoroutineCallAdapterFactory
import br.com.lannevio.util.CustomizacaoCliente
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ServiceBase {

    companion object {
        @JvmStatic
        private val gsonBuilder = GsonBuilder()
            .setLenient()

        @JvmStatic
        fun <T> instance(
            context: Context,
            url: String = CustomizacaoCliente(context).urlFuncEspecifica3 + "hub/",
            service: Class<T>,
            dateFormat: String = "yyyy-MM-dd HH:mm:ss"
        ): T {
            gsonBuilder.setDateFormat(dateFormat)

            var builder = OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)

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
