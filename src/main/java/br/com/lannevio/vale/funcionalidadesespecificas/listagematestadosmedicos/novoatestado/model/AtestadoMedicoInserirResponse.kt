/*
 * Gson-mapped wrapper whose single property is filled from the JSON field named atestado.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model

import com.google.gson.annotations.SerializedName

data class AtestadoMedicoInserirResponse(
    @SerializedName("atestado")
    var atestado: AtestadoMedicoInserirResponseData,
)
