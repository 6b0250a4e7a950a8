/*
 * Pairs the blood data with the list of history entries that Gson reads from one JSON object; a
 * missing key leaves either one null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// Para detalhes do histórico de gestantes
class HistoricoGestante : Serializable {

    @SerializedName("estadoGestante")
    var estadoGestante: EstadoGestante? = null
        private set

    @SerializedName("historicos")
    var historicos: ArrayList<HistoricoGestacao>? = null
        private set

}
