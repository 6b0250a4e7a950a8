/*
 * Reads the reply to an outcome request, keeping only mensagem.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model

import com.google.gson.annotations.SerializedName

data class ResponseDesfecho(
    @SerializedName("mensagem")
    val mensagem: String?
)
