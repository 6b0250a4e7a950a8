/*
 * Parsed server reply that carries only an optional message text.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model

import com.google.gson.annotations.SerializedName

data class ResponsePostagem (
    @SerializedName("mensagem")
    val mensagem: String?
)
