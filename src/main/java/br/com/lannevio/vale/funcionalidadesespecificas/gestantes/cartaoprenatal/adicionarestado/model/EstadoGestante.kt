/*
 * Holds Rh factor and blood group as integer codes filled by Gson from JSON; absent keys leave
 * them null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EstadoGestante : Serializable {

    @SerializedName("fator_rh")
    var fatorRh: Int? = null
        private set

    @SerializedName("grupo_sanguineo")
    var grupoSanguineo: Int? = null
        private set
}
