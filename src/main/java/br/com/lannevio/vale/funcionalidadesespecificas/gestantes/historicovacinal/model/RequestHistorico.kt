/*
 * Gson payload that pairs id_parceiro with a list of Vacina entries; both fields may be null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model

import com.google.gson.annotations.SerializedName

data class RequestHistorico(
        @SerializedName("id_parceiro")
        val idParceiro: String?,
        @SerializedName("vacinas")
        val vacinas: ArrayList<Vacina>?
)
