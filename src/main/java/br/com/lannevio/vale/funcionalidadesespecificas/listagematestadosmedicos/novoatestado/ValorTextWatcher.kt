package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado

import android.text.Editable
import android.text.TextWatcher

import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.FormularioCamposNovoAtestado

/**
 * Keeps the field's valor in step with its input: validation and sending read only valor.
 */
class ValorTextWatcher(private val item: FormularioCamposNovoAtestado) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        item.valor = s?.toString()
    }
}
