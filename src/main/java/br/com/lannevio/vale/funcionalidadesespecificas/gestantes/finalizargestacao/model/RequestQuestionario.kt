/*
 * Request body pairing a partner id with the list of answers, both nullable and mutable after
 * construction.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class RequestQuestionario : Serializable {

    @SerializedName("id_parceiro")
    var idParceiro: String? = null

    /**
     * The singular Kotlin name holds the whole list sent under respostas.
     */
    @SerializedName("respostas")
    var resposta: ArrayList<Resposta>? = null

}
