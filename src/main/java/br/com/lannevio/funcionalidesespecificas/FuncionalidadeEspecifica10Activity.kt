/*
 * Shows a client-specific screen whose title comes from the customization entry for
 * FUNCIONALIDADE_ESPECIFICA_10 and whose content fragment depends on the configured operator.
 * getFragment sends a null operator, any operator other than CASSI, and any failure while loading
 * the CASSI fragment to ServicoIndisponivelFragment, then hands the intent extras to whichever
 * fragment it built.
 */
package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper

class FuncionalidadeEspecifica10Activity : ContainerFragActivity() {

    private val customizacaoCliente = CustomizacaoCliente(this)

    override fun getActivityTitle(): String {
        return customizacaoCliente
                .getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_10)
    }

    override fun getFragment(): Fragment {
        val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)

        val fragment = when {
            operadoraTP == null -> {
                LogHelper.log("FuncEspecifica10", "operadoraTP nulo")
                ServicoIndisponivelFragment()
            }
            else -> try {
                when (operadoraTP) {
                    OperadoraTP.CASSI -> {
                        // The CASSI fragment is resolved by name at runtime, so a build without
                        // that class throws ClassNotFoundException here, which the catch below
                        // logs and replaces with the unavailable-service fragment.
                        val clazz = Class.forName("br.com.lannevio.cassi.falecomcassirn.FaleComCassiFragment")
                        clazz.newInstance() as Fragment
                    }
                    else -> ServicoIndisponivelFragment()
                }
            } catch (e: Exception) {
                LogHelper.log(e)
                ServicoIndisponivelFragment()
            }
        }

        fragment.arguments = intent.extras
        return fragment
    }
}
