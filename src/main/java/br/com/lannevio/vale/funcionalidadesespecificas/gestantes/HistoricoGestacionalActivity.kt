/*
 * Shows a pregnancy-history form, loads any saved answers for a registration from a web service,
 * validates the answers and submits them through a view model before moving to the pregnant-user
 * dashboard. The host activity passes its intent extras to the nested fragment, which reads the
 * registration from them in onCreateView and, when one is present, fills the form from the service
 * response. Radio listeners hide or show the follow-up questions and enable the free-text and
 * quantity fields as answers change. On the finish button the form is validated, copied into a
 * HistoricoGestacoes object, handed to CadastroViewModel and sent. An observer on the view model's
 * response LiveData then shows an error dialog or opens the dashboard.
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
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Overrides the title and fragment hooks of ContainerFragActivity to host the pregnancy-history
 * form.
 */
class HistoricoGestacionalActivity : ContainerFragActivity() {

    override fun getActivityTitle(): String = getString(R.string.historico_de_gestacoes)

    /**
     * The activity's intent extras become the fragment's arguments, so the "GrupoFamiliaTOParam"
     * extra read in onCreateView must be put on the intent that starts this activity.
     */
    override fun getFragment(): Fragment = Frag().apply { arguments = intent.extras }

    /**
     * Holds all form state and looks up each control by id from the inflated view at every use, so
     * its methods must only run while the fragment's view exists, because requireView throws
     * otherwise.
     */
    class Frag : androidx.fragment.app.Fragment(), View.OnClickListener {
        /**
         * Root inflated in onCreateView; hideFields and showFields search its form container.
         */
        private var mainView: View? = null
        /**
         * Footer holding the finish button, inflated separately and appended as the last child of
         * the form.
         */
        private var layoutFooter: View? = null
        /**
         * Scoped to this fragment and set in onViewCreated, before the finish button can be
         * pressed.
         */
        private lateinit var formularioCadastroViewModel: CadastroViewModel
        /**
         * Replaced by extrairValoresDoFormulario on each submit and then published to the view
         * model.
         */
        private var historico = HistoricoGestacoes()
        /**
         * Shared result flag: formularioValidado resets it to true and every failing check,
         * including those in validaTratamentoSelecionado, sets it to false, so all errors are
         * marked in one pass instead of stopping at the first.
         */
        private var formularioValido = true
        /**
         * Set in onCreateView from the arguments, empty when the extra is missing, and read later
         * by prepareFields, so onCreateView must run first.
         */
        private lateinit var matricula: String
        /**
         * Follow-up question containers that are collapsed when the answer is first pregnancy;
         * filled once in onViewCreated.
         */
        private val viewsToHideOrShow: MutableList<View> = mutableListOf()

