/*
 * Carries one terms-of-use record between JSON and the app. Every field is held as a String, there
 * is no logic beyond the accessors, and unmapped JSON keys are ignored.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TermosTO {
    
    
    /**
     * Key name constant; nothing in this class reads it.
     */
    public static final String PARAM = "TermosTOParam";
    
    
    @JsonProperty("id_termo_uso_reembolso")
    private String idTermoUsoReembolso;
    
    @JsonProperty("id_operadora")
    private String idOperadora;
    
    /**
     * The field and its accessors share the implicit property name getIdAplicacao, so Jackson
     * binds all three to the JSON key id_aplicacao.
     */
    @JsonProperty("id_aplicacao")
    private String getIdAplicacao;
    
    @JsonProperty("matricula_beneficiario")
    private String matriculaBeneficiario;
    
    /**
     * Kept as raw text with no date parsing here, so any caller that needs a date must convert it
     * itself.
     */
    @JsonProperty("data")
    private String data;

    public String getIdTermoUsoReembolso() {
        return idTermoUsoReembolso;
    }

    public void setIdTermoUsoReembolso(String idTermoUsoReembolso) {
        this.idTermoUsoReembolso = idTermoUsoReembolso;
    }

    public String getIdOperadora() {
        return idOperadora;
    }

    public void setIdOperadora(String idOperadora) {
        this.idOperadora = idOperadora;
    }

    public String getGetIdAplicacao() {
        return getIdAplicacao;
    }

    public void setGetIdAplicacao(String getIdAplicacao) {
        this.getIdAplicacao = getIdAplicacao;
    }

    public String getMatriculaBeneficiario() {
        return matriculaBeneficiario;
    }

    public void setMatriculaBeneficiario(String matriculaBeneficiario) {
        this.matriculaBeneficiario = matriculaBeneficiario;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    
}
