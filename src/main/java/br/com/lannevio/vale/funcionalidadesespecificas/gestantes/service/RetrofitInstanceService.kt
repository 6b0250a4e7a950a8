/*
 * Builds the Retrofit client for GestantesService. getInstance uses a Gson converter with a fixed
 * date pattern and a base URL made from the client customization plus "hub/". It takes its OkHttp
 * client from clientHttp, which logs full request and response bodies, waits up to 60 seconds to
 * connect or read, and rewrites form bodies before they are sent. Each call builds new Gson,
 * OkHttp and Retrofit objects.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.service

import android.content.Context
import android.preference.PreferenceManager

import br.com.lannevio.util.CustomizacaoCliente
import br.com.tcsistemas.common.date.DataHelper

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitInstanceService {

    companion object {
        fun getInstance(context: Context): GestantesService {
            // Date fields in requests and responses, such as data_realizacao in AtividadesTO, are
            // written and parsed with this pattern.
            val gson: Gson = GsonBuilder()
                .setDateFormat(DataHelper.FormatoData.YYYYtcMMtcDDHHmmss.formato)
                .create()
            val customizacao = CustomizacaoCliente(context)
            // Retrofit needs the base URL to end in "/", and the "hub/" suffix keeps that, so
            // service paths resolve under hub/.
            val retrofit = Retrofit.Builder()
                .baseUrl(customizacao.urlFuncEspecifica3 + "hub/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(clientHttp(context))
                .build()
            return retrofit.create(GestantesService::class.java)
        }

        private fun clientHttp(context: Context): OkHttpClient {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            val httpClient = OkHttpClient.Builder()
            httpClient.readTimeout(60, TimeUnit.SECONDS)
            httpClient.connectTimeout(60, TimeUnit.SECONDS)
            // Appends the stored random complement to the "x_matricula" form field
            httpClient.addInterceptor { chain ->
                val original: Request = chain.request()

                // Requests without a body pass through unchanged. A request that has a body is
                // expected to carry a FormBody, because of the cast and the !! that follow.
                return@addInterceptor if (original.body != null) {
                    val formBody = chain.request().body as FormBody?
                    val body: FormBody
                    val builderHttp = FormBody.Builder()
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context)

                    // Fields are copied in their original order, matched by encoded name, and only
                    // x_matricula changes: value 123 with a stored complement AB is sent as 123AB.
                    for (i in 0 until formBody!!.size) {
                        if (formBody.encodedName(i) != "x_matricula") {

                            builderHttp.add(formBody.name(i), formBody.value(i))

                        } else {

                            val matricula: StringBuilder = StringBuilder()
                                .append(formBody.value(i))
                                .append(
                                    preferences.getString(
                                        "COMPLEMENTO_MATRICULA_RANDOMICA",
                                        ""
                                    )
                                )
                            builderHttp.add(formBody.name(i), matricula.toString())
                        }
                    }

                    body = builderHttp.build()

                    // The rebuilt request keeps the original URL and headers but is sent as POST
                    // with the new form.
                    val request = original.newBuilder().post(body).build()

                    chain.proceed(request)
                } else {
                    val request = original.newBuilder().build()
                    chain.proceed(request)
                }
            }
            return httpClient.build()
        }
    }

}
