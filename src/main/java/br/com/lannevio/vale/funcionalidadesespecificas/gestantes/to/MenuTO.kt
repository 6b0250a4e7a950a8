package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MenuTO(
    @SerializedName("dum_semanas")
    val dumSemanas: Int,
    @SerializedName("gestante")
    val gestante: Int,
    @SerializedName("imagem")
    val imagem: String,
    @SerializedName("nome")
    val nome: String,
    @SerializedName("concluida")
    val concluida: Int,
    @SerializedName("risco")
    val risco: String
): Serializable {

    companion object {
        const val PARAM = "MenuTO"
        const val GESTANTE = 1
        const val TENTANTE = 0
    }

    /**
     * True only when gestante is 1 (GESTANTE). A value of 0 (TENTANTE) or any other value gives
     * false.
     */
    fun isGestante(): Boolean {
        return gestante != 0 && gestante == GESTANTE
    }
}
