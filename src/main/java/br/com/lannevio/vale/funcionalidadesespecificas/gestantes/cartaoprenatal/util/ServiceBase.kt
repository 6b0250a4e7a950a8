/*
 * Creates Retrofit proxies for a service interface. Each call builds a new OkHttp client with
 * 60-second read and connect timeouts, a lenient Gson converter and the coroutine call adapter.
 * When no URL is passed, the base URL is the client's urlFuncEspecifica3 value followed by "hub/".
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.util

import android.content.Context

import br.com.lannevio.util.CoroutineCallAdapterFactory
import br.com.lannevio.util.CustomizacaoCliente

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class ServiceBase {

    companion object {

        private val gsonBuilder: GsonBuilder = GsonBuilder().setLenient()

        @JvmStatic
        fun <T> instance(
            context: Context,
            url: String = CustomizacaoCliente(context).urlFuncEspecifica3 + "hub/",
            service: Class<T>,
            dateFormat: String = "yyyy-MM-dd HH:mm:ss"
        ): T {
            // All calls share one GsonBuilder. Setting the format just before create makes this
            // call's Gson use the format passed in, and that format stays on the builder until the
            // next call.
            gsonBuilder.setDateFormat(dateFormat)

            val okHttpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
            val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .client(okHttpClientBuilder.build())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .build()
            return retrofit.create(service)
        }
    }
}
