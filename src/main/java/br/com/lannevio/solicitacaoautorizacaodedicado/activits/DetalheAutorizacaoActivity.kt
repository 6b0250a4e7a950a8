/*
 * Opens a detail screen for one Autorizacao. open packs it into the launching Intent under
 * ID_DETALHE_AUTORIZACAO, and getFragment, an override of ContainerFragActivity, reads it back
 * from the extras and builds a DetalheAutorizacaoFragment for it.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.activits

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.solicitacaoautorizacaodedicado.fragment.DetalheAutorizacaoFragment
import br.com.lannevio.solicitacaoautorizacaodedicado.model.Autorizacao

class DetalheAutorizacaoActivity: ContainerFragActivity() {

    companion object {

        const val ID_DETALHE_AUTORIZACAO = "idDetalheAutorizacaoEsp"

        /**
         * A null activity makes this do nothing, because the let block runs only on a non-null
         * activity.
         */
        fun open(activity: Activity?, autorizacao: Autorizacao?) {
            activity?.let {
                val intent = Intent(it, DetalheAutorizacaoActivity::class.java)
                // A null autorizacao stores a null extra.
                intent.putExtra(ID_DETALHE_AUTORIZACAO, autorizacao)
                it.startActivity(intent)
            }
        }
    }


    override fun getFragment(): Fragment {
        // Read back under the same key; open always puts it.
        val autorizacao = intent.extras?.get(ID_DETALHE_AUTORIZACAO) as Autorizacao
        return DetalheAutorizacaoFragment.newInstance(autorizacao)
    }

    override fun getActivityTitle(): String {
        return ""
    }
}
