/*
 * A Gson-mapped, serializable attachment: an integer type id under "id_anexo" and a string under
 * "file".
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class File(
    @SerializedName("id_anexo") val idTipoAnexo: Int? = null,
    @SerializedName("file") val file: String? = null
) : Serializable
