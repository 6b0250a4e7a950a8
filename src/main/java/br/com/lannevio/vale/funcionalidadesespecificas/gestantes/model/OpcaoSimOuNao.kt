/*
 * Open form item with hide flag defaulting to false; both multiple-choice subclasses override
 * tipoItem with their own constant.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

open class OpcaoSimOuNao(
    open var titulo: String,
    override var valor: String?,
    override var nomeCampo: String?,
    override var esconder: Boolean = false
) :
    HistoricoPessoalItemForm {

    override fun tipoItem(): Int {
        return HistoricoPessoalItemForm.OPCAO_SIM_OU_NAO
    }

}
