/*
 * Shows one trimestre's activities as a checklist and lets the user mark or unmark each one. The
 * list and the trimestre come from fragment arguments. Tapping an item opens a yes/no dialog;
 * choosing yes asks CadastroViewModel to update the activity. The retornoEnvioAtividade observer
 * then copies the returned completion date into the matching item. After setup and after each
 * update, the completed count decides whether the tab title gets an asterisk. That title goes to
 * the host through AtualizarTabTitle.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.atividades

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.CadastroViewModel
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.AtividadesTO
import com.bradebex.vale.R

class AtividadesMesesFragment: FragmentExtended() {

    /**
     * Trimestre read from the "atividades_to" argument. It selects which tab title
     * verificarAtividadesIncompletas updates.
     */
    private var mTrimestre = 0
    private var mMatricula: String? = null
    /**
     * Scratch counter for verificarAtividadesIncompletas. It is reset to 0 at the end of each call
     * so counts do not pile up across calls.
     */
    private var atividadesCompletas = 0

    private var atualizarTabTitle: AtualizarTabTitle? = null
    private var mCadastroViewModel: CadastroViewModel? = null

    private var mAdapterRecyclerAtividades: AdapterRecyclerAtividades? = null

    /**
     * Starts as the "lista_de_atividades" argument. The update observer and the dialog's negative
     * button change its items in place.
     */
    private var mListAtividades: List<AtividadesTO> = ArrayList()

    private var recyclerView: RecyclerView? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val mView = inflater.inflate(
            R.layout.ly_vale_gestantes_atividades_fragment,
            container,
            false
        )

        mTrimestre =
            arguments?.getInt("atividades_to", 0) ?: 0

        // The argument must be present, because a missing value fails the cast to a non-null List.
        mListAtividades =
            arguments?.getSerializable("lista_de_atividades") as List<AtividadesTO>

        mCadastroViewModel = ViewModelProviders.of(this).get(CadastroViewModel::class.java)

        // Uses only the first returned item: its id finds the matching list item, which takes its
        // dataRealizacao. An empty or null result changes nothing, so the progress view stays as
        // it is.
        mCadastroViewModel?.retornoEnvioAtividade?.observe(this, Observer { atividades ->
            if(!atividades.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(com.bradebex.mobile.R.id.progress).visibility = View.GONE
                mListAtividades.listIterator().forEach { atividade ->
                    if(atividades[0].id == atividade.id) {
                        atividade.dataRealizacao = atividades[0].dataRealizacao
                    }
                }

                mAdapterRecyclerAtividades?.notifyDataSetChanged()

                verificarAtividadesIncompletas()
            }
        })

        mCadastroViewModel?.responseAtividades?.observe(this, Observer { atividades ->
            atividades?.also {
                // Replaces the list with a copy of the response and toggles the empty-state
                // layout. The progress view is hidden even for a null response.
                mListAtividades = atividades.toList()
                requireView().findViewById<LinearLayout>(com.bradebex.mobile.R.id.linear_sem_atividades).visibility = if (atividades.isEmpty()) View.VISIBLE else View.GONE
            }
            mAdapterRecyclerAtividades?.notifyDataSetChanged()
            requireView().findViewById<LinearLayout>(com.bradebex.mobile.R.id.progress).visibility = View.GONE
        })

        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before setupView, so the empty-state layout reflects the argument list.
        requireView().findViewById<LinearLayout>(com.bradebex.mobile.R.id.linear_sem_atividades).visibility = if (mListAtividades.isEmpty()) View.VISIBLE else View.GONE

        setupView(view)
    }

    private fun setupView(view: View?) {
        // The logged-in member's matricula is sent with every update made from the dialog.
        mMatricula = GrupoFamiliaDAO(context).findLogado().matricula

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<LinearLayout>(com.bradebex.mobile.R.id.progress).elevation = 16f
        }
        requireView().findViewById<LinearLayout>(com.bradebex.mobile.R.id.progress).visibility = View.GONE

        // A tap on any item opens the confirmation dialog for that item. The position is ignored.
        mAdapterRecyclerAtividades = AdapterRecyclerAtividades(requireContext(), mListAtividades, object: AtividadeOnClick {
            override fun onItemClick(atividade: AtividadesTO, position: Int) {
                changeStatusOfActivity(atividade)
            }
        })

        recyclerView = view?.findViewById(R.id.recycler_vale_gestantes_atividades)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@AtividadesMesesFragment.context)
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = mAdapterRecyclerAtividades
        }

        // Sets the initial tab title from the argument list's completion state.
        verificarAtividadesIncompletas()
    }

    private fun changeStatusOfActivity(atividadeTO: AtividadesTO) {
        // isChecked at the time of the tap sets the value sent (1 when checked, 0 otherwise) and
        // the dialog's wording.
        val realizada = if(atividadeTO.isChecked) 1 else 0
        val message = if (atividadeTO.isChecked) getString(R.string.marcar_como_concluida)
            else getString(R.string.desmarcar_atividade_pendente)
        val title = if (atividadeTO.isChecked) getString(R.string.concluir_atividade)
            else getString(R.string.desmarcar_atividade)
        val positiveMessage = if (atividadeTO.isChecked) getString(R.string.concluir)
            else getString(R.string.desmarcar)

        // Only the positive button shows progress and sends the update. The negative button
        // restores the previous status and closes the dialog.
        AlertAndroid.showYesNoDialog(context, title, message,
            DialogInterface.OnClickListener { dialog, which ->
                requireView().findViewById<LinearLayout>(com.bradebex.mobile.R.id.progress).visibility =
                    View.VISIBLE
                // The reply arrives through the retornoEnvioAtividade observer, which hides the
                // progress view again.
                mCadastroViewModel?.atualizarAtividade(requireContext(),
                    mMatricula,
                    atividadeTO.id,
                    realizada
                )
                dialog.dismiss()
            }, DialogInterface.OnClickListener { dialog, which ->
                atividadeTO.status = if (atividadeTO.status == 1) 0 else 1
                mAdapterRecyclerAtividades?.notifyDataSetChanged()
                dialog.dismiss()
            }, positiveMessage)
    }

    private fun verificarAtividadesIncompletas() {
        mListAtividades.forEach { mAtividade ->
            if (mAtividade.isChecked) {
                atividadesCompletas++
            }
        }

        var mensagem = ""
        // Only the first and second trimestre update a tab, at positions 0 and 1. Any other
        // trimestre sends no title.
        when (mTrimestre) {
            AtividadesTO.PRIMEIRO_TRIMESTRE -> {
                // For example, 3 of 4 checked gives 3 != 4, so the title gets "*". An empty list
                // gives 0 == 0, so the title gets no asterisk.
                mensagem = if (atividadesCompletas == mListAtividades.size) {
                    context?.getString(R.string.um_tres_meses, "") ?: ""
                } else {
                    context?.getString(R.string.um_tres_meses, "*") ?: ""
                }

                atualizarTabTitle?.atualizarTitle(0, mensagem)
            }
            AtividadesTO.SEGUNDO_TRIMESTRE -> {
                mensagem = if (atividadesCompletas == mListAtividades.size) {
                    context?.getString(R.string.quatro_seis_meses, "") ?: ""
                } else {
                    context?.getString(R.string.quatro_seis_meses, "*") ?: ""
                }

                atualizarTabTitle?.atualizarTitle(1, mensagem)
            }
            else -> context?.getString(R.string.sete_nove_meses)
        }

        // Resets the counter so the next call counts from zero, since the count lives in a field.
        atividadesCompletas = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws when the host does not implement AtualizarTabTitle, so an attached page has a
        // callback until onDetach clears it.
        if (context is AtualizarTabTitle) {
            atualizarTabTitle = context
        }else {
            throw RuntimeException("$context AtualizarTabTilte precisa ser implementada")
        }
    }

    override fun onDetach() {
        super.onDetach()
        atualizarTabTitle = null
    }

    /**
     * Lets a page rename the tab at a given position in its host.
     */
    interface AtualizarTabTitle {
        fun atualizarTitle(position: Int, title: String)
    }
}
