/*
 * Gson-mapped authorization record that carries a nested list of Procedimento entries.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable, so a key missing from the JSON leaves null. Java serialization of the
 * list works only because Procedimento is Serializable too.
 */
data class Autorizacao(
    @SerializedName("senha")
    val senha: String?,
    @SerializedName("tipoDeSenha")
    val tipoDeSenha: String?,
    @SerializedName("beneficiario")
    val beneficiario: String?,

    @SerializedName("prestador")
    val prestador: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("dataHoraSenha")
    val dataHoraSenha: String?,
    @SerializedName("mensagem")
    val mensagem: String?,

    @SerializedName("procedimentos")
    val procedimentos: List<Procedimento>?
): Serializable
