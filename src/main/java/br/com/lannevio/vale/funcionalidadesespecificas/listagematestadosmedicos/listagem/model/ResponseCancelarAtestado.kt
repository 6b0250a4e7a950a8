/*
 * Holds the boolean from the JSON reply's "response" key, which stays null when that key is
 * absent.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model

import com.google.gson.annotations.SerializedName

data class ResponseCancelarAtestado(
  @SerializedName("response") val response: Boolean?
)
