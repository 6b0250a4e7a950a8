/*
 * Hosts the final step of ending a pregnancy, showing a FinalizarGestacaoFragment built from the
 * RequestDesfecho in the launching intent. Callers may put the request under
 * REQUEST_DESFECHO_PARAM themselves, as DesfechoFragment does, or use open.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.activity

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.RequestDesfecho

class FinalizarGestacaoActivity : ContainerFragActivity() {

    override fun getFragment(): Fragment {
        // The safe cast yields null when the extra is absent or of another type, and that null is
        // passed on to newInstance unchanged.
        val requestDesfecho = intent.extras?.get(REQUEST_DESFECHO_PARAM) as? RequestDesfecho
        return FinalizarGestacaoFragment.newInstance(requestDesfecho)
    }

    companion object {

        const val REQUEST_DESFECHO_PARAM = "requestDesfechoParam"

        fun open(activity: Activity?, requestDesfecho: RequestDesfecho?) {
            if (activity == null) return

            val retornoIntent = Intent(activity, FinalizarGestacaoActivity::class.java)
            retornoIntent.putExtra(REQUEST_DESFECHO_PARAM, requestDesfecho)
            activity.startActivity(retornoIntent)
        }
    }

    override fun getActivityTitle(): String {
        return "Pesquisa de satisfação"
    }
}
