/*
 * Hosts PlanoPartoFragment, built from the intent extras; open() starts it with an optional
 * PlanoPartoTO under the key "planoPartoTO".
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity

import com.bradebex.vale.R

class PlanoPartoActivity : ContainerFragActivity() {
    override fun getActivityTitle(): String {
            // The edit title is used only when a non-null PlanoPartoTO was stored, so
            // open(activity, null) yields the plain title.
            val editar = intent.extras?.get("planoPartoTO") != null
            val title = if (editar)  getString(R.string.editar_plano_parto) else  getString(R.string.plano_parto)
            return title
        }

    override fun getFragment(): Fragment =
        PlanoPartoFragment.newInstance(intent.extras)

    companion object{
        fun open(activity: Activity, planoPartoTO: PlanoPartoTO?, isToFinishBefore: Boolean = false){
            val intent = Intent(activity, PlanoPartoActivity::class.java)
            intent.putExtra("planoPartoTO",planoPartoTO)
            activity.startActivity(intent)
            // The caller is finished after startActivity has been issued, so going back does not
            // return to it.
            if (isToFinishBefore)
                activity.finish()
        }
    }
}
