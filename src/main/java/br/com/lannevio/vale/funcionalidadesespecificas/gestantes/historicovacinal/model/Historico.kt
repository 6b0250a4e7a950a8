/*
 * Holds one vaccine entry as read by Gson, with ja_vacinada and data_vacina mutable. The adapter
 * ticks the row only when jaVacinada is 1.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model

import com.google.gson.annotations.SerializedName

data class Historico(
        @SerializedName("id")
        val idHistorico: String?,
        @SerializedName("nome")
        val nome: String?,
        @SerializedName("obrigatoria")
        val obrigatoria: Int?,
        @SerializedName("ja_vacinada")
        var jaVacinada: Int?,
        @SerializedName("data_vacina")
        var dataVacina: String?
)
