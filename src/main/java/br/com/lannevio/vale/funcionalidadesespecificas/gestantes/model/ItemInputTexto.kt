/*
 * Describes a text-input form item that builds on OpcaoSimOuNao, passing null as its second
 * argument, and reports ITEM_INPUT_TEXTO as its type.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

/**
 * maxLength defaults to -1 and disable defaults to false, and both can also be set to null.
 */
class ItemInputTexto(
    override var titulo: String,
    val subtitulo: String?,
    override var nomeCampo: String?,
    val mask: String?,
    var numerico: Boolean = false,
    var maxLength: Int? = -1,
    var disable: Boolean? = false
) :
    OpcaoSimOuNao(titulo, null, nomeCampo) {
    override fun tipoItem(): Int {
        return HistoricoPessoalItemForm.ITEM_INPUT_TEXTO
    }
}
