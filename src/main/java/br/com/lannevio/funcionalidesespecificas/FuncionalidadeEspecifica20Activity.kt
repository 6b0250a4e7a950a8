/*
 * Supplies the title and content fragment for feature 20 in a ContainerFragActivity, choosing the
 * fragment by the configured operator. Only OperadoraTP.VALE gets a fragment created reflectively
 * from a class name. A null operator, any other operator, or an Exception while loading,
 * instantiating or casting yields ServicoIndisponivelFragment.
 */
package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper

class FuncionalidadeEspecifica20Activity : ContainerFragActivity() {
    /**
     * Built with the activity itself as its Context when the activity object is constructed.
     */
    private val customizacaoCliente: CustomizacaoCliente = CustomizacaoCliente(this)

    override fun getActivityTitle(): String = customizacaoCliente
        .getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_20)

    override fun getFragment(): Fragment {
        val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)

        return if (operadoraTP == null) {
            LogHelper.log("FuncEspecifica20", "operadoraTP nulo")
            ServicoIndisponivelFragment()

        } else {
            try {
                when (operadoraTP) {
                    OperadoraTP.VALE  -> Class.forName("br.com.lannevio.cartaocassi.AmsCartaoCassiRnFragment")
                        .newInstance() as Fragment
                    else              -> ServicoIndisponivelFragment()
                }
            } catch (e: Exception) {
                LogHelper.log(e)
                ServicoIndisponivelFragment()
            }
        }.apply {
            // apply runs on the result of the whole if/try expression, so every fragment returned
            // here, fallbacks included, gets the launch extras as its arguments.
            arguments = this@FuncionalidadeEspecifica20Activity.intent.extras
        }
    }
}
