/*
 * Builds an AtestadosMedicosService from a Gson using the DataHelper date pattern, the base URL
 * from CustomizacaoCliente.getUrlFuncEspecifica6 and an OkHttp client from clientHttp. Each
 * getInstance call creates a new Retrofit and a new client.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos

import android.content.Context

import br.com.lannevio.util.CustomizacaoCliente
import br.com.tcsistemas.common.date.DataHelper

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitAtestadosInstanceService {
    companion object {
        fun getInstance(context: Context): AtestadosMedicosService {

            // Date fields in responses must match this pattern, or Gson fails to parse them.
            val gson = GsonBuilder().setDateFormat(DataHelper.FormatoData.YYYYtcMMtcDDHHmmss.formato).create()
            val cliente = CustomizacaoCliente(context)

            // Retrofit rejects a base URL without a trailing slash, and the service paths are
            // resolved against it.
            return Retrofit.Builder()
                    .baseUrl(cliente.getUrlFuncEspecifica6())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(clientHttp(context))
                    .build()
                    .create(AtestadosMedicosService::class.java)
        }

        private fun clientHttp(context: Context): OkHttpClient {

            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY

            return OkHttpClient
                    .Builder()
                    .build()
        }
    }
}
