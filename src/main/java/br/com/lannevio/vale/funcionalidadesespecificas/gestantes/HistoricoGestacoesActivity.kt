/*
 * Shows a pregnancy-history form, optionally prefills it from a web service, validates it and
 * hands the result to a view model for sending. The activity only supplies a title and a Frag that
 * receives the intent extras as its arguments. Frag inflates the form, appends a footer holding
 * the finish button, and wires date masks, blur validators and radio listeners that clear errors
 * and show or hide the prior-birth fields. On finish, formularioValidado fills the shared
 * formularioValido flag, extrairValoresDoFormulario rebuilds historico, and the view model's
 * LiveData is set before enviarDadosHistoricoGestacao is called. The LiveData observer then either
 * shows an error, finishes the activity or opens DashboardGestanteActivity.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.androidlib.FieldHelper
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.HistoricoGestacoes
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.service.RetrofitInstanceService
import br.com.tcsistemas.common.date.DataHelper

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.bradebex.vale.R

import java.text.ParseException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Supplies ContainerFragActivity with a screen title and the fragment that holds the whole form.
 */
class HistoricoGestacoesActivity : ContainerFragActivity() {
    override fun getActivityTitle(): String {
        return getString(R.string.historico_de_gestacoes)
    }

    /**
     * The intent extras are passed on unchanged, so the keys Frag reads ("GrupoFamiliaTOParam" and
     * "param_loaded") come from whoever started this activity; with no extras the arguments are
     * null, matricula becomes "" and param_loaded reads as false.
     */
    override fun getFragment(): Fragment {
        val frag = Frag()
        frag.arguments = this.intent.extras
        return frag
    }

    /**
     * Owns the form's whole lifecycle: loading, field behaviour, validation, extraction and
     * submission all run through the view found by requireView(), so each of its methods needs the
     * view to exist.
     */
    class Frag : Fragment(), View.OnClickListener {
        /**
         * Assigned in onViewCreated before the observer and the finish button handler use it,
         * which is why it can be lateinit.
         */
        private lateinit var formularioCadastroViewModel: CadastroViewModel

        /**
         * Appended as the last child of the form in onCreateView, so the finish button always sits
         * after every field; hideFields also makes it visible.
         */
        private var layoutFooter: View? = null
        /**
         * Root of the inflated form; hideFields and showFields look up the form container through
         * it rather than through requireView().
         */
        private var mainView: View? = null
        /**
         * Comes from the "GrupoFamiliaTOParam" argument and is "" when that argument is missing,
         * which skips the initial fetch in prepareFields. Submission does not use it;
         * extrairValoresDoFormulario reads the logged-in member's matricula instead.
         */
        private lateinit var matricula: String
        /**
         * Replaced as a whole by extrairValoresDoFormulario just before it is published to the
         * view model, so the starting empty instance is never sent.
         */
        private var historico = HistoricoGestacoes()
        /**
         * Reset to true at the start of formularioValidado; every failing check, including those
         * in validaTratamentoSelecionado, only ever sets it to false, so one failure makes the
         * whole form invalid for that pass.
         */
        private var formularioValido = true
        /**
         * Filled once in onViewCreated in the fixed order marked by the index comments; hideFields
         * and showFields walk it in that order.
         */
        private val viewsToHideOrShow = mutableListOf<View>()

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // Inflate the layout for this fragment
            mainView = inflater.inflate(
                R.layout.ly_vale_gestantes_form_historico_gestacoes,
                container,
                false
            )

