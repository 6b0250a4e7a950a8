/*
 * Hosts the new-certificate form fragment in a container activity and passes it a family-group
 * object through the intent. open stores the object as a Parcelable under "GrupoFamiliaTOParam"
 * and getFragment reads the same key back.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado

import android.app.Activity
import android.content.Intent
import android.os.Parcelable

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.to.GrupoFamiliaTO

import com.bradebex.vale.R

class FormularioNovoAtestadoActivity : ContainerFragActivity() {

    /**
     * The as? cast yields null when the extra is absent or of another type, and the fragment
     * receives that null.
     */
    override fun getFragment(): Fragment =
        FormularioNovoAtestadoFragment.newInstance(intent.extras?.get("GrupoFamiliaTOParam") as? GrupoFamiliaTO)

    override fun getActivityTitle(): String {
        return getString(R.string.novo_atestado)
    }

    companion object {
        fun open(activity: Activity, grupoFamiliaTO: GrupoFamiliaTO?) {
            val intent = Intent(activity, FormularioNovoAtestadoActivity::class.java)
            intent.putExtra("GrupoFamiliaTOParam", grupoFamiliaTO as Parcelable?)
            activity.startActivity(intent)
        }
    }
}
