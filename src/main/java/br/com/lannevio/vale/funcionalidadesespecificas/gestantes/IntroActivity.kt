/*
 * Runs the intro pager for the pregnancy feature and decides whether to skip straight to the
 * dashboard. In onCreate, setupPage styles the progress bar and page indicator and wires two
 * observers on ConfiguracaoViewModel. When the configuration arrives, it builds the pager adapter
 * from screens and stores chat_url. If the configuration holds a menu, it opens
 * DashboardGestanteActivity and finishes. Otherwise it asks the view model to check registration
 * by the user's matricula, and temCadastro then either opens the dashboard or reveals the pager.
 * The adapter calls onClick to advance a page, and back steps to the previous page.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import br.com.lannevio.persistencia.dao.UsuarioDAO
import com.bradebex.vale.R
import com.viewpagerindicator.CirclePageIndicator

class IntroActivity : AppCompatActivity(), IntroViewPageAdapter.PerformClickOnView {
    /**
     * Assigned in setupPage before either observer is registered.
     */
    private lateinit var configuracaoViewModel: ConfiguracaoViewModel

    private var sp: SharedPreferences? = null
    private var animator: ValueAnimator? = null
    private lateinit var vp: ViewPager
    lateinit var mIndicator: CirclePageIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_vale_gestantes_intro)

        setupPage()
        setupView()
    }

    private fun setupPage() {
        val mainColor = Color.parseColor("#707070")

        // An alpha of 85 out of 255 gives the gray about one third opacity; it is used for
        // unselected dots and their outline.
        val desColor = ColorUtils.setAlphaComponent(mainColor, 85)

        // The safe call skips tinting if the progress bar has no indeterminate drawable; MULTIPLY
        // with white tints it.
        findViewById<ProgressBar>(R.id.progress).indeterminateDrawable?.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.branco
            ), android.graphics.PorterDuff.Mode.MULTIPLY
        )
        animator = ValueAnimator()
        vp = findViewById<View>(R.id.view_pager) as ViewPager
        mIndicator = findViewById(R.id.indicator)

        val context: Context = this
        mIndicator.fillColor = ContextCompat.getColor(context, R.color.branco)
        mIndicator.pageColor = desColor
        mIndicator.strokeColor = desColor
        mIndicator.strokeWidth = 3f

        val radius = mIndicator.radius
        // The default radius is enlarged by half, e.g. 3f becomes 4.5f.
        mIndicator.radius = (radius * 1.5).toFloat()

        vp.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the highlighted dot in step with the page, whether the page was changed by a
            // swipe, by onClick or by back.
            override fun onPageSelected(position: Int) {
                mIndicator.setCurrentItem(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        configuracaoViewModel = ViewModelProviders.of(this).get(
            ConfiguracaoViewModel::class.java
        )

        configuracaoViewModel.temCadastro.observe(this, Observer {
            // True opens the dashboard using menuGestante's concluida. This needs menuGestante to
            // already hold a value, since the !! throws otherwise. False reveals the intro pages.
            if (it == true) iniciarDashboard(configuracaoViewModel.menuGestante?.value?.concluida!!)
            else {
                showContent()
            }
        })

        // getConfiguracao may return null; then nothing is observed and the progress bar stays
        // showing.
        configuracaoViewModel.getConfiguracao(context)?.observe(this, Observer { to ->
            vp.adapter = IntroViewPageAdapter(
                context,
                this.supportFragmentManager,
                screens,
                to,
                this
            )

            // Bound after the adapter is assigned, so the indicator has pages to count.
            mIndicator.setViewPager(vp)

            to?.let {
                // Saved even when chat_url is null; a null putString removes the key from
                // preferences.
                salvarChatUrl(it.chat_url)

            }

            // With a menu already configured, go straight to the dashboard; otherwise check the registration
            to?.let { it1 ->
                it1.menu?.let { it3 ->
                    Intent().apply {
                        setClass(context, DashboardGestanteActivity::class.java)
                        // The dashboard gets both the concluida value and the whole menu.
                        // Finishing afterwards means the intro pages are never shown.
                        putExtra("isGestanteHistorico", it1.menu.concluida)
                        putExtra("MenuTO" , it1.menu)
                    }.run {
                        startActivity(this)
                        finish()
                    }
                }
            } ?: run {
                // Reached when the configuration is null or has no menu. A non-null menu makes the
                // inner let yield the Unit from run, so this branch is skipped. The result arrives
                // through temCadastro.
                configuracaoViewModel.verificarCadastro(
                    UsuarioDAO(context).findUsuario().matricula
                )

            }
        })
    }

    private fun setupView(){
        findViewById<ImageButton>(R.id.botao_fechar).setOnClickListener {
            finish()
        }
    }

    private fun salvarChatUrl(chatUrl: String?) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(CHAT_URL, chatUrl).apply()
    }

    override fun onClick() {
        // Index of the last page; it is -1 when no adapter is set yet.
        val i = (vp.adapter?.count ?: 0) - 1

        if (vp.currentItem >= 0) {
            // Advances one page but stays on the last one. For example, with five screens i is 4,
            // so a tap on page 4 does nothing.
            if (vp.currentItem != i) {
                vp.setCurrentItem(vp.currentItem + 1, true)
            }
        }
    }

    override fun onBackPressed() {
        // Back walks through the pages first and leaves the activity only from the first page.
        if (vp.currentItem > 0) {
            vp.currentItem = vp.currentItem - 1
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Page order of the pager; the fifth layout is the pregnancy question screen.
         */
        val screens = intArrayOf(
            R.layout.ly_vale_gestantes_intro_1,
            R.layout.ly_vale_gestantes_intro_2,
            R.layout.ly_vale_gestantes_intro_3,
            R.layout.ly_vale_gestantes_intro_4,
            R.layout.ly_vale_gestantes_questao_gravidez
        )
        const val MATRICULA_RANDOMICA = "COMPLEMENTO_MATRICULA_RANDOMICA"
        /**
         * Preferences key under which salvarChatUrl stores the configuration's chat URL.
         */
        const val CHAT_URL = "chat_url"
    }

    /**
     * Called only when the registration check is false; it swaps the progress bar for the pager
     * and its bars.
     */
    private fun showContent() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        findViewById<ViewPager>(R.id.view_pager).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layoutBars).visibility = View.VISIBLE
    }

    /**
     * Uses the same "isGestanteHistorico" key as the configuration path but sends no MenuTO, then
     * closes the intro.
     */
    private fun iniciarDashboard(gestante: Int) {
        Intent().apply {
            setClass(this@IntroActivity, DashboardGestanteActivity::class.java)
            putExtra("isGestanteHistorico", gestante)
        }.run {
            startActivity(this)
            finish()
        }
    }
}
