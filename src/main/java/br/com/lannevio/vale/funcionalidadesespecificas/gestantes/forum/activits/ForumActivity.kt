/*
 * Hosts ForumFrag inside ContainerFragActivity under the title Forum, and gives callers two ways
 * to launch it.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.fragments.ForumFrag

class ForumActivity : ContainerFragActivity() {

    override fun getFragment(): Fragment {
        return ForumFrag.newInstance()
    }

    override fun getActivityTitle(): String {
        return "Forum"
    }

    companion object {
        const val TAG_EXIBE_BOAS_VINDAS = "exibe_boas_vindas"
        const val TAG_FORUM_BOAS_VINDAS = "boas_vindas_forum"

        /**
         * Does nothing when activity is null. Otherwise it starts a new ForumActivity on top of
         * the current stack.
         */
        fun open(activity: Activity?)
        {
            activity?.let {
                val intent = Intent(activity, ForumActivity::class.java)
                it.startActivity(intent)
            }
        }

        /**
         * FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing ForumActivity in the
         * task. Because FLAG_ACTIVITY_SINGLE_TOP is not set, that instance is recreated, so its
         * fragment loads again instead of a second copy being stacked.
         */
        fun openRefresh(activity: Activity?){
            activity?.let {
                val intent = Intent(activity, ForumActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                it.startActivity(intent)
            }
        }
    }
}
