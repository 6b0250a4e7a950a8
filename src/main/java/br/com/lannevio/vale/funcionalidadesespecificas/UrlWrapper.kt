/*
 * Pairs a required url string with an optional Payload, null by default.
 */
package br.com.lannevio.vale.funcionalidadesespecificas

data class UrlWrapper(
    val url: String,
    val payload: Payload? = null
)
