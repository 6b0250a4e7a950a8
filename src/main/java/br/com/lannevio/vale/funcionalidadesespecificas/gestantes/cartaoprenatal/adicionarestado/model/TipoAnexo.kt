package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills the private fields, and either getter returns null when its key is missing. toString
 * never returns null, even without a description.
 */
class TipoAnexo : Serializable {
    @SerializedName("descricao_anexo")
    private val descricaoAnexo: String? = null

    @SerializedName("id_anexo")
    private val idAnexo: Int? = null
    fun getDescricaoAnexo(): String? {
        return descricaoAnexo
    }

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
