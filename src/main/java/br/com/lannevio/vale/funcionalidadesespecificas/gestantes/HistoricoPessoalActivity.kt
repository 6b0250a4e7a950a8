/*
 * Shows a personal-history questionnaire in a RecyclerView, fills it from a stored record and
 * sends the answers back through CadastroViewModel. The activity only supplies a title and the
 * fragment, and the fragment does all the work. Inside the fragment, lista feeds the adapter
 * directly, and each answer lives in an item's valor. The adapter calls back into the fragment to
 * add or remove the three drink-quantity rows, and calls onClick to submit. On submit,
 * formularioValidado and readProperties copy each answer into the shared historico object. The
 * ViewModel's LiveData then carries the loaded record in and the server response out.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.androidlib.widget.DividerItemDecoration
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.HistoricoPessoalItemForm
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.ItemInputTexto
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.ItemMultiplaEscolha
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoMultiplaEscolha
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoPositivoNegativo
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoSimOuNao
import br.com.lannevio.vare.funcionalidadesespecificas.gestantes.model.HistoricoPessoal
import com.bradebex.vale.R

/**
 * Container activity whose only jobs are the screen title and creating Frag.
 */
class HistoricoPessoalActivity : ContainerFragActivity() {


    override fun getActivityTitle(): String {
        return getString(R.string.historico_pessoal)
    }

    override fun getFragment(): Fragment {
        return Frag()
    }

    /**
     * Implements the adapter's OnClickListener, so onClick is the adapter's way to trigger
     * validation and submission.
     */
    class Frag : Fragment(), HistoricoPessoalFormAdapter.OnClickListener {

        /**
         * Assigned in onViewCreated before either LiveData observer is registered and before
         * consultarHistoricoPessoal is called.
         */
        private lateinit var formularioCadastroViewModel: CadastroViewModel

        /**
         * The adapter holds this same list object, so changes must mutate it in place and be
         * followed by a notify call. iniciarLista replaces the reference, which is safe only
         * before the adapter is built.
         */
        private var lista: MutableList<HistoricoPessoalItemForm> = mutableListOf()

        /**
         * Receives altura and peso from the loaded record and every answer through readProperties,
         * then becomes the value sent on submit.
         */
        private var historico = HistoricoPessoal()
        
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(R.layout.ly_vale_gestantes_form_historico_pessoal_2, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Must run before the adapter is created, because it swaps lista for a new list and
            // the adapter keeps whichever reference it is given.
            iniciarLista()
            requireView().findViewById<RecyclerView>(R.id.listview).apply {
                adapter = HistoricoPessoalFormAdapter(requireContext(), lista, this@Frag, object : HistoricoPessoalFormAdapter.IAddRemoveViewFromList {
                    // Inserts the drink quantity questions right after the alcohol question
                    override fun add(item: HistoricoPessoalItemForm) {
                        // The none check stops a repeated add from inserting the rows twice. With
                        // the 20 rows from iniciarLista, consome_alcool is at index 16, so the new
                        // rows land at 17, 18 and 19, and tipo_sanguineo moves from 17 to 20.
                        if (item.nomeCampo == "consome_alcool") {
                            if (lista.none { it.nomeCampo == "cerveja" }) {
                                val indexOf = lista.indexOfFirst {
                                    it.nomeCampo == "consome_alcool"
                                }
                                lista.add(indexOf + 1, ItemInputTexto("Quantas latas de cerveja você bebe por semana?", null, "cerveja", null, true, 4))
                                lista.add(indexOf + 2, ItemInputTexto("Quantas taças de vinho você bebe por semana?", null, "vinho", null, true, 4))
                                lista.add(indexOf + 3, ItemInputTexto("Quantas doses de bebida destilada você bebe por semana?", null, "destilados", null, true, 4))
                                // Each insert is reported in ascending order. By that point each
                                // reported index already matches the row's final position, because
                                // the three rows went in one after another.
                                requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemInserted(indexOf + 1)
                                requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemInserted(indexOf + 2)
                                requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemInserted(indexOf + 3)
                            }
                        }
                    }

                    // Removes the drink quantity questions again
                    override fun remove(item: HistoricoPessoalItemForm) {
                        if (item.nomeCampo == "consome_alcool") {
                            // Skipped when the rows were never added, so a remove before any add
                            // leaves the list untouched.
                            if (lista.any { it.nomeCampo == "cerveja" }) {
                                // Read before the removals, so the consome_alcool index stays
                                // valid for the notifications below. The three drink rows all sit
                                // after it, so removing them does not shift it.
                                val indexOf = lista.indexOfFirst { it.nomeCampo == "consome_alcool" }
                                lista.removeAt(lista.indexOfFirst { it.nomeCampo == "cerveja" })
                                lista.removeAt(lista.indexOfFirst { it.nomeCampo == "vinho" })
                                lista.removeAt(lista.indexOfFirst { it.nomeCampo == "destilados" })
                                // Removals are reported from the highest position down. With
                                // consome_alcool at 16, that means 19, then 18, then 17, so each
                                // reported position is still correct when it is announced.
                                requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemRemoved(indexOf + 3)
                                requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemRemoved(indexOf + 2)
                                requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemRemoved(indexOf + 1)
                            }
                        }
                    }

                })
                // Vertical, non-reversed list with divider lines between rows.
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL, true))
            }

