/*
 * Defines the contract for form items: a field name, a string value, a hide flag, and a type code
 * taken from the companion constants.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

interface HistoricoPessoalItemForm {
    var nomeCampo: String?
    fun tipoItem(): Int
    var valor: String?
    var esconder: Boolean

    companion object {
        const val OPCAO_SIM_OU_NAO = 1
        /**
         * The codes are distinct Ints from 0 to 6, so each item kind maps to exactly one value.
         */
        const val ITEM_HEADER = 0
        const val ITEM_MULTIPLA_ESCOLHA = 2
        const val ITEM_INPUT_TEXTO = 3
        const val ITEM_MULTIPLA_ESCOLHA_CHECKBOX = 4
        const val ITEM_POSITIVO_NEGATIVO = 5
        const val ITEM_DOIS_VALORES = 6
    }
}
