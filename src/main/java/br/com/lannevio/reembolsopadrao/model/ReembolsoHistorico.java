/*
 * A read-only holder that Jackson fills from two keys, skipping every other key. dataHora stays
 * the raw string and nothing here parses it, so callers split or parse it themselves.
 */
package br.com.lannevio.reembolsopadrao.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** One status change of a reimbursement ("historico_reembolso"); data_hora is yyyy-MM-dd HH:mm:ss. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReembolsoHistorico {
    @JsonProperty("data_hora")
    private String dataHora;
    @JsonProperty("status_descricao")
    private String statusDescricao;

    public String getDataHora() {
        return dataHora;
    }

    public String getStatusDescricao() {
        return statusDescricao;
    }
}
