/*
 * Pairs an optional nome with a required, non-null valor.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model

/**
 * As a data class, equality compares both nome and valor.
 */
data class Gestor(
    val nome: String?,
    val valor: String)
