/*
 * Lists the logged-in member's authorizations, fetched through AutorizacoesViewModel, and opens
 * DetalheAutorizacaoActivity for a tapped item. onCreateView first registers observers on the view
 * model's autorizacoes and msgError. It then shows the progress bar and asks the view model to
 * load data by matricula. Either observer, whether it receives a list or an error, hides the
 * progress bar and shows the RecyclerView. A successful list also installs a new adapter.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.solicitacaoautorizacaodedicado.activits.DetalheAutorizacaoActivity
import br.com.lannevio.solicitacaoautorizacaodedicado.adapter.AutorizacaoBeneficiarioAdapter
import br.com.lannevio.solicitacaoautorizacaodedicado.model.Autorizacao
import br.com.lannevio.solicitacaoautorizacaodedicado.viewmodel.AutorizacoesViewModel

import com.bradebex.vale.R

class ListagemPrestadorFragment : FragmentExtended() {

    /**
     * viewModels scopes the view model to this fragment, so it is kept across configuration
     * changes of this fragment.
     */
    private val viewModel by viewModels<AutorizacoesViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.ly_vale_solicitacao_autorizacao_listagem_prestador,
            container, false
        )

        // The observers are registered before the load request, and both are tied to the view that
        // was just inflated.
        setupObservers(view)

        getAutorizacoes(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    private fun setupObservers(view: View) {

        // The view lifecycle owner is used here, so these observers are removed with this
        // fragment's view.
        viewModel.autorizacoes.observe(viewLifecycleOwner) {
            // A null list leaves the current adapter in place, but the progress bar is still
            // swapped for the list.
            it?.let { list -> initAdapter(view, list) }
            recyclerVisibility(view)
        }

        viewModel.msgError.observe(viewLifecycleOwner) { error ->
            error?.let { alert(it) }
            recyclerVisibility(view)
        }
    }

    private fun initAdapter(view: View?, autorizacoes: List<Autorizacao>) {
        recyclerVisibility(view)

        // The click handler calls requireActivity only when an item is tapped, so it needs the
        // fragment to still be attached at that moment.
        val onAutorizacaoClick = { autorizacao: Autorizacao ->
            DetalheAutorizacaoActivity.open(requireActivity(), autorizacao)
        }
        // The adapter is set only when the layout contains the RecyclerView. Otherwise the list is
        // ignored.
        if (view?.findViewById<RecyclerView>(com.bradebex.mobile.R.id.recycler_view_autorizacao) != null) {
            view.findViewById<RecyclerView>(com.bradebex.mobile.R.id.recycler_view_autorizacao)?.layoutManager =
                LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)

            view.findViewById<RecyclerView>(com.bradebex.mobile.R.id.recycler_view_autorizacao)?.adapter =
                AutorizacaoBeneficiarioAdapter(
                    requireActivity(),
                    autorizacoes
                ) { autorizacao ->
                    onAutorizacaoClick(autorizacao)
                }
        }
    }

    private fun recyclerVisibility(view: View?) {
        view?.findViewById<FrameLayout>(com.bradebex.mobile.R.id.progress_bar_autorizacoes)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(com.bradebex.mobile.R.id.recycler_view_autorizacao)?.visibility =
            View.VISIBLE
    }

    /**
     * This is the reverse of recyclerVisibility. It is used while a request is pending.
     */
    private fun loadingVisibility(view: View?) {
        view?.findViewById<FrameLayout>(com.bradebex.mobile.R.id.progress_bar_autorizacoes)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(com.bradebex.mobile.R.id.recycler_view_autorizacao)?.visibility = View.GONE
    }


    private fun getAutorizacoes(view: View?) {
        loadingVisibility(view)
        // The logged-in member is read from local persistence, and a null matricula is passed on
        // as an empty string.
        val matricula = GrupoFamiliaDAO(context).findLogado().matricula
        viewModel.getAutorizacoes(matricula.orEmpty())
    }
}
