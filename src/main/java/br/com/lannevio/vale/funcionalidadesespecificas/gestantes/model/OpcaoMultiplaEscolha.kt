/*
 * Extends OpcaoSimOuNao, passing a null value and esconder false, and adds an optional subtitle
 * plus its list of choices.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

class OpcaoMultiplaEscolha(
    override var titulo: String,
    val subtitulo: String?,
    val itens: List<ItemMultiplaEscolha>,
    override var nomeCampo: String?
) : OpcaoSimOuNao(titulo, null, nomeCampo, false) {
    override fun tipoItem(): Int {
        return HistoricoPessoalItemForm.ITEM_MULTIPLA_ESCOLHA
    }

}
