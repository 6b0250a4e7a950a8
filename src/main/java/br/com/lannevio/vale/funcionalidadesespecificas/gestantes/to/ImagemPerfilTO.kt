/*
 * Wraps the single image string read from the JSON key "imagem", and is Serializable so it can be
 * passed whole.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ImagemPerfilTO(
    @SerializedName("imagem")
    val imagem: String
): Serializable {

    companion object {
        const val PARAM = "imagem_perfil_to"
    }
}
