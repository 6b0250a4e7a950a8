package br.com.lannevio.reembolsocms.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A way the reimbursement can be paid out: the text shown, and the value sent with the expense.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DesembolsoTO implements Serializable {

    private String label;
    private String valor;

    public String getLabel() {
        return label;
    }

    public String getValor() {
        return valor;
    }
}
