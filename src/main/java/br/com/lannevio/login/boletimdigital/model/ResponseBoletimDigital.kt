/*
 * Carries a participant id and answer, serialized by Gson under the JSON keys shown.
 */
package br.com.lannevio.login.boletimdigital.model

import com.google.gson.annotations.SerializedName

data class ResponseBoletimDigital (
    @SerializedName("idEspecializacaoParticipante")
    val idParticipante: String,
    @SerializedName("resposta")
    val resposta: String)
