/*
 * Shows one forum topic by passing the topic id from its launching intent to PostagemFrag. Both Up
 * and Back relaunch ForumActivity with CLEAR_TOP, so leaving a topic returns to a reloaded forum.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits

import android.app.Activity
import android.content.Intent
import android.view.MenuItem

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.fragments.PostagemFrag

class PostagemActivity : ContainerFragActivity() {

    override fun getFragment(): Fragment {

        val extras = intent.extras
        // The cast throws if the extra is present but is not a String. A missing extra or a
        // missing extras bundle gives null, which is passed on to PostagemFrag.
        val idDetalhePostagem = extras?.get(ID_POSTAGEM) as String?
        return PostagemFrag.newInstance(idDetalhePostagem)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up is consumed here, so super.onOptionsItemSelected is never called for it.
        if (item.itemId == android.R.id.home) {
            ForumActivity.openRefresh(this)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Runs after super.onBackPressed, so the forum is relaunched as this screen closes.
        ForumActivity.openRefresh(this)
    }

    override fun getActivityTitle(): String {
        return "Detalhes do tópico"
    }

    companion object {

        const val ID_POSTAGEM = "idDetalhePostagem"

        fun open(activity: Activity?, idPostagem: String?){

            activity?.let {

                val intent = Intent(activity, PostagemActivity::class.java).apply {
                    putExtra(ID_POSTAGEM, idPostagem)
                }
                activity.startActivity(intent)
            }
        }

        /**
         * Stores the same extra as open, plus CLEAR_TOP, so an existing PostagemActivity in the
         * task is recreated with this id instead of a new one being stacked.
         */
        fun openRefresh(activity: Activity?, idPostagem: String?){

            activity?.let {

                val intent = Intent(activity, PostagemActivity::class.java).apply {
                    putExtra(ID_POSTAGEM, idPostagem)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                activity.startActivity(intent)
            }
        }
    }
}
