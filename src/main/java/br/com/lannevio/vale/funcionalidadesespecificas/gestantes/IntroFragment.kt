/*
 * Shows one intro page. It inflates the layout whose resource id came in the arguments, fills its
 * title and text views from an optional LandpageTO, and passes any tap on the page to the hosting
 * activity. Build instances through newInstance, so that the layout id and page data are in the
 * arguments before onCreateView reads them.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import br.com.lannevio.FragmentExtended
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.LandpageTO

import com.bradebex.vale.R

class IntroFragment : FragmentExtended() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast fails if no layout argument was set, so this fragment only works when created
        // through newInstance.
        val layout: Int = (arguments?.get(PARAM_LAYOUT)) as Int
        // A missing LandpageTO under this key leaves the title and text empty.
        val landpageTO: LandpageTO? = arguments?.getSerializable("LandpageTO") as LandpageTO?
        val root = inflater.inflate(layout, container, false)
        var titulo : TextView? = root?.findViewById(R.id.title)
        titulo?.text = landpageTO?.title
        var texto : TextView? = root?.findViewById(R.id.text)
        texto?.text= landpageTO?.texto
        // The host activity must implement IntroViewPageAdapter.PerformClickOnView; otherwise this
        // cast throws ClassCastException on the first tap.
        root?.setOnClickListener {(activity as IntroViewPageAdapter.PerformClickOnView).onClick()}
        return root
    }

    companion object{
        const val PARAM_LAYOUT = "layout"
        const val PARAM_POSITION = "position"

        fun newInstance(layout:Int,landpageTO: LandpageTO?) : IntroFragment {
            var args = Bundle()
            args.putInt(PARAM_LAYOUT,layout)
            args.putSerializable("LandpageTO",landpageTO)
            val fragment = IntroFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
