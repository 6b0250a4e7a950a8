/*
 * Hosts the pregnancy outcome form. The container shows a fresh DesfechoFragment under the title
 * "Desfecho", and open starts this activity from a caller.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.activity

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity

class DesfechoActivity : ContainerFragActivity(){

    companion object{

        fun open(activity: Activity?){
            // A null caller is ignored, so nothing is launched.
            if (null != activity){
                val desfechoIntent = Intent(activity, DesfechoActivity::class.java)
                activity.startActivity(desfechoIntent)
            }
        }
    }

    override fun getFragment(): Fragment {
        return DesfechoFragment.newInstance()
    }

    override fun getActivityTitle(): String {
        return "Desfecho"
    }
}
