package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model

/**
 * Enum para os tipos de regras para os campos
 * @property mascara representa a máscara a ser usada (opcional)
 */
enum class TipoRegra(val mascara: String?) {
    /**
     * A null mascara means this rule has no mask.
     */
    EMAIL(null),
    /**
     * Has 11 # positions; DATA has 8.
     */
    TELEFONE("(##) # ####-####"),
    DATA("##/##/####"),
    CID(null)
}
