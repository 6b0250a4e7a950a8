/*
 * Container screen for functionality 1 that takes its title from the client customisation and
 * hosts DrPasaRnFragment.
 */
package br.com.lannevio.funcionalidesespecificas

import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.drpasarn.DrPasaRnFragment
import br.com.lannevio.util.CustomizacaoCliente

/**
 * Functionality 1: DrPasaRnFragment, which opens the React Native screen (ActivityRN) in its place.
 */
class FuncionalidadeEspecifica1Activity : ContainerFragActivity() {

    override fun getActivityTitle(): String = CustomizacaoCliente(this)
        .getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_1)

    override fun getFragment(): Fragment = DrPasaRnFragment().apply {
        // The intent's extras become the fragment's arguments, so the fragment sees whatever the
        // launcher put in the intent.
        arguments = intent.extras
    }
}
