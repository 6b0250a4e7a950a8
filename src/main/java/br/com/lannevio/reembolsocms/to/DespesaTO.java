/*
 * Holds one reimbursement expense as Jackson maps it from JSON: annotated fields bind snake_case
 * keys, unknown keys are dropped, and the expense date goes through DateDeserializer. The amount
 * getters return 0.0 in place of null, so callers can add amounts without null checks.
 * getComprovantes returns a new empty list when none is set. setDesembolsoTO also copies the
 * disbursement object's valor into the plain desembolso string, so the two agree only when the
 * object setter is used.
 */
package br.com.lannevio.reembolsocms.to;

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ArquivoDetalheTO;
import br.com.lannevio.util.DateDeserializer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extra keys in the payload are skipped instead of making deserialization fail, so new server
 * fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DespesaTO implements Serializable {
    /**
     * Holds the text "DespesaTO", equal to the class's simple name.
     */
    public static String PARAM = "DespesaTO";

    @JsonProperty("id_despesa_reembolso")
    private String idDespesa;
    @JsonProperty("utilizador_matricula")
    private String matriculaUtilizador;
    @JsonProperty("utilizador_nome")
    private String nomeaUtilizador;
    /**
     * The expense date is parsed by the project's DateDeserializer instead of Jackson's default
     * date handling.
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
    @JsonProperty("valor_despesa")
    private Double valorDespesa;
    @JsonProperty("prestador_nota_fiscal")
    private String notaFiscal;
    @JsonProperty("desembolso")
    private String desembolso;
    @JsonProperty("valor_coparticipacao")
    private Double valorCopoarticipacao;
    @JsonProperty("valor_reembolsado")
    private Double valorReembolso;
    @JsonProperty("valor_glosado")
    private Double valorGlosado;
    @JsonProperty("valor_uso_indevido")
    private Double valorUsoIndevido;
    @JsonProperty("id_status_reembolso")
    private String statusReembolso;
    @JsonProperty("id_tipo_reembolso")
    private String tipoReembolso;
    @JsonProperty("descricao_tipo_reembolso")
    private String descricaoTipoReembolso;
    private List<ArquivoDetalheTO> arquivos;
    private List<ArquivoTO> comprovantes;
    private GrupoFamiliaTO beneficiario;
    private DesembolsoTO desembolsoTO;
    @JsonProperty("cidade")
    private String cidade;
    @JsonProperty("estado")
    private String estado;
    @JsonProperty("prestador_nome_fantasia")
    private String prestadorNomeFantasia;

    /**
     * Bound separately from the estado string, and neither setter updates the other.
     */
    private EstadoTO estadoTO;

    public GrupoFamiliaTO getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(GrupoFamiliaTO beneficiario) {
        this.beneficiario = beneficiario;
    }

    public DesembolsoTO getDesembolsoTO() {
        return desembolsoTO;
    }

    /**
     * When the argument is non-null, its valor overwrites desembolso. With null, the old
     * desembolso string is kept even though desembolsoTO is cleared.
     */
    public void setDesembolsoTO(DesembolsoTO desembolsoTO) {
        this.desembolsoTO = desembolsoTO;
        if (desembolsoTO != null) {
            this.setDesembolso(desembolsoTO.getValor());
        }
    }

    public String getIdDespesa() {
        return idDespesa;
    }

    public void setIdDespesa(String idDespesa) {
        this.idDespesa = idDespesa;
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

    /**
     * Returns 0.0 when valor_despesa was absent or set to null, so this getter never yields null
     * even though the setter accepts it.
     */
    public Double getValorDespesa() {
        if(valorDespesa == null)
            return 0.0;

        return valorDespesa;
    }

    public void setValorDespesa(Double valorDespesa) {
        this.valorDespesa = valorDespesa;
    }

    public String getNotaFiscal() {
        return notaFiscal;
    }

    public void setNotaFiscal(String notaFiscal) {
        this.notaFiscal = notaFiscal;
    }

    public String getDesembolso() {
        return desembolso;
    }

    public void setDesembolso(String desembolso) {
        this.desembolso = desembolso;
    }

    /**
     * Same null-to-0.0 rule: an expense with no co-payment reads as 0.0, not null.
     */
    public Double getValorCopoarticipacao() {
        if(valorCopoarticipacao == null)
            return 0.0;

        return valorCopoarticipacao;
    }

    public void setValorCopoarticipacao(Double valorCopoarticipacao) {
        this.valorCopoarticipacao = valorCopoarticipacao;
    }

    /**
     * Reads 0.0 until an amount is set, so a sum over several expenses counts unset ones as zero.
     */
    public Double getValorReembolso() {
        if(valorReembolso == null)
            return 0.0;

        return valorReembolso;
    }

    public void setValorReembolso(Double valorReembolso) {
        this.valorReembolso = valorReembolso;
    }

    /**
     * Null becomes 0.0. For example, a payload without valor_glosado gives 0.0 here.
     */
    public Double getValorGlosado() {
        if(valorGlosado == null)
            return 0.0;

        return valorGlosado;
    }

    public void setValorGlosado(Double valorGlosado) {
        this.valorGlosado = valorGlosado;
    }

    /**
     * Same null-to-0.0 rule as the other amount getters.
     */
    public Double getValorUsoIndevido() {
        if(valorUsoIndevido == null)
            return 0.0;

        return valorUsoIndevido;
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

    public String getTipoReembolso() {
        return tipoReembolso;
    }

    public void setTipoReembolso(String tipoReembolso) {
        this.tipoReembolso = tipoReembolso;
    }

    public String getDescricaoTipoReembolso() {
        return descricaoTipoReembolso;
    }

    public void setDescricaoTipoReembolso(String descricaoTipoReembolso) {
        this.descricaoTipoReembolso = descricaoTipoReembolso;
    }

    /**
     * When no list is stored, each call returns a new empty ArrayList that is not kept. Items
     * added to it are lost unless passed to setComprovantes.
     */
    public List<ArquivoTO> getComprovantes() {
        if(comprovantes == null)
            return new ArrayList<>();
        return comprovantes;
    }

    public void setComprovantes(List<ArquivoTO> comprovantes) {
        this.comprovantes = comprovantes;
    }

    /**
     * Unlike getComprovantes, this may return null, so callers must check before iterating.
     */
    public List<ArquivoDetalheTO> getArquivos() {
        return arquivos;
    }

    public void setArquivos(List<ArquivoDetalheTO> arquivos) {
        this.arquivos = arquivos;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public EstadoTO getEstadoTO() {
        return estadoTO;
    }

    public void setEstadoTO(EstadoTO estadoTO) {
        this.estadoTO = estadoTO;
    }

    /**
     * Changes only the plain string, not estadoTO.
     */
    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getPrestadorNomeFantasia() {
        return prestadorNomeFantasia;
    }

    public void setPrestadorNomeFantasia(String prestadorNomeFantasia) {
        this.prestadorNomeFantasia = prestadorNomeFantasia;
    }

}
