package br.com.lannevio.reembolsocms.etapaextra.model

import com.google.gson.annotations.SerializedName

/**
 * The notice shown before a new request: its texts and the three buttons with the links they open.
 */
data class EtapaExtra(
        val titulo: String?,
        @SerializedName("sub_titulo") val subTitulo: String?,
        @SerializedName("btn_plano") val btnPlano: String?,
        @SerializedName("btn_portal") val btnPortal: String?,
        @SerializedName("btn_watssap") val btnWatssap: String?,
        @SerializedName("link_plano") val linkPlano: String?,
        @SerializedName("link_portal") val linkPortal: String?,
        @SerializedName("link_watssap") val linkWatssap: String?
)
