/*
 * Container screen for functionality 4 that takes its title from the client customisation and
 * hosts ChatFragment.
 */
package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.vale.funcionalidesespecificas.ChatFragment

/**
 * Functionality 4: ChatFragment, which opens the chat in the browser and closes this screen.
 */
class FuncionalidadeEspecifica4Activity : ContainerFragActivity() {

    override fun getActivityTitle(): String = CustomizacaoCliente(this)
        .getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_4)

    override fun getFragment(): Fragment = ChatFragment().apply {
        // The launching intent's extras become the fragment's arguments, the same hand-off the
        // other functionality screens use.
        arguments = intent.extras
    }
}
