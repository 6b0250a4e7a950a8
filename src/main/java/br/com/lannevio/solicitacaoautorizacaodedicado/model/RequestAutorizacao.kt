/*
 * Holds one non-null chavePesquisa value, which Gson writes under that same key.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.model

import com.google.gson.annotations.SerializedName

data class RequestAutorizacao(
    @SerializedName("chavePesquisa")
    val chavePesquisa: String
)
