package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to

data class TermoServico(
        val termo: String = ""
)
