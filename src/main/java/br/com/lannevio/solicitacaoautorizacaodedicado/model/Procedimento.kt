/*
 * Holds one procedure entry inside an Autorizacao, which Gson reads through the JSON keys in its
 * annotations.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only the quantity is numeric; both values stay strings, and valorProcedimento reads the
 * lowercase key valorprocedimento.
 */
data class Procedimento(
    @SerializedName("procedimento")
    val procedimento: String?,
    @SerializedName("codigoProcedimento")
    val codigoProcedimento: String?,
    @SerializedName("valorprocedimento")
    val valorProcedimento: String?,
    @SerializedName(value = "valorprocedimento_excecao")
    val valorprocedimento_excecao: String?,
    @SerializedName(value = "qtdProcedimento")
    val qtdProcedimento: Int?

): Serializable
