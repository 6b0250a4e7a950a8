/*
 * Wraps one list response: the reimbursement items plus two record counts. Jackson fills these
 * from the JSON keys and ignores any key not mapped here.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReembolsoWrapper {

    /**
     * Both counts are kept as the String received from the JSON; parse them before doing any
     * arithmetic or comparison.
     */
    @JsonProperty("total_registros_filtrado")
    private String totalFiltrado;

    @JsonProperty("total_registros")
    private String totalItens;

    @JsonProperty("reembolsos")
    private List<ReembolsoTO> listReembolsoTO;

    public String getTotalFiltrado() {
        return totalFiltrado;
    }

    public void setTotalFiltrado(String totalFiltrado) {
        this.totalFiltrado = totalFiltrado;
    }

    public String getTotalItens() {
        return totalItens;
    }

    public void setTotalItens(String totalItens) {
        this.totalItens = totalItens;
    }

    public List<ReembolsoTO> getListReembolsoTO() {
        return listReembolsoTO;
    }

    public void setListReembolsoTO(List<ReembolsoTO> listReembolsoTO) {
        this.listReembolsoTO = listReembolsoTO;
    }
}
