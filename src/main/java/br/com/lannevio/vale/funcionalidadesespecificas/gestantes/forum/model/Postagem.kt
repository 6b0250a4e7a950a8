/*
 * Forum post read by Gson, with its comments, its author and its likes. Unlike the other list
 * fields, curtidas is declared non-null. expandable and estadoCurtida have no SerializedName, so
 * Gson matches them by field name. The class is Serializable, so a post can be stored in a Bundle.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

data class Postagem (
    @SerializedName(value = "id") val idPostagem: Int?,
    @SerializedName(value = "titulo") val titulo: String?,
    @SerializedName(value = "conteudo") val conteudo: String?,
    @SerializedName(value = "createdAt") val data: Date?,
    @SerializedName(value = "created_by") val createdBy: String?,
    @SerializedName(value = "comentarios") val comentarios: List<Comentario>?,
    @SerializedName(value = "usuario") val usuario: Usuario?,
    @SerializedName(value = "curtidas") val curtidas: ArrayList<Curtida>,
    var expandable: Boolean = false,
    var estadoCurtida: Boolean = false
    ): Serializable
