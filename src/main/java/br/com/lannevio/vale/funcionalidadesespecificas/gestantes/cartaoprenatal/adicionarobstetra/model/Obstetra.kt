/*
 * Holds one obstetrician record read from JSON by Gson, each field bound to its SerializedName
 * key, and Serializable so it can go through Java serialization.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarobstetra.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class Obstetra : Serializable {

    /**
     * Every field is a val defaulting to null; Gson sets the fields by reflection, so any key
     * missing from the response stays null.
     */
    @SerializedName("createdAt")
    val createdAt: Date? = null

    @SerializedName("crm")
    val crm: String? = null

    @SerializedName("id")
    val id: Int? = null

    @SerializedName("nome")
    val nome: String? = null

    @SerializedName("telefone")
    val telefone: String? = null

    @SerializedName("tipo_servico")
    val tipoServico: Int? = null

    @SerializedName("updatedAt")
    val updatedAt: Date? = null

    @SerializedName("usuario_id")
    val usuarioId: String? = null
}
