/*
 * Callback that receives a clicked AtividadesTO item together with its position.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.atividades

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.AtividadesTO

interface AtividadeOnClick {
    fun onItemClick(atividade: AtividadesTO, position: Int)
}
