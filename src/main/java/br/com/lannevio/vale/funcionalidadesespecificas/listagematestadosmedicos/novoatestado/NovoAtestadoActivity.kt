/*
 * Hosts the new-certificate start fragment in a container activity. The fragment receives the
 * logged-in family-group record, which is looked up from the local DAO.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO

import com.bradebex.vale.R

class NovoAtestadoActivity : ContainerFragActivity() {

    /**
     * open passes no extras, so this DAO query is the only source of the record, and it runs
     * whenever the container asks for the fragment.
     */
    override fun getFragment(): Fragment =
        NovoAtestadoFragment.newInstance(GrupoFamiliaDAO(context).findLogado())

    override fun getActivityTitle(): String {
        return getString(R.string.novo_atestado)
    }

    companion object {
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, NovoAtestadoActivity::class.java))
        }
    }
}
