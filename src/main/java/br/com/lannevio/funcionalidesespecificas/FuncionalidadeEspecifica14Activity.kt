/*
 * Builds the FUNCIONALIDADE_ESPECIFICA_14 screen, titled from the client customization, with a
 * fragment picked by operator. Only CASSI maps to a real fragment, loaded reflectively; every
 * other outcome, including a failed load, becomes ServicoIndisponivelFragment.
 */
package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper

class FuncionalidadeEspecifica14Activity : ContainerFragActivity() {

    private val customizacaoCliente = CustomizacaoCliente(this)

    override fun getActivityTitle(): String {
        return customizacaoCliente
                .getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_14)
    }

    override fun getFragment(): Fragment {
        val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)
        val fragment = when {
            operadoraTP == null -> {
                LogHelper.log("FuncEspecifica14", "operadoraTP nulo")
                ServicoIndisponivelFragment()
            }
            else -> try {
                when (operadoraTP) {
                    // Loading, construction and the cast all run inside the try, so any Exception
                    // from them, such as a missing class, is logged and replaced by the fallback
                    // fragment.
                    OperadoraTP.CASSI -> Class.forName("br.com.lannevio.cassi.imcrn.ImcFragment").newInstance() as Fragment
                    else -> ServicoIndisponivelFragment()
                }
            } catch (e: Exception) {
                LogHelper.log(e)
                ServicoIndisponivelFragment()
            }
        }

        // Extras are set after the choice, so the fallback fragment gets them too.
        fragment.arguments = intent.extras
        return fragment
    }

}
