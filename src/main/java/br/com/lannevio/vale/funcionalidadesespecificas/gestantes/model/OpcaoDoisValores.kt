/*
 * Open form item holding title, value, field name and hide flag; its two option labels default to
 * the sim and nao string resources.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

import com.bradebex.vale.R

open class OpcaoDoisValores(
    open var titulo: String,
    override var valor: String?,
    override var nomeCampo: String?,
    override var esconder: Boolean,
    var opcaoSim: Int = R.string.sim,
    var opcaoNao: Int = R.string.nao
) :
    HistoricoPessoalItemForm {
    override fun tipoItem(): Int {
        return HistoricoPessoalItemForm.ITEM_DOIS_VALORES
    }


}
