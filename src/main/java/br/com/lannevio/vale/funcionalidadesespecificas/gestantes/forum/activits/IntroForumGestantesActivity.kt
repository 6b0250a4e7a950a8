/*
 * Shows one intro layout with the action bar hidden. It implements the adapter's click callback as
 * a no-op.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits

import android.animation.ValueAnimator
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.ConfiguracaoViewModel
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.IntroViewPageAdapter

import com.bradebex.vale.R
import com.viewpagerindicator.CirclePageIndicator

class IntroForumGestantesActivity : AppCompatActivity(),
    IntroViewPageAdapter.PerformClickOnView {

    lateinit var mIndicator: CirclePageIndicator
    private var configuracaoViewModel: ConfiguracaoViewModel? = null
    private var animator: ValueAnimator? = null
    private var vp: ViewPager? = null

    companion object {
        /**
         * Exposes the intro layout list so other code can build pages from it. The list holds
         * exactly one layout, the same one onCreate sets as the content view.
         */
        fun getScreens(): IntArray {
            return screens
        }
        private val screens = intArrayOf(
            R.layout.ly_vale_gestantes_intro_forum_1
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is set directly as the content view, not paged through a ViewPager.
        setContentView(R.layout.ly_vale_gestantes_intro_forum_1)

        supportActionBar?.hide()

        animator = ValueAnimator()
    }

    /**
     * Clicks reported through IntroViewPageAdapter.PerformClickOnView are ignored here.
     */
    override fun onClick() {}

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
