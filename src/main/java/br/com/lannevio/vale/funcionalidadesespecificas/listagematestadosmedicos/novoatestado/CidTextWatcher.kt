package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado

import android.text.Editable
import android.text.TextWatcher

import com.bradebex.vale.R
import com.google.android.material.textfield.TextInputEditText

/**
 * The CID rule: a code is a letter and two digits, optionally followed by a subcategory
 * (e.g. "J11" or "J11.1"); any other filled-in text marks the field with an error.
 */
class CidTextWatcher(private val editText: TextInputEditText) : TextWatcher {

    private val formatoCid = Regex("[A-Za-z][0-9]{2}(\\.?[0-9]{1,2})?")

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val texto = s?.toString()?.trim() ?: ""
        editText.error = if (texto.isEmpty() || formatoCid.matches(texto)) null
        else editText.context.getString(R.string.atestado_cid_invalido)
    }
}
