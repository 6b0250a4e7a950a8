/*
 * A read-only expense type as the server sends it: an id mapped from id_reemb_rh_tipo_despesa and
 * a description. Unknown keys are ignored, and the class is Serializable so it can go in extras.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One expense type of reembolso/tipoDespesa.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TipoDespesaTO implements Serializable {

    @JsonProperty("id_reemb_rh_tipo_despesa")
    private String idTipoDespesa;

    private String descricao;

    public String getIdTipoDespesa() {
        return idTipoDespesa;
    }

    public String getDescricao() {
        return descricao;
    }
}
