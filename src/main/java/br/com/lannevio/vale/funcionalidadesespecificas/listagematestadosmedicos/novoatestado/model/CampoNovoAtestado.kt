/*
 * Nine field kinds; tipoItem returns a list of them, so one field may combine several.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model

enum class CampoNovoAtestado {
    NAO_EDITAVEL,
    EDITAVEL_COM_REGRA,
    EDITAVEL_SEM_REGRA,
    NAO_OBRIGATORIO,
    OBRIGATORIO,
    APENAS_NUMEROS,
    TEXTO_LIVRE_POSICOES,
    ENVIO_IMAGEM,
    DATA
}
