/*
 * Gson model pairing a descricao with a valor, both read from JSON as nullable strings.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model

import com.google.gson.annotations.SerializedName

data class Valor(
    @SerializedName("descricao")
    val descricao: String?,
    @SerializedName("valor")
    val valor:String?)
