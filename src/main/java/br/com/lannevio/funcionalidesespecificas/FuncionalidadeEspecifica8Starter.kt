/*
 * Chooses which activity class opens feature 8, based on the operator configured in the client
 * customization. CLINIPAM and NOSSA_SAUDE get activity classes loaded by name. A null operator or
 * any other operator gets FuncionalidadeEspecifica8Activity.
 */
package br.com.lannevio.funcionalidesespecificas

import android.content.Context

import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper

class FuncionalidadeEspecifica8Starter : FuncionalidadeTP.FuncionalidadeStarter {
    override fun escolheActivityInicial(context: Context): Class<*> {
        val operadoraTP = OperadoraTP.parseByCodigo(CustomizacaoCliente(context).idOperadora)
        if (operadoraTP != null) {
            when (operadoraTP) {
                OperadoraTP.CLINIPAM -> return Class.forName("com.bradebex.mobile2.clinipam.funcionalidadeextra.qualidadedevida.EspecificaWebView8")
                OperadoraTP.NOSSA_SAUDE -> try {
                    return Class.forName("br.com.lannevio.nossasaude.funcionalidadesespecificas.EspecificaWebView8")
                } catch (t: Throwable) {
                    LogHelper.log(t)
                    // Any Throwable from the NOSSA_SAUDE lookup is logged and rethrown as a
                    // RuntimeException, so the caller gets an exception rather than the default
                    // activity.
                    throw RuntimeException("Classe não encontrada")
                }
                else -> {
                }
            }
        }
        return FuncionalidadeEspecifica8Activity::class.java
    }
}
