/*
 * Holds one configuration record that Jackson reads from JSON: identifiers, e-mail and phone
 * contact data, a terms text, one flag and five label strings. Each field is bound to a snake_case
 * key through @JsonProperty, and Jackson links the plain getters and setters to those fields, so
 * writing an instance out uses the same key names it was read from. Keys the class does not
 * declare are skipped rather than failing the read. Unlike the other classes in this package, it
 * does not implement Serializable.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * ignoreUnknown lets the payload carry extra keys, so a producer that adds fields does not break
 * this read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfiguracaoTO {

    /**
     * Every identifier is kept as a String, so no numeric parsing or range check happens here, and
     * a missing key leaves the field null.
     */
    @JsonProperty("id_config_reembolso")
    private String idConfigReembolso;

    @JsonProperty("id_operadora")
    private String idOperadora;

    @JsonProperty("id_aplicacao")
    private String idAplicacao;

    @JsonProperty("email_operadora")
    private String emailOperadora;

    @JsonProperty("telefone_contato")
    private String telefoneContato;

    @JsonProperty("email_nome_remetente")
    private String emailNomeRemetente;

    /**
     * The JSON key is termo_de_uso while the Java property is termoUso, so renaming only one side
     * breaks the binding.
     */
    @JsonProperty("termo_de_uso")
    private String termoUso;

    /**
     * This is a primitive boolean, so an absent key leaves it false and the payload cannot express
     * an unknown value for this setting.
     */
    @JsonProperty("local_prestador_obrigatorio")
    private boolean localPrestadorObrigatorio;

    /**
     * The five label fields are free text taken as received, with no default supplied here, so
     * each one is null when its key is absent.
     */
    @JsonProperty("label_coparticipacao")
    private String labelCoparticipacao;

    @JsonProperty("label_prestador_fornecedor")
    private String labelPrestadorFornecedor;

    @JsonProperty("label_uso_indevido")
    private String labelUsoIndevido;

    @JsonProperty("label_valor_glosado")
    private String labelValorGlosado;

    @JsonProperty("label_valor_reembolsado")
    private String labelValorReembolsado;

    public String getIdConfigReembolso() {
        return idConfigReembolso;
    }

    public void setIdConfigReembolso(String idConfigReembolso) {
        this.idConfigReembolso = idConfigReembolso;
    }

    public String getIdOperadora() {
        return idOperadora;
    }

    public void setIdOperadora(String idOperadora) {
        this.idOperadora = idOperadora;
    }

    public String getIdAplicacao() {
        return idAplicacao;
    }

    public void setIdAplicacao(String idAplicacao) {
        this.idAplicacao = idAplicacao;
    }

    public String getEmailOperadora() {
        return emailOperadora;
    }

    public void setEmailOperadora(String emailOperadora) {
        this.emailOperadora = emailOperadora;
    }

    public String getTelefoneContato() {
        return telefoneContato;
    }

    public void setTelefoneContato(String telefoneContato) {
        this.telefoneContato = telefoneContato;
    }

    public String getEmailNomeRemetente() {
        return emailNomeRemetente;
    }

    public void setEmailNomeRemetente(String emailNomeRemetente) {
        this.emailNomeRemetente = emailNomeRemetente;
    }

    public String getTermoUso() {
        return termoUso;
    }

    public void setTermoUso(String termoUso) {
        this.termoUso = termoUso;
    }

    /**
     * Jackson ties this is-getter to the annotated field, so on output the value still appears
     * under local_prestador_obrigatorio.
     */
    public boolean isLocalPrestadorObrigatorio() {
        return localPrestadorObrigatorio;
    }

    public void setLocalPrestadorObrigatorio(boolean localPrestadorObrigatorio) {
        this.localPrestadorObrigatorio = localPrestadorObrigatorio;
    }

    public String getLabelCoparticipacao() {
        return labelCoparticipacao;
    }

    public void setLabelCoparticipacao(String labelCoparticipacao) {
        this.labelCoparticipacao = labelCoparticipacao;
    }

    public String getLabelPrestadorFornecedor() {
        return labelPrestadorFornecedor;
    }

    public void setLabelPrestadorFornecedor(String labelPrestadorFornecedor) {
        this.labelPrestadorFornecedor = labelPrestadorFornecedor;
    }

    public String getLabelUsoIndevido() {
        return labelUsoIndevido;
    }

    public void setLabelUsoIndevido(String labelUsoIndevido) {
        this.labelUsoIndevido = labelUsoIndevido;
    }

    public String getLabelValorGlosado() {
        return labelValorGlosado;
    }

    public void setLabelValorGlosado(String labelValorGlosado) {
        this.labelValorGlosado = labelValorGlosado;
    }

    public String getLabelValorReembolsado() {
        return labelValorReembolsado;
    }

    public void setLabelValorReembolsado(String labelValorReembolsado) {
        this.labelValorReembolsado = labelValorReembolsado;
    }
}
