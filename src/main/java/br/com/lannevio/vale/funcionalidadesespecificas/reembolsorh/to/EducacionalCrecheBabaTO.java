/*
 * Carries the fields of an educational or a child-care reimbursement between the app and the
 * server through Jackson, and it can travel in an Intent or Bundle because it is Serializable.
 * Unknown keys in an answer are ignored. Four fields are bound to snake_case keys by
 * @JsonProperty, while curso and instituicao use their own names. Each field is a plain string
 * with a getter and setter and no checks, so empty or null values pass through unchanged.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Data of an educational (curso, instituição, período) or a creche/babá reimbursement (dependente,
 * nome da creche ou babá, CPF da babá). The keys are the ones reembolso/inserir sends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EducacionalCrecheBabaTO implements Serializable {

    private String curso;

    private String instituicao;

    /**
     * periodo is read and written under periodo_serie_atual, not under its field name.
     */
    @JsonProperty("periodo_serie_atual")
    private String periodo;

    @JsonProperty("nome_dependente")
    private String dependente;

    @JsonProperty("nome_creche_baba")
    private String nomeCrecheBaba;

    /**
     * Stored as given, with no format or digit check.
     */
    @JsonProperty("cpf_baba")
    private String cpfBaba;

    public String getCurso() {
        return curso;
    }

    public void setCurso(String curso) {
        this.curso = curso;
    }

    public String getInstituicao() {
        return instituicao;
    }

    public void setInstituicao(String instituicao) {
        this.instituicao = instituicao;
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    public String getDependente() {
        return dependente;
    }

    public void setDependente(String dependente) {
        this.dependente = dependente;
    }

    public String getNomeCrecheBaba() {
        return nomeCrecheBaba;
    }

    public void setNomeCrecheBaba(String nomeCrecheBaba) {
        this.nomeCrecheBaba = nomeCrecheBaba;
    }

    public String getCpfBaba() {
        return cpfBaba;
    }

    public void setCpfBaba(String cpfBaba) {
        this.cpfBaba = cpfBaba;
    }
}
