/*
 * Provides the FUNCIONALIDADE_ESPECIFICA_15 screen. Its title comes from the client customization,
 * and its fragment is chosen by operator: CASSI gets a fragment created by reflection, and
 * everything else, including a null operator or a failed creation, gets
 * ServicoIndisponivelFragment.
 */
package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper

class FuncionalidadeEspecifica15Activity : ContainerFragActivity() {

    private val customizacaoCliente = CustomizacaoCliente(this)

    override fun getActivityTitle(): String {
        return customizacaoCliente
                .getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_15)
    }

    override fun getFragment(): Fragment {

        // The operator code is read from the customization each time getFragment runs; when
        // parseByCodigo returns null, the first branch logs it and uses the fallback.
        val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)

        // also runs on the result of every branch, so the intent extras reach the fallback
        // fragment as well.
        return when {
            operadoraTP == null -> {
                LogHelper.log("FuncEspecifica15", "operadoraTP nulo")
                ServicoIndisponivelFragment()
            }
            else -> try {
                when (operadoraTP) {
                    OperadoraTP.CASSI -> {
                        val clazz = Class.forName("br.com.lannevio.cassi.sobrecassi.ui.SobreCassiFragment")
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
