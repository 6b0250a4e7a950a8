/*
 * Builds a Retrofit client for the PsicologiaViva service and declares its single form-posted
 * call. connect reads the base URL from CustomizacaoCliente, adds a Gson converter with a fixed
 * date format and a plain OkHttpClient, and returns an IPsicologiaVivaAPI proxy. Callers then
 * enqueue getUrl and read a PsicologiaVivaTO from the wrapped reply.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.psicologiaviva

import android.content.Context

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.tcsistemas.common.date.DataHelper

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class PsicologiaVivaDataSource {

    companion object {

        /**
         * A new Retrofit instance and OkHttpClient are built on every call, so nothing is shared
         * between requests.
         */
        fun connect(context: Context): IPsicologiaVivaAPI {
            val gson = GsonBuilder().setDateFormat(DataHelper.FormatoData.YYYYtcMMtcDDHHmmss.formato).create()
            val cliente = CustomizacaoCliente(context)
            // Retrofit.Builder throws if the configured base URL does not end with a slash,
            // because relative paths such as acesso are resolved against it.
            return Retrofit.Builder()
                    .baseUrl(cliente.urlFuncEspecifica7)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(clientHttp())
                    .build()
                    .create(IPsicologiaVivaAPI::class.java)
        }


        private fun clientHttp(): OkHttpClient {

            // The logging interceptor is configured but not attached to the client
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY

            return OkHttpClient.Builder()
                    .build()
        }

    }

    interface IPsicologiaVivaAPI {

        /**
         * Sends the four values as form fields to the acesso path. The reply body is converted
         * into a RetornoSemListaGenericWS carrying a PsicologiaVivaTO and a CriticaTO.
         */
        @FormUrlEncoded
        @POST("acesso")
        fun getUrl(@Field("matricula") matricula: String,
                   @Field("nome") nome: String,
                   @Field("telefone") telefone: String,
                   @Field("convenio") convenio: String) : Call<RetornoSemListaGenericWS<PsicologiaVivaTO, CriticaTO>>
    }
}
