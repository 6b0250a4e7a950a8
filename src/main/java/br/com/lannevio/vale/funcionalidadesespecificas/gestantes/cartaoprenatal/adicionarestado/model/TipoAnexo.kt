package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills the fields, and each is null when its key is missing. toString
 * never returns null, even without a description.
 */
class TipoAnexo : Serializable {
    @SerializedName("descricao_anexo")
    val descricaoAnexo: String? = null

    @SerializedName("id_anexo")
    private val idAnexo: Int? = null
    fun getIdAnexo(): Int? {
        return idAnexo
    }

    override fun toString(): String {
        // Shows the attachment description, or a line break when it is missing
        return if (descricaoAnexo != null) {
            descricaoAnexo
        } else "\n"
    }
}
