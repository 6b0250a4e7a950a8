/*
 * Read-only data record whose equality, hashing and copy come from data class.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

data class MenuGestante(
    val chat_url: String,
    val dum_semanas: Int,
    val gestante: Int,
    val imagem: String,
    val nome: String,
    val risco: String,
    val concluida: Int
)
