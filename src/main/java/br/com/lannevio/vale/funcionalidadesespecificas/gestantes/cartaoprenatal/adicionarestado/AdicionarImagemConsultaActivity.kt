/*
 * Hosts AdicionarImagemConsultaFrag under a fixed title. open starts it without extras and does
 * nothing when the activity is null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity

class AdicionarImagemConsultaActivity : ContainerFragActivity() {
    /**
     * A new fragment is built on each call, with no arguments.
     */
    override fun getFragment(): Fragment = AdicionarImagemConsultaFrag.newInstance()

    override fun getActivityTitle(): String = "Anexar a consulta?"

    companion object {
        fun open(activity: Activity?) {
           activity?.startActivity(Intent(activity, AdicionarImagemConsultaActivity::class.java))
        }
    }

}
