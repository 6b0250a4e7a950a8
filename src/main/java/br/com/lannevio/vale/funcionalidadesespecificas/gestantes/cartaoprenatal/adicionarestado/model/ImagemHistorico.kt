/*
 * One file attached to a history entry, filled by Gson from JSON. Private setters keep it
 * read-only to other Kotlin code, and Serializable lets it travel inside the list in
 * HistoricoGestacao.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class ImagemHistorico : Serializable {

    @SerializedName("id")
    var idImagem: Int? = null
        private set

    @SerializedName("id_consulta")
    var idConsulta: Int? = null
        private set

    @SerializedName("id_parceiro")
    var idParceiro: String? = null
        private set

    @SerializedName("arquivo")
    var arquivo: String? = null
        private set

    /**
     * Held as the raw integer flag from the JSON, not as a Boolean.
     */
    @SerializedName("deletado")
    var deletado: Int? = null
        private set

    @SerializedName("createdAt")
    var createdAt: Date? = null
        private set

    @SerializedName("updatedAt")
    var updatedAt: Date? = null
        private set

    @SerializedName("thumbnail")
    var thumbnail: String? = null
        private set

    @SerializedName("tipo_anexo")
    var tipoAnexo: TipoAnexo? = null
        private set
}
