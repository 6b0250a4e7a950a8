/*
 * Launches the list screen. open starts ListagemActivity with no extras, and the
 * ContainerFragActivity overrides supply a new ListagemFragment and a fixed title.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.activits

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.solicitacaoautorizacaodedicado.fragment.ListagemFragment

class ListagemActivity: ContainerFragActivity() {

    companion object {
        fun open(activity: Activity?) {
            // Nothing is started when activity is null.
            activity?.let {
                val intent = Intent(it, ListagemActivity::class.java)
                it.startActivity(intent)
            }
        }
    }


    override fun getFragment(): Fragment {
        return ListagemFragment.newInstance()
    }

    override fun getActivityTitle(): String {
       return "Solicitação de Autorização"
    }
}
