/*
 * Request body for adding a comment to a post, serialized by Gson under the key named in each
 * annotation.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model

import com.google.gson.annotations.SerializedName

data class RequestComentario(
        @SerializedName("id_parceiro")
        val idParceiro: String? = null,
        @SerializedName("conteudo")
        val conteudo: String? = null,
        @SerializedName("post_id")
        val idPost: Int? = null
)
