/*
 * Shows a pregnancy-closing questionnaire, collects the answers and sends them, and, if an outcome
 * request was passed in, sends that too. The questions arrive through the view model and become
 * form items in listaPergunta. The adapter writes each answer back into the same list. On the
 * footer button, the answers are checked and the sends start. The envioPendentes counter and the
 * sucessoFinalizarQuestionario flag are shared with the observers, and the success screen opens
 * only after every send has come back with no failure.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.widget.FooterButton
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.adapter.AdapterFinalizacaoParto
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.InputAddFormularioTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.InputAddFormularioTO.ItemFormType.ITEM_FORM_3
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.InputAddFormularioTO.ItemFormType.ITEM_FORM_5
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.InputAddFormularioTO.ItemFormType.ITEM_FORM_6
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.Pergunta
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.RequestDesfecho
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.RequestQuestionario
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.Resposta
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.viewmodel.FinalizarGestacaoViewModel
import com.bradebex.vale.R

class FinalizarGestacaoFragment : FragmentExtended() {

    /**
     * Optional outcome request read from the arguments; when it is non-null, a second send runs
     * next to the questionnaire.
     */
    private var requestDesfecho: RequestDesfecho? = null
    private val viewModel: FinalizarGestacaoViewModel by viewModels()
    /**
     * Form items built from the questions; the adapter callback stores each answer here by
     * position, and validation and submission read it from here.
     */
    private var listaPergunta: MutableList<InputAddFormularioTO> = arrayListOf()
    private var sucessoFinalizarQuestionario: Boolean = true
    /**
     * Number of sends still awaiting a non-null result; it is set on each submission and counted
     * down in concluirEnvio.
     */
    private var envioPendentes: Int = 0

    companion object {
        private const val TYPE_RANGE = "range"
        private const val TYPE_RADIO = "radio"
        private const val TYPE_TEXTAREA = "textarea"
        fun newInstance(requestDesfecho: RequestDesfecho?): FinalizarGestacaoFragment {
            val args = Bundle().apply {
                // The key "requestDesfechoParam" must match the one read back in getParams.
                putSerializable("requestDesfechoParam", requestDesfecho)
            }
            val fragment = FinalizarGestacaoFragment()
            fragment.arguments = args
            return fragment
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ly_vale_gestantes_finalizar_gestacao, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getParams runs before setupView, so requestDesfecho is known when the button decides how
        // many sends to wait for.
        getParams()
        getQuestionario()
        setupView()
        setupObservers()
    }

    private fun getParams() {
        // If the argument is absent, the nullable cast gives null and only the questionnaire is
        // sent.
        requestDesfecho = arguments?.get("requestDesfechoParam") as RequestDesfecho?
    }



    /**
     * Items are added to listaPergunta, not replaced, and the recycler gets a new adapter over the
     * whole list.
     */
    private fun initRecycler(lista: List<Pergunta>) {
        // One form item per question; unknown types are skipped
        for (item in lista) {
            when (item.tipo) {
                TYPE_RANGE ->
                    listaPergunta.add(
                        InputAddFormularioTO(
                            titulo = item.pergunta,
                            type = ITEM_FORM_6,
                            idPergunta = item.idPergunta
                        )
                    )
                // Only the first five entries of valores become options, paired as description and
                // value for opcaoNText and opcaoNValor.
                TYPE_RADIO ->
                    listaPergunta.add(
                        InputAddFormularioTO(
                            titulo = item.pergunta,
                            opcao1Text = item.valores?.getOrNull(0)?.descricao,
                            opcao1Valor = item.valores?.getOrNull(0)?.valor,
                            opcao2Text = item.valores?.getOrNull(1)?.descricao,
                            opcao2Valor = item.valores?.getOrNull(1)?.valor,
                            opcao3Text = item.valores?.getOrNull(2)?.descricao,
                            opcao3Valor = item.valores?.getOrNull(2)?.valor,
                            opcao4Text = item.valores?.getOrNull(3)?.descricao,
                            opcao4Valor = item.valores?.getOrNull(3)?.valor,
                            opcao5Text = item.valores?.getOrNull(4)?.descricao,
                            opcao5Valor = item.valores?.getOrNull(4)?.valor,
                            type = ITEM_FORM_5,
                            idPergunta = item.idPergunta
                        )
                    )
                TYPE_TEXTAREA ->
                    listaPergunta.add(
                        InputAddFormularioTO(
                            titulo = item.pergunta,
                            type = ITEM_FORM_3,
                            idPergunta = item.idPergunta
                        )
                    )
            }
        }

        view?.findViewById<RecyclerView>(com.bradebex.mobile.R.id.recyclerFinilizarParto)?.apply {
            // The callback writes into the same list objects the adapter shows, so the answers are
            // in place when the button builds the Resposta list.
            adapter = AdapterFinalizacaoParto(listaPergunta) { position, resposta ->
                listaPergunta[position].resposta = resposta
            }
        }
    }

    private fun setupView() {
        requireView().findViewById<FooterButton>(com.bradebex.mobile.R.id.btn_finalizar_gestacao).setOnClickListener {

            // Built lazily, so the request object is created only when the form is valid and its
            // value is read.
            val requestQuestionario: Lazy<RequestQuestionario> = lazy {
                RequestQuestionario().apply {
                    idParceiro = ""
                }
            }

            val listRespostas: Lazy<ArrayList<Resposta>> =
                lazy {
                    arrayListOf()
                }

            // Each item becomes a Resposta whose idResposta is the question id; a textarea left
            // blank goes in with a null resposta.
            listaPergunta.forEach { listItem ->
                listRespostas.value.add(
                    Resposta(
                        idResposta = listItem.idPergunta,
                        resposta = listItem.resposta
                    )
                )
            }
            if (validarQuestionario()) {
                // A null matricula for the logged-in member is sent as an empty string.
                requestQuestionario.value.idParceiro = GrupoFamiliaDAO(context).findLogado().matricula ?: ""
                requestQuestionario.value.resposta = listRespostas.value
                sucessoFinalizarQuestionario = true
                // With an outcome request there are two sends, so the counter goes 2 to 1 to 0 and
                // the success screen waits for both; without one it goes 1 to 0.
                envioPendentes = if (requestDesfecho != null) 2 else 1
                viewModel.enviarQuestionario(requestQuestionario.value)
                requestDesfecho?.let {
                viewModel.enviarDesfecho(it)
            }

        } else {
            Toast.makeText(requireContext(), "Preencha todos os campos", Toast.LENGTH_LONG).show()
        }
    }

}

private fun setupObservers() {
    // Builds the form once the question list arrives; a null list is ignored.
    viewModel.listaPerguntas.observe(requireActivity()) {
        if (it != null) {
            initRecycler(it)
        }
    }

    // A null outcome result marks the submission failed and does not count down, so for this
    // submission the counter never reaches zero and the success screen does not open.
    viewModel.retornoDesfecho.observe(requireActivity()) {
        if (it == null) {
            sucessoFinalizarQuestionario = false
            Toast.makeText(
                requireContext(),
                "Ocorreu um erro ao finalizar a gestação", Toast.LENGTH_LONG
            ).show()
        } else {
            concluirEnvio()
        }
    }

    viewModel.sucessoRespostas.observe(requireActivity()) {
        // A null result means the answers were not accepted. A non-null value counts this send as
        // done; the success check runs once every pending send is done.
        if (it == null) {
            sucessoFinalizarQuestionario = false
            Toast.makeText(
                requireContext(),
                "Ocorreu um erro ao finalizar a gestação", Toast.LENGTH_LONG
            ).show()
        } else {
            concluirEnvio()
        }
    }
}

private fun concluirEnvio() {
    // Each non-null result counts down once; only the step that reaches exactly zero checks the
    // flag.
    envioPendentes--
    if (envioPendentes == 0) {
        initSucessoQuestionario()
    }
}

private fun initSucessoQuestionario() {
    // The flag is set true on each submission and set false on any failure, so any failure
    // seen before this point blocks the success screen.
    if(sucessoFinalizarQuestionario){
        startActivity(
            Intent(requireContext(), SucessoEnviarQuestionarioActivity::class.java)
        )
    }
}

private fun getQuestionario() {
    viewModel.getQuestionario()
}

private fun validarQuestionario(): Boolean {
    var isValid = true
    listaPergunta.forEach { item ->
        if (item.resposta == null && item.type != ITEM_FORM_3) {
            isValid = false
        }
    }
    return isValid
}
}
