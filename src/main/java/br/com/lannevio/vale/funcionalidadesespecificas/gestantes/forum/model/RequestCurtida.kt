/*
 * Request body for liking a post; Gson writes each property under its annotated key.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model

import com.google.gson.annotations.SerializedName

data class RequestCurtida(
    @SerializedName("id_parceiro")
    val idParceiro: String? = null,
    @SerializedName("post_id")
    val idPost: Int? = null
)
