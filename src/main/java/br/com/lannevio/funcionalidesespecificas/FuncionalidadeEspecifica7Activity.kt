/*
 * Gives feature 7 its title and content fragment. The configured operator selects between two
 * fragment classes named by string: one for OperadoraTP.VALE and one for OperadoraTP.CASSI. A null
 * operator, another operator, or an Exception while loading or casting returns
 * ServicoIndisponivelFragment.
 */
package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper

class FuncionalidadeEspecifica7Activity : ContainerFragActivity() {
    private val customizacaoCliente: CustomizacaoCliente = CustomizacaoCliente(this)

    override fun getActivityTitle(): String = customizacaoCliente
        .getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_7)

    override fun getFragment(): Fragment {
        val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)

        return if (operadoraTP == null) {
            // This log is written whenever the operator code does not parse to a known
            // OperadoraTP.
            LogHelper.log("FuncEspecifica5", "operadoraTP nulo")
            ServicoIndisponivelFragment()

        } else {
            try {
                // Each class is loaded only when its branch is taken, so a missing VALE class does
                // not affect CASSI.
                when (operadoraTP) {
                    OperadoraTP.VALE -> Class.forName("br.com.lannevio.vale.funcionalidadesespecificas.psicologiaviva.PsicologiaVivaFrag").newInstance() as Fragment
                    OperadoraTP.CASSI -> Class.forName("br.com.lannevio.cassi.funcionalidadeespecifica.SaudeLinhaTelemedicinaFragment").newInstance() as Fragment
                    else              -> ServicoIndisponivelFragment()
                }
            } catch (e: Exception) {
                LogHelper.log(e)
                ServicoIndisponivelFragment()
            }
        }.apply {
            // The extras are applied to the result of the whole expression, covering both the
            // loaded fragment and the fallback.
            arguments = this@FuncionalidadeEspecifica7Activity.intent.extras
        }
    }
}
