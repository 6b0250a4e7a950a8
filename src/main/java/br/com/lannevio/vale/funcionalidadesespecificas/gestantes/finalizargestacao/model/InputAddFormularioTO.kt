/*
 * Holds what one form item shows and records: title, subtitle, up to five option labels matched by
 * number to value strings, current value and answer, a required item type and an optional question
 * id.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model

class InputAddFormularioTO(
    var titulo: String? = null,
    var subtitulo: String? = null,
    var opcao1Text: String? = null,
    var opcao2Text: String? = null,
    var opcao3Text: String? = null,
    var opcao4Text: String? = null,
    var opcao5Text: String? = null,
    var opcao1Valor: String? = null,
    var opcao2Valor: String? = null,
    var opcao3Valor: String? = null,
    var opcao4Valor: String? = null,
    var opcao5Valor: String? = null,
    var valor: String? = null,
    var resposta: String? = null,
    var type: ItemFormType,
    val idPergunta: Int? = null
) {

    /**
     * Each type carries an integer id, so only 3, 5 and 6 are possible.
     */
    enum class ItemFormType(val id: Int) {
        ITEM_FORM_3(3),
        ITEM_FORM_5(5),
        ITEM_FORM_6(6),
    }

}
