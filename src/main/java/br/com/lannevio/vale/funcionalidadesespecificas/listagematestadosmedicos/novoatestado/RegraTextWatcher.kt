package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns

import com.bradebex.vale.R
import com.google.android.material.textfield.TextInputEditText

/**
 * The e-mail rule: a filled-in text that is not an e-mail address marks the field with an error.
 */
class RegraTextWatcher(private val editText: TextInputEditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val texto = s?.toString()?.trim() ?: ""
        editText.error = if (texto.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(texto).matches()) null
        else editText.context.getString(R.string.atestado_email_invalido)
    }
}
