/*
 * Contract for one form field: its name, value, key and bound text input.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model

import com.google.android.material.textfield.TextInputEditText

interface FormularioCamposNovoAtestado {

    var nomeCampo: String?
    var valor: String?
    var campoInput: TextInputEditText?
    var keyCampo: String?

    fun tipoItem(): List<CampoNovoAtestado>
}
