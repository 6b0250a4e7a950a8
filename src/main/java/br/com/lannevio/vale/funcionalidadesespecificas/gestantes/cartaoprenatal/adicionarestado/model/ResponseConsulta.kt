package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills the fields. Each is null when the response lacks that key.
 */
class ResponseConsulta : Serializable {
    @SerializedName("id_consulta")
    private val idConsulta: Int? = null
    @SerializedName("mensagem")
    val mensagem: String? = null

    fun getIdConsulta(): Int? {
        return idConsulta
    }
}
