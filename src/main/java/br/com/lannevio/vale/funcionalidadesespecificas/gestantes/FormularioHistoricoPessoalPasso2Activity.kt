/*
 * Collects the second step of a personal health history form and sends it to the server. The
 * activity hosts one fragment and hands it the intent extras, from which the fragment takes "peso"
 * and "altura" and seeds a HistoricoPessoal together with the logged-in member's matricula. The
 * fragment builds a list of question items, shows them through HistoricoPessoalFormAdapter, and
 * inserts or removes three drink-quantity rows when the adapter reports a change on the alcohol
 * question. On the adapter's click callback it validates the list, copies every answer into the
 * shared historico object, passes it to CadastroViewModel, and on the observed response either
 * opens HistoricoGestacoesActivity or shows the returned error list.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.content.Intent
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
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.HistoricoPessoalItemForm
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.ItemInputTexto
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.ItemMultiplaEscolha
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoMultiplaEscolha
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoPositivoNegativo
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoSimOuNao
import br.com.lannevio.vare.funcionalidadesespecificas.gestantes.model.HistoricoPessoal

import com.bradebex.vale.R

class FormularioHistoricoPessoalPasso2Activity : ContainerFragActivity() {
    override fun getActivityTitle(): String {
          return getString(R.string.historico_pessoal)
    }
    /**
     * Forwards the extras as fragment arguments; without them "peso" and "altura" fall back to
     * empty strings in onCreateView.
     */
    override fun getFragment(): Fragment {
        val frag = Frag()
        frag.arguments = intent.extras
        return frag
    }
    class Frag : Fragment(), HistoricoPessoalFormAdapter.OnClickListener{
        /**
         * Rebuilt by iniciarLista before the adapter is created; the add and remove callbacks then
         * edit it in place and notify the RecyclerView of the positions they changed.
         */
        private var lista: MutableList<HistoricoPessoalItemForm> = arrayListOf()
        private lateinit var peso : String
        private lateinit var altura : String
        /**
         * Holds the result of the last formularioValidado call; it is reset at the start of each
         * call.
         */
        private var formularioValidado = true
        /**
         * One instance per fragment, filled field by field by readProperties and reused on every
         * submit attempt, so answers from an earlier attempt stay unless overwritten.
         */
        private var historico = HistoricoPessoal()
        private lateinit var formularioCadastroViewModel: CadastroViewModel
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(R.layout.ly_vale_gestantes_form_historico_pessoal_2, container, false)
            // The lateinit fields need a value even when an argument is absent, so a missing key
            // becomes an empty string.
            peso = arguments?.getString("peso") ?: ""
            altura = arguments?.getString("altura") ?: ""
            // Looks up the logged-in member each time the view is created and stores its matricula
            // on the record that will be sent.
            historico.matricula = GrupoFamiliaDAO(context).findLogado().matricula
            historico.peso = peso
            historico.altura = altura
            return view
        }
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Must run before the adapter is built, because the adapter receives lista.
            iniciarLista()
            // Shows or hides the alcohol quantity questions right after the "consome_alcool" item
            val adapter =  HistoricoPessoalFormAdapter(requireContext(), lista, this, object : HistoricoPessoalFormAdapter.IAddRemoveViewFromList {
                // Example with the list from iniciarLista: consome_alcool sits at index 16, so the
                // three rows go to 17, 18 and 19 and tipo_sanguineo moves to 20. The check on
                // "cerveja" keeps a second add call from inserting the rows twice.
                override fun add(item: HistoricoPessoalItemForm) {
                    if(item.nomeCampo == "consome_alcool"){
                        if(!lista.contains(lista.find { it.nomeCampo == "cerveja" })){
                            val index = lista.indexOf(lista.find { it.nomeCampo == "consome_alcool" })
                            lista.add(index + 1, ItemInputTexto("Quantas latas de cerveja você bebe por semana?", null, "cerveja", null, true, 4))
                            lista.add(index + 2, ItemInputTexto("Quantas taças de vinho você bebe por semana?", null, "vinho", null, true, 4))
                            lista.add(index + 3, ItemInputTexto("Quantas doses de bebida destilada você bebe por semana?", null, "destilados", null, true, 4))
                            requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemInserted(index + 1)
                            requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemInserted(index + 2)
                            requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemInserted(index + 3)
                        }
                    }
                }

                // Each removal looks its item up by name again, so the index shift caused by the
                // previous removal does not matter. The notifications go from the highest position
                // down (19, 18, 17 in the example above) so that each reported position is still
                // correct when it is reported.
                override fun remove(item: HistoricoPessoalItemForm) {
                    if(item.nomeCampo == "consome_alcool"){
                        if(lista.contains(lista.find { it.nomeCampo == "cerveja" })){
                            // Taken before any removal; consome_alcool comes before the drink
                            // rows, so its index does not change while they are removed.
                            val index = lista.indexOf((lista.find { it.nomeCampo == "consome_alcool" }))
                            lista.removeAt(lista.indexOf(lista.find { it.nomeCampo == "cerveja" }))
                            lista.removeAt(lista.indexOf(lista.find { it.nomeCampo == "vinho" }))
                            lista.removeAt(lista.indexOf(lista.find { it.nomeCampo == "destilados" }))
                            requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemRemoved(index  + 3)
                            requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemRemoved(index  + 2)
                            requireView().findViewById<RecyclerView>(R.id.listview).adapter?.notifyItemRemoved(index + 1)
                        }
                    }
                }

            })
            // The adapter, a vertical layout manager and a divider are attached to the same
            // RecyclerView found by id.
            requireView().findViewById<RecyclerView>(R.id.listview).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.listview).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.listview).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL, true))
            // Scoped to this fragment, so the view model lives as long as the fragment and not the
            // activity.
            formularioCadastroViewModel = ViewModelProviders.of(this)[CadastroViewModel::class.java]
            // Uses a safe call: when responseHistPessoalApi is null, no observer is registered.
            // Otherwise the progress view is hidden on every response before the response is
            // handled.
            formularioCadastroViewModel.responseHistPessoalApi?.observe(this, Observer {
                requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
                // A null response is treated the same as a successful one and also moves on to
                // HistoricoGestacoesActivity.
                if (it == null || it.status) {
                    startActivity(Intent(context, HistoricoGestacoesActivity::class.java))
                } else {
                    AlertAndroid.showCriticaDialog(context, it.criticaList)
                }
            })

        }
        /**
         * Walks the whole list without stopping at the first failure, so readProperties still
         * copies every answer that passes. For example, an unanswered "diabetes" makes the result
         * false, but the later items are still read.
         */
        private fun formularioValidado() : Boolean{
            // Reset on each call because the flag is a field that keeps the previous result. The
            // drink quantities are cleared too, so a removed row sends none.
            formularioValidado = true
            historico.cerveja = null
            historico.vinho = null
            historico.destilados = null
            for(form in lista){
               // These rows exist only while the alcohol rows are shown, and unlike other text
               // items they must hold a non-empty value.
               if(form.nomeCampo == "vinho" || form.nomeCampo == "cerveja" || form.nomeCampo == "destilados"){
                   if(form.valor == null || form.valor?.isEmpty() == true){
                       formularioValidado = false
                   }
               }
               // Choice items (yes/no, multiple choice, positive/negative) must have a value. Text
               // items are always read, even when empty.
               if(form !is ItemInputTexto && form.valor == null){
                   formularioValidado = false
               }else{
                   readProperties(form)
               }
            }
            return formularioValidado
        }
        private fun iniciarLista(){
            // The order sets the screen order and decides where the drink rows are inserted. Each
            // nomeCampo must match a branch in readProperties, or that answer is never copied into
            // historico.
            lista = mutableListOf(
                OpcaoSimOuNao(resources.getString(R.string.hipertensao), null, "hipertensao"),
                OpcaoSimOuNao(resources.getString(R.string.diabetes), null, "diabetes"),
                OpcaoSimOuNao(resources.getString(R.string.eh_fumante), null, "fumante"),
                OpcaoSimOuNao(resources.getString(R.string.problemas_de_tireoide), null, "tireoide"),
                OpcaoSimOuNao(resources.getString(R.string.asma), null, "asma"),
                OpcaoSimOuNao(resources.getString(R.string.anemia), null, "anemia"),
                OpcaoSimOuNao(resources.getString(R.string.depressao), null, "depressao"),
                OpcaoSimOuNao(resources.getString(R.string.cancer), null, "cancer"),
                OpcaoSimOuNao(resources.getString(R.string.hepatite), null, "hepatite"),
                OpcaoSimOuNao(resources.getString(R.string.eplepsia), null, "eplepsia"),
                OpcaoSimOuNao(resources.getString(R.string.trombose), null, "trombose"),
                OpcaoSimOuNao(resources.getString(R.string.cirurgia_ginecologica), null, "cirurgia_ginecologica"),
                OpcaoSimOuNao(resources.getString(R.string.hiv), null, "hiv"),
                OpcaoSimOuNao(resources.getString(R.string.cardiopatia), null, "cardiopatia"),
                OpcaoSimOuNao(resources.getString(R.string.sifilis), null, "sifilis"),
                ItemInputTexto(resources.getString(R.string.tx_outras_doencas), resources.getString(R.string.tx_explicativo_outras_doencas), "outras_doencas", null),
                OpcaoSimOuNao(resources.getString(R.string.tx_consome_bebida_alcolica), null, "consome_alcool"),
                OpcaoMultiplaEscolha(resources.getString(R.string.qual_o_seu_tipo_sanguineo), null, arrayOf(ItemMultiplaEscolha("1", resources.getString(R.string.tipo_sanquineo_a)), ItemMultiplaEscolha("2", resources.getString(R.string.tipo_sanquineo_b)), ItemMultiplaEscolha("3", resources.getString(R.string.tipo_sanquineo_ab)), ItemMultiplaEscolha("4", resources.getString(R.string.tipo_sanquineo_o))).asList(), "tipo_sanguineo"),
                OpcaoPositivoNegativo(resources.getString(R.string.fator_rh), null, "fator_rh"),
                ItemInputTexto(resources.getString(R.string.faz_uso_de_algum_medicamento_qual), resources.getString(R.string.tx_explicativo_medicamentos), "medicamentos", null)
            )

        }

        /**
         * Only a valid form shows the progress view and starts the send. The observer in
         * onViewCreated hides the progress view again when the response arrives.
         */
        override fun onClick() {
            if(formularioValidado()){
                requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
                // The record is placed in the view model's LiveData before
                // enviarDadosHistoricoPessoal is called with the context.
                formularioCadastroViewModel.dadosFormularioHistoricoPessoal.value = historico
                formularioCadastroViewModel.enviarDadosHistoricoPessoal(requireContext())
            }else{
                // Also hides the progress view in case a previous attempt left it visible.
                AlertAndroid.showCriticaDialog(context, "É necessário preencher todos os dados para prosseguir")
                requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
            }

        }
        /**
         * Sends each answer to its historico property by nomeCampo and ignores names with no
         * branch. The two free-text fields become an empty string instead of null, while every
         * other field keeps a null value as it is.
         */
        private fun readProperties(itemForm: HistoricoPessoalItemForm){
            when(itemForm.nomeCampo){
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
                "outras_doencas" -> historico.outras_doencas = if(itemForm.valor.isNullOrEmpty())"" else itemForm.valor!!
                "consome_alcool" -> historico.consome_alcool = itemForm.valor
                "cerveja" -> historico.cerveja = itemForm.valor
                "vinho" -> historico.vinho = itemForm.valor
                "destilados" -> historico.destilados = itemForm.valor
                "tipo_sanguineo" -> historico.tipo_sanguineo = itemForm.valor
                "fator_rh" -> historico.fator_rh = itemForm.valor
                "medicamentos" -> historico.medicamentos = if(itemForm.valor.isNullOrEmpty()) "" else itemForm.valor!!
            }
        }
    }
}
