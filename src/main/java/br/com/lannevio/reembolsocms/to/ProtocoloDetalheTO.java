package br.com.lannevio.reembolsocms.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One answered field of a custom form: its label, its type ("file", "select", ...), the value given
 * (for "file", the comma-separated file names), its class ("cpf", "celular") and, for a select, the
 * label of the option chosen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProtocoloDetalheTO implements Serializable {

    @JsonProperty("label")
    private String label;
    @JsonProperty("tipo")
    private String tipo;
    @JsonProperty("valor")
    private String valor;
    @JsonProperty("classe")
    private String classe;
    @JsonProperty("option_label")
    private String optionLabel;

    public String getLabel() {
        return label;
    }

    public String getTipo() {
        return tipo;
    }

    public String getValor() {
        return valor;
    }

    public String getClasse() {
        return classe;
    }

    public String getOptionLabel() {
        return optionLabel;
    }
}
