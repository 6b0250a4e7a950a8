/*
 * Hosts ResponderTopicoFragment under the title Responder tópico. It forwards a post id and a flag
 * from the launching intent to the fragment.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.fragments.ResponderTopicoFragment

class ResponderTopicoActivity : ContainerFragActivity() {

    override fun getFragment(): Fragment {

        val extras = intent.extras
        // Both values are read back with nullable casts, so an absent extra gives null. The stored
        // types must match what open puts in, an Int and a Boolean, or the cast throws.
        val idPostForum = extras?.get(ID_POST_FORUM) as Int?
        val listaForumPostagem = extras?.get(ID_LISTA_FORUM) as Boolean?

        return ResponderTopicoFragment.newInstance(idPostForum, listaForumPostagem)
    }

    override fun getActivityTitle(): String {
        return "Responder tópico";
    }

    companion object {

        const val ID_POST_FORUM = "idPostForum"
        const val ID_LISTA_FORUM = "ListaForumPostagem"

        /**
         * Does nothing for a null activity. Otherwise each call stacks a new instance.
         */
        fun open(activity: Activity?, idPost: Int?, listaForum: Boolean?){

            activity?.let {

                val intent = Intent(activity, ResponderTopicoActivity::class.java).apply {
                    putExtra(ID_POST_FORUM, idPost)
                    putExtra(ID_LISTA_FORUM, listaForum)
                }
                it.startActivity(intent)

            }

        }
    }
}
