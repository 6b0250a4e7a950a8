/*
 * Declares the Retrofit endpoint that re-sends reimbursement attachments as a form-encoded POST.
 * Each map entry is sent as a form field, and the reply is a generic wrapper that carries a
 * status.
 */
package br.com.lannevio.reembolsocms.viewmodel

import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ConfirmacaoTO
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoListaComCriticaGenericWS

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface IServiceReenviarAnexos {
    @FormUrlEncoded
    @POST("reembolso/reenviarArquivosReembolso")
    fun reenviarAnexos(@FieldMap urlParams: Map<String, String> ): Call<RetornoListaComCriticaGenericWS<ConfirmacaoTO, CriticaTO>>
}
