/*
 * Immutable value holder with two Int and three String fields.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

data class Gestante(
    val dum_semanas: Int,
    val gestante: Int,
    val imagem: String,
    val nome: String,
    val risco: String
)
