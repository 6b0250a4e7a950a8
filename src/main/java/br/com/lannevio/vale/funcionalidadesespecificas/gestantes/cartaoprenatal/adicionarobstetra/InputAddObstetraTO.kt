/*
 * Holds one form item's display texts and current value, plus its kind.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarobstetra

data class InputAddObstetraTO(
    var titulo: String? = null,
    var subtitulo: String? = null,
    var opcaoSimText: String? = null,
    var opcaoNaoText: String? = null,
    var valor: String? = null,
    var type: ItemFormType
) {

    /**
     * Each kind carries a numeric id: 3 or 5.
     */
    enum class ItemFormType(val id: Int) {
        ITEM_FORM_3(3),
        ITEM_FORM_5(5)
    }
}
