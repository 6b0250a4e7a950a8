/*
 * Hosts AdicionarObstetraFrag inside ContainerFragActivity and carries a boolean that chooses
 * between editing an existing obstetra and adding a new one. open stores that flag under
 * EDITAR_PARAM and getFragment reads it back, so this activity must be started with that extra
 * present.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarobstetra

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity

class AdicionarObstetraActivity : ContainerFragActivity() {

    override fun getFragment(): Fragment? {
        val editarObstetra = intent.extras?.get(EDITAR_PARAM) as Boolean
        return AdicionarObstetraFrag.newInstance(editarObstetra)
    }

    override fun getActivityTitle(): String? {
        return "Adicionar obstetra"
    }

    companion object {

        const val EDITAR_PARAM = "editarObstetra"

        /**
         * A null activity makes this a no-op, because nothing is launched outside the let block.
         */
        fun open(activity: Activity?, flagEditar: Boolean) {
            activity?.let {
                val intent = Intent(activity, AdicionarObstetraActivity::class.java)
                intent.putExtra(EDITAR_PARAM, flagEditar)
                activity.startActivity(intent)
            }
        }
    }
}
