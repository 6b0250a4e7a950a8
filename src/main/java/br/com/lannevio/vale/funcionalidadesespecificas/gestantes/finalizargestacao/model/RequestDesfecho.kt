/*
 * Carries the fields of an outcome request, which Gson writes under the snake_case keys in the
 * annotations. Every field defaults to null, so a caller sets only the ones that apply, and Gson
 * by default leaves null fields out of the JSON. Implementing Serializable also lets it be passed
 * through Java serialization.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The Kotlin name dataNacimento differs in spelling from its JSON key data_nascimento. Most
 * outcome flags are Int rather than Boolean, and outros is free text.
 */
data class RequestDesfecho(
    @SerializedName("id_parceiro")
    val idParceiro: String? = null,
    @SerializedName("data_nascimento")
    val dataNacimento: String? = null,
    @SerializedName("tipo_parto")
    val tipoParto: Int? = null,
    @SerializedName("intercorrencia")
    val intercorrencia: Int? = null,
    @SerializedName("hemorragia")
    val hemorragia: Int? = null,
    @SerializedName("trombose")
    val trombose: Int? = null,
    @SerializedName("infeccao")
    val infeccao: Int? = null,
    @SerializedName("depressao")
    val depressao: Int? = null,
    @SerializedName("obito_materno")
    val obitoMaterno: Int? = null,
    @SerializedName("obito_neonatal")
    val obitoNeonatal: Int? = null,
    @SerializedName("aborto_espontaneo")
    val abortoEspontaneo: Int? = null,
    @SerializedName("natimorto")
    val natimorto: Int? = null,
    @SerializedName("outros")
    val outros: String? = null,
    @SerializedName("tipo_parto_realizado")
    val tipoPartoRealizado: Int? = null,
) : Serializable
