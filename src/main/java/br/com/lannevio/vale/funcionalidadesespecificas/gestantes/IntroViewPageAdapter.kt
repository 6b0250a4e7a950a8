/*
 * Supplies the pages of the intro pager, one page per entry in screens. Each intro page gets the
 * LandpageTO whose step matches its 1-based position, and the final position always gets the
 * pregnancy question fragment instead of a layout page.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.ConfiguracaoTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.LandpageTO

import java.io.Serializable

class IntroViewPageAdapter(val context: Context,val fm : FragmentManager,private val screens : IntArray,val configuracao: ConfiguracaoTO?,val activity : PerformClickOnView) : FragmentPagerAdapter(fm) {
    interface PerformClickOnView : Serializable {
        fun onClick()
    }

    override fun getItem(position: Int): Fragment {
        // Steps are 1-based, so position 0 looks for step 1; with no match or no configuration the
        // page gets null and shows empty texts.
        val landPage : LandpageTO? = configuracao?.landpages?.firstOrNull { lnd -> lnd.step == position+1 }
        // The last page is the pregnancy question; the others are intro pages
        return if(position==screens.size - 1) QuestaoGravidezFragment() else IntroFragment.Companion.newInstance(screens[position],landPage)
    }

    override fun getCount(): Int {
        return screens.size
    }

}
