package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model

import com.google.android.material.textfield.TextInputEditText

/**
 * NOME_CAMPO_* are labels shown on screen; CAMPO_KEY_* identify the field and go into keyCampo.
 */
const val NOME_CAMPO_NOME = "Nome"
const val NOME_CAMPO_MATRICULA = "Matrícula"
const val NOME_CAMPO_EMAIL = "E-mail"
const val NOME_CAMPO_TELEFONE = "Telefone"
const val NOME_CAMPO_CRM = "CRM do Médico ou CRO do Dentista"
const val NOME_CAMPO_DATA_ATESTADO = "Data emissão atestado"
const val NOME_CAMPO_DIAS_ATESTADO = "Dias do atestado"
const val NOME_CAMPO_CID = "CID"
const val NOME_CAMPO_ANEXO_IMAGEM = "Anexo do documento do atestado"
const val NOME_CAMPO_DATA_INICIO_ATESTADO = "Inserir data inicio atestado"
const val CAMPO_KEY_NOME = "nome"
const val CAMPO_KEY_MATRICULA = "matricula"
const val CAMPO_KEY_EMAIL = "email"
const val CAMPO_KEY_TELEFONE = "telefone"
const val CAMPO_KEY_CRM_MEDICO = "crm_medico"
const val CAMPO_KEY_DATA_ATESTADO = "data_atestado"
const val CAMPO_KEY_DIAS_ATESTADO = "dias_atestado"
/**
 * Uppercase, unlike the other keys; keep the exact text.
 */
const val CAMPO_KEY_CID = "CID"
const val CAMPO_KEY_ANEXO_IMAGEM = "anexo_imagem"
const val CAMPO_KEY_DATA_INICIO_ATESTADO = "data_inicio_atestado"

/**
 * a class com todas as informações e regras necessárias para um campo
 *
 * @property nomeCampo o nome que será apresentado na tela
 *
 * @property tipoRegra tipo de validação que este campo precisa ([TipoRegra])
 *
 * @property valor uma String com o valor contido no campo (se houver)
 *
 * @constructor Cria um novo campo
 */
open class Campo(
    campoInput: TextInputEditText? = null,
    valor: String?,
    nomeCampo: String?,
    keyCampo: String?
) : FormularioCamposNovoAtestado {
    /**
     * O TextInputEditText do campo carregado no layout
     */
    override var campoInput: TextInputEditText? = campoInput

    override var nomeCampo: String? = nomeCampo
    /**
     * The constructor does not take a rule, so it stays null until assigned.
     */
    var tipoRegra: TipoRegra? = null
    var maxPosicoes = 0

    override var valor: String? = valor
    var valor2: String? = null

    override var keyCampo: String? = keyCampo

    /**
     * tipoItem hands out this same list, not a copy, so anything a caller adds or removes changes
     * this field's list.
     */
    var mCampos: MutableList<CampoNovoAtestado> = ArrayList()
    override fun tipoItem(): MutableList<CampoNovoAtestado> {
        return mCampos
    }

    /**
     * New fields start enabled, fully opaque and focused.
     */
    var enabled: Boolean = true
    var alpha: Float = 1f
    var focused: Boolean = true
}
