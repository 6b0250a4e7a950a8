/*
 * Holds baby length, weight, week count, image list, reminders and status as read from JSON by
 * Gson, with each property bound to its JSON key through @SerializedName, and is Serializable so
 * instances can be stored whole under a key such as PARAM.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MeuPartoTO (
        @SerializedName("centimetros") val centimetros:Double,
        @SerializedName("dum_semanas") val semanas:Int,
        @SerializedName("gramas") val gramas:Double,
        @SerializedName("imagem") val imagens:List<String>,
        @SerializedName("lembretes") val lembretes:List<String>,
        @SerializedName("status_bebe") val statusBebe:String
)  : Serializable {
    companion object {
        const val PARAM = "meu_perto_to"
    }
}
