/*
 * Open form item of title, value, field name and hide flag, which defaults to false; tipoItem
 * returns ITEM_POSITIVO_NEGATIVO.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

open class OpcaoPositivoNegativo(
    open var titulo: String,
    override var valor: String?,
    override var nomeCampo: String?,
    override var esconder: Boolean = false
) :
    HistoricoPessoalItemForm {
    override fun tipoItem(): Int {
        return HistoricoPessoalItemForm.ITEM_POSITIVO_NEGATIVO
    }
}
