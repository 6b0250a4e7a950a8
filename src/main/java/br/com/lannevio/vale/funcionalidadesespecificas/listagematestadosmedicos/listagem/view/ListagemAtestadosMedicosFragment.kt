/*
 * Shows a list of AtestadosMedicosTO records that the presenter fetches, filtered by a status
 * spinner, a period spinner and a search box. onViewCreated asks the presenter for status groups
 * and then the records. showSuccessRequestGrupoStatus builds both spinners, and showSuccessRequest
 * stores the full list and calls updateLists. updateLists filters the full list into
 * mListaAtestadosMedicosFiltradaTO, which the adapter shares by reference, so that list is only
 * ever cleared and refilled in place. Choosing the custom period entry opens
 * AutorizacaoPeriodoActivity, and onActivityResult inserts the returned range as a new spinner
 * label and reapplies the filters.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.view

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.lannevio.autorizacao.AutorizacaoPeriodoActivity
import br.com.lannevio.autorizacao.IPeriodo
import br.com.lannevio.autorizacao.Periodo
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.AnalyticsHelper
import br.com.lannevio.util.CustomSpinnerAdapter
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.widget.ListRecyclerFragmentBase
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.datasource.AtestadosMedicosRepositoryImpl
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosGrupoStatusTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.presenter.AtestadosMedicosContract
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.presenter.AtestadosMedicosPresenter
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.NovoAtestadoActivity
import br.com.tcsistemas.common.date.DataHelper
import com.bradebex.vale.R
import java.io.Serializable
import java.util.Calendar
import java.util.Locale

class ListagemAtestadosMedicosFragment : ListRecyclerFragmentBase(),
    AtestadosMedicosContract.AtestadosView {

    /**
     * Its selected label decides the date filter in updateLists, and its adapter is
     * mPeriodosAdapter, which onActivityResult edits to add custom ranges.
     */
    private var mPeriodoSpinner: ReselectedSpinner? = null
    private var mSituacoesSpinner: Spinner? = null
    private var mFiltroAtual: String? = null
    private var mAdapter: AdapterAtestadosMedicos? = null
    private var mPeriodosAdapter: CustomSpinnerAdapter? = null
    private var mEditBuscar: EditText? = null
    private var mFundoColorido: View? = null
    /**
     * The last range returned by the period activity. updateLists uses it whenever the selected
     * period label contains "-", and it is sent back to the activity as the starting value.
     */
    var mPeriodo: IPeriodo? = null
    private val mCustomizacaoCliente by lazy {
        CustomizacaoCliente(requireContext())
    }
    /**
     * The presenter is built lazily with this fragment as its view, and its results come back
     * through showSuccessRequest, showSuccessRequestGrupoStatus, showErrorRequest and the load
     * callbacks.
     */
    private val mAtestadosMedicosPresenter: AtestadosMedicosPresenter by lazy {
        AtestadosMedicosPresenter(
            this,
            AtestadosMedicosRepositoryImpl()
        )
    }

    private val mListaAtestadosGrupoStatus = mutableListOf<AtestadosMedicosGrupoStatusTO>()
    /**
     * The last full list received. updateLists filters from it whenever no new response is passed.
     */
    private val mListaAtestadosMedicosTO: MutableList<AtestadosMedicosTO> = ArrayList()
    /**
     * Everything the adapter shows. Because the adapter holds this exact instance, assigning a new
     * list here would leave the screen showing stale data.
     */
    private val mListaAtestadosMedicosFiltradaTO: MutableList<AtestadosMedicosTO> = ArrayList()
    /**
     * These labels are both the spinner entries and the values that updateLists and the period
     * listener compare against, so the text must stay identical on both sides. Custom range labels
     * are told apart from these only because they contain "-".
     */
    private val TODOS = "Todos"
    private val _30_DIAS = "30 dias"
    private val _3_MESES = "3 meses"
    private val _6_MESES = "6 meses"
    private val _ULTIMA = "Recentes"
    private val SELECIONE = "Selecionar período"

    companion object {
        /**
         * Matched in onActivityResult to recognise the result of the period picker.
         */
        private const val PERIODO_REQUEST_CODE = 10
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        init(inflater)
        AnalyticsHelper(activity).trackScreen(R.string.listagem_atestados_medicos)

        val layoutBeneficiario =
            mainView.findViewById<LinearLayout>(R.id.linearFiltroBeneficiario)
        layoutBeneficiario?.visibility = View.GONE

        mFundoColorido = mainView.findViewById<LinearLayout>(R.id.view_fundopesquisa)
        mFundoColorido?.apply {
            val cor = mCustomizacaoCliente.getFontColorTheme(0.9f)
            setBackgroundColor(cor)
        }
        mainView.findViewById<View>(R.id.view_dividir_20)?.apply {
            val cor = mCustomizacaoCliente.getFontColorTheme(0.8f)
            setBackgroundColor(cor)
        }

        mEditBuscar = mainView.findViewById<EditText>(R.id.edittext_buscar)
        mEditBuscar?.apply {
            background.let {
                val cor = mCustomizacaoCliente.getFontColorTheme(0.9f)
                DrawableCompat.setTint(it, cor)
            }
        }

        // Both lists are passed by reference. Later filtering changes what the adapter sees, and
        // each change is followed by notifyDataSetChanged.
        mAdapter = AdapterAtestadosMedicos(
            requireContext(),
            mListaAtestadosGrupoStatus,
            mListaAtestadosMedicosFiltradaTO
        )
        listView.let {
            it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.bg_dark))
            it.layoutManager = LinearLayoutManager(requireContext())
            it.setHasFixedSize(true)
            // Adds 25 px above the first row and below the last row. See PaddingTopItemDecoration.
            it.addItemDecoration(PaddingTopItemDecoration(25))
            it.adapter = mAdapter
        }


        mSituacoesSpinner = mainView.findViewById(R.id.spinner)
        mPeriodoSpinner = mainView.findViewById(R.id.spinnerperiodo)
        setHasOptionsMenu(true)
        mFiltroAtual =
            _ULTIMA

        // Pull-to-refresh fetches the list again from the presenter, and the response goes back
        // through updateLists.
        swipeRefreshLayout?.setOnRefreshListener { refresh() }

        showDefaultText()

        val drawableClose = ContextCompat.getDrawable(requireContext(), R.drawable.close)
        drawableClose?.let {
            DrawableCompat.setTint(
                it,
                ContextCompat.getColor(requireContext(), R.color.theme_color)
            )
        }

        val drawableSearch =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_search_black_24dp)

        mEditBuscar?.apply {
            hint = getString(R.string.pesquisar_protocolo_data)
            // Pressing search filters the full list directly and ignores the status and period
            // spinners, unlike updateLists. A record matches when its protocol or formatted
            // request date contains the typed text, ignoring case. The two match lists are joined
            // and distinct() drops records that matched both ways. For example, "ab" keeps a
            // record with protocol "XAB1".
            setOnEditorActionListener { _, i, _ ->
                when (i) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        if (text != null) {
                            if (text.toString().isNotEmpty()) {
                                // The close icon on the right is what the touch listener below
                                // checks for when deciding whether to clear the search.
                                setCompoundDrawablesWithIntrinsicBounds(
                                    drawableSearch,
                                    null,
                                    drawableClose,
                                    null
                                )
                                mListaAtestadosMedicosFiltradaTO.clear()
                                val list =
                                    mListaAtestadosMedicosTO.filter { (it.protocolo ?: "").uppercase(Locale.getDefault()).contains(this.text.toString().uppercase(Locale.getDefault())) }
                                val list2 =
                                    mListaAtestadosMedicosTO.filter { (it.getDateSolicitacao() ?: "").uppercase(Locale.getDefault()).contains(this.text.toString().uppercase(Locale.getDefault())) }
                                list.toMutableList().apply {
                                    addAll(list2)
                                }.also {
                                    mListaAtestadosMedicosFiltradaTO.addAll(
                                        it.distinct()
                                    )
                                }
                            } else {
                                setCompoundDrawablesWithIntrinsicBounds(
                                    drawableSearch,
                                    null,
                                    null,
                                    null
                                )
                                // An empty search falls back to the full filter pipeline, so the
                                // spinner filters still apply.
                                updateLists()
                            }
                            if (mListaAtestadosMedicosFiltradaTO.isNotEmpty()) {
                                showListview()
                                mAdapter?.notifyDataSetChanged()
                            } else {
                                showCustomText()
                                showEmptyView()
                            }
                        }
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default IME handling
                // still runs after filtering.
                return@setOnEditorActionListener false
            }

            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Toque sobre o ícone à direita limpa a busca
                    if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null) {
                        // A touch counts as a hit on the right drawable when x is at or beyond the
                        // view width minus the icon width. For example, with width 400 and a 48 px
                        // icon, any x of 352 or more clears the search. Returning true consumes
                        // the touch.
                        if (event.x >= (width - compoundDrawables[2].bounds.width())) {
                            text.clear()
                            setCompoundDrawablesWithIntrinsicBounds(drawableSearch, null, null, null)
                            updateLists()
                            return true
                        }
                    }
                    return false
                }
            })
        }


        return mainView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The added menu_add item is handled in onOptionsItemSelected, which opens
        // NovoAtestadoActivity.
        inflater.inflate(R.menu.menu_add, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_add -> {
                NovoAtestadoActivity.open(this.requireActivity())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Status groups are requested here, and the list through refresh. onResume also calls
        // refresh, so on first display the list is requested twice.
        showProgress()
        // The group list is cleared first because showSuccessRequestGrupoStatus appends to it
        // instead of replacing it.
        mListaAtestadosGrupoStatus.clear()
        mAtestadosMedicosPresenter.getListaAtestadosGrupoStatus(requireContext())
        refresh()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun showDefaultText() {
        val titulo = mainView.findViewById<TextView>(R.id.textview_titulo)
        titulo?.text = getString(R.string.listagem_atestados_medicos_nenhum_atestado)
        val subtitulo = mainView.findViewById<TextView>(R.id.textview_subtitulo)
        subtitulo?.text = getString(R.string.listagem_atestados_medicos_nenhum_atestado_info)
    }

    /**
     * Differs from showDefaultText only in the subtitle. It is used when a search typed in the box
     * finds nothing.
     */
    private fun showCustomText() {
        val titulo = mainView.findViewById<TextView>(R.id.textview_titulo)
        titulo?.text = getString(R.string.listagem_atestados_medicos_nenhum_atestado)
        val subtitulo = mainView.findViewById<TextView>(R.id.textview_subtitulo)
        subtitulo?.text =
            getString(R.string.listagem_atestados_medicos_nenhum_atestado_info_custom)
    }

    /**
     * Installs the period listener before the adapter, so the selection Android reports once the
     * adapter is set already goes through it. Labels containing "-" (custom ranges) and preset
     * labels just reapply the filters, while the "Selecionar período" entry opens the period
     * picker.
     */
    private fun buildPeriodoSpinner() {
        mPeriodoSpinner?.let { ps ->
            ps.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    i: Int,
                    l: Long
                ) {
                    // A selection that is not a String becomes "", which falls into the else
                    // branch and so also opens the picker.
                    val periodo = ps.selectedItem as? String ?: ""

                    if (periodo.contains("-")) {
                        updateLists()
                    } else {
                        when (
                            when (periodo) {
                                _ULTIMA -> {
                                    DateIntervalFilter.RECENT
                                }
                                _30_DIAS -> {
                                    DateIntervalFilter.ONE_MONTH
                                }
                                _3_MESES -> {
                                    DateIntervalFilter.THREE_MONTHS
                                }
                                _6_MESES -> {
                                    DateIntervalFilter.SIX_MONTHS
                                }
                                else -> {
                                    DateIntervalFilter.SELECT_PERIOD
                                }
                            }
                        ) {
                            DateIntervalFilter.SELECT_PERIOD -> {
                                val intent = Intent(
                                    requireContext(),
                                    AutorizacaoPeriodoActivity::class.java
                                )

                                val b = Bundle()
                                // Passes the current range so the picker can start from it, or a
                                // new Periodo when no range has been chosen yet.
                                if (mPeriodo != null) {
                                    b.putSerializable("periodo", mPeriodo as Serializable)
                                } else {
                                    b.putSerializable("periodo", Periodo())
                                }

                                intent.putExtras(b)

                                // The answer arrives in onActivityResult under
                                // PERIODO_REQUEST_CODE.
                                startActivityForResult(intent, PERIODO_REQUEST_CODE)
                            }
                            else -> {
                                updateLists()
                            }
                        }
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        }

        // SELECIONE must stay last. onActivityResult inserts custom ranges at count - 1, just
        // before it, and treats position count - 2 as the custom range slot.
        val periodos = mutableListOf<String>(_ULTIMA, _30_DIAS, _3_MESES, _6_MESES, SELECIONE)

        mPeriodosAdapter = CustomSpinnerAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item, periodos
        )
        mPeriodosAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mPeriodoSpinner?.adapter = mPeriodosAdapter
    }

    private fun buildSituacoesSpinner() {
        mSituacoesSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                updateLists()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }


        mListaAtestadosGrupoStatus.add(0, AtestadosMedicosGrupoStatusTO(TODOS, -1, null))

        // Spinner labels are the group descriptions, and updateLists maps a label back to its
        // group by a case-insensitive match, so the first group with that description wins.
        val grupos: MutableList<String> = mListaAtestadosGrupoStatus.map {
            it.descricao
        }.toMutableList()

        val situacoesAdapter = CustomSpinnerAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item, grupos
        )
        situacoesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mSituacoesSpinner?.adapter = situacoesAdapter
    }

    override fun showLoad() {
        showProgress()
    }

    override fun showErrorRequest(message: List<CriticaTO>) {
        AlertAndroid.showCriticaDialog(
            requireContext(),
            message
        )
    }

    /**
     * A non-null response replaces the full list through updateLists. A null response only shows
     * the empty view and leaves the stored lists unchanged.
     */
    override fun showSuccessRequest(response: List<AtestadosMedicosTO>?) {
        response?.run {
            updateLists(true, this)
        } ?: run {
            showEmptyView()
        }
    }

    // Aplica os filtros de situação, período e texto de busca sobre a lista recebida
    private fun updateLists(
        mudaListaPrincipal: Boolean = false,
        r: List<AtestadosMedicosTO> = mListaAtestadosMedicosTO
    ) {
        // Filters in the order status, then period, then search text. The full list is cleared
        // before filtering, so a caller passing true must supply a separate list r, as
        // showSuccessRequest does. The default r is the same object as mListaAtestadosMedicosTO
        // and would already be empty.
        if (mudaListaPrincipal) {
            this.mListaAtestadosMedicosTO.clear()
        }
        mListaAtestadosMedicosFiltradaTO.clear()

        val textoBusca = mEditBuscar?.text?.toString()
        val situacao = mSituacoesSpinner?.selectedItem as? String ?: ""
        // When no group description matches the selected text, grupoSituacao is null. Then the -1
        // check passes and the predicate rejects every record, so the list ends up empty.
        val grupoSituacao = mListaAtestadosGrupoStatus.find {
            it.descricao.lowercase(Locale.getDefault()) == situacao.lowercase(Locale.getDefault())
        }

        var lista: List<AtestadosMedicosTO> = r.toMutableList()
        if (grupoSituacao?.valor != -1) {
            lista = lista.filter {
                grupoSituacao != null && it.status == grupoSituacao.valor
            }.toMutableList()
        }

        val periodo = mPeriodoSpinner?.selectedItem as? String ?: ""

        // A custom range label keeps records whose request date lies between dtInicial and
        // dtFinal, with both ends included. No filter applies when mPeriodo is null or while
        // "Selecionar período" itself is selected.
        if (periodo.contains("-") ||
            periodo.contains(SELECIONE)
        ) {
            if (periodo.contains("-")) {
                mPeriodo?.let {
                    val dataInicial = Calendar.getInstance()
                    dataInicial.time = it.dtInicial
                    val dataFinal = Calendar.getInstance()
                    dataFinal.time = it.dtFinal
                    lista = lista.filter {
                        !DataHelper.parse(
                            it.dataSolicitacao,
                            DataHelper.FormatoData.YYYYtcMMtcDDHHmmss
                        ).before(dataInicial.time)
                    }.filter {
                        !DataHelper.parse(
                            it.dataSolicitacao,
                            DataHelper.FormatoData.YYYYtcMMtcDDHHmmss
                        ).after(dataFinal.time)
                    }.toMutableList()
                }
            }
        } else {
            // RECENT and SELECT_PERIOD apply no date limit. The other presets keep records dated
            // at or after now minus valueMonth calendar months. For THREE_MONTHS the limit is the
            // current moment moved back 3 months, at the same time of day.
            when (
                val filtro = when (periodo) {
                    _ULTIMA -> {
                        DateIntervalFilter.RECENT
                    }
                    _30_DIAS -> {
                        DateIntervalFilter.ONE_MONTH
                    }
                    _3_MESES -> {
                        DateIntervalFilter.THREE_MONTHS
                    }
                    _6_MESES -> {
                        DateIntervalFilter.SIX_MONTHS
                    }
                    else -> {
                        DateIntervalFilter.SELECT_PERIOD
                    }
                }
            ) {
                DateIntervalFilter.SELECT_PERIOD -> {

                }
                DateIntervalFilter.RECENT -> {

                }
                else -> {
                    val dataLimite = Calendar.getInstance()
                    dataLimite.add(Calendar.MONTH, -(filtro.valueMonth))

                    lista =
                        lista.filter {
                            !DataHelper.parse(
                                it.dataSolicitacao,
                                DataHelper.FormatoData.YYYYtcMMtcDDHHmmss
                            ).before(dataLimite.time)
                        }.toMutableList()
                }
            }
        }

        // Same protocol-or-date match as the search action, but case-folded with lowercase.
        // Protocol matches come first, and distinct() keeps the first copy of a record that
        // matched both ways.
        if (!textoBusca.isNullOrEmpty()) {
            val list = lista.filter { (it.protocolo ?: "").lowercase(Locale.getDefault()).contains(textoBusca.lowercase(Locale.getDefault())) }
                .toMutableList()
            val list2 = lista.filter {
                (it.getDateSolicitacao() ?: "").lowercase(Locale.getDefault()).contains(
                    textoBusca.lowercase(Locale.getDefault())
                )
            }

            lista = (list.toMutableList().apply {
                addAll(list2)
            }).distinct().toMutableList()
        }

        // The full list is refilled only after filtering, with the original response, so its
        // contents match r and not the filtered result.
        if (mudaListaPrincipal) {
            mListaAtestadosMedicosTO.addAll(r)
        }
        mListaAtestadosMedicosFiltradaTO.addAll(
            lista
        )

        // An empty result shows the default text and not the search-specific message, even when
        // the search box is what emptied the list.
        if (mListaAtestadosMedicosFiltradaTO.isNotEmpty()) {
            mAdapter?.notifyDataSetChanged()
            showListview()
        } else {
            showDefaultText()
            showEmptyView()
        }
    }

    /**
     * Only a null response has an effect here, and it shows the empty view.
     */
    override fun showSuccessRequestFiltro(response: List<AtestadosMedicosTO>?) {
        if (response == null) {
            showEmptyView()
        }
    }

    /**
     * The spinners are built only once groups arrive, so before that the status and period filters
     * read no selection. The parameter type is non-null, so the let block always runs.
     */
    override fun showSuccessRequestGrupoStatus(response: List<AtestadosMedicosGrupoStatusTO>) {

        response?.let {
            mListaAtestadosGrupoStatus.addAll(response)
            buildSituacoesSpinner()
            buildPeriodoSpinner()
        }
    }

    override fun hideLoad() {
        showListview()
    }

    /**
     * Only the full list is cleared. The filtered list and the screen keep their old rows until
     * showSuccessRequest delivers new data.
     */
    override fun refresh() {
        showProgress()
        mListaAtestadosMedicosTO.clear()
        mAtestadosMedicosPresenter.getListaAtestadosMedicos(requireContext())
    }

    /**
     * Any result that is not RESULT_OK resets the period to "Recentes". RESULT_OK with any other
     * request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    PERIODO_REQUEST_CODE -> {
                        // If the extra is missing or not an IPeriodo, mPeriodo becomes null and
                        // the spinner is left unchanged.
                        mPeriodo = data?.getSerializableExtra("periodo") as? IPeriodo

                        mPeriodo?.let {
                            val dataInicial = it.dtInicial
                            val dataFinal = it.dtFinal

                            // With the five default labels, count - 2 is index 3 ("6 meses"). It
                            // has no "-", so the range is inserted at index 4 and count becomes 6.
                            // Next time, index 4 holds the old range, which is removed before the
                            // new one is inserted in its place, so at most one custom range
                            // exists.
                            mPeriodosAdapter?.let { adp ->
                                if (adp.getItem(adp.count - 2) is String) {
                                    val lastPosition = adp.getItem(adp.count - 2) as String
                                    if (lastPosition.contains("-")) {
                                        adp.remove(adp.getItem(adp.count - 2))
                                    }
                                }

                                // Both dates use the "d/M/yy" pattern with " - " between them.
                                // That dash is what the listener and updateLists use to recognise
                                // a custom range.
                                val intervalo = String.format(
                                    "%s - %s",
                                    DataHelper.format(
                                        dataInicial,
                                        "d/M/yy"
                                    ),
                                    DataHelper.format(
                                        dataFinal,
                                        "d/M/yy"
                                    )
                                )
                                adp.insert(intervalo, adp.count - 1)
                                adp.notifyDataSetChanged()
                                // Selecting the new range may also fire the period listener, which
                                // only calls updateLists again, so the explicit call below leads
                                // to the same filtering.
                                mPeriodoSpinner?.setSelection(adp.count - 2)
                                updateLists()
                            }
                        }
                    }
                }
            }
            else -> {
                // Falling back to position 0 leaves "Selecionar período" so it can be chosen again
                // to reopen the picker.
                mPeriodoSpinner?.setSelection(0)
                updateLists()
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.ly_vale_listagem_atestados_medicos
    }

    override fun getSwipeRefreshEnabled(): Boolean {
        return true
    }

    /**
     * valueMonth is used only to move back the date limit in updateLists. RECENT (0) and
     * SELECT_PERIOD (-1) never reach that subtraction.
     */
    enum class DateIntervalFilter(val valueMonth: Int) {
        RECENT(0),
        ONE_MONTH(1),
        THREE_MONTHS(3),
        SIX_MONTHS(6),
        SELECT_PERIOD(-1)
    }

    /**
     * An inner class, because it reads the size of the filtered list to find the last row.
     */
    inner class PaddingTopItemDecoration(private val size: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The else-if means a list with a single row gets only the top padding, since position
            // 0 is also the last position.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top += size
            } else if (parent.getChildAdapterPosition(view) == mListaAtestadosMedicosFiltradaTO.size - 1) {
                outRect.bottom += size
            }
        }
    }

}
