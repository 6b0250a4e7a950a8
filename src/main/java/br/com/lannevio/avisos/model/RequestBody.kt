/*
 * Gson-mapped request payload whose snake_case JSON keys are set by SerializedName. Its fields are
 * mutable and nullable, and they default to empty strings and age 0 rather than null.
 */
package br.com.lannevio.avisos.model

import com.google.gson.annotations.SerializedName

data class RequestBody(
    @SerializedName("id_operadora") var idOperadora: String? = "",
    @SerializedName("cidade") var cidade: String? = "",
    @SerializedName("estado") var estado: String? = "",
    @SerializedName("idade") var idade: Int? = 0,
    @SerializedName("sexo") var sexo: String? = "",
    @SerializedName("id_funcionalidade") var idFuncionalidade: String? = "",
    @SerializedName("titulo") var titulo: String? = "",
        @SerializedName("evento") var evento: String? = ""
    )
