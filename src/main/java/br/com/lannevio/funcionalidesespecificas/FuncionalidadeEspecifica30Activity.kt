/*
 * Gives feature 30 its title and content fragment. The configured operator code selects the
 * fragment. OperadoraTP.CASSI gets a first-access fragment created by reflection from its class
 * name. A code that parses to null, any other operator, or an Exception from the lookup or cast
 * falls back to ServicoIndisponivelFragment.
 */
package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper

class FuncionalidadeEspecifica30Activity : ContainerFragActivity() {
    private val customizacaoCliente: CustomizacaoCliente = CustomizacaoCliente(this)

    override fun getActivityTitle(): String = customizacaoCliente
        .getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_30)

    override fun getFragment(): Fragment {
        val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)

        return if (operadoraTP == null) {
            LogHelper.log("FuncEspecifica30", "operadoraTP nulo")
            ServicoIndisponivelFragment()

        } else {
            try {
                // Errors that are not Exceptions, such as a failing static initializer, are not
                // caught here and leave this method.
                when (operadoraTP) {
                    OperadoraTP.CASSI -> Class.forName("br.com.lannevio.cassi.primeiroacessorn.PrimeiroAcessoRn")
                        .newInstance() as Fragment
                    else              -> ServicoIndisponivelFragment()
                }
            } catch (e: Exception) {
                LogHelper.log(e)
                ServicoIndisponivelFragment()
            }
        }.apply {
            // The intent extras are attached after the choice is made, so the fallback fragment
            // receives them as well.
            arguments = this@FuncionalidadeEspecifica30Activity.intent.extras
        }
    }
}
