/*
 * Parsed page of posts plus the total page count, which is kept as a String.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model

import com.google.gson.annotations.SerializedName

data class ResponsePost(
    @SerializedName("posts")
    val postagens: ArrayList<Postagem>,
    @SerializedName("total_pages")
    val totalPages: String
)
