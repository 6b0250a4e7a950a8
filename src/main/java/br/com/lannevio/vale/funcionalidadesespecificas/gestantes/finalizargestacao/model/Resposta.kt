/*
 * Gson model for one answer, mapping the JSON keys id and resposta to nullable fields.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model

import com.google.gson.annotations.SerializedName

data class Resposta(
    @SerializedName("id")
    val idResposta:Int?,
    @SerializedName("resposta")
    val resposta:String?)
