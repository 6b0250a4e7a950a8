/*
 * Picks the first activity for feature 11 from the configured operator code. OperadoraTP.VALE and
 * OperadoraTP.PASA load a listing activity by class name. Any other operator, or a code that
 * parses to null, falls to else and gets FuncionalidadeEspecifica11Activity.
 */
package br.com.lannevio.funcionalidesespecificas

import android.content.Context
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente

class FuncionalidadeEspecifica11Starter : FuncionalidadeTP.FuncionalidadeStarter {
    override fun escolheActivityInicial(context: Context): Class<*> {
        val customizacaoCliente = CustomizacaoCliente(context)
        return when (OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)) {
            OperadoraTP.VALE,
            OperadoraTP.PASA -> Class.forName("br.com.lannevio.solicitacaoautorizacaodedicado.activits.ListagemActivity")

            else -> FuncionalidadeEspecifica11Activity::class.java
        }
    }
}
