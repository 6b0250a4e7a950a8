/*
 * Gson-mapped notice data, which openAviso passes field by field to AvisosActivity.open. Every
 * field is nullable and defaults to null.
 */
package br.com.lannevio.avisos.model

import com.google.gson.annotations.SerializedName

data class ResponseUrl(
    @SerializedName("html") val html: String? = null,
    @SerializedName("titulo") val titulo: String? = null,
    @SerializedName("id_publicidade") val idPublicidade: String? = null,
    @SerializedName("cidade") val cidade: String? = null,
    @SerializedName("estado") val estado: String? = null,
    @SerializedName("idade") val idade: Int? = null
    )
