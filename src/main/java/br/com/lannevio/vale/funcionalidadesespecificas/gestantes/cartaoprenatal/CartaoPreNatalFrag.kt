/*
 * Shows the prenatal card for the logged-in family member, with an obstetrician card, a summary of
 * the last visit and a history list. Both view models are keyed by the member's matricula and are
 * asked for data on view creation, on every resume and on swipe-to-refresh. The screen changes
 * only through the LiveData observers registered in onCreateView, which switch each section
 * between its filled layout and its empty or "add" layout. Buttons, the add menu item and list
 * taps open the obstetrician, consultation and image activities, and returning from them triggers
 * onResume, which reloads both data sets.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal

import android.app.AlertDialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.AdicionarConsultaActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.AdicionarImagemConsultaActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.HistoricoGestantesViewModel
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.HistoricoGestacao
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarobstetra.AdicionarObstetraActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarobstetra.AdicionarObstetraViewModel

import com.bradebex.vale.R

class CartaoPreNatalFrag : FragmentExtended() {

    /**
     * Both view models are scoped to this fragment through viewModels(), so they survive
     * configuration changes but not the fragment's removal.
     */
    private val viewModelObstetra: AdicionarObstetraViewModel by viewModels()
    private val viewModelEstadoGestante: HistoricoGestantesViewModel by viewModels()

    companion object {
        fun newInstance(): CartaoPreNatalFrag {
            return CartaoPreNatalFrag()
        }
    }

    /**
     * Observers are registered before the first two fetches. Because onResume fetches again, the
     * first display requests each data set twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.ly_vale_cartao_pre_natal, container, false)

        // Without this call, Android never invokes onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true)

        initViews(view)

        setupObservers()

        getObstetra()

        getHistorico()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getView() is non-null here because onCreateView has just returned the inflated view.
        val swipeRefresh = getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipeRefresh.setOnRefreshListener {
            getObstetra()
            getHistorico()
            // The spinner is cleared right after the requests are started, not when their results
            // arrive; progress is shown separately by the loading observer.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        }
    }

    override fun onResume() {
        getObstetra()
        getHistorico()
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_add, menu)
    }

    /**
     * Only menu_add is handled here; every other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_add) {
            openOptionsPreNatal()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * The two obstetrician views are null-checked, so a layout without them still works. The
     * consultation and image buttons must exist, or the call on the missing view throws a
     * NullPointerException.
     */
    private fun initViews(view: View) {
        if (view.findViewById<LinearLayout>(R.id.ly_card_add_obstetra) != null)
            // The add card and the edit button open the same activity, differing only in the
            // boolean argument (false here, true below).
            view.findViewById<LinearLayout>(R.id.ly_card_add_obstetra).setOnClickListener {
                AdicionarObstetraActivity.open(activity, false)
            }

        if (view.findViewById<ImageButton>(R.id.bt_editar_obstetra) != null)
            view.findViewById<ImageButton>(R.id.bt_editar_obstetra).setOnClickListener {
                AdicionarObstetraActivity.open(activity, true)
            }

        view.findViewById<LinearLayout>(R.id.bt_add_nova_consulta).setOnClickListener {
            AdicionarConsultaActivity.open(activity, null)
        }

        view.findViewById<LinearLayout>(R.id.bt_add_enviar_imagens).setOnClickListener {
            AdicionarImagemConsultaActivity.open(activity)
        }
    }

    /**
     * Called on every history update. It builds a new adapter each time and returns silently if
     * the fragment has no view or is detached from its activity.
     */
    private fun initRecycler(historico: ArrayList<HistoricoGestacao>) {
        view?.let { view ->

            view.findViewById<RecyclerView>(R.id.recyclerHistorico)?.let {
                val activity = activity ?: return

                // Tapping a history item opens the consultation activity with that
                // HistoricoGestacao, whereas the add buttons pass null.
                it.adapter = AdapterHistoricoPreNatal(activity, historico) {
                    AdicionarConsultaActivity.open(activity, it)
                }

                // The adapter is replaced on each refresh, so this guard stops a second decoration
                // from doubling the bottom padding.
                if (it.itemDecorationCount == 0)
                    it.addItemDecoration(MemberItemDecoration())
                it.isNestedScrollingEnabled = false
            }
        }

    }

    /**
     * Shows a chooser dialog with the same two actions as the on-screen buttons. Each choice
     * starts its activity and then dismisses the dialog.
     */
    private fun openOptionsPreNatal() {
        val view = layoutInflater.inflate(R.layout.ly_add_consulta_imagem, null)

        val builder: AlertDialog.Builder =
            AlertDialog.Builder(context, R.style.CustomAlertDialog)
        builder.setView(view)
        builder.create()
        val dialog = builder.show()

        view.findViewById<LinearLayout>(R.id.llNovaConsulta).setOnClickListener {
            AdicionarConsultaActivity.open(activity, null)
            dialog.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.llNovaImagem).setOnClickListener {
            AdicionarImagemConsultaActivity.open(activity)
            dialog.dismiss()
        }
    }

    /**
     * The matricula falls back to an empty string when the logged-in member has none, so the
     * request is still made.
     */
    private fun getObstetra() {
        val matricula = GrupoFamiliaDAO(context).findLogado().matricula ?: ""
        viewModelObstetra.getObstetra(matricula)
    }

    private fun getHistorico() {
        val matricula = GrupoFamiliaDAO(context).findLogado().matricula ?: ""
        viewModelEstadoGestante.getHistoricoGestantes(matricula)
    }

    private fun setupObservers() {
        // A non-null obstetrician shows the info card and hides the add card; null does the
        // reverse.
        viewModelObstetra.obstetraDetail.observe(requireActivity(), { obstetra ->
            if (obstetra != null) {
                requireView().findViewById<LinearLayout>(R.id.ly_card_info_obstetra).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_card_add_obstetra).visibility =
                    View.GONE

                requireView().findViewById<TextView>(R.id.tx_obstetra_nome).text = obstetra.nome

                // tipoServico 0 shows "Convênio"; any other value, including null, shows
                // "Particular".
                requireView().findViewById<TextView>(R.id.tx_obstetra_tipo).text =
                    if (obstetra.tipoServico == 0) "Convênio" else "Particular"

                requireView().findViewById<TextView>(R.id.tx_obstetra_crm).text =
                    "CRM: " + obstetra.crm

                requireView().findViewById<TextView>(R.id.tx_obstetra_telefone).text =
                    "Tel.: " + obstetra.telefone
            } else {
                requireView().findViewById<LinearLayout>(R.id.ly_card_add_obstetra).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_card_info_obstetra).visibility =
                    View.GONE
            }

        })

        // A null loading value leaves the current visibility unchanged. While true, the history
        // container is hidden behind the progress layout.
        viewModelEstadoGestante.loading.observe(requireActivity(), { loading ->
            if (loading != null) {
                if (loading) {
                    requireView().findViewById<LinearLayout>(R.id.ly_containerHisorico).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.progress).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ly_containerHisorico).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
                }
            }
        })

        // Both a null state and a null or empty history list fall through to
        // exibicaoHistoricoVazio. Otherwise the history sections are shown and the card is filled.
        viewModelEstadoGestante.estadoGestante.observe(requireActivity(), { gestante ->
            if (gestante != null) {
                requireView().findViewById<LinearLayout>(R.id.ly_add_consulta_imagem).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_card_ultima_consulta).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llTitleHistorico).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerImagensHistoricoPreNatal).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_containerHisorico).visibility =
                    View.VISIBLE

                if (!gestante.historicos.isNullOrEmpty()) {
                    // Only the first entry with a known, non-zero gestational age fills the last-visit card
                    for (historico in gestante.historicos!!) {
                        // If every entry is skipped here, the last-visit card keeps whatever text
                        // it had before, while the list below still shows all entries.
                        if (historico.idadeGestacional == null
                            || (historico.idadeGestacional != null && historico.idadeGestacional == 0)
                        ) continue

                        requireView().findViewById<TextView>(R.id.txtHistoricoNumeroSemanas).text =
                            "${historico.idadeGestacional} semanas"

                        requireView().findViewById<TextView>(R.id.txtHistoricoPresaoArterial).text =
                            historico.pressaoArterial.toString()

                        requireView().findViewById<TextView>(R.id.txtHistoricoBpm).text =
                            "${historico.bfc} bpm"

                        // The decimal point is swapped for a comma, so a weight of 65.5 is shown
                        // as "65,5 Kg".
                        val peso = historico.peso.toString()
                            .replace(".", ",")

                        requireView().findViewById<TextView>(R.id.txtHistoricoPeso).text =
                            "$peso Kg"

                        val au = historico.alturaUterina.toString()
                            .replace(".", ",")

                        requireView().findViewById<TextView>(R.id.txtHistoricoAu).text =
                            "$au cm"

                        val grupoSanguineo = gestante.estadoGestante?.grupoSanguineo

                        // Only fatorRh 0 counts as positive. Any other value, or a missing
                        // estadoGestante, gives "-".
                        val fatorRh = gestante.estadoGestante?.fatorRh == 0

                        val rh = if (fatorRh) "+" else "-"

                        // Maps codes to ABO groups. For example, grupoSanguineo 3 with fatorRh 0
                        // gives "AB+". Codes outside 1 to 4, or null, leave the text as it was.
                        when (grupoSanguineo) {
                            1 -> requireView().findViewById<TextView>(R.id.txHistoricoGrupoSanquineo).text =
                                "A$rh"
                            2 -> requireView().findViewById<TextView>(R.id.txHistoricoGrupoSanquineo).text =
                                "B$rh"
                            3 -> requireView().findViewById<TextView>(R.id.txHistoricoGrupoSanquineo).text =
                                "AB$rh"
                            4 -> requireView().findViewById<TextView>(R.id.txHistoricoGrupoSanquineo).text =
                                "O$rh"
                        }

                        // Allergies are always shown as "Nenhuma", whatever the data contains.
                        requireView().findViewById<TextView>(R.id.txHistoricoAlergias).text =
                            "Nenhuma"

                        break
                    }

                    // The whole list, including entries skipped for the card above, is handed to
                    // the recycler.
                    initRecycler(gestante.historicos!!)

                } else
                    exibicaoHistoricoVazio()

            } else
                exibicaoHistoricoVazio()
        })
    }

    /**
     * Mirrors the filled state of the history observer: the add prompt is shown and every history
     * section is hidden.
     */
    private fun exibicaoHistoricoVazio() {
        requireView().findViewById<LinearLayout>(R.id.ly_add_consulta_imagem).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ly_card_ultima_consulta).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.llTitleHistorico).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerImagensHistoricoPreNatal).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_containerHisorico).visibility = View.GONE
    }

    /**
     * Adds bottom spacing to the final list item only, so the last card is not flush with the end
     * of the list.
     */
    class MemberItemDecoration() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)

            // With no adapter, count falls back to 1, so position 0 is treated as last.
            val count = (parent.adapter)?.itemCount ?: 1

            if (position == count - 1)
                // ItemDecoration offsets are in pixels, so this is 20 px, not 20 dp. Other items
                // keep a zero bottom offset.
                outRect.bottom = 20
        }
    }
}
