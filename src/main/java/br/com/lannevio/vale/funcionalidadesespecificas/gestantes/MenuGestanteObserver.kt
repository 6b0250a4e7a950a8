/*
 * On success with a non-empty list, shows the fragment's content and fills it from the first
 * MenuGestante; on failure, shows the critique list in a dialog whose button returns to
 * DashboardActivity.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.content.DialogInterface
import android.content.Intent

import androidx.lifecycle.Observer

import br.com.lannevio.dashboard.DashboardActivity
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.MenuGestante

class MenuGestanteObserver internal constructor(
        private val frag: DashboardGestanteActivity.Frag
) : Observer<RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>> {

    override fun onChanged(ws: RetornoListaComCriticaGenericWS<MenuGestante, CriticaTO>?) {
        // A null result is ignored, and a success with a null or empty list returns without
        // changing anything on screen.
        ws?.let {
            if (it.status) {
                val list = ws.data
                if (!list.isNullOrEmpty()) {
                    frag.hideOrContent(false)
                    frag.menuGestante = ws.data?.firstOrNull()
                    frag.fillContent()
                }
                return
            }
            AlertAndroid.showCriticaDialogAndFinishWithSomething(
                frag.activity,
                ws.criticaList,
                DialogInterface.OnClickListener { dialog, _ ->
                    val intent = Intent(frag.requireContext(), DashboardActivity::class.java)
                    // With CLEAR_TOP, an existing DashboardActivity in the task is brought back
                    // and the activities above it are closed.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    frag.startActivity(intent)
                    dialog.dismiss()
                }
            )
        }
    }
}
