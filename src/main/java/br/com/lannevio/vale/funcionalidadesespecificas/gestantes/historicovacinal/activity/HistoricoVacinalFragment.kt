/*
 * Shows a vaccination history as two sections, mandatory and special, and sends updates back
 * through the view model. onCreateView registers an observer on the view model's history LiveData,
 * then asks the view model to load it using the logged-in user's matricula. Each emission refills
 * the two lists and rebuilds the sectioned RecyclerView. Both section adapters call back into
 * salvarHistoricoVacinal, which edits the shared Historico objects in place and posts every
 * vaccinated item through the view model.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.adapter.AdapterHistoricoVacinal
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model.Historico
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model.RequestHistorico
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model.Vacina
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.viewmodel.HistoricoVacinalViewModel

import com.bradebex.vale.R

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class HistoricoVacinalFragment : FragmentExtended() {
    private val viewModel by viewModels<HistoricoVacinalViewModel>()

    //<editor-fold desc="New instance">
    companion object {
        fun newInstance(): HistoricoVacinalFragment {
            return HistoricoVacinalFragment()
        }
    }

    //</editor-fold>

    //<editor-fold desc="Variáveis de classe">
    private val historicoObrigatorio: ArrayList<Historico> = ArrayList()

    /**
     * Together with historicoObrigatorio, holds the items of the last loaded history; the section
     * adapters are built on these same lists, so salvarHistoricoVacinal edits the objects those
     * sections show.
     */
    private val historicoEspeciais: ArrayList<Historico> = ArrayList()

    //</editor-fold>

    //<editor-fold desc="Ciclo de vida de fragmento">
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? =
            inflater.inflate(R.layout.ly_vale_cartao_pre_natal_historico_vacinal, container, false)
        // The observer is registered before the load is requested and is tied to the view
        // lifecycle, so emissions stop reaching it once the view is destroyed.
        setupObservers(view)
        getHistoricoVacinal(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }
    //</editor-fold>

    //<editor-fold desc="Inicialização">


    private fun initViews(view: View?) {
        val calendario = Calendar.getInstance()

        val data = view?.findViewById<TextView>(R.id.txt_data_historico_vacinal)
        // Removing the key listener stops typing into the field, leaving the date picker to set
        // its text.
        data?.keyListener = null

        val listener =
            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                var diaString = dayOfMonth.toString()
                if (dayOfMonth < 10) {
                    diaString = "0$dayOfMonth"
                }

                // DatePickerDialog months start at 0, so 1 is added; day 5 with month index 0
                // becomes "05/01/" followed by the year.
                var mesString = (month + 1).toString()
                if ((month + 1) < 10) {
                    mesString = "0$mesString"
                }

                view?.findViewById<TextView>(R.id.txt_data_historico_vacinal)?.text =
                    "$diaString/$mesString/$year"
                // Clears any error shown on the field once a date has been chosen.
                view?.findViewById<TextView>(R.id.txt_data_historico_vacinal)?.error = null
            }

        view?.findViewById<TextView>(R.id.txt_data_historico_vacinal)?.setOnClickListener {
            // The picker opens on the date read when initViews ran, not on the date at the time of
            // the click.
            DatePickerDialog(
                requireContext(), listener,
                calendario.get(Calendar.YEAR),
                calendario.get(Calendar.MONTH),
                calendario.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

    }
    //</editor-fold>

    //<editor-fold desc="Funções do WebService">

    private fun initRecycler(view: View?, historico: List<Historico>) {
        // Clearing first keeps a repeated emission from appending the same items again.
        if(historicoObrigatorio.isNotEmpty()){
            historicoObrigatorio.clear()
        }

        if(historicoEspeciais.isNotEmpty()){
            historicoEspeciais.clear()
        }
            historico.forEach {

                // Value 1 goes to the mandatory section and 0 to the special one; any other value
                // is left out of both.
                when (it.obrigatoria) {
                    1 -> historicoObrigatorio.add(it)
                    0 -> historicoEspeciais.add(it)
                    else -> {

                    }
                }
            }


        val sectionAdapter = SectionedRecyclerViewAdapter()

        // Both sections share one save callback, so a date chosen in either section ends in
        // salvarHistoricoVacinal.
        val sectionObr = AdapterHistoricoVacinal(
            requireActivity(),
            "Vacinas obrigatórias",
            historicoObrigatorio,
            this::salvarHistoricoVacinal
        )
        val sectionEsp = AdapterHistoricoVacinal(
            requireActivity(),
            "Vacinas especiais",
            historicoEspeciais,
            this::salvarHistoricoVacinal
        )

        sectionAdapter.addSection(sectionObr)
        sectionAdapter.addSection(sectionEsp)

        view?.findViewById<RecyclerView>(R.id.recycler_historico_vacinal)?.apply {
            findViewById<RecyclerView>(R.id.recycler_historico_vacinal).layoutManager =
                LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.recycler_historico_vacinal).adapter = sectionAdapter
        }


    }
    //</editor-fold>

    //<editor-fold desc="Chamadas ao WebService">


    private fun setupObservers(view: View?) {

        viewModel.historico.observe(viewLifecycleOwner, {


            // On a null result the list stays hidden, but the progress bar below is still removed.
            if (it != null) {
                initRecycler(view, it)
                view?.findViewById<RecyclerView>(R.id.recycler_historico_vacinal)?.visibility =
                    View.VISIBLE
            }

            view?.findViewById<ProgressBar>(R.id.progress_historico_vacinal)?.visibility = View.GONE

        })
    }

    /**
     * Shows the progress bar and hides the list until the observer receives a result.
     */
    private fun getHistoricoVacinal(view: View?) {
        view?.findViewById<ProgressBar>(R.id.progress_historico_vacinal)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.recycler_historico_vacinal)?.visibility = View.GONE

        val grupoFamiliaDAO = GrupoFamiliaDAO(context)
        // A missing matricula is sent as an empty string.
        val usuario = grupoFamiliaDAO.findLogado().matricula ?: ""

        viewModel.getHistoricoVacinal(usuario)
    }

    /**
     * Called by the section adapters with the chosen date as dd/MM/yyyy text. It marks the item
     * with the matching idHistorico as vaccinated with the converted date. It then builds the
     * request from every item whose jaVacinada is 1 in both lists, so the full set is sent, not
     * only the new item: with two items already vaccinated, saving a third sends three Vacina
     * entries.
     */
    fun salvarHistoricoVacinal(data: String, historico: Historico){

        val grupoFamiliaDAO = GrupoFamiliaDAO(context)
        val usuario = grupoFamiliaDAO.findLogado().matricula ?: ""
        val vacinas: ArrayList<Vacina> = ArrayList()

        historicoObrigatorio.forEach {
            if(it.idHistorico == historico.idHistorico){
                it.dataVacina = formatarData(data)
                it.jaVacinada = 1
            }

            if(it.jaVacinada == 1){
                vacinas.add(Vacina(it.idHistorico, it.jaVacinada, it.dataVacina))
            }
        }

        historicoEspeciais.forEach {
            if(it.idHistorico == historico.idHistorico){
                it.dataVacina = formatarData(data)
                it.jaVacinada = 1
            }
            if(it.jaVacinada == 1){
                vacinas.add(Vacina(it.idHistorico, it.jaVacinada, it.dataVacina))
            }
        }

        val req = RequestHistorico(idParceiro = usuario, vacinas = vacinas)

        viewModel.salvarVacinas(req)
    }

    /**
     * Turns dd/MM/yyyy text into yyyy-MM-dd HH:mm:ss with the time 00:00:00; null input or text
     * that fails to parse gives null, and that null is then stored as the item's dataVacina.
     */
    private fun formatarData(data: String?): String? {
        return if (data != null) {
            try {
                val sdf = SimpleDateFormat("dd/MM/yyyy")
                val netDate = sdf.parse(data)
                val sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                sdf2.format(netDate)
            } catch (e: ParseException) {
                null
            }
        } else
            null

    }
    //</editor-fold>

}
