/*
 * Models one expense entry exchanged as JSON: identifiers, the person and provider involved, a
 * date, five monetary amounts, a status and two file lists. Jackson maps most fields to snake_case
 * keys, while beneficiario, arquivos and comprovantes bind under their own names. The amount
 * getters and getComprovantes replace a null field with a default, but the setters store exactly
 * what they receive, so the object can hold null that its getters never show. Jackson serializes
 * through the getters, so writing an instance out emits 0.0 or an empty list wherever the field is
 * null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.DateDeserializer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DespesaTO implements Serializable {

    /**
     * This is static and not final, so an assignment anywhere changes the value that all code
     * reading DespesaTO.PARAM sees.
     */
    public static String PARAM = "DespesaTO";

    /**
     * Both ids are Strings here, so their values are not checked as numbers when read.
     */
    @JsonProperty("id_reemb_rh_despesa")
    private String idDespesa;

    @JsonProperty("id_reemb_rh_tipo_despesa")
    private String idTipoDespesa;

    @JsonProperty("utilizador_matricula")
    private String matriculaUtilizador;

    @JsonProperty("utilizador_nome")
    private String nomeaUtilizador;

    /**
     * Date parsing is handed to DateDeserializer, so the accepted text format is the one that
     * class reads, not Jackson's default.
     */
    @JsonProperty("data_despesa")
    @JsonDeserialize(using = DateDeserializer.class)
    private Date data;

    @JsonProperty("prestador_nome")
    private String nomePrestador;

    @JsonProperty("observacao")
    private String observacao;

    @JsonProperty("prestador_documento")
    private String documento;

    /**
     * The five amounts are boxed Double, so a missing key stays null in the field, and only the
     * getters turn that null into 0.0.
     */
    @JsonProperty("valor_despesa")
    private Double valorDespesa;

    /**
     * The key valor_reembolsado binds to valorReembolso, so the JSON name and the Java name differ
     * and a rename must keep this annotation.
     */
    @JsonProperty("valor_reembolsado")
    private Double valorReembolso;

    @JsonProperty("valor_coparticipacao")
    private Double valorCopoarticipacao;

    @JsonProperty("valor_glosado")
    private Double valorGlosado;

    @JsonProperty("valor_uso_indevido")
    private Double valorUsoIndevido;

    @JsonProperty("id_status_reembolso")
    private String statusReembolso;

    /**
     * This is a primitive boolean, so an absent key reads as false.
     */
    @JsonProperty("houve_alteracao_valor")
    private boolean houveAlteracaoValor;

    @JsonProperty("motivo_alteracao_valor")
    private String motivoAlteracaoValor;

    /**
     * This field has no annotation, so it binds under the key beneficiario, and GrupoFamiliaTO
     * defines how its contents map.
     */
    private GrupoFamiliaTO beneficiario;

    @JsonProperty("obrigatoriedade")
    private String obrigatoriedade;

    @JsonProperty("tipo_despesa_descricao")
    private String tipoDespesaDescricao;

    /**
     * arquivos gets no null default in its getter, so getArquivos can return null, while
     * getComprovantes cannot.
     */
    private List<ArquivoDetalheTO> arquivos;

    private List<ArquivoTO> comprovantes;

    public GrupoFamiliaTO getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(GrupoFamiliaTO beneficiario) {
        this.beneficiario = beneficiario;
    }

    public String getIdDespesa() {
        return idDespesa;
    }

    public void setIdDespesa(String idDespesa) {
        this.idDespesa = idDespesa;
    }

    public String getIdTipoDespesa() {
        return idTipoDespesa;
    }

    public void setIdTipoDespesa(String idTipoDespesa) {
        this.idTipoDespesa = idTipoDespesa;
    }

    public String getMatriculaUtilizador() {
        return matriculaUtilizador;
    }

    public void setMatriculaUtilizador(String matriculaUtilizador) {
        this.matriculaUtilizador = matriculaUtilizador;
    }

    public String getNomeaUtilizador() {
        return nomeaUtilizador;
    }

    public void setNomeaUtilizador(String nomeaUtilizador) {
        this.nomeaUtilizador = nomeaUtilizador;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getNomePrestador() {
        return nomePrestador;
    }

    public void setNomePrestador(String nomePrestador) {
        this.nomePrestador = nomePrestador;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public Double getValorDespesa() {
        // Returns 0.0 when the field is null, so sums need no null check. For example, an entry
        // read without valor_despesa reports 0.0, the same as one sent with 0, so absent and zero
        // cannot be told apart through this getter. The other four amount getters follow the same
        // rule.
        return valorDespesa == null ? 0.0 : valorDespesa;
    }

    public void setValorDespesa(Double valorDespesa) {
        this.valorDespesa = valorDespesa;
    }

    public Double getValorCopoarticipacao() {
        return valorCopoarticipacao == null ? 0.0 : valorCopoarticipacao;
    }

    public void setValorCopoarticipacao(Double valorCopoarticipacao) {
        this.valorCopoarticipacao = valorCopoarticipacao;
    }

    public Double getValorReembolso() {
        return valorReembolso == null ? 0.0 : valorReembolso;
    }

    public void setValorReembolso(Double valorReembolso) {
        this.valorReembolso = valorReembolso;
    }

    public Double getValorGlosado() {
        return valorGlosado == null ? 0.0 : valorGlosado;
    }

    public void setValorGlosado(Double valorGlosado) {
        this.valorGlosado = valorGlosado;
    }

    public Double getValorUsoIndevido() {
        return valorUsoIndevido == null ? 0.0 : valorUsoIndevido;
    }

    public void setValorUsoIndevido(Double valorUsoIndevido) {
        this.valorUsoIndevido = valorUsoIndevido;
    }

    public String getStatusReembolso() {
        return statusReembolso;
    }

    public void setStatusReembolso(String statusReembolso) {
        this.statusReembolso = statusReembolso;
    }

    public boolean isHouveAlteracaoValor() {
        return houveAlteracaoValor;
    }

    public void setHouveAlteracaoValor(boolean houveAlteracaoValor) {
        this.houveAlteracaoValor = houveAlteracaoValor;
    }

    public String getMotivoAlteracaoValor() {
        return motivoAlteracaoValor;
    }

    public void setMotivoAlteracaoValor(String motivoAlteracaoValor) {
        this.motivoAlteracaoValor = motivoAlteracaoValor;
    }

    public List<ArquivoTO> getComprovantes() {
        // A null field yields a new empty list that is not stored, so items added to the returned
        // list are lost; call setComprovantes to keep them. Once a list has been set, that same
        // stored list is returned.
        return comprovantes == null ? new ArrayList<>() : comprovantes;
    }

    public void setComprovantes(List<ArquivoTO> comprovantes) {
        this.comprovantes = comprovantes;
    }

    public List<ArquivoDetalheTO> getArquivos() {
        return arquivos;
    }

    public void setArquivos(List<ArquivoDetalheTO> arquivos) {
        this.arquivos = arquivos;
    }

    public String getTipoDespesaDescricao() {
        return tipoDespesaDescricao;
    }

    public void setTipoDespesaDescricao(String tipoDespesaDescricao) {
        this.tipoDespesaDescricao = tipoDespesaDescricao;
    }
}