            // Scoped to the fragment, so the ViewModel lives as long as this fragment does.
            formularioCadastroViewModel = ViewModelProviders.of(this).get(CadastroViewModel::class.java)
            // Submission result. The progress bar is always hidden first. A false status shows the
            // server's criticaList and keeps the form open, while a true status or a null response
            // closes the activity. If responseHistPessoalApi is null, no observer is attached.
            formularioCadastroViewModel.responseHistPessoalApi?.observe(this, Observer {
                requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
                if (it != null) {
                    // The non-null assertion on status throws if a response arrives without it.
                    if (!it.status!!) {
                        AlertAndroid.showCriticaDialog(requireContext(), it.criticaList)
                    } else {
                        activity?.finish()
                    }
                } else {
                    activity?.finish()
                }
            })

            // Loaded record. Only rows present in lista at this moment get a value, so the drink
            // quantities are filled only if their rows already exist. A null record sets every
            // matched row's valor to null.
            formularioCadastroViewModel.dadosFormularioHistoricoPessoalConsulta.observe(this, Observer {
                requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
                // Decimal commas become points, for example "1,65" becomes "1.65".
                historico.altura = it?.altura?.replace(",", ".")
                historico.peso = it?.peso?.replace(",", ".")
                lista.forEach { itemForm ->
                    when(itemForm.nomeCampo) {
                        "hipertensao" -> itemForm.valor = it?.hipertensao
                        "diabetes" -> itemForm.valor = it?.diabetes
                        "fumante" -> itemForm.valor = it?.fumante
                        "tireoide" -> itemForm.valor = it?.tireoide
                        "asma" -> itemForm.valor = it?.asma
                        "anemia" -> itemForm.valor = it?.anemia
                        "depressao" -> itemForm.valor = it?.depressao
                        "cancer" -> itemForm.valor = it?.cancer
                        "hepatite" -> itemForm.valor = it?.hepatite
                        "eplepsia" -> itemForm.valor = it?.eplepsia
                        "trombose" -> itemForm.valor = it?.trombose
                        "cirurgia_ginecologica" -> itemForm.valor = it?.cirurgia_ginecologica
                        "hiv" -> itemForm.valor = it?.hiv
                        "cardiopatia" -> itemForm.valor = it?.cardiopatia
                        "sifilis" -> itemForm.valor = it?.sifilis
                        "outras_doencas" -> {
                            (it?.outras_doencas as? List<*>)?.let { dados ->
                                val sb = StringBuilder()
                                // Joins a list answer into one string. For ["asma", "rinite"],
                                // each element gets a trailing space and a ", " separator goes
                                // between elements, giving "asma , rinite ". An empty list gives
                                // "". A value that is not a List leaves valor unchanged.
                                var index = 0
                                dados.forEach {
                                    sb.append("$it ")
                                    index ++
                                    if (index < dados.count()) {
                                        sb.append(", ")
                                    }
                                }
                                itemForm.valor = sb.toString()
                            }
                        }
                        "consome_alcool" -> itemForm.valor = it?.consome_alcool
                        "cerveja" -> itemForm.valor = it?.cerveja
                        "vinho" -> itemForm.valor = it?.vinho
                        "destilados" -> itemForm.valor = it?.destilados
                        "tipo_sanguineo" -> itemForm.valor = it?.tipo_sanguineo
                        "fator_rh" -> itemForm.valor = it?.fator_rh
                        "medicamentos" -> {
                            (it?.medicamentos as? List<*>)?.let { dados ->
                                val sb = StringBuilder()
                                // Same joining as outras_doencas. For ["a", "b", "c"] it gives "a
                                // , b , c ".
                                var index = 0
                                dados.forEach {
                                    sb.append("$it ")
                                    index ++
                                    if (index < dados.count()) {
                                        sb.append(", ")
                                    }
                                }
                                itemForm.valor = sb.toString()
                            }
                        }
                    }
                }
                // A full refresh, because any number of rows may have changed value.
                requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyDataSetChanged()
            })
            // Shown before the lookup. Either observer hides it again when its LiveData emits.
            requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
            val grupoFamiliar = GrupoFamiliaDAO(requireContext()).findLogado()
            // The non-null assertion throws if GrupoFamiliaDAO finds no logged-in group, so a
            // logged-in member is a precondition for opening this screen.
            formularioCadastroViewModel.consultarHistoricoPessoal(requireContext(),grupoFamiliar!!.matricula)
        }

        /**
         * Builds 20 rows in display order: 15 yes/no questions, the other-diseases text,
         * consome_alcool, blood type, Rh factor and medications. The adapter callbacks locate rows
         * by nomeCampo, not by fixed position, so reordering keeps them working.
         */
        private fun iniciarLista() {
            val items = mutableListOf<HistoricoPessoalItemForm>()
            items.add(OpcaoSimOuNao(resources.getString(R.string.hipertensao), null, "hipertensao"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.diabetes), null, "diabetes"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.eh_fumante), null, "fumante"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.problemas_de_tireoide), null, "tireoide"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.asma), null, "asma"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.anemia), null, "anemia"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.depressao), null, "depressao"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.cancer), null, "cancer"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.hepatite), null, "hepatite"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.eplepsia), null, "eplepsia"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.trombose), null, "trombose"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.cirurgia_ginecologica), null, "cirurgia_ginecologica"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.hiv), null, "hiv"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.cardiopatia), null, "cardiopatia"))
            items.add(OpcaoSimOuNao(resources.getString(R.string.sifilis), null, "sifilis"))
            items.add(ItemInputTexto(resources.getString(R.string.tx_outras_doencas), resources.getString(R.string.tx_explicativo_outras_doencas), "outras_doencas", null))
            items.add(OpcaoSimOuNao(resources.getString(R.string.tx_consome_bebida_alcolica), null, "consome_alcool"))
            // Each blood-type choice pairs a code from "1" to "4" with a display label.
            val escolhas = mutableListOf<ItemMultiplaEscolha>()
            escolhas.add(ItemMultiplaEscolha("1", resources.getString(R.string.tipo_sanquineo_a)))
            escolhas.add(ItemMultiplaEscolha("2", resources.getString(R.string.tipo_sanquineo_b)))
            escolhas.add(ItemMultiplaEscolha("3", resources.getString(R.string.tipo_sanquineo_ab)))
            escolhas.add(ItemMultiplaEscolha("4", resources.getString(R.string.tipo_sanquineo_o)))
            items.add(OpcaoMultiplaEscolha(resources.getString(R.string.qual_o_seu_tipo_sanguineo), null, escolhas.toList(), "tipo_sanguineo"))
            items.add(OpcaoPositivoNegativo(resources.getString(R.string.fator_rh), null, "fator_rh"))
            items.add(ItemInputTexto(resources.getString(R.string.faz_uso_de_algum_medicamento_qual), resources.getString(R.string.tx_explicativo_medicamentos), "medicamentos", null))
            lista = items
        }

        /**
         * Reset to true at the start of every validation, so an earlier failure does not carry
         * over.
         */
        private var formularioValidado = true
        /**
         * Passes only when every row that is not ItemInputTexto has a non-null valor. Text rows,
         * including the drink quantities, may stay empty. The loop does not stop at the first
         * failure, so answered rows are still copied into historico even when validation fails.
         */
        private fun formularioValidado() : Boolean {
            formularioValidado = true
            // Clearing these first means that, once the drink rows have been removed, the
            // quantities are sent as null instead of keeping the values from an earlier
            // submission.
            historico.cerveja = null
            historico.vinho = null
            historico.destilados = null

            for(itemForm in lista) {
                if ((itemForm !is ItemInputTexto) && (itemForm.valor == null)) {
                    formularioValidado = false
                } else {
                    readProperties(itemForm)
                }
            }
            return formularioValidado
        }

        /**
         * Called by the adapter's submit action. On failure it shows a fixed message and leaves
         * historico partly updated by the validation pass.
         */
        override fun onClick() {
            if (formularioValidado())  {
                requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
                // historico is reused across submissions. readProperties only overwrites fields of
                // rows currently in lista; the drink quantities are cleared first in formularioValidado.
                formularioCadastroViewModel.dadosFormularioHistoricoPessoal.value = historico
                // Called after historico has been placed in dadosFormularioHistoricoPessoal. The
                // result comes back through the responseHistPessoalApi observer.
                formularioCadastroViewModel.enviarDadosHistoricoPessoal(requireContext())
            } else {
                AlertAndroid.showCriticaDialog(requireContext(), "É necessário preencher todos os dados para prosseguir")
                // Hides the progress bar in case an earlier step left it showing.
                requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
            }
        }

        /**
         * Copies one row's valor into the historico field that matches its nomeCampo. A name with
         * no branch is ignored.
         */
        private fun readProperties(itemForm: HistoricoPessoalItemForm) {
            when(itemForm.nomeCampo) {
                "hipertensao" -> historico.hipertensao = itemForm.valor
                "diabetes" -> historico.diabetes = itemForm.valor
                "fumante" -> historico.fumante = itemForm.valor
                "tireoide" -> historico.tireoide = itemForm.valor
                "asma" -> historico.asma = itemForm.valor
                "anemia" -> historico.anemia = itemForm.valor
                "depressao" -> historico.depressao = itemForm.valor
                "cancer" -> historico.cancer = itemForm.valor
                "hepatite" -> historico.hepatite = itemForm.valor
                "eplepsia" -> historico.eplepsia = itemForm.valor
                "trombose" -> historico.trombose = itemForm.valor
                "cirurgia_ginecologica" -> historico.cirurgia_ginecologica = itemForm.valor
                "hiv" -> historico.hiv = itemForm.valor
                "cardiopatia" -> historico.cardiopatia = itemForm.valor
                "sifilis" -> historico.sifilis = itemForm.valor
                "outras_doencas" -> {
                    // A null or empty answer is stored as "", so this field is sent as an empty
                    // string rather than null.
                    historico.outras_doencas = if (itemForm.valor.isNullOrEmpty()) "" else itemForm.valor!!
                }
                "consome_alcool" -> historico.consome_alcool = itemForm.valor
                "cerveja" -> historico.cerveja = itemForm.valor
                "vinho" -> historico.vinho = itemForm.valor
                "destilados" -> historico.destilados = itemForm.valor
                "tipo_sanguineo" -> historico.tipo_sanguineo = itemForm.valor
                "fator_rh" -> historico.fator_rh = itemForm.valor
                "medicamentos" -> {
                    // Same as outras_doencas: no medication answer is stored as "" rather than
                    // null.
                    historico.medicamentos = if (itemForm.valor.isNullOrEmpty()) "" else itemForm.valor!!
                }
            }
        }

    }


}
