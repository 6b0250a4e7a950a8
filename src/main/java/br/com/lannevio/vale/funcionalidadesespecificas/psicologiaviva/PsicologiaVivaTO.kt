/*
 * Holds the URL parsed from the access reply; null when absent.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.psicologiaviva

import com.google.gson.annotations.SerializedName

data class PsicologiaVivaTO(
        @SerializedName("url") val url: String?
)
