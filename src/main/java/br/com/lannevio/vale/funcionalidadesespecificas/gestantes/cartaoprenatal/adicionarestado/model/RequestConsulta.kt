/*
 * A Gson-mapped body for one prenatal consultation. Every value, numeric readings included, is an
 * optional string under its snake_case key. Attachments travel as a list of File objects under
 * "file" and a list of integers under "file_exclusao".
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike File, this class is not Serializable, so it cannot be put into a Bundle or an intent as a
 * Serializable extra.
 */
data class RequestConsulta(
    @SerializedName("id_parceiro") val idParceiro: String? = null,
    @SerializedName("id_cartao") val idCartao: String? = null,
    @SerializedName("id_consulta") val idConsulta: String? = null,
    @SerializedName("idade_gestacional") val idadeGestacional: String? = null,
    @SerializedName("peso") val peso: String? = null,
    @SerializedName("bcf") val bcf: String? = null,
    @SerializedName("pressao_arterial") val pressaoArterial: String? = null,
    @SerializedName("altura_uterina") val alturaUterina: String? = null,
    @SerializedName("realizacao") val realizacao: String? = null,
    @SerializedName("observacoes") val observacoes: String? = null,
    @SerializedName("apresentacao") val apresentacao: String? = null,
    @SerializedName("edema") val edema: String? = null,
    @SerializedName("toque") val toque: String? = null,
    @SerializedName("tipo") val tipo: String? = null,
    @SerializedName("file") val file: ArrayList<File>? = null,
    @SerializedName("file_exclusao") val fileExclusao: ArrayList<Int>? = null
)
