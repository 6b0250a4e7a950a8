/*
 * Open form item of title, value, field name and a required hide flag, typed ITEM_HEADER through
 * tipoItem.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

open class OpcaoHeader(
    open var titulo: String,
    override var valor: String?,
    override var nomeCampo: String?,
    override var esconder: Boolean,
) :
    HistoricoPessoalItemForm {

    override fun tipoItem(): Int {
        return HistoricoPessoalItemForm.ITEM_HEADER
    }

}
