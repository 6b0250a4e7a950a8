/*
 * Describes one question read from JSON by Gson: its id, text, type string, and a list of Valor
 * entries where both the list and each entry may be null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Pergunta(

    @SerializedName("id")
    val idPergunta: Int?,

    @SerializedName("pergunta")
    val pergunta: String?,

    @SerializedName("tipo")
    val tipo: String?,

    @SerializedName("valores")
    val valores: ArrayList<Valor?>?
)