            // Inflated against container only for layout params (attachToRoot is false), then
            // attached by hand to the form below, so the footer scrolls with the form rather than
            // being pinned.
            layoutFooter = inflater.inflate(
                R.layout.ly_vale_gestantes_form_historico_pessoal_footer_view,
                container,
                false
            )
            // The divider colour gives the footer a background distinct from the form fields above
            // it.
            layoutFooter?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.divider))
            mainView?.findViewById<LinearLayout>(R.id.form)?.addView(layoutFooter)

            // A missing argument becomes "" instead of leaving the lateinit property unset, so
            // prepareFields can safely test isNotEmpty().
            matricula = arguments?.getString("GrupoFamiliaTOParam") ?: ""

            return mainView
        }

        /**
         * The order matters: the views must be collected and the view model and observer set up
         * before prepareFields can start a fetch or wire the finish button. The Retrofit callback
         * runs on the main thread after this method returns, so the radio listeners from
         * setupRadioButtons are already in place when loaded data checks the radios.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // requireView() is safe here because onCreateView has already returned mainView; each
            // entry must be a direct child of the form for the sibling logic in hideFields and
            // showFields to work.
            viewsToHideOrShow.apply {
                add(requireView().findViewById<TextInputLayout>(R.id.layout_data_ultimo_parto)) // 0
                add(requireView().findViewById<TextInputLayout>(R.id.layout_partos_normais)) // 1
                add(requireView().findViewById<TextInputLayout>(R.id.layout_partos_cesaria)) // 2
                add(requireView().findViewById<LinearLayout>(R.id.layout_gestacao_gemelar)) // 3
                add(requireView().findViewById<LinearLayout>(R.id.layout_gravidez_interrompida)) // 4
                add(requireView().findViewById<TextInputLayout>(R.id.layout_quantidade_gravidez_interrompida)) // 5
                add(requireView().findViewById<LinearLayout>(R.id.layout_amamentou)) // 6
                add(requireView().findViewById<LinearLayout>(R.id.layout_internacao)) // 7
                add(requireView().findViewById<LinearLayout>(R.id.layout_internacao_uti)) // 8
                add(requireView().findViewById<LinearLayout>(R.id.layout_intercorrencias)) // 9
            }
            // Scoped to this fragment, so the same view model instance, and its pending response,
            // is returned after a configuration change.
            formularioCadastroViewModel =
                ViewModelProviders.of(this).get(CadastroViewModel::class.java)
            // The observer is tied to the fragment's lifecycle and runs for each value the view
            // model posts after enviarDadosHistoricoGestacao; if responseHistGestacoesApi is null,
            // no observer is registered.
            formularioCadastroViewModel.responseHistGestacoesApi?.observe(this,
                Observer {

                    // Hidden before any branch, which balances the VISIBLE set by the finish
                    // button whatever the outcome.
                    requireView().findViewById<ConstraintLayout>(R.id.progress).visibility = View.GONE

                    // When the view model's retornoEnvio flag is false, a generic
                    // service-unavailable text is shown and the posted value is not inspected.
                    if (!formularioCadastroViewModel.retornoEnvio) {
                        AlertAndroid.showCriticaDialog(
                            context,
                            requireContext().getString(R.string.servico_indisponivel_texto)
                        )
                    } else {
                        // A non-null response with status false shows the server's criticaList; a
                        // null value with retornoEnvio true falls through to the success branch.
                        if (it != null && !it.status) {
                            AlertAndroid.showCriticaDialog(context, it.criticaList)
                        } else {
                            // On success the flow depends on param_loaded: true closes this screen
                            // and returns to the caller; false opens DashboardGestanteActivity
                            // with HistoricoGestacoes=true and isGestanteHistorico=0 and leaves
                            // this activity on the back stack.
                            var isHistoricoPessoalLoaded = arguments?.getBoolean("param_loaded") ?: false
                            if(isHistoricoPessoalLoaded){
                                activity?.finish()
                            }else{
                                val intent = Intent(context, DashboardGestanteActivity::class.java)
                                intent.putExtra("HistoricoGestacoes", true)
                                intent.putExtra("isGestanteHistorico", 0)
                                startActivity(intent)
                            }
                        }
                    }
                })

            // prepareFields runs before setupRadioButtons, but the fetch it may start cannot
            // deliver until after both have run.
            prepareFields()
            setupRadioButtons()
        }

        /**
         * Sets up text masks and blur validation, wires the finish button and, when a matricula
         * was passed in, starts loading the existing history.
         */
        private fun prepareFields() {
            // The digit mask gives the same day/month/year shape that DataHelper.format writes
            // back when the loaded history fills these fields.
            FieldHelper.insertMask("##/##/####", requireView().findViewById(R.id.ultima_menstruacao))
            FieldHelper.insertMask(
                "##/##/####",
                requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto)
            )

            // aplica onFocusChangeListener
            applyOnFocusChangeForField(
                requireView().findViewById(R.id.ultima_menstruacao),
                "Informe a data da última menstruação",
                true
            )

            // Passing true makes the blur check also try DataHelper.parse, so a complete but
            // invalid date gets the data_invalida error instead of the blank message.
            applyOnFocusChangeForField(requireView().findViewById(R.id.data_ultimo_parto),
                "Informe a data do último parto",
                true
            )

            // Count fields get only a blank check on blur, with the shared required-field message.
            applyOnFocusChangeForField(requireView().findViewById(R.id.partos_normais),
                getString(R.string.erro_campo_obrigatorio))

            applyOnFocusChangeForField(requireView().findViewById(R.id.partos_cesaria),
                getString(R.string.erro_campo_obrigatorio))

            // This field only matters when gravidez_interrompida is "sim"; its blur check still
            // runs whenever it loses focus.
            applyOnFocusChangeForField(requireView().findViewById(R.id.quantidade_gravidez_interrompida),
                getString(R.string.erro_campo_obrigatorio))

            // btn finalizar
            layoutFooter?.findViewById<Button>(R.id.btn_finalizar)?.setOnClickListener {
                // Nothing is shown or sent unless every check passes; progress is shown first,
                // then historico is rebuilt, and the LiveData must hold it before
                // enviarDadosHistoricoGestacao is called.
                if(formularioValidado()) {
                    requireView().findViewById<ConstraintLayout>(R.id.progress).visibility =
                        View.VISIBLE
                    extrairValoresDoFormulario()
                    // Set directly with value, which requires the main thread; the click listener
                    // runs there.
                    formularioCadastroViewModel.dadosFormularioHistoricoGestacao.value =
                        historico
                    formularioCadastroViewModel.enviarDadosHistoricoGestacao(requireContext())
                } else {
                    // This one dialog covers all failures; the individual field and radio errors
                    // set by formularioValidado stay on screen to show which fields failed.
                    AlertAndroid.showCriticaDialog(
                        context,
                        "É necessário preencher todos os dados para prosseguir"
                    )
                }
            }

            // With no matricula the form starts empty and no request is made.
            if (matricula.isNotEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.progress).visibility =
                    View.VISIBLE
                consultarHistoricoGestacoes(requireContext(), matricula)
            }
        }

        /**
         * Fetches the saved history and fills the form. The key sent is the matricula plus the
         * COMPLEMENTO_MATRICULA_RANDOMICA preference, or the bare matricula when no such
         * preference is stored: matricula "123" with nothing stored sends "123".
         */
        fun consultarHistoricoGestacoes(context: Context, matricula: String) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            RetrofitInstanceService.getInstance(context).consultarHistoricoGestacoes(
                matricula + sharedPreferences.getString(
                    "COMPLEMENTO_MATRICULA_RANDOMICA",
                    ""
                )
            ).enqueue(object :
                Callback<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>> {

                // Uses the nullable view because the fragment may already be gone; the failure is
                // only logged, so the user sees an empty form without a dialog.
                override fun onFailure(
                    call: Call<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>>,
                    t: Throwable
                ) {
                    view?.findViewById<ConstraintLayout>(R.id.progress)?.visibility =
                        View.GONE
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>>,
                    response: Response<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>>
                ) {
                    // Leaves early when the view is gone, so the requireView() calls below cannot
                    // throw.
                    if (view == null) return
                    requireView().findViewById<ConstraintLayout>(R.id.progress).visibility =
                        View.GONE
                    // body() is null for non-2xx responses; both that and status false leave the
                    // form untouched and show no message.
                    val ws = response.body()
                    if (ws != null && ws.status) {
                        // Inside apply, the unqualified names below are fields of the returned
                        // HistoricoGestacoes.
                        ws.data.apply {
                            // A null date leaves the field as it is instead of writing empty text.
                            if (dum != null) requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao)
                                .setText(
                                    DataHelper.format(dum, DataHelper.FormatoData.DDbrMMbrYYYY)
                                )

                            // Flags are ints where only 1 selects "sim"; 0, null or any other
                            // value selects "não". Checking "sim" fires the listener from
                            // setupRadioButtons, which hides the prior-birth fields.
                            if (primeira_gestacao == 1) requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).isChecked =
                                true
                            else requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_nao).isChecked =
                                true

                            // Formatted with the same day/month/year layout the mask and
                            // DataHelper.parse expect, so a loaded date passes validation
                            // unchanged.
                            if (ultimo_parto != null) requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto)
                                .setText(
                                    DataHelper.format(
                                        ultimo_parto,
                                        DataHelper.FormatoData.DDbrMMbrYYYY
                                    )
                                )

                            // The string template writes the count as plain digits, which
                            // extrairValoresDoFormulario later reads back with toInt.
                            requireView().findViewById<TextInputEditText>(R.id.partos_normais)
                                .setText("$partos_normais")

                            requireView().findViewById<TextInputEditText>(R.id.partos_cesaria)
                                .setText("$partos_cesariana")

                            if (gemeos == 1) requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_sim).isChecked =
                                true
                            else requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_nao).isChecked =
                                true

                            // Checking "sim" fires the fez_tratamento listener, which enables
                            // qual_tratamento before the loop below appends the treatments.
                            if (tratamentos_engravidar == 1) requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).isChecked =
                                true
                            else requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_nao).isChecked =
                                true

                            // Only a List is shown. Items are appended to the field's current text
                            // as "item " with ", " between them, so ["A","B"] gives "A , B ".
                            if (tratamentos is List<*>) {
                                var contIndex = 0
                                (tratamentos as List<*>).forEach { t ->
                                    requireView().findViewById<TextInputEditText>(R.id.qual_tratamento)
                                        .append("$t ")
                                    if (++contIndex < (tratamentos as List<*>).size) requireView().findViewById<TextInputEditText>(
                                        R.id.qual_tratamento
                                    ).append(", ")
                                }
                            }

                            // The quantity is written only when the flag is 1; otherwise the field
                            // keeps its current text.
                            if (gravidez_interrompida == 1) {
                                requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).isChecked =
                                    true
                                requireView().findViewById<TextInputEditText>(R.id.quantidade_gravidez_interrompida)
                                    .setText("$quant_gravidez_interrompida")
                            } else requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_nao).isChecked =
                                true

                            if (amamentou == 1) requireView().findViewById<RadioButton>(R.id.amamentou_opcao_sim).isChecked =
                                true
                            else requireView().findViewById<RadioButton>(R.id.amamentou_opcao_nao).isChecked =
                                true

                            // The internacao_uti value sets the internacao radio pair, and
                            // internacao_uti_neonatal below sets the internacao_uti pair.
                            if (internacao_uti == 1) requireView().findViewById<RadioButton>(R.id.internacao_opcao_sim).isChecked =
                                true
                            else requireView().findViewById<RadioButton>(R.id.internacao_opcao_nao).isChecked =
                                true

                            if (internacao_uti_neonatal == 1) requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_sim).isChecked =
                                true
                            else requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_nao).isChecked =
                                true

                            // intercorrencias
                            setRadioChecked(
                                eclampsia,
                                requireView().findViewById<AppCompatCheckBox>(R.id.eclampsia)
                            )
                            // The checkboxes are independent of each other, so the order of these
                            // calls has no effect; each box ends up checked exactly when its flag
                            // is 1.
                            setRadioChecked(
                                hemorragia,
                                requireView().findViewById<AppCompatCheckBox>(R.id.hemorragia)
                            )
                            setRadioChecked(
                                pre_eclampsia,
                                requireView().findViewById<AppCompatCheckBox>(R.id.pre_eclampsia)
                            )
                            setRadioChecked(
                                infeccao,
                                requireView().findViewById<AppCompatCheckBox>(R.id.infeccao)
                            )
                            setRadioChecked(
                                placenta_previa,
                                requireView().findViewById<AppCompatCheckBox>(R.id.placenta_previa)
                            )
                            setRadioChecked(
                                prematuridade,
                                requireView().findViewById<AppCompatCheckBox>(R.id.prematuridade)
                            )
                            setRadioChecked(
                                depressao,
                                requireView().findViewById<AppCompatCheckBox>(R.id.depressao)
                            )
                            setRadioChecked(
                                atonia_uterina,
                                requireView().findViewById<AppCompatCheckBox>(R.id.atonia_uterina)
                            )
                            setRadioChecked(
                                descolamento_placenta,
                                requireView().findViewById<AppCompatCheckBox>(R.id.descolamento_placenta)
                            )
                            setRadioChecked(
                                diabetes_gestacional,
                                requireView().findViewById<AppCompatCheckBox>(R.id.diabetes_gestacional)
                            )
                        }
                    }
                }

            })
        }

        /**
         * Despite its name it sets a CheckBox, and it always overwrites the current state: 1
         * checks the box, and 0, 2 or any other value unchecks it.
         */
        private fun setRadioChecked(value: Int, check: CheckBox) {
            check.isChecked = (value == 1)
        }

        /**
         * formularioValidado puts each radio error only on the "sim" button, so every listener
         * clears that button's error as soon as any option in its group is chosen.
         */
        private fun setupRadioButtons() {
            requireView().findViewById<RadioGroup>(R.id.radio_group_primeira_gestacao)
                .setOnCheckedChangeListener { group, checkedId ->
                    requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).error =null
                    // This runs both for user taps and for checks set while loading; "sim" hides
                    // the prior-birth fields and "não" shows them again.
                    if (checkedId == R.id.primeira_gestacao_opcao_sim) {
                        hideFields()
                    } else {
                        showFields()
                    }
                }

            requireView().findViewById<RadioGroup>(R.id.gestacao_gemelar)
                .setOnCheckedChangeListener { group, checkedId ->
                    requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_sim).error =null
                }

            requireView().findViewById<RadioGroup>(R.id.fez_tratamento)
                .setOnCheckedChangeListener { group, checkedId ->
                    requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).error =null
                    // qual_tratamento is editable and focusable only while "sim" is selected; its
                    // text is kept when it is disabled.
                    val enableEdittextFocusable = (checkedId == R.id.fez_tratamento_opcao_sim)
                    requireView().findViewById<TextInputEditText>(R.id.qual_tratamento).isEnabled = enableEdittextFocusable
                    requireView().findViewById<TextInputEditText>(R.id.qual_tratamento).isFocusable = enableEdittextFocusable
                    requireView().findViewById<TextInputEditText>(R.id.qual_tratamento).isFocusableInTouchMode = enableEdittextFocusable
                }

            requireView().findViewById<RadioGroup>(R.id.amamentou)
                .setOnCheckedChangeListener { group, checkedId ->
                    requireView().findViewById<RadioButton>(R.id.amamentou_opcao_sim).error =null
                }

            requireView().findViewById<RadioGroup>(R.id.gravidez_interrompida)
                .setOnCheckedChangeListener { group, checkedId ->
                    requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).error =null
                    // Only isEnabled is toggled here; focusability is left unchanged, unlike
                    // qual_tratamento above.
                    val enableEdittext = (checkedId == R.id.gravidez_interrompida_opcao_sim)
                    requireView().findViewById<TextInputEditText>(R.id.quantidade_gravidez_interrompida).isEnabled = enableEdittext
                }

            requireView().findViewById<RadioGroup>(R.id.internacao)
                .setOnCheckedChangeListener { group, checkedId ->
                    requireView().findViewById<RadioButton>(R.id.internacao_opcao_sim).error =null
                }

            requireView().findViewById<RadioGroup>(R.id.internacao_uti)
                .setOnCheckedChangeListener { group, checkedId ->
                    requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_sim).error =null
                }
        }

        /**
         * Hides each listed view together with the child placed directly after it in the form. For
         * example, if layout_partos_normais is child 5, child 6 is hidden as well.
         */
        private fun hideFields() {
            val formGroup = mainView?.findViewById<ViewGroup>(R.id.form)
            viewsToHideOrShow.forEach { viewToHide ->
                viewToHide.visibility = View.GONE
                formGroup?.indexOfChild(viewToHide)?.let {
                    formGroup.getChildAt(it + 1)?.visibility = View.GONE // hide the next sibling too
                }
            }

            // The footer is forced visible so the finish button stays reachable when the form
            // shrinks.
            layoutFooter?.visibility = View.VISIBLE
        }

        /**
         * Mirror of hideFields for the same views and siblings; the footer is left unchanged
         * because hideFields only ever makes it visible.
         */
        private fun showFields() {
            val formGroup = mainView?.findViewById<ViewGroup>(R.id.form)
            viewsToHideOrShow.forEach { viewToShow ->
                viewToShow.visibility = View.VISIBLE
                formGroup?.indexOfChild(viewToShow)?.let {
                    formGroup.getChildAt(it + 1)?.visibility = View.VISIBLE // show the next sibling too
                }
            }
        }

        /**
         * @desc Método para validar se todos os campos obrigatórios foram preenchidos
         **/
        private fun formularioValidado(): Boolean {
            // Resetting on every call keeps a failure from an earlier press from blocking a later,
            // corrected submission.
            formularioValido = true
            // Formulário principal

            if (FieldHelper.isBlank(requireView().findViewById(R.id.ultima_menstruacao))) {
                formularioValido = false
                // The error is set on the edit text itself; the blur listener or a later valid
                // pass clears it.
                requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao).error = getString(R.string.erro_campo_obrigatorio)
            } else {
                try {
                    requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao).error = null
                    // The parsed result is discarded: the call only checks validity, and a
                    // ParseException is turned into the data_invalida error below.
                    DataHelper.parse(
                        requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao).text.toString()
                    ) // Testa a data fornecida, simplesmente tentando fazer o `parse`
                } catch (e: ParseException) {
                    requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao).error =
                        getString(R.string.data_invalida)
                    formularioValido = false
                }
            }

            // Radio Buttons
            if (!requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim)
                    .isChecked && !requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_nao).isChecked
            ) {
                // Without an answer here neither branch below runs, so the rest of the form is not
                // checked until this radio is answered.
                formularioValido = false
                requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).error =
                    getString(R.string.selecione_uma_opcao)
            } else {
                requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).error = null
                // The "sim" path checks only the treatment question; formularioValido still keeps
                // any false set by the date check above.
                if (requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).isChecked) {
                    // se for primeira gestação, não é obrigatório informar dados do último parto
                    validaTratamentoSelecionado()
                } else {
                    //------------------------------------------------------------------------------
                    if (FieldHelper.isBlank(requireView().findViewById(R.id.data_ultimo_parto))) {
                        formularioValido = false
                        requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto).error = getString(R.string.erro_campo_obrigatorio)
                    } else {
                        try {
                            requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto).error = null
                            DataHelper.parse(
                                requireView().findViewById<TextInputEditText>(
                                    R.id.data_ultimo_parto
                                ).text.toString()
                            ) // Testa a data fornecida, simplesmente tentando fazer o `parse`
                        } catch (e: ParseException) {
                            requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto).error = getString(R.string.data_invalida)
                            formularioValido = false
                        }
                    }

                    // Only blankness is checked here and the error is not cleared on success; the
                    // blur listener clears it once the field is filled and loses focus.
                    if (FieldHelper.isBlank(requireView().findViewById(R.id.partos_normais))) {
                        formularioValido = false
                        requireView().findViewById<TextInputEditText>(R.id.partos_normais).error = getString(R.string.erro_campo_obrigatorio)
                    }
                    //------------------------------------------------------------------------------
                    if (FieldHelper.isBlank(requireView().findViewById(R.id.partos_cesaria))) {
                        formularioValido = false
                        requireView().findViewById<TextInputEditText>(R.id.partos_cesaria).error = getString(R.string.erro_campo_obrigatorio)
                    }
                    //------------------------------------------------------------------------------
                    if ((!requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_sim).isChecked
                                && !requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_nao).isChecked)
                    ) {
                        formularioValido = false
                        requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_sim).error =
                            getString(R.string.selecione_uma_opcao)
                    }

                    // The same helper as on the first-pregnancy path, so the treatment rules are
                    // identical on both paths.
                    validaTratamentoSelecionado()

                    //------------------------------------------------------------------------------
                    if ((!requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).isChecked
                                && !requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_nao).isChecked)
                    ) {
                        formularioValido = false
                        requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).error =
                            getString(R.string.selecione_uma_opcao)
                    } else if (requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).isChecked) {
                        // The quantity is required only when "sim" is checked; with "não" the
                        // field is ignored.
                        if (FieldHelper.isBlank(requireView().findViewById(R.id.quantidade_gravidez_interrompida))) {
                            formularioValido = false
                            requireView().findViewById<TextInputEditText>(R.id.quantidade_gravidez_interrompida).error =
                                "Informe a quantidade de gravidez interrompida(s)"
                        }
                    }

                    //------------------------------------------------------------------------------
                    if ((!requireView().findViewById<RadioButton>(R.id.amamentou_opcao_sim).isChecked
                                && !requireView().findViewById<RadioButton>(R.id.amamentou_opcao_nao).isChecked)
                    ) {
                        formularioValido = false
                        requireView().findViewById<RadioButton>(R.id.amamentou_opcao_sim).error =
                            getString(R.string.selecione_uma_opcao)
                    }
                    //------------------------------------------------------------------------------
                    if ((!requireView().findViewById<RadioButton>(R.id.internacao_opcao_sim).isChecked
                                && !requireView().findViewById<RadioButton>(R.id.internacao_opcao_nao).isChecked)
                    ) {
                        formularioValido = false
                        requireView().findViewById<RadioButton>(R.id.internacao_opcao_sim).error =
                            getString(R.string.selecione_uma_opcao)
                    }
                    //------------------------------------------------------------------------------
                    if ((!requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_sim).isChecked
                                && !requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_nao).isChecked)
                    ) {
                        formularioValido = false
                        requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_sim).error =
                            getString(R.string.selecione_uma_opcao)
                    }
                }
            }

            // CheckBoxes do formulário de Intercorrências não são validados

            return formularioValido
        }

        /**
         * Writes into the shared formularioValido instead of returning a value, so it is only
         * meaningful after formularioValidado has reset that flag. It can only clear the flag,
         * never set it back to true.
         */
        private fun validaTratamentoSelecionado() {
            //------------------------------------------------------------------------------
            if ((!requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).isChecked
                        && !requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_nao).isChecked)
            ) {
                formularioValido = false
                requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).error =
                    getString(R.string.selecione_uma_opcao)
            } else if (requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).isChecked) {
                // é obrigatório informar quais tratamentos foram realizados
                if (FieldHelper.isBlank(requireView().findViewById(R.id.qual_tratamento))) {
                    formularioValido = false
                    requireView().findViewById<TextInputEditText>(R.id.qual_tratamento).error =
                        "Informe o(s) tratamento(s) realizado(s)"
                }
            }
        }

        /**
         * On losing focus, first clears the error, then sets msg when the text is blank, or, for
         * date fields, data_invalida when DataHelper.parse fails. Non-blank text in a non-date
         * field leaves no error.
         */
        private fun applyOnFocusChangeForField(
            field: TextInputEditText,
            msg: String,
            isDate: Boolean = false,
            depends: View? = null
        ) {
            // Assigning the property replaces any focus listener the field already had.
            field.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (!hasFocus) {
                        field.error = null
                        if (field.text.toString().isBlank()) {
                            field.error = msg
                        }else if (isDate) {
                            try {
                                DataHelper.parse(field.text.toString()) // Testa a data fornecida, simplesmente tentando fazer o `parse`
                                field.error = null
                            } catch (e: ParseException) {
                                field.error = getString(R.string.data_invalida)
                            }
                        }
                    }
                }
        }

        /**
         * Called only after formularioValidado passes, so the last-menstruation date has already
         * parsed once and its parse here is not wrapped in a try.
         */
        private fun extrairValoresDoFormulario() {
            // The matricula sent comes from the logged-in member in GrupoFamiliaDAO, not from the
            // fragment argument, which shadows the property of the same name.
            val matricula = GrupoFamiliaDAO(context).findLogado().matricula
            var date =
                DataHelper.parse(requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao).text.toString())
            val primeiraGestacao = if (requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).isChecked) 1 else 0

            // Becomes null both when the field is empty, as on the first-pregnancy path where it
            // is hidden, and when its text cannot be parsed.
            var ultimoParto = if (requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto).text!!.isNotEmpty()) {
                try {
                    DataHelper.parse(
                        requireView().findViewById<TextInputEditText>(
                            R.id.data_ultimo_parto
                        ).text.toString()
                    )
                } catch (e: ParseException) {
                    null
                }
            } else {
                null
            }
            // A blank count becomes 0, so fields hidden by the first-pregnancy answer are sent as
            // zeros.
            val num_partos_convencionais = if (FieldHelper.isBlank(requireView().findViewById(R.id.partos_normais))) {
                0
            } else {
                requireView().findViewById<TextInputEditText>(R.id.partos_normais).text.toString().toInt()
            }
            val num_partos_cesariana =
                if (FieldHelper.isBlank(requireView().findViewById(R.id.partos_cesaria))) {
                    0
                } else {
                    (requireView().findViewById<TextInputEditText>(R.id.partos_cesaria).text.toString()).toInt()
                }
            val gestacaoGemelar = if (requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_sim).isChecked) 1
            else 0

            val fezTratamento =
                if (requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).isChecked) 1 else 0
            // A blank treatment field is sent as "" rather than null.
            val qual_tratamento = if (!FieldHelper.isBlank(requireView().findViewById(R.id.qual_tratamento))) {
                requireView().findViewById<TextInputEditText>(R.id.qual_tratamento).text.toString()
            } else {
                ""
            }

            val gravidezInterrompida =
                if (requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).isChecked) 1 else 0
            // Read whatever the interrupted-pregnancy radio shows; with "não" and an empty field
            // it is 0. These counts are summed for the gestacoes argument, so 2 normal, 1 cesarean
            // and 1 interrupted give 4.
            val num_gravidez_interrompida =
                if (FieldHelper.isBlank(requireView().findViewById(R.id.quantidade_gravidez_interrompida))) {
                    0
                } else {
                    (requireView().findViewById<TextInputEditText>(
                        R.id.quantidade_gravidez_interrompida
                    ).text.toString()).toInt()
                }

            val amamentou =
                if (requireView().findViewById<RadioButton>(R.id.amamentou_opcao_sim).isChecked) 1 else 0

            val internado = if (requireView().findViewById<RadioButton>(R.id.internacao_opcao_sim).isChecked) 1
            else 0

            val internadoUTI =
                if (requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_sim).isChecked) 1 else 0

            // formulário de Intercorrências
            val eclampsia =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.eclampsia).isChecked) 1 else 0

            // Each checkbox becomes 1 or 0; these locals are declared in a different order from
            // the loading code, but only their position in the constructor call below decides
            // which field receives each value.
            val pre_eclampsia =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.pre_eclampsia).isChecked) 1 else 0

            val descolamento_placenta =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.descolamento_placenta).isChecked) 1 else 0

            val diabetes_gestacional =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.diabetes_gestacional).isChecked) 1 else 0

            val hemorragia =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.hemorragia).isChecked) 1 else 0

            val placenta_previa =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.placenta_previa).isChecked) 1 else 0

            val infeccao =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.infeccao).isChecked) 1 else 0

            val prematuridade =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.prematuridade).isChecked) 1 else 0

            val depressao =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.depressao).isChecked) 1 else 0

            val atonia_uterina =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.atonia_uterina).isChecked) 1 else 0

            // Arguments are positional and must follow the HistoricoGestacoes constructor order.
            // Swapping two neighbours, such as internadoUTI and internado, silently moves values
            // between fields. The leading null is fixed here; gestacoes counts the earlier
            // pregnancies the form gives (births and interrupted ones).
            historico = HistoricoGestacoes(
                null,
                matricula,
                date,
                primeiraGestacao,
                ultimoParto,
                num_partos_convencionais + num_partos_cesariana + num_gravidez_interrompida,
                num_partos_convencionais,
                num_partos_cesariana,
                gestacaoGemelar,
                fezTratamento,
                qual_tratamento,
                gravidezInterrompida,
                num_gravidez_interrompida,
                amamentou,
                internado,
                internadoUTI,
                eclampsia,
                pre_eclampsia,
                descolamento_placenta,
                diabetes_gestacional,
                hemorragia,
                placenta_previa,
                infeccao,
                prematuridade,
                depressao,
                atonia_uterina
            )
        }

        /**
         * Clicking any view that is not a TextInputEditText moves focus to the form container, so
         * the focused field loses focus and its blur validator from applyOnFocusChangeForField
         * runs.
         */
        override fun onClick(v: View) {
            if (v !is TextInputEditText) {
                // força a perda de foco das caixas de texto
                requireView().findViewById<LinearLayout>(R.id.form).requestFocus()
            }
        }
    }
}
