/*
 * Holds one activity from the service, with Gson mapping JSON keys to fields and Serializable
 * letting the whole object be passed around. status and dataRealizacao are mutable, so a marked
 * activity can be updated in place.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

data class AtividadesTO(
    @SerializedName("titulo")
    val titulo: String,
    @SerializedName("trimestre")
    val trimestre: Int,
    @SerializedName("categoria")
    val categoria: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("status")
    var status: Int,
    @SerializedName("data_realizacao")
    var dataRealizacao: Date?
): Serializable {

    companion object {
        const val PARAM = "atividades_to"
        const val LIST = "lista_de_atividades"
        const val TEM_ATIVIDADE_NAO_REALIZADA_1_TRIMESTRE = "atividade_1_trimestre"
        const val TEM_ATIVIDADE_NAO_REALIZADA_2_TRIMESTRE = "atividade_2_trimestre"
        const val PRIMEIRO_TRIMESTRE = 1
        const val SEGUNDO_TRIMESTRE = 2
        const val TERCEIRO_TRIMESTRE = 3
    }

    /**
     * Any nonzero status counts as done.
     */
    val isChecked: Boolean
        get() = status != 0

}
