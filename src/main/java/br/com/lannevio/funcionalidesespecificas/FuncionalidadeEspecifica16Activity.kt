/*
 * Hosts the FUNCIONALIDADE_ESPECIFICA_16 screen, titled from the client customization. getFragment
 * has no operator-specific fragment: it logs when parseByCodigo returns null, and in every case
 * returns ServicoIndisponivelFragment carrying the intent extras as arguments.
 */
package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper

class FuncionalidadeEspecifica16Activity : ContainerFragActivity() {

    private val customizacaoCliente = CustomizacaoCliente(this)

    override fun getActivityTitle(): String {
        return customizacaoCliente
                .getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_16)
    }

    override fun getFragment(): Fragment {
        val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)

        val fragment = when {
            // A null operator is only logged under the FuncEspecifica16 tag; the resulting
            // fragment is the same as for any other operator.
            operadoraTP == null -> {
                LogHelper.log("FuncEspecifica16", "operadoraTP nulo")
                ServicoIndisponivelFragment()
            }
            else -> try {
                ServicoIndisponivelFragment()
            } catch (e: Exception) {
                LogHelper.log(e)
                ServicoIndisponivelFragment()
            }
        }

        fragment.arguments = intent.extras
        return fragment
    }
}
