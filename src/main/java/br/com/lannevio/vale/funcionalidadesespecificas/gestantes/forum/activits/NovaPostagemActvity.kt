/*
 * Hosts NovaPostagemFrag under the title Novo tópico. Its open method does nothing when given a
 * null activity.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.fragments.NovaPostagemFrag

class NovaPostagemActvity : ContainerFragActivity() {

    override fun getFragment(): Fragment {
        return NovaPostagemFrag.newInstance()
    }

    override fun getActivityTitle(): String {
        return "Novo tópico"
    }

    companion object{

        /**
         * Starts the activity without extras or flags, so each call pushes a new instance onto the
         * back stack.
         */
        fun open(activity: Activity?){

            activity?.let {

                val intent = Intent(activity, NovaPostagemActvity::class.java)
                it.startActivity(intent)

            }

        }
    }
}
