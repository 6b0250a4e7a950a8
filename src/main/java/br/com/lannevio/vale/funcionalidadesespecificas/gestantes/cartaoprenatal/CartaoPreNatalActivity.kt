/*
 * Hosts CartaoPreNatalFrag in ContainerFragActivity under a fixed title. open() starts the
 * activity, and does nothing when the given activity is null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity

class CartaoPreNatalActivity : ContainerFragActivity() {

    override fun getFragment(): Fragment =
        CartaoPreNatalFrag.newInstance()

    override fun getActivityTitle(): String =
        "Cartão pré-natal"

    companion object {

        fun open(activity: Activity?) {
            activity?.startActivity(Intent(activity, CartaoPreNatalActivity::class.java))
        }
    }
}
