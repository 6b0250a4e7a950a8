/*
 * Serves the FUNCIONALIDADE_ESPECIFICA_12 screen by choosing its fragment from the configured
 * operator. CASSI gets a fragment instantiated from a class name at runtime, while a null
 * operator, other operators and any exception during that instantiation produce
 * ServicoIndisponivelFragment.
 */
package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper

class FuncionalidadeEspecifica12Activity : ContainerFragActivity() {

    private val customizacaoCliente = CustomizacaoCliente(this)

    override fun getActivityTitle(): String {
        return customizacaoCliente
                .getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_12)
    }

    override fun getFragment(): Fragment {
        val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)
        // The extras are attached by also after the when, so the chosen fragment gets them
        // whichever branch produced it.
        return when {
            operadoraTP == null -> {
                LogHelper.log("FuncEspecifica9", "operadoraTP nulo")
                ServicoIndisponivelFragment()
            }
            else -> try {
                // operadoraTP is smart-cast to non-null here, since the first branch already
                // handled the null case.
                when (operadoraTP) {
                    OperadoraTP.CASSI -> {
                        val clazz = Class.forName("br.com.lannevio.cassi.primeiroacessorn.PrimeiroAcessoRn")
                        clazz.newInstance() as Fragment
                    }
                    else -> ServicoIndisponivelFragment()
                }
            } catch (e: Exception) {
                LogHelper.log(e)
                ServicoIndisponivelFragment()
            }
        }.also { fragment -> fragment.arguments = intent.extras }
    }
}
