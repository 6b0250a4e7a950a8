/*
 * Hosts two swipeable tabs in a ViewPager2: a protocol list fragment at position 0 and
 * ListagemPrestadorFragment at position 1. Each onCreateView builds fresh page fragments and a
 * SolicitacaoAutorizacaoTabAdapter. The pages are registered through addFragment, and a
 * TabLayoutMediator links the TabLayout to the pager. The mediator gives each tab a fixed title by
 * position, so the title mapping must follow the addFragment order.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

import br.com.lannevio.FragmentExtended
import br.com.lannevio.solicitacaoautorizacao.lista.ProtocoloListActivity
import br.com.lannevio.solicitacaoautorizacaodedicado.adapter.SolicitacaoAutorizacaoTabAdapter

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bradebex.vale.R

class ListagemFragment : FragmentExtended() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.ly_vale_solicitacao_autorizacao_listagem,
            container, false
        )

        initTablayout(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initTablayout(view: View?) {

        // New page instances are created every time the view is built, because initTablayout runs
        // from onCreateView.
        val fragmentProtocolo = ProtocoloListActivity.ListAtualizacaoCadastralFrag()
        val fragmentPrestador = ListagemPrestadorFragment()

        // The adapter gets this fragment's child fragment manager and this fragment's lifecycle.
        view?.findViewById<ViewPager2>(com.bradebex.mobile.R.id.view_pager_solicitacao_autorizacao)?.adapter =
            SolicitacaoAutorizacaoTabAdapter(childFragmentManager, lifecycle)

        // With a limit of 1, the page next to the current one stays created. With only two pages,
        // both stay alive while either is shown.
        view?.findViewById<ViewPager2>(com.bradebex.mobile.R.id.view_pager_solicitacao_autorizacao)?.offscreenPageLimit =
            1

        // The addFragment call order sets page positions, so it must match the tab titles below.
        val adapter = view?.findViewById<ViewPager2>(com.bradebex.mobile.R.id.view_pager_solicitacao_autorizacao)
            ?.adapter as SolicitacaoAutorizacaoTabAdapter

        adapter.addFragment(fragmentProtocolo)

        adapter.addFragment(fragmentPrestador)


        view?.findViewById<TabLayout>(com.bradebex.mobile.R.id.tab_layout_listagem_autorizacao)
            ?.let {
                TabLayoutMediator(
                    it,
                    view.findViewById(com.bradebex.mobile.R.id.view_pager_solicitacao_autorizacao)
                ) { tab, pos ->
                    when (pos) {
                        0 -> tab.text = "SOLICITAÇÕES"
                        1 -> tab.text = "AUTORIZAÇÕES"
                    }
                }.attach()
            }
    }

    companion object {
        fun newInstance(): ListagemFragment {
            return ListagemFragment()
        }
    }
}
