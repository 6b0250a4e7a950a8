/*
 * Shows a user's activities in three tabbed pages, one per trimestre. The activity passes its
 * intent extras to the nested Frag. Frag asks CadastroViewModel for all activities of the user's
 * matricula and splits each result into three lists by trimestre. After each result, Frag rebuilds
 * the ViewPager, links it to the TabLayout and opens the page chosen from the trimestre argument.
 * The TabLayout sits in a static field, so atualizarTitle can rename tabs when the page fragments
 * call it through AtualizarTabTitle.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.atividades

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.UsuarioDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.CadastroViewModel
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.AtividadesTO
import com.google.android.material.tabs.TabLayout
import com.bradebex.vale.R

/**
 * Implements AtualizarTabTitle because AtividadesMesesFragment throws in onAttach when its host
 * context lacks it.
 */
class AtividadesActivity : ContainerFragActivity(), AtividadesMesesFragment.AtualizarTabTitle {

    override fun getActivityTitle(): String {
        return resources.getString(R.string.atividades)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Removes the action bar shadow on API 21 and above. The tab bar gets its own elevation in
        // setupView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportActionBar?.elevation = 0f
        }
    }

    /**
     * Passes the launching intent's extras unchanged as the fragment arguments, so the
     * "atividades_to" extra reaches Frag.
     */
    override fun getFragment(): Fragment {
        val frag = Frag()
        intent.extras?.also { bundle ->
            frag.arguments = bundle
        }
        return frag
    }

    /**
     * Renames a tab through the shared static TabLayout. Nothing happens when no tab layout is set
     * or the position has no tab.
     */
    override fun atualizarTitle(position: Int, title: String) {
        Frag.tablayout?.getTabAt(position)?.text = title
    }

    class Frag : FragmentExtended() {

        private var mCadastroViewModel: CadastroViewModel? = null

        private var trimestre = 0

        /**
         * Filled from each responseTodasAtividades emission and handed to AtividadesPagerAdapter
         * on every setupView.
         */
        private var atividadesPrimeiroTrimestre = arrayListOf<AtividadesTO>()
        private var atividadesSegundoTrimestre = arrayListOf<AtividadesTO>()
        private var atividadesTerceiroTrimestre = arrayListOf<AtividadesTO>()

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(
                R.layout.ly_vale_gestantes_atividades,
                container,
                false
            )

            // Defaults to 1 when the key is missing, and the page selection in setupView maps that
            // to the first page.
            trimestre = arguments?.getInt("atividades_to", 1)!!

            mCadastroViewModel = ViewModelProviders.of(this).get(CadastroViewModel::class.java)

            // Each non-null emission replaces the contents of the three lists, and any trimestre
            // other than 1 or 2 lands in the third list.
            mCadastroViewModel?.responseTodasAtividades?.observe(viewLifecycleOwner, Observer { lista ->
                lista?.also {
                    atividadesPrimeiroTrimestre.clear()
                    atividadesSegundoTrimestre.clear()
                    atividadesTerceiroTrimestre.clear()
                    lista.forEach{
                        when(it.trimestre) {
                            AtividadesTO.PRIMEIRO_TRIMESTRE -> atividadesPrimeiroTrimestre.addAll(it.atividades)
                            AtividadesTO.SEGUNDO_TRIMESTRE -> atividadesSegundoTrimestre.addAll(it.atividades)
                            else -> atividadesTerceiroTrimestre.addAll(it.atividades)
                        }
                    }
                }
                // Runs even for a null emission, so the pager and tabs are rebuilt from whatever
                // the lists currently hold.
                setupView(view)
            })

            return view
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // Starts the query. Its result arrives through the responseTodasAtividades observer,
            // which is already registered in onCreateView.
            mCadastroViewModel?.consultarAtividades(requireContext(), UsuarioDAO(context).findUsuario().matricula)
        }

        override fun onDestroyView() {
            // Clears the static reference only when it still points at this view's tab layout, so
            // a newer Frag's TabLayout stays in place.
            if (tablayout != null && tablayout === view?.findViewById<TabLayout>(R.id.tab_layout_atividades)) {
                tablayout = null
            }
            super.onDestroyView()
        }

        private fun setupView(view: View?) {
            val viewPager = view?.findViewById<ViewPager>(R.id.viewpager_vale_gestantes_atividades)

            viewPager?.also {
                // Builds a new adapter on every call, so the pages reflect the lists as filled by
                // the latest emission.
                it.adapter = AtividadesPagerAdapter(requireFragmentManager(), context, atividadesPrimeiroTrimestre, atividadesSegundoTrimestre, atividadesTerceiroTrimestre, trimestre)
            }

            tablayout = view?.findViewById(R.id.tab_layout_atividades)

            tablayout?.also {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    it.elevation = 16f
                }

                // Creates one tab per adapter page, with titles taken from the adapter.
                it.setupWithViewPager(viewPager)

                it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(p0: TabLayout.Tab?) { }

                    override fun onTabUnselected(p0: TabLayout.Tab?) { }

                    override fun onTabSelected(p0: TabLayout.Tab?) {
                        viewPager?.currentItem = p0?.position!!
                    }
                })
            }

            // The first range wins on overlap. For example, 24 and above select page 2, 12 to 23
            // select page 1, and anything below 12, including the default 1, selects page 0.
            when (trimestre) {
                in SEGUNDO_TRIMESTRE .. Int.MAX_VALUE -> {
                    viewPager?.currentItem = 2
                }
                in PRIMEIRO_TRIMESTRE .. SEGUNDO_TRIMESTRE -> {
                    viewPager?.currentItem = 1
                }
                else -> viewPager?.currentItem = 0
            }
        }

        companion object {
            /**
             * Month thresholds that setupView compares with trimestre to choose the starting page.
             */
            const val PRIMEIRO_TRIMESTRE = 12
            const val SEGUNDO_TRIMESTRE = 24
            const val TERCEIRO_TRIMESTRE = 36

            const val ATUALIZAR_TITULO = "atualizar_titulo"

            /**
             * This is static, so it holds the TabLayout from the most recent setupView, whichever
             * Frag ran it, until that Frag's view is destroyed.
             */
            var tablayout: TabLayout? = null
        }
    }

    /**
     * Pairs a trimestre value with the activities that belong to it.
     */
    data class ListaDeAtividadesPorTrimestre(val trimestre: Int, val atividades: List<AtividadesTO>)

}
