/*
 * Maps a reply's JSON "message" field, which may be null, into a Kotlin property.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model

import com.google.gson.annotations.SerializedName

data class ResponseQuestionario(
        @SerializedName("message")
        val mensagem: String?
)
