/*
 * Holds the message field of a reply, which stays null when the JSON omits it.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model

import com.google.gson.annotations.SerializedName

data class ResponseHistorico(
        @SerializedName("message")
        val message: String? = null
)
