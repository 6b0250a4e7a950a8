/*
 * Screen that hosts HistoricoVacinalFragment under the title "Histórico vacinal"; open starts it
 * from the given activity and does nothing when that activity is null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.activity

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity

class HistoricoVacinalActivity : ContainerFragActivity() {

    override fun getFragment(): Fragment = HistoricoVacinalFragment.newInstance()
    override fun getActivityTitle(): String = "Histórico vacinal"

    companion object {
        fun open(activity: Activity?) {
            activity?.startActivity(Intent(activity, HistoricoVacinalActivity::class.java))
        }
    }
}
