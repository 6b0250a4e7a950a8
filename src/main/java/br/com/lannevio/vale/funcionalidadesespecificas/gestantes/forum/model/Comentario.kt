/*
 * Forum comment read by Gson, with its id, its text under key conteudo, the author Usuario and the
 * creation date; each field may be null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model

import com.google.gson.annotations.SerializedName

import java.util.Date

data class Comentario(
    @SerializedName(value = "id") val idComentaio: Int?,
    @SerializedName(value = "conteudo") val cometario: String?,
    @SerializedName(value = "usuario") val usuario: Usuario?,
    @SerializedName(value = "createdAt") val data: Date?

    )
