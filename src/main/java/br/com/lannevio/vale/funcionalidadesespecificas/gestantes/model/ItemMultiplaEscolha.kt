/*
 * Holds one choice's text and value; only valor can change later.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

data class ItemMultiplaEscolha(
    var valor: String,
    val texto: String,
    val nome_campo: String? = null
)
