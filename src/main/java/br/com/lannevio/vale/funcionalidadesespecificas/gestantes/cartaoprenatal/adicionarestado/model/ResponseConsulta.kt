package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills the private fields. Either getter returns null when the response lacks that key.
 */
class ResponseConsulta : Serializable {
    @SerializedName("id_consulta")
    private val idConsulta: Int? = null
    @SerializedName("mensagem")
    private val mensagem: String? = null
    fun getMensagem(): String? {
        return mensagem
    }

    fun getIdConsulta(): Int? {
        return idConsulta
    }
}
