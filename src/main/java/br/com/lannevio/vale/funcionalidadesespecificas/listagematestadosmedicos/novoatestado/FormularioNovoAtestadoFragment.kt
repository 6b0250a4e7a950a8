/*
 * Builds a medical certificate form at runtime and hands the filled data to
 * NovoAtestadoEnviaActivity. onCreateView turns a fixed list of Campo descriptors into
 * TextInputLayout/TextInputEditText pairs, and each descriptor's CampoNovoAtestado flags pick the
 * keyboard, masks, filters, date picker or file picker for its input. The Campo objects in mCampos
 * stay linked to their inputs, and the send button validates and reads them. onActivityResult
 * writes the picked attachment back into the image field, or shows a failure dialog after a send.
 * mFiles carries the chosen files between the file picker's result and the next time the picker
 * opens.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.LinearLayout

import br.com.lannevio.FragmentExtended
import br.com.lannevio.androidlib.FieldHelper
import br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica6Activity
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig
import br.com.lannevio.to.GrupoFamiliaTO
import br.com.lannevio.util.argument
import br.com.lannevio.util.then
import br.com.lannevio.util.widget.FooterButton
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.AtestadoMedicoInserir
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.Campo
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.CampoNovoAtestado
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.FormularioCamposNovoAtestado
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.TipoRegra

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.bradebex.vale.R

import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONObject

class FormularioNovoAtestadoFragment : FragmentExtended() {

    /**
     * Logged-in user whose matricula, name, e-mail and phone prefill the first four fields;
     * newInstance sets it through the argument() delegate.
     */
    private var mUsuarioLogado: GrupoFamiliaTO? by argument()
    /**
     * Inflated root of the form, kept so that onActivityResult can find the image field by its tag
     * later.
     */
    private var mView: View? = null
    /**
     * Field descriptors in on-screen order; each Campo's position here becomes its EditText tag in
     * onCreateView.
     */
    private val mCampos: MutableList<Campo> = mutableListOf()
    /**
     * Files returned by SendActivity, replaced on each PARAM_FILES result and passed back as the
     * initial files the next time the picker opens.
     */
    private val mFiles: ArrayList<ArquivoTO> = ArrayList()

    companion object {
        // Request code for the send activity; a RESULT_OK under this code opens the failure dialog
        // in onActivityResult.
        const val PARAM_ERROR_REQUEST = 200
        // Request code for the file picker started when the image field is clicked.
        const val PARAM_FILES = 100
        // Creates the fragment and assigns the user through the argument() delegate before
        // returning it.
        fun newInstance(paramLogado: GrupoFamiliaTO?): FormularioNovoAtestadoFragment {
            val f = FormularioNovoAtestadoFragment()
            f.mUsuarioLogado = paramLogado
            return f
        }
    }

    /**
     * A getter, so each access builds a new config from the current contents of mFiles, with a
     * limit of one file and the upload marked as required.
     */
    private val mConfig: SendArquivoConfig get() {
        val config = SendArquivoConfig("com.bradebex.vale")
        config.setIdentityPoolId("us-east-1:00000000-0000-0000-0000-000000000000")
        config.setBucketName("ms-temporario")
        config.setObrigatorio(true)
        config.setArquivosIniciais(mFiles)
        config.setMaxFiles(1)
        return config
    }

    /**
     * Like the other field getters, this builds a new Campo on every access, so onCreateView reads
     * each one only once, when it fills mCampos. Matricula and name are prefilled, disabled and
     * dimmed to alpha 0.5.
     */
    private val mCampoMatricula: Campo
        get() {
            val campo = Campo(valor = mUsuarioLogado?.getMatricula(), nomeCampo = "Matrícula", keyCampo =  "matricula")
            campo.mCampos.add(CampoNovoAtestado.NAO_EDITAVEL)
            campo.enabled = false
            campo.alpha = 0.5f
            return campo
        }
    private val mCampoNome: Campo
        get() {
            val campo = Campo(valor = mUsuarioLogado?.getNome(), nomeCampo = "Nome", keyCampo =  "nome")
            campo.mCampos.add(CampoNovoAtestado.NAO_EDITAVEL)
            campo.enabled = false
            campo.alpha = 0.5f
            return campo
        }
    /**
     * E-mail is prefilled from the user, required, and gets the EMAIL rule watcher in
     * onCreateView.
     */
    private val mCampoEmail: Campo
        get() {
            val campo = Campo(valor = mUsuarioLogado?.getEmail(), nomeCampo = "E-mail", keyCampo = "email")
            campo.mCampos.add(CampoNovoAtestado.EDITAVEL_COM_REGRA)
            campo.mCampos.add(CampoNovoAtestado.OBRIGATORIO)
            campo.tipoRegra = TipoRegra.EMAIL
            return campo
        }

    /**
     * Phone is prefilled and required, and it gets a numeric keyboard and the "(##) #########"
     * mask; the mask is removed again before submission.
     */
    private val mCampoTelefone: Campo get() {
        val campo = Campo(valor = mUsuarioLogado?.getTelefone(), nomeCampo = "Telefone", keyCampo = "telefone")
        campo.mCampos.add(CampoNovoAtestado.EDITAVEL_COM_REGRA)
        campo.mCampos.add(CampoNovoAtestado.OBRIGATORIO)
        campo.tipoRegra = TipoRegra.TELEFONE
        return campo
    }
    /**
     * valor2 holds the sample date that the TipoRegra.DATA branch shows as the hint while the
     * field has focus.
     */
    private val mCampoDataAtestado: Campo get() {
        val campo = Campo(valor = null, nomeCampo = "Data emissão atestado", keyCampo = "data_atestado")
        campo.mCampos.add(CampoNovoAtestado.APENAS_NUMEROS)
        campo.mCampos.add(CampoNovoAtestado.OBRIGATORIO)
        campo.mCampos.add(CampoNovoAtestado.EDITAVEL_COM_REGRA)
        campo.mCampos.add(CampoNovoAtestado.DATA)
        campo.tipoRegra = TipoRegra.DATA
        campo.valor2 = ("01/01/2000")
        return campo
    }
    /**
     * Carries the same flags as the issue date, but its key is not in the rule list in
     * onCreateView, so it gets the date picker without the mask or the focus hint.
     */
    private val mCampoDataInicioAtestado: Campo get() {
        val campo = Campo(valor = null, nomeCampo = "Inserir data inicio atestado", keyCampo = "data_inicio_atestado")
        campo.mCampos.add(CampoNovoAtestado.APENAS_NUMEROS)
        campo.mCampos.add(CampoNovoAtestado.OBRIGATORIO)
        campo.mCampos.add(CampoNovoAtestado.EDITAVEL_COM_REGRA)
        campo.mCampos.add(CampoNovoAtestado.DATA)
        campo.tipoRegra = TipoRegra.DATA
        campo.valor2 = ("01/01/2000")
        return campo
    }
    private val mCampoDiasAtestado: Campo get() {
        val campo = Campo(valor = null, nomeCampo = "Dias do atestado", keyCampo = "dias_atestado")
        campo.mCampos.add(CampoNovoAtestado.APENAS_NUMEROS)
        campo.mCampos.add(CampoNovoAtestado.OBRIGATORIO)
        return campo
    }
    /**
     * Optional free text, cut to 8 characters by a LengthFilter and watched by CidTextWatcher.
     */
    private val mCampoCID: Campo get() {
        val campo = Campo(valor = null, nomeCampo = "CID", keyCampo = "CID")
        campo.mCampos.add(CampoNovoAtestado.NAO_OBRIGATORIO)
        campo.mCampos.add(CampoNovoAtestado.TEXTO_LIVRE_POSICOES)
        campo.mCampos.add(CampoNovoAtestado.EDITAVEL_COM_REGRA)
        campo.tipoRegra = TipoRegra.CID
        campo.maxPosicoes = (8)
        return campo
    }
    /**
     * Optional free text limited to 20 characters, with no rule watcher.
     */
    private val mCampoCRM: Campo get() {
        val campo = Campo(valor =  null, nomeCampo = "CRM do Médico ou CRO do Dentista", keyCampo =  "crm_medico")
        campo.mCampos.add(CampoNovoAtestado.NAO_OBRIGATORIO)
        campo.mCampos.add(CampoNovoAtestado.TEXTO_LIVRE_POSICOES)
        campo.maxPosicoes = (20)
        return campo
    }
    /**
     * Not focusable, so tapping it fires the click listener that opens SendActivity instead of the
     * keyboard; its value comes from onActivityResult.
     */
    private val mCampoImagem: Campo get() {
        val campo = Campo(valor = null, nomeCampo = "Anexo do documento do atestado", keyCampo = "anexo_imagem")
        campo.mCampos.add(CampoNovoAtestado.OBRIGATORIO)
        campo.mCampos.add(CampoNovoAtestado.ENVIO_IMAGEM)
        campo.focused = false
        return campo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout must contain linearLayoutFormularioAtestado, which receives every generated
        // input, then the check box and the send button, in that order.
        mView = inflater.inflate(R.layout.ly_vale_recycler_novo_atestado, container, false)

        // The order of these adds fixes the on-screen order and the tags. The image field is added
        // last, so its tag is mCampos.size - 1, the value onActivityResult uses to find it.
        mCampos.add(mCampoMatricula)
        mCampos.add(mCampoNome)
        mCampos.add(mCampoEmail)
        mCampos.add(mCampoTelefone)
        mCampos.add(mCampoDataAtestado)
        mCampos.add(mCampoDataInicioAtestado)
        mCampos.add(mCampoDiasAtestado)
        mCampos.add(mCampoCID)
        mCampos.add(mCampoCRM)
        mCampos.add(mCampoImagem)

        mCampos.forEachIndexed { index, campo ->

            val inputParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // setMargins takes pixels, so these margins do not scale with screen density.
            inputParams.setMargins(16, 8, 16, 8)

            val label = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            label.setMargins(16, 8, 16, 8)

            val textLayout = TextInputLayout(requireContext())

            val editText = TextInputEditText(requireContext())

            textLayout.layoutParams = inputParams
            textLayout.hint = campo.nomeCampo
            // The index tag lets the input be found again with findViewWithTag after the result of
            // another activity.
            editText.tag = index
            editText.textSize = 14f
            editText.setText(campo.valor)
            editText.isEnabled = campo.enabled
            editText.alpha = campo.alpha
            // With focused false, the view cannot take focus, so taps reach its click listener
            // directly.
            editText.isFocusable = campo.focused

            editText.isSingleLine = true
            editText.maxLines = 1

            // Keeping the input on the Campo lets the send button set an error on it without
            // looking it up again.
            campo.campoInput = editText
            // Campo is passed where FormularioCamposNovoAtestado is expected, so Campo must be a
            // subtype of it. The watcher gets the Campo it belongs to.
            addWatcherValor(
                editText,
                campo
            )

            // Every flag of the field is applied in turn, so a later branch can override inputType
            // or imeOptions set by an earlier one. For example, TEXT from EDITAVEL_COM_REGRA is
            // set back to NUMBER by the TELEFONE and DATA rule branches.
            campo.tipoItem().forEach { item ->
                when(item) {
                    CampoNovoAtestado.OBRIGATORIO -> {
                        // The asterisk marks required fields; for example, "CID" has none, while
                        // "Dias do atestado" becomes "Dias do atestado *".
                        textLayout.hint = textLayout.hint as String + " *"
                        editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                    }
                    CampoNovoAtestado.APENAS_NUMEROS -> {
                        editText.inputType = InputType.TYPE_CLASS_NUMBER
                        editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                    }
                    CampoNovoAtestado.NAO_OBRIGATORIO -> {}
                    CampoNovoAtestado.ENVIO_IMAGEM -> {
                        editText.imeOptions = EditorInfo.IME_ACTION_DONE
                        // The Elvis default means a field with no attachment yet shows an empty
                        // string.
                        editText.setText(campo.valor ?: "")

                        editText.setOnClickListener {
                            val sendIntent = Intent(activity, SendActivity::class.java)
                            // mConfig is read at click time, so the picker opens with the files
                            // kept from the previous result.
                            sendIntent.putExtra("br.com.lannevio.sendarquivo.param", mConfig)
                            startActivityForResult(sendIntent, PARAM_FILES)
                        }
                    }
                    CampoNovoAtestado.EDITAVEL_COM_REGRA -> {
                        editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                        editText.inputType = InputType.TYPE_CLASS_TEXT
                        // Only these fields get their rule applied
                        if (campo.keyCampo == "email" || campo.keyCampo == "telefone"
                            || campo.keyCampo == "data_atestado" || campo.keyCampo == "CID") {
                            when(campo.tipoRegra) {
                                TipoRegra.EMAIL -> {
                                    editText.addTextChangedListener(
                                        RegraTextWatcher(editText)
                                    )
                                }
                                TipoRegra.TELEFONE -> {
                                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                                    FieldHelper.insertMask("(##) #########", editText)
                                }
                                TipoRegra.DATA -> {
                                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                                    FieldHelper.insertMask("##/##/####", editText)
                                    // A View keeps only one focus listener, so on data_atestado
                                    // this listener and the one set in the DATA branch replace
                                    // each other, and only the one set last stays active.
                                    editText.setOnFocusChangeListener { v, hasFocus ->
                                        campo.valor2?.let {
                                            // valor2 is a sample date shown as the hint. When
                                            // hasFocus.then(...) yields null, the hint is cleared.
                                            editText.hint = hasFocus.then(it) ?: ""
                                        }
                                    }
                                }
                                TipoRegra.CID -> {
                                    editText.addTextChangedListener(CidTextWatcher(editText))
                                }
                                else -> {}
                            }
                        }
                    }
                    CampoNovoAtestado.NAO_EDITAVEL -> {}
                    CampoNovoAtestado.EDITAVEL_SEM_REGRA -> {}
                    CampoNovoAtestado.DATA -> {
                        // With no key listener, typing is blocked and the value can only come from
                        // the date picker below.
                        editText.keyListener = null
                        // The same Calendar is captured by the picker and its listener, so the
                        // dialog reopens on the last date picked. myCalendarMaxDay keeps the
                        // moment the view was built, which blocks future dates.
                        val calendarNow = Calendar.getInstance()
                        val myCalendarMaxDay = calendarNow.timeInMillis

                        val dateSetListener =
                            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                                calendarNow[Calendar.YEAR] = year
                                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored
                                // unchanged. For example, index 2 with day 5 formats as "05/03/"
                                // followed by the year.
                                calendarNow[Calendar.MONTH] = monthOfYear
                                calendarNow[Calendar.DAY_OF_MONTH] = dayOfMonth
                                val myFormat = "dd/MM/yyyy"
                                val sdf =
                                    SimpleDateFormat(myFormat)
                                editText.setText(sdf.format(calendarNow.time))
                                // Clearing focus matters because the picker opens on focus gain;
                                // without it, the field would stay focused and would not open the
                                // picker again until focus leaves and returns.
                                editText.clearFocus()
                                // Removes any "campo obrigatório" error left from an earlier
                                // failed send once a date is chosen.
                                editText.error = null
                            }

                        editText.setOnFocusChangeListener { v, hasFocus ->
                            if (hasFocus) {
                                // Hides any soft keyboard still open from the previous field
                                // before the dialog appears.
                                hideKeyboard()
                                DatePickerDialog(
                                    requireContext(),
                                    dateSetListener, // set listener
                                    calendarNow[Calendar.YEAR],
                                    calendarNow[Calendar.MONTH],
                                    calendarNow[Calendar.DAY_OF_MONTH]
                                ).let {
                                    it.datePicker.maxDate = myCalendarMaxDay
                                    it.show()
                                }
                            }
                        }
                    }
                    CampoNovoAtestado.TEXTO_LIVRE_POSICOES -> {
                        editText.inputType = InputType.TYPE_CLASS_TEXT
                        editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                        if (campo.maxPosicoes > 0) {
                            // Assigning filters replaces the whole filter array; only a
                            // maxPosicoes above zero installs the cap, so with 0 the field keeps
                            // its default filters.
                            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(campo.maxPosicoes))
                        }
                    }
                }
            }

            // label is the layout params used for the EditText inside its TextInputLayout.
            textLayout.addView(editText, label)
            mView?.findViewById<LinearLayout>(R.id.linearLayoutFormularioAtestado)?.addView(textLayout)

        }

        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Inflated with a null parent, so the layout params must be set by hand before the view is
        // added to the form.
        val viewCheckBox = LayoutInflater.from(requireContext())
            .inflate(R.layout.ly_vale_button_check_enviar_atestado, null)
            .apply {
                layoutParams = params
            }
        this.mView?.findViewById<LinearLayout>(R.id.linearLayoutFormularioAtestado)?.addView(viewCheckBox)

        val viewBotaoEnviar = LayoutInflater.from(requireContext())
            .inflate(R.layout.ly_vale_button_enviar_atestado, null)
            .apply {
                layoutParams = params
            }
        this.mView?.findViewById<LinearLayout>(R.id.linearLayoutFormularioAtestado)?.addView(viewBotaoEnviar)

        // button_enviar is looked up from the root after the button layout has been added, so it
        // is found inside the view added just above.
        this.mView?.findViewById<FooterButton>(R.id.button_enviar)?.let { buttonEnviar ->
            buttonEnviar.setOnClickListener {
                // Every field is checked before giving up, so all missing required fields show
                // their errors at once rather than only the first.
                var verify = true
                mCampos.forEach { campo ->

                    if (campo.tipoItem().contains(CampoNovoAtestado.OBRIGATORIO)) {
                        // Checks campo.valor rather than the EditText text, so a field counts as
                        // filled only through its stored value.
                        if (campo.valor.isNullOrEmpty()) {
                            campo.campoInput?.error = requireContext().getString(R.string.campo_obrigatorio)
                            verify = false
                        }
                    }

                    when(campo.keyCampo) {
                        "CID",
                        "crm_medico"
                        -> {
                            // Only CID and CRM are normalized: null or blank becomes "", and
                            // anything else is trimmed, so "  A00 " is sent as "A00".
                            campo.valor = if (campo.valor.isNullOrBlank()) {
                                ""
                            } else {
                                "${campo.valor}".trim()
                            }
                        }
                    }
                }
                if (verify) {

                    // The manager e-mail and physical location come from the stored login response
                    // of the user returned by findLogado, not from mUsuarioLogado.
                    val grupoFamiliaTO = GrupoFamiliaDAO(
                        requireContext()
                    ).findLogado()
                    // The safe cast gives null when the JSON value is not a String, for example a
                    // number, as well as when the key is missing.
                    val gestorEmail: String? = getDataInJson(
                        jsonString = grupoFamiliaTO.jsonRetornoLogin,
                        key = "EMAIL_GESTOR"
                    ) as? String
                    val localFisico: String? = getDataInJson(
                        jsonString = grupoFamiliaTO.jsonRetornoLogin,
                        key = "LOCAL_FISICO"
                    ) as? String

                    // Each value is found by keyCampo, so it stays right if the order of fields in
                    // mCampos changes, but a renamed key silently gives null.
                    val dataAtestado = mCampos.firstOrNull {
                        it.keyCampo == "data_atestado"
                    }?.valor

                    val dataInicioAtestado = mCampos.firstOrNull {
                        it.keyCampo == "data_inicio_atestado"
                    }?.valor

                    val diasAtestado = mCampos.firstOrNull {
                        it.keyCampo == "dias_atestado"
                    }?.valor

                    val cidAtestado = mCampos.firstOrNull {
                        it.keyCampo == "CID"
                    }?.valor

                    val crmMedico = mCampos.firstOrNull {
                        it.keyCampo == "crm_medico"
                    }?.valor

                    val matricula = mCampos.firstOrNull {
                        it.keyCampo == "matricula"
                    }?.valor

                    val nome = mCampos.firstOrNull {
                        it.keyCampo == "nome"
                    }?.valor

                    val anexoImagem = mCampos.firstOrNull {
                        it.keyCampo == "anexo_imagem"
                    }?.valor

                    val email = mCampos.firstOrNull {
                        it.keyCampo == "email"
                    }?.valor

                    // The phone is stored with its mask, for example "(31) 999999999", and is
                    // passed through FieldHelper.unmask before it is sent.
                    val telefone = FieldHelper.unmask(mCampos.firstOrNull {
                        it.keyCampo == "telefone"
                    }?.valor)

                    // viewCheckBox is the inflated check box layout, so the lookup is scoped to it.
                    val checkBoxAtestado = viewCheckBox.findViewById<CheckBox>(R.id.check_box_atestado)

                    // All values are sent as strings; checkDocumentos becomes "1" only when the
                    // box exists and is checked, and "0" in every other case, including a missing
                    // view.
                    val objectJson = AtestadoMedicoInserir(
                        dataAtestado = dataAtestado,
                        dataInicioAtestado = dataInicioAtestado,
                        numeroDias = diasAtestado,
                        cid = cidAtestado,
                        crm = crmMedico,
                        matriculaEmpregado = matricula,
                        nomeEmpregado = nome,
                        emailGestor = gestorEmail,
                        localFisico = localFisico,
                        comprovante = anexoImagem,
                        emailFuncionario = email,
                        telefoneFuncionario = telefone,
                        checkDocumentos = if(checkBoxAtestado?.isChecked == true) "1" else "0"
                    )

                    val enviaIntent = Intent(activity, NovoAtestadoEnviaActivity::class.java).apply {
                        putExtra("atestadosMedicosInserir", objectJson)
                    }
                    // Started for a result so that onActivityResult can react under
                    // PARAM_ERROR_REQUEST.
                    startActivityForResult(enviaIntent, PARAM_ERROR_REQUEST)
                }
            }
        }

        return mView
    }

    /**
     * Uses the focused view's window token, or a fresh unattached View when nothing has focus.
     */
    private fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val view = requireActivity().currentFocus
        imm?.hideSoftInputFromWindow((view ?: View(requireActivity())).windowToken, 0)
    }

    /**
     * Attaches a ValorTextWatcher for the given field to the input.
     */
    private fun addWatcherValor(
        edtInput: TextInputEditText,
        item: FormularioCamposNovoAtestado
    ) {
        edtInput.addTextChangedListener(
            ValorTextWatcher(item)
        )
    }

    /**
     * Returns the value only when the key exists and is not JSON null; in any other case the
     * result is null. A malformed string makes the JSONObject constructor throw JSONException.
     */
    private fun getDataInJson(jsonString: String, key: String): Any? {
        val json = JSONObject(jsonString)
        if (json.has(key) && !json.isNull(key)) {
            return json.get(key)
        }
        return null
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled picker leaves mFiles and the image field
        // unchanged.
        when(resultCode) {
            RESULT_OK -> {
                when(requestCode) {
                    PARAM_FILES -> {
                        // The returned list replaces mFiles, so removing files in the picker is
                        // kept as well as adding them.
                        val extras = data?.getSerializableExtra("br.com.lannevio.sendarquivo.retornoparam") as ArrayList<ArquivoTO>
                        mFiles.clear()
                        mFiles.addAll(extras)
                        val campoFoto = mCampos.firstOrNull {
                            it.keyCampo == "anexo_imagem"
                        }
                        // When the first file's nomeEnviado is used, that name is shown. When the
                        // then expression yields null, the fallback formats the quantity string
                        // with mFiles.size, for example 0 after an empty result.
                        campoFoto?.valor = extras.isNotEmpty().then(extras.firstOrNull()?.nomeEnviado) ?: run { getString(
                                R.string.listagem_atestados_medicos_quantidade_foto,
                                mFiles.size
                            )
                        }
                        // The required-field error is cleared only when at least one file came
                        // back.
                        campoFoto?.campoInput?.error = extras.isNotEmpty().then(null)

                        // The image field is the last one added, so its tag is mCampos.size - 1,
                        // which is 9 with the ten fields here. The display text is set here from
                        // campoFoto.valor.
                        mView?.findViewWithTag<TextInputEditText>(mCampos.size - 1)?.setText(
                            campoFoto?.valor ?: ""
                        )
                    }
                    PARAM_ERROR_REQUEST -> {
                        // Shown when the send activity returns RESULT_OK under
                        // PARAM_ERROR_REQUEST.
                        AlertDialog.Builder(requireContext())
                            .setTitle("Falha no envio")
                            .setMessage("Ocorreu um erro e seu formulário não pode ser enviado.")
                            .setNegativeButton(
                                "Cancelar"
                            ) { dialog, _ ->
                                dialog.dismiss()
                                val newIntent =
                                    Intent(requireContext(), FuncionalidadeEspecifica6Activity::class.java)
                                // With FLAG_ACTIVITY_CLEAR_TOP, if that activity is already in the
                                // task, the activities above it, including this form, are
                                // finished, and the form's data is lost.
                                newIntent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(newIntent)
                            }
                            .setPositiveButton(
                                "Tentar novamente"
                            ) { dialog, _ ->
                                dialog.dismiss()
                            }.create().show()
                    }
                }
            }
        }
    }

}
