/*
 * Hosts the new-consultation fragment. open starts this activity with an optional
 * HistoricoGestacao extra, and getFragment reads that extra back and passes it to the fragment.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.HistoricoGestacao

class AdicionarConsultaActivity : ContainerFragActivity() {
    override fun getFragment(): Fragment = AdicionarConsultaFragment.newInstance(
        intent?.extras?.get("estadoGestante") as? HistoricoGestacao
    )

    override fun getActivityTitle(): String = "Nova consulta"

    companion object {
        const val ESTADO_GESTANTE_PARAM = "estadoGestante"
        /**
         * Does nothing when activity is null, so callers need no check of their own.
         */
        fun open(activity: Activity?, estadoGestante: HistoricoGestacao?) {
            activity?.run {
                startActivity(Intent(this, AdicionarConsultaActivity::class.java).apply {
                    putExtra(ESTADO_GESTANTE_PARAM, estadoGestante)
                })
            }
        }
    }
}
