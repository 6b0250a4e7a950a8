/*
 * Forum category read by Gson, with id, name and creation date; every field may be null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model

import com.google.gson.annotations.SerializedName

import java.util.Date

data class Categoria(
    @SerializedName(value = "id") val idCategoria: Int?,
    @SerializedName(value = "categoria") val categoria: String?,
    @SerializedName(value = "createdAt") val data: Date?

    )