        /**
         * Inflates the form and its footer and reads the registration argument; field lookups wait
         * for onViewCreated, because requireView is not usable until this view is returned.
         */
        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mainView = inflater.inflate(
                    R.layout.ly_vale_gestantes_form_historico_gestacional,
                    container,
                    false
            )
            // The footer is inflated on its own and given the divider color before it is attached
            // at the end of the form.
            layoutFooter = inflater.inflate(
                    R.layout.ly_vale_gestantes_form_historico_pessoal_footer_view,
                    container,
                    false
            )
            layoutFooter?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.divider))
            mainView?.apply {
                with(findViewById<LinearLayout>(R.id.form)) { this?.addView(layoutFooter) }
            }

            // Missing arguments and a missing extra both give an empty string, and that later
            // skips the service lookup.
            matricula = arguments?.getString("GrupoFamiliaTOParam") ?: ""

            return mainView
        }

        /**
         * Runs after onCreateView, so requireView is available; the hide/show list is filled and
         * the observer registered before prepareFields can start the network lookup.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The list follows the form's order. Each entry must be a direct child of the form
            // layout, because hideFields and showFields use its index to reach the sibling after
            // it.
            viewsToHideOrShow.apply {
                add(requireView().findViewById<TextInputLayout>(R.id.layout_data_ultimo_parto))
                add(requireView().findViewById<TextInputLayout>(R.id.layout_partos_normais))
                add(requireView().findViewById<TextInputLayout>(R.id.layout_partos_cesaria))
                add(requireView().findViewById<LinearLayout>(R.id.layout_gestacao_gemelar))
                add(requireView().findViewById<LinearLayout>(R.id.layout_gravidez_interrompida))
                add(requireView().findViewById<TextInputLayout>(R.id.layout_quantidade_gravidez_interrompida))
                add(requireView().findViewById<LinearLayout>(R.id.layout_amamentou))
                add(requireView().findViewById<LinearLayout>(R.id.layout_internacao))
                add(requireView().findViewById<LinearLayout>(R.id.layout_internacao_uti))
                add(requireView().findViewById<LinearLayout>(R.id.layout_intercorrencias))
            }

            // ViewModelProviders.of(this) ties the view model to this fragment, so it survives
            // configuration changes for as long as the fragment does.
            formularioCadastroViewModel = ViewModelProviders.of(this).get(CadastroViewModel::class.java)
            // The observer is registered only when the view model exposes the LiveData. It picks
            // one of three outcomes: an unsuccessful send shows the service-unavailable dialog,
            // and a response whose status is false shows its critique list. Anything else,
            // including a null response after a successful send, opens the dashboard.
            formularioCadastroViewModel.responseHistGestacoesApi?.observe(this, Observer {
                // The spinner shown when finish was pressed is hidden whatever the outcome.
                requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
                if (!formularioCadastroViewModel.retornoEnvio) {
                    AlertAndroid.showCriticaDialog(context, requireContext().getString(R.string.servico_indisponivel_texto))
                } else if (it != null && !it.status) run {
                    AlertAndroid.showCriticaDialog(context, it.criticaList)
                } else {
                    // The dashboard receives isGestanteHistorico set to 0.
                    startActivity(Intent(context, DashboardGestanteActivity::class.java).apply {
                        putExtra("isGestanteHistorico", 0)
                    })
                }
            })

            // prepareFields also starts the load of saved answers, and setupRadioButtons registers
            // the listeners. The load's response is delivered later on the main thread, so these
            // listeners are in place when it checks the loaded radio buttons, and they run their
            // hide/show and enable logic.
            prepareFields()
            setupRadioButtons()
        }

        /**
         * Sets date masks and focus-loss validation on the text fields, wires the finish button,
         * and starts the lookup of saved answers when a registration was passed.
         */
        private fun prepareFields() {
            // Both date fields get a mask so typed digits are grouped as ##/##/####.
            FieldHelper.insertMask("##/##/####", requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao))
            FieldHelper.insertMask("##/##/####", requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto))
            // The last argument marks date fields, which are also parsed on focus loss; the count
            // fields only check for blank text.
            applyOnFocusChangeForField(requireView().findViewById(R.id.ultima_menstruacao), "Informe a data da última menstruação", true)
            applyOnFocusChangeForField(requireView().findViewById(R.id.data_ultimo_parto), "Informe a data do último parto", true)
            applyOnFocusChangeForField(requireView().findViewById(R.id.partos_normais), getString(R.string.erro_campo_obrigatorio), false)
            applyOnFocusChangeForField(requireView().findViewById(R.id.partos_cesaria), getString(R.string.erro_campo_obrigatorio), false)
            applyOnFocusChangeForField(requireView().findViewById(R.id.quantidade_gravidez_interrompida), getString(R.string.erro_campo_obrigatorio), false)
            with(layoutFooter?.findViewById<Button>(R.id.btn_finalizar)) {
                this?.setOnClickListener {
                    // Validation runs first. Only when it passes is the spinner shown and the form
                    // copied into historico. Extraction must come before the assignment to the
                    // view model, or the view model would receive the previous historico.
                    if (formularioValidado()) {
                        requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
                        extrairValoresDoFormulario()
                        formularioCadastroViewModel.dadosFormularioHistoricoGestacao.value = historico
                        formularioCadastroViewModel.enviarDadosHistoricoGestacao(requireContext())
                    } else {
                        // The generic dialog appears in addition to the per-field errors set
                        // during validation.
                        AlertAndroid.showCriticaDialog(context, "É necessário preencher todos os dados para prosseguir")
                    }
                }
            }
            // No lookup is made without a registration, so the form starts blank.
            if (matricula.isNotEmpty())
                consultarHistoricoGestacoes(requireContext(), matricula)
        }

        /**
         * Fetches the saved history asynchronously. On a successful response, while the view still
         * exists, it writes every answer into the form.
         */
        fun consultarHistoricoGestacoes(context: Context, matricula: String) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

            // The registration is sent with the value stored under COMPLEMENTO_MATRICULA_RANDOMICA
            // in the default shared preferences appended to it.
            RetrofitInstanceService
                    .getInstance(context)
                    .consultarHistoricoGestacoes(matricula + (sharedPreferences.getString("COMPLEMENTO_MATRICULA_RANDOMICA", "")))
                    .enqueue(object : Callback<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>> {
                        // A network failure is only logged; the form stays as it was and no
                        // message is shown.
                        override fun onFailure(call: Call<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>>, t: Throwable) {
                            t.printStackTrace()
                        }

                        override fun onResponse(
                                call: Call<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>>,
                                response: Response<RetornoSemListaGenericWS<HistoricoGestacoes, CriticaTO>>
                        ) {
                            val res = response.body()
                            // The view check covers a response that arrives after the fragment's
                            // view was destroyed; a null body or a false status leaves the form
                            // untouched.
                            if (view != null && (res?.status ?: false)) run {
                                val assistenciaTO = res?.data
                                if (assistenciaTO!!.dum != null)
                                    // Stored dates are shown in DataHelper's DDbrMMbrYYYY format,
                                    // the layout the ##/##/#### mask expects.
                                    requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao).setText(DataHelper.format(assistenciaTO!!.dum, DataHelper.FormatoData.DDbrMMbrYYYY))
                                // Each yes/no answer is stored as an integer: exactly 1 checks the
                                // "sim" button and any other value checks "nao". This is the
                                // inverse of the 1/0 mapping in extrairValoresDoFormulario.
                                if (assistenciaTO!!.primeira_gestacao == 1)
                                    requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).isChecked = true
                                else
                                    requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_nao).isChecked = true
                                if (assistenciaTO!!.ultimo_parto != null)
                                    requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto).setText(DataHelper.format(assistenciaTO!!.ultimo_parto, DataHelper.FormatoData.DDbrMMbrYYYY))
                                // Counts are written as their string form, so a stored 0 appears
                                // as "0" and not as an empty field.
                                requireView().findViewById<TextInputEditText>(R.id.partos_normais).setText(assistenciaTO!!.partos_normais.toString())
                                requireView().findViewById<TextInputEditText>(R.id.partos_cesaria).setText(assistenciaTO!!.partos_cesariana.toString())
                                if (assistenciaTO!!.gemeos == 1)
                                    requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_sim).isChecked = true
                                else
                                    requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_nao).isChecked = true
                                if (assistenciaTO!!.tratamentos_engravidar == 1)
                                    requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).isChecked = true
                                else
                                    requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_nao).isChecked = true
                                // When tratamentos holds a list, its items are appended to
                                // whatever text the field already has, each followed by a space,
                                // with ", " between items. For ["A", "B"] the steps give "A ", "A
                                // , ", then "A , B ".
                                if (assistenciaTO!!.tratamentos is List<*>) {
                                    var cont = 0
                                    (assistenciaTO!!.tratamentos as List<*>).forEach {
                                        requireView().findViewById<TextInputEditText>(R.id.qual_tratamento).append("$it ")
                                        cont += 1
                                        // cont counts the items already written, so no separator
                                        // follows the last one.
                                        if (cont < (assistenciaTO!!.tratamentos as List<*>).size) {
                                            requireView().findViewById<TextInputEditText>(R.id.qual_tratamento).append(", ")
                                        }
                                    }
                                }

                                // The interrupted-pregnancy count is filled only when the answer
                                // is yes.
                                if (assistenciaTO!!.gravidez_interrompida == 1) {
                                    requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).isChecked = true
                                    requireView().findViewById<TextInputEditText>(R.id.quantidade_gravidez_interrompida).setText(assistenciaTO!!.quant_gravidez_interrompida.toString())
                                } else
                                    requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_nao).isChecked = true
                                if (assistenciaTO!!.amamentou == 1)
                                    requireView().findViewById<RadioButton>(R.id.amamentou_opcao_sim).isChecked = true
                                else
                                    requireView().findViewById<RadioButton>(R.id.amamentou_opcao_nao).isChecked = true

                                // The internacao_uti value drives the internacao group and
                                // internacao_uti_neonatal drives the internacao_uti group,
                                // matching how extrairValoresDoFormulario fills those two
                                // properties.
                                if (assistenciaTO!!.internacao_uti == 1)
                                    requireView().findViewById<RadioButton>(R.id.internacao_opcao_sim).isChecked = true
                                else
                                    requireView().findViewById<RadioButton>(R.id.internacao_opcao_nao).isChecked = true

                                if (assistenciaTO!!.internacao_uti_neonatal == 1)
                                    requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_sim).isChecked = true
                                else
                                    requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_nao).isChecked = true


                                // The complication checkboxes follow the same rule: checked only
                                // when the stored value is exactly 1.
                                setRadioChecked(assistenciaTO!!.eclampsia, requireView().findViewById(R.id.eclampsia))
                                setRadioChecked(assistenciaTO!!.hemorragia, requireView().findViewById(R.id.hemorragia))
                                setRadioChecked(assistenciaTO!!.pre_eclampsia, requireView().findViewById(R.id.pre_eclampsia))
                                setRadioChecked(assistenciaTO!!.infeccao, requireView().findViewById(R.id.infeccao))
                                setRadioChecked(assistenciaTO!!.placenta_previa, requireView().findViewById(R.id.placenta_previa))
                                setRadioChecked(assistenciaTO!!.prematuridade, requireView().findViewById(R.id.prematuridade))
                                setRadioChecked(assistenciaTO!!.depressao, requireView().findViewById(R.id.depressao))
                                setRadioChecked(assistenciaTO!!.atonia_uterina, requireView().findViewById(R.id.atonia_uterina))
                                setRadioChecked(assistenciaTO!!.descolamento_placenta, requireView().findViewById(R.id.descolamento_placenta))
                                setRadioChecked(assistenciaTO!!.diabetes_gestacional, requireView().findViewById(R.id.diabetes_gestacional))
                            }
                        }
                    }
                    )
        }

        /**
         * Takes a CheckBox and checks it only when value is 1; every other value unchecks it.
         */
        private fun setRadioChecked(value: Int, check: CheckBox) {
            check.isChecked = value == 1
        }

        /**
         * Every group listener clears the "select an option" error that validation places on the
         * group's "sim" button, so the mark disappears as soon as any choice is made.
         */
        private fun setupRadioButtons() {
            requireView().findViewById<RadioGroup>(R.id.radio_group_primeira_gestacao).setOnCheckedChangeListener { _, checkedId ->
                requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).error = null
                // Answering first pregnancy collapses the follow-up questions; answering no
                // expands them again.
                if (checkedId == R.id.primeira_gestacao_opcao_sim) {
                    hideFields()
                } else {
                    showFields()
                }
            }
            requireView().findViewById<RadioGroup>(R.id.gestacao_gemelar).setOnCheckedChangeListener { _, checkedId ->
                requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_sim).error = null
            }
            requireView().findViewById<RadioGroup>(R.id.fez_tratamento).setOnCheckedChangeListener { _, checkedId ->
                requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).error = null

                // The treatment description is editable and focusable only while "sim" is chosen.
                // Choosing "nao" leaves any typed text in place, and extrairValoresDoFormulario
                // still sends that text when it is not blank.
                val enable = checkedId == R.id.fez_tratamento_opcao_sim
                with(requireView().findViewById<TextInputEditText>(R.id.qual_tratamento)) {
                    isEnabled = enable
                    isFocusable = enable
                    isFocusableInTouchMode = enable
                }
            }
            requireView().findViewById<RadioGroup>(R.id.amamentou).setOnCheckedChangeListener { _, checkedId ->
                requireView().findViewById<RadioButton>(R.id.amamentou_opcao_sim).error = null
            }
            requireView().findViewById<RadioGroup>(R.id.gravidez_interrompida).setOnCheckedChangeListener { _, checkedId ->
                requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).error = null
                // Only isEnabled is toggled for the interruption count; its focusability is left
                // unchanged.
                val enable = checkedId == R.id.gravidez_interrompida_opcao_sim
                with<TextInputEditText, Unit>(requireView().findViewById<TextInputEditText>(R.id.quantidade_gravidez_interrompida)) {
                    isEnabled = enable
                }

            }
            requireView().findViewById<RadioGroup>(R.id.internacao).setOnCheckedChangeListener { _, checkedId ->
                requireView().findViewById<RadioButton>(R.id.internacao_opcao_sim).error = null
            }
            requireView().findViewById<RadioGroup>(R.id.internacao_uti).setOnCheckedChangeListener { _, checkedId ->
                requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_sim).error = null
            }
        }

        /**
         * Collapses each listed question and the child that follows it in the form. When a listed
         * view is the form's last child, getChildAt returns null and nothing more is hidden.
         */
        private fun hideFields() {
            val linearLayout = mainView?.findViewById<ViewGroup>(R.id.form)
            viewsToHideOrShow.forEach {
                it.visibility = View.GONE
                val index = linearLayout?.indexOfChild(it)
                index?.run {
                    val child = linearLayout?.getChildAt(this + 1)
                    child?.visibility = View.GONE
                }
            }
            // The footer is forced visible so the finish button stays reachable in the shortened
            // form.
            layoutFooter?.visibility = View.VISIBLE
        }

        /**
         * Restores each listed view and its following sibling, mirroring hideFields; the footer's
         * visibility is not changed here.
         */
        private fun showFields() {
            val linearLayout = mainView?.findViewById<ViewGroup>(R.id.form)
            viewsToHideOrShow.forEach {
                it.visibility = View.VISIBLE
                val index = linearLayout?.indexOfChild(it)
                index?.run {
                    val child = linearLayout?.getChildAt(this + 1)
                    child?.visibility = View.VISIBLE
                }
            }
        }

        /**
         * The last menstruation date is always required and must parse. The first-pregnancy answer
         * then decides which other questions are required.
         */
        private fun formularioValidado(): Boolean {
            formularioValido = true
            if (FieldHelper.isBlank(requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao))) {
                formularioValido = false
                requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao).setError(getString(R.string.erro_campo_obrigatorio))
            } else {
                // The old error is cleared before parsing, so a date that now parses loses its
                // mark; a ParseException sets the invalid-date message.
                try {
                    requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao).error = null
                    // The parsed value is discarded; the call only tests that the text is a date.
                    DataHelper.parse("${requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao).text}")
                } catch (e: ParseException) {
                    requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao).setError(getString(R.string.data_invalida))
                    formularioValido = false
                }
            }
            when {
                // If first pregnancy is "sim", only the treatment question is checked. If it is
                // "nao", the last delivery date, both counts, twins, treatment, interruption,
                // breastfeeding and both hospitalization questions are all required. If neither is
                // chosen, only that error is marked and the treatment question is not checked.
                requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).isChecked || requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_nao).isChecked -> {
                    requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).error = null
                    if (requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).isChecked) {
                        validaTratamentoSelecionado()
                    } else {
                        if (FieldHelper.isBlank(requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto))) {

                            formularioValido = false
                            requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto).setError(getString(R.string.erro_campo_obrigatorio))
                        } else {
                            try {
                                requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto).error = null
                                DataHelper.parse("${requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto).text}")
                            } catch (e: ParseException) {
                                requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto).setError(getString(R.string.data_invalida))
                                formularioValido = false
                            }
                        }
                        if (FieldHelper.isBlank(requireView().findViewById<TextInputEditText>(R.id.partos_normais))) {
                            formularioValido = false
                            requireView().findViewById<TextInputEditText>(R.id.partos_normais).setError(getString(R.string.erro_campo_obrigatorio))
                        }
                        if (FieldHelper.isBlank(requireView().findViewById<TextInputEditText>(R.id.partos_cesaria))) {
                            formularioValido = false
                            requireView().findViewById<TextInputEditText>(R.id.partos_cesaria).setError(getString(R.string.erro_campo_obrigatorio))
                        }

                        when {
                            // The branch is empty because any choice is acceptable; only a missing
                            // choice fails.
                            requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_sim).isChecked || requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_nao).isChecked -> {
                            }
                            else -> {
                                formularioValido = false
                                requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_sim).setError(getString(R.string.selecione_uma_opcao))
                            }
                        }
                        validaTratamentoSelecionado()
                        when {
                            // Choosing "sim" also requires the interrupted count; "nao" needs
                            // nothing further.
                            requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).isChecked || requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_nao).isChecked -> {
                                if (requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).isChecked) {
                                    if (FieldHelper.isBlank(requireView().findViewById<TextInputEditText>(R.id.quantidade_gravidez_interrompida))) {
                                        formularioValido = false
                                        requireView().findViewById<TextInputEditText>(R.id.quantidade_gravidez_interrompida).setError("Informe a quantidade de gravidez interrompida(s)")
                                    }

                                }
                            }
                            else -> {
                                formularioValido = false
                                requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).setError(getString(R.string.selecione_uma_opcao))
                            }
                        }
                        when {
                            requireView().findViewById<RadioButton>(R.id.amamentou_opcao_sim).isChecked || requireView().findViewById<RadioButton>(R.id.amamentou_opcao_nao).isChecked -> {
                            }
                            else -> {
                                formularioValido = false
                                requireView().findViewById<RadioButton>(R.id.amamentou_opcao_sim).setError(getString(R.string.selecione_uma_opcao))
                            }
                        }
                        when {
                            requireView().findViewById<RadioButton>(R.id.internacao_opcao_sim).isChecked || requireView().findViewById<RadioButton>(R.id.internacao_opcao_nao).isChecked -> {
                            }
                            else -> {
                                formularioValido = false
                                requireView().findViewById<RadioButton>(R.id.internacao_opcao_sim).setError(getString(R.string.selecione_uma_opcao))
                            }
                        }
                        when {
                            requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_sim).isChecked || requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_nao).isChecked -> {
                            }
                            else -> {
                                formularioValido = false
                                requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_sim).setError(getString(R.string.selecione_uma_opcao))
                            }
                        }
                    }
                }
                else -> {
                    formularioValido = false
                    requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).setError(getString(R.string.selecione_uma_opcao))
                }
            }

            // True only when no check above set the flag to false.
            return formularioValido
        }

        /**
         * Requires a yes/no answer on treatment and, for "sim", a non-blank description. It writes
         * only to formularioValido and the field errors, so it relies on formularioValidado having
         * reset the flag first.
         */
        private fun validaTratamentoSelecionado() {
            when {
                requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).isChecked || requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_nao).isChecked -> {
                    if (requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).isChecked) {
                        if (FieldHelper.isBlank(requireView().findViewById<TextInputEditText>(R.id.qual_tratamento))) {
                            formularioValido = false
                            requireView().findViewById<TextInputEditText>(R.id.qual_tratamento).setError("Informe o(s) tratamento(s) realizado(s)")
                        }

                    }
                }
                else -> {
                    formularioValido = false
                    requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).setError(getString(R.string.selecione_uma_opcao))
                }
            }
        }

        /**
         * Validates a field when it loses focus. The previous error is cleared, blank text shows
         * msg, and for date fields non-blank text that fails to parse shows the invalid-date
         * message. Gaining focus does nothing.
         */
        private fun applyOnFocusChangeForField(field: TextInputEditText, msg: String, isDate: Boolean = false, deppends: View? = null): Unit {
            field.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    field.error = null
                    if ("${field.text}".isNullOrBlank()) {
                        field.error = msg
                    } else if (isDate) {
                        try {
                            DataHelper.parse("${field.text}")
                            field.error = null
                        } catch (e: ParseException) {
                            field.setError(getString(R.string.data_invalida))
                        }
                    }
                }
            }
        }

        /**
         * Reads every control into a new HistoricoGestacoes and stores it in historico. It assumes
         * formularioValidado has passed, because the last menstruation date is parsed without a
         * catch.
         */
        private fun extrairValoresDoFormulario() {
            val dao = GrupoFamiliaDAO(context)
            // The registration sent comes from the logged-in family group record in the local
            // database, not from the matricula argument used for loading.
            val matriculaLogado = dao.findLogado().matricula
            val ultimaMenstruacao = DataHelper.parse("${requireView().findViewById<TextInputEditText>(R.id.ultima_menstruacao).text}")
            val primeiraGestacao = if (requireView().findViewById<RadioButton>(R.id.primeira_gestacao_opcao_sim).isChecked) 1 else 0
            // An empty date of last delivery is sent as null, which happens on a first pregnancy.
            // Otherwise the text is parsed; text that does not parse is sent as null.
            val dataUltimoParto: Date? = requireView().findViewById<TextInputEditText>(R.id.data_ultimo_parto).text!!.let {
                if (it.isNotEmpty()) try { DataHelper.parse("$it") } catch (e: ParseException) { null }
                else null
            }
            // Blank count fields, such as the hidden ones on a first pregnancy, count as 0.
            val partosNormais = requireView().findViewById<TextInputEditText>(R.id.partos_normais).let {
                if (FieldHelper.isBlank(it)) 0
                else "${it.text}".toInt()
            }
            val partosCesaria = requireView().findViewById<TextInputEditText>(R.id.partos_cesaria).let {
                if (FieldHelper.isBlank(it)) 0
                else "${it.text}".toInt()
            }
            val gestacaoGemelar = if (requireView().findViewById<RadioButton>(R.id.gestacao_gemelar_opcao_sim).isChecked) 1 else 0
            val fezTratamento = if (requireView().findViewById<RadioButton>(R.id.fez_tratamento_opcao_sim).isChecked) 1 else 0

            // A blank description is sent as an empty string.
            val qualTratamento = requireView().findViewById<TextInputEditText>(R.id.qual_tratamento).let {
                if (FieldHelper.isBlank(it)) ""
                else "${it.text}"
            }

            val gravidezInterrompida = if (requireView().findViewById<RadioButton>(R.id.gravidez_interrompida_opcao_sim).isChecked) 1 else 0
            val quantidadeGravidezInterrompida = requireView().findViewById<TextInputEditText>(R.id.quantidade_gravidez_interrompida).let {
                if (FieldHelper.isBlank(it)) 0
                else "${it.text}".toInt()
            }
            val amamentou = if (requireView().findViewById<RadioButton>(R.id.amamentou_opcao_sim).isChecked) 1 else 0
            val internacao = if (requireView().findViewById<RadioButton>(R.id.internacao_opcao_sim).isChecked) 1 else 0
            val internacaoUti = if (requireView().findViewById<RadioButton>(R.id.internacao_uti_opcao_sim).isChecked) 1 else 0
            // Each checkbox becomes 1 when checked and 0 otherwise, which the load path turns back
            // into checked only for 1.
            val eclampsia = if (requireView().findViewById<AppCompatCheckBox>(R.id.eclampsia).isChecked) 1 else 0
            val preEclampsia = if (requireView().findViewById<AppCompatCheckBox>(R.id.pre_eclampsia).isChecked) 1 else 0
            val descolamentoPlacenta = if (requireView().findViewById<AppCompatCheckBox>(R.id.descolamento_placenta).isChecked) 1 else 0
            val diabetesGestacional = if (requireView().findViewById<AppCompatCheckBox>(R.id.diabetes_gestacional).isChecked) 1 else 0
            val hemorragia = if (requireView().findViewById<AppCompatCheckBox>(R.id.hemorragia).isChecked) 1 else 0
            val placentaPrevia = if (requireView().findViewById<AppCompatCheckBox>(R.id.placenta_previa).isChecked) 1 else 0
            val infeccao = if (requireView().findViewById<AppCompatCheckBox>(R.id.infeccao).isChecked) 1 else 0
            val prematuridade = if (requireView().findViewById<AppCompatCheckBox>(R.id.prematuridade).isChecked) 1 else 0
            val depressao = if (requireView().findViewById<AppCompatCheckBox>(R.id.depressao).isChecked) 1 else 0
            val atonia_uterina = if (requireView().findViewById<AppCompatCheckBox>(R.id.atonia_uterina).isChecked) 1 else 0
            // gestacoes is derived as normal plus cesarean deliveries plus interrupted
            // pregnancies; for example, 2 normal, 1 cesarean and 1 interrupted give 4.
            historico = HistoricoGestacoes(
                    matricula = matriculaLogado,
                    dum = ultimaMenstruacao,
                    primeira_gestacao = primeiraGestacao,
                    ultimo_parto = dataUltimoParto,
                    gestacoes = partosNormais + partosCesaria + quantidadeGravidezInterrompida,
                    partos_normais = partosNormais,
                    partos_cesariana = partosCesaria,
                    gemeos = gestacaoGemelar,
                    tratamentos_engravidar = fezTratamento,
                    tratamentos = qualTratamento,
                    gravidez_interrompida = gravidezInterrompida,
                    quant_gravidez_interrompida = quantidadeGravidezInterrompida,
                    amamentou = amamentou,
                    internacao_uti = internacao,
                    internacao_uti_neonatal = internacaoUti,
                    eclampsia = eclampsia,
                    pre_eclampsia = preEclampsia,
                    descolamento_placenta = descolamentoPlacenta,
                    diabetes_gestacional = diabetesGestacional,
                    hemorragia = hemorragia,
                    placenta_previa = placentaPrevia,
                    infeccao = infeccao,
                    prematuridade = prematuridade,
                    depressao = depressao,
                    atonia_uterina = atonia_uterina
            )
        }

        /**
         * For a click on any view other than a text field, asks the form container for focus. When
         * it takes focus, the field that had it loses focus and its check from
         * applyOnFocusChangeForField runs.
         */
        override fun onClick(v: View?) {
            if (v !is TextInputEditText) {
                requireView().findViewById<LinearLayout>(R.id.form)?.requestFocus()
            }
        }
    }

}
