/*
 * One entry for RequestHistorico, using the same id, ja_vacinada and data_vacina keys that
 * Historico reads; every field defaults to null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model

import com.google.gson.annotations.SerializedName

data class Vacina(
        @SerializedName("id")
        val idVacina: String? = null,
        @SerializedName("ja_vacinada")
        val jaVacinou: Int? = null,
        @SerializedName("data_vacina")
        val data: String? = null
)
