/*
 * A Retrofit interface for one multipart POST to the biometrics server, plus a factory that builds
 * the client. Each field is sent as its own form part. The response is read as JSON by Gson into a
 * RetornoListaComCriticaGenericWS.
 */
package br.com.lannevio.biometriafacial.tirarfotos

import android.content.Context

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.RetornoListaComCriticaGenericWS

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The face-biometrics server, under CustomizacaoCliente.urlBiometria. The pictures are already in
 * S3; postBiometria sends their names (one arquivos[] part each) to queue the member's enrolment.
 */
interface ServiceBiometria {

    /**
     * Each RequestBody part is sent as given, so the caller chooses its media type. The list items
     * pass through the Gson converter and are sent as JSON strings.
     */
    @Multipart
    @POST("enviar")
    fun postBiometria(
            @Part("matricula") matricula: RequestBody,
            @Part("matricula_beneficiario") matriculaBeneficiario: RequestBody,
            @Part("arquivos[]") arquivos: List<String>,
            @Part("id_operadora") idOperadora: RequestBody,
            @Part("ms_hash") msHash: RequestBody,
            @Part("login") login: RequestBody,
            @Part("id_sistema_interno") idSistemaInterno: RequestBody,
            @Part("meta_login") metaLogin: RequestBody
    ): Call<RetornoListaComCriticaGenericWS<BiometriaEnviaTO, CriticaTO>>

    companion object {
        // Builds a new Retrofit client on every call. Retrofit rejects a base URL that does not
        // end with '/'.
        fun getInstance(context: Context): ServiceBiometria = Retrofit.Builder()
                .baseUrl(CustomizacaoCliente(context).urlBiometria)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ServiceBiometria::class.java)
    }
}
