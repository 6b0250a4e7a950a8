/*
 * Hosts the FUNCIONALIDADE_ESPECIFICA_11 screen: the title is read from the client customization,
 * and only the CASSI operator gets a dedicated fragment, created by reflection. A null operator,
 * any other operator or any exception while creating the CASSI fragment all fall back to
 * ServicoIndisponivelFragment, which then receives the intent extras like the CASSI fragment
 * would.
 */
package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper

class FuncionalidadeEspecifica11Activity : ContainerFragActivity() {

    private val customizacaoCliente = CustomizacaoCliente(this)

    override fun getActivityTitle(): String {
        return customizacaoCliente.getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_11)
    }

    override fun getFragment(): Fragment {

        val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)

        return when {
            operadoraTP == null -> {
                LogHelper.log("FuncEspecifica11", "operadoraTP nulo")
                ServicoIndisponivelFragment()
            }
            else -> try {
                when (operadoraTP) {
                    OperadoraTP.CASSI -> {
                        val clazz = Class.forName("br.com.lannevio.cassi.adesaowebrn.AdesaoWebRNFragment")
                        // The cast fails with ClassCastException if the named class is not a
                        // Fragment; like a missing class, that exception lands in the catch below.
                        clazz.newInstance() as Fragment
                    }
                    else -> ServicoIndisponivelFragment()
                }
            } catch (e: Exception) {
                LogHelper.log(e)
                ServicoIndisponivelFragment()
            }
        }.apply {
            arguments = intent.extras
        }
    }
}
