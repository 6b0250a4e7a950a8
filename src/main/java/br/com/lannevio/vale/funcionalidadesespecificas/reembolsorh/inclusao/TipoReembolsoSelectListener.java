/*
 * Callback through which a tapped row reports its reimbursement type.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoReembolsoTO;

public interface TipoReembolsoSelectListener {
    void onClick(TipoReembolsoTO tipoReembolsoTO);
}
