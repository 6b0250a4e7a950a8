/*
 * Holds an optional nnumeusua value, null by default, nested in UrlWrapper.
 */
package br.com.lannevio.vale.funcionalidadesespecificas

data class Payload(
    val nnumeusua: String? = null
)
