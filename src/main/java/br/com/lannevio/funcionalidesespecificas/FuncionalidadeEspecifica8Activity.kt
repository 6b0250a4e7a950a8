package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.util.CustomizacaoCliente

/**
 * Functionality 8 for operators without a screen of their own (FuncionalidadeEspecifica8Starter):
 * no operator has a fragment for it in this build, so it shows the unavailable screen.
 */
class FuncionalidadeEspecifica8Activity : ContainerFragActivity() {

    override fun getActivityTitle(): String = CustomizacaoCliente(this)
        .getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_8)

    override fun getFragment(): Fragment = ServicoIndisponivelFragment().apply {
        arguments = intent.extras
    }
}
