/*
 * Chooses the starting activity for feature 30 from the configured operator code. For
 * OperadoraTP.VALE it resolves an activity class by name.
 */
package br.com.lannevio.funcionalidesespecificas

import android.content.Context
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper

class FuncionalidadeEspecifica30Starter : FuncionalidadeTP.FuncionalidadeStarter {
    override fun escolheActivityInicial(context: Context): Class<*> {
        val customizacaoCliente = CustomizacaoCliente(context)
        val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)
        if (operadoraTP == OperadoraTP.VALE)
            // There is no fallback on this branch. Any Throwable from the lookup is logged and
            // rethrown as a RuntimeException, so without that class the VALE feature cannot start.
            try {
                return Class.forName("br.com.lannevio.vale.funcionalidadesespecificas.EspecificaWebView30")
            } catch (e: Throwable) {
                LogHelper.log(e)
                throw RuntimeException("Classe não encontrada")
            }

        // Every other operator, including an unrecognised code, opens
        // FuncionalidadeEspecifica30Activity.
        return FuncionalidadeEspecifica30Activity::class.java
    }
}
