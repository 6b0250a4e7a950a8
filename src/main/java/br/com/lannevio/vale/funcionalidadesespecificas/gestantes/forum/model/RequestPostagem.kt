/*
 * Request body for creating a forum post, serialized by Gson.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model

import com.google.gson.annotations.SerializedName

/**
 * Each property defaults to null, and Gson by default omits null properties when serializing.
 */
data class RequestPostagem(
        @SerializedName("id_parceiro")
        val idPrceiro: String? = null,
        @SerializedName("titulo")
        val titulo: String? = null,
        @SerializedName("conteudo")
        val conteudo: String? = null,
        @SerializedName("categoria_id")
        val categoria: Int? = null,
        @SerializedName("tipo_id")
        val tipoId: Int? = null
)
