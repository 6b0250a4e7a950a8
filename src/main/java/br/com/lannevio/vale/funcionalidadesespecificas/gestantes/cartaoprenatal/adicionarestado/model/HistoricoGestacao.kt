/*
 * One history entry that Gson fills from the JSON keys named in each SerializedName, with attached
 * files nested as a list of ImagemHistorico. Setters are private, so once parsed, other Kotlin
 * code can only read the values, and any key missing from the JSON leaves its property null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class HistoricoGestacao : Serializable {

    @SerializedName("id")
    var idHistorico: Int? = null
        private set

    @SerializedName("id_cartao")
    var idCartao: Int? = null
        private set

    @SerializedName("id_parceiro")
    var idParceiro: String? = null
        private set

    @SerializedName("realizacao")
    var realizacao: Date? = null
        private set

    @SerializedName("altura_uterina")
    var alturaUterina: String? = null
        private set

    @SerializedName("apresentacao")
    var apresentacao: Int? = null
        private set

    /**
     * The property name differs from its JSON key, so Gson matches on the annotation value bcf,
     * not on the Kotlin name.
     */
    @SerializedName("bcf")
    var bfc: Int? = null
        private set

    @SerializedName("edema")
    var edema: Int? = null
        private set

    @SerializedName("idade_gestacional")
    var idadeGestacional: Int? = null
        private set

    @SerializedName("observacoes")
    var observacoes: String? = null
        private set

    @SerializedName("peso")
    var peso: String? = null
        private set

    @SerializedName("pressao_arterial")
    var pressaoArterial: String? = null
        private set

    @SerializedName("toque")
    var toque: String? = null
        private set

    @SerializedName("createdAt")
    var createdAt: Date? = null
        private set

    @SerializedName("arquivos_consultas")
    var arquivosConsultas: ArrayList<ImagemHistorico>? = null
        private set

    /**
     * Declared val with a false default, so it stays false when the key is missing and Kotlin code
     * cannot reassign it.
     */
    @SerializedName("imageOnly")
    val imageOnly: Boolean? = false

}
