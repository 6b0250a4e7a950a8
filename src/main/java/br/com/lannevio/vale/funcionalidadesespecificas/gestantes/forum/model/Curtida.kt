/*
 * Like on a forum post read by Gson; it records only who created it, and the value is null by
 * default.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model

import com.google.gson.annotations.SerializedName

data class Curtida(
     @SerializedName(value = "created_by") val createdBy: String? = null
)
