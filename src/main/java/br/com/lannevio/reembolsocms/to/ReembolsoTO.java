/*
 * Holds one reimbursement request as mapped from JSON, with its totals, its DespesaTO expenses and
 * its custom form groups, plus Android helpers that turn the numeric status into drawable, color
 * and string resource ids. getStatusAsString(Context) prefers the descriptions in listaStatus and
 * falls back to the static status-to-string table when that list is null or empty. getImage and
 * getColor switch on the boxed status, so status must be set before they are called.
 */
package br.com.lannevio.reembolsocms.to;

import android.content.Context;
import android.os.Build;

import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista.GrupoStatus;
import br.com.lannevio.util.DateDeserializer;
import br.com.lannevio.util.DatetimeDeserializer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.bradebex.vale.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Unknown keys in the payload are ignored instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReembolsoTO implements Serializable {
    public static final String PARAM = "ReembolsoTO";

    @JsonProperty("id_reembolso")
    private Integer idReembolso;
    @JsonProperty("numero_lote")
    private String numeroLote;
    @JsonProperty("nome_titular")
    private String nomeTitular;
    @JsonProperty("cpf_titular")
    private String cpfTitular;
    @JsonProperty("telefone")
    private String telefone;
    /**
     * The payment date uses DateDeserializer, while the request date below uses
     * DatetimeDeserializer. Each field must keep its own deserializer to match its payload format.
     */
    @JsonProperty("data_pagamento")
    @JsonDeserialize(using = DateDeserializer.class)
    private Date dataPagamento;
    @JsonProperty("observacao")
    private String observacao;
    @JsonProperty("matricula_titular")
    private String matriculaTitular;
    @JsonProperty("protocolo")
    private String protocolo;
    /**
     * Boxed Integer: switching on it in getImage and getColor unboxes it, which throws
     * NullPointerException when it is null.
     */
    @JsonProperty("id_status_reembolso")
    private Integer status;
    @JsonProperty("id_ms_usuario")
    private Integer idMsUsuario;
    @JsonProperty("data_solicitacao")
    @JsonDeserialize(using = DatetimeDeserializer.class)
    private Date dataSolicitacao;
    @JsonProperty("valor_total_despesa")
    private Double valorTotalDespesa;
    @JsonProperty("valor_total_reembolsado")
    private Double valorTotalReembolsado;
    @JsonProperty("valor_total_glosado")
    private Double valorTotalGlosado;
    @JsonProperty("valor_total_uso_indevido")
    private Double valorTotalUsoIndevido;
    @JsonProperty("valor_total_coparticipacao")
    private Double valorTotalCoparticipacao;
    @JsonProperty("quantidade_despesas")
    private Integer quantidadeDespesas;
    @JsonProperty("id_tipo_reembolso")
    private Integer idTipoReembolso;
    @JsonProperty("descricao_tipo_reembolso")
    private String descricaoTipoReembolso;
    @JsonProperty("despesas")
    private List<DespesaTO> despesas;
    /**
     * Has a getter but no setter. Jackson fills it through the annotated private field itself.
     */
    @JsonProperty("formularios_custom")
    private List<ProtocoloGrupoTO> formularioCustom;
    /**
     * Primitive, so a missing key leaves it false rather than null.
     */
    @JsonProperty("pode_reenviar_arquivos")
    private boolean podeReenviarArquivos;

    /**
     * Source of the status descriptions that getStatusAsString(Context) searches. It is filled
     * through setListaStatus.
     */
    @JsonIgnoreProperties
    private List<GrupoStatus> listaStatus;
    public Integer getIdReembolso() {
        return idReembolso;
    }

    public void setIdReembolso(Integer idReembolso) {
        this.idReembolso = idReembolso;
    }

    public String getNumeroLote() {
        return numeroLote;
    }

    public void setNumeroLote(String numeroLote) {
        this.numeroLote = numeroLote;
    }

    public String getNomeTitular() {
        return nomeTitular;
    }

    public void setNomeTitular(String nomeTitular) {
        this.nomeTitular = nomeTitular;
    }

    public String getCpfTitular() {
        return cpfTitular;
    }

    public void setCpfTitular(String cpfTitular) {
        this.cpfTitular = cpfTitular;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public Date getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(Date dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getMatriculaTitular() {
        return matriculaTitular;
    }

    public void setMatriculaTitular(String matriculaTitular) {
        this.matriculaTitular = matriculaTitular;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIdMsUsuario() {
        return idMsUsuario;
    }

    public void setIdMsUsuario(Integer idMsUsuario) {
        this.idMsUsuario = idMsUsuario;
    }

    public Date getDataSolicitacao() {
        return dataSolicitacao;
    }

    public void setDataSolicitacao(Date dataSolicitacao) {
        this.dataSolicitacao = dataSolicitacao;
    }

    /**
     * Unlike the DespesaTO amount getters, the total getters return null when the value is absent,
     * so callers must check before unboxing or adding.
     */
    public Double getValorTotalDespesa() {
        return valorTotalDespesa;
    }

    public void setValorTotalDespesa(Double valorTotalDespesa) {
        this.valorTotalDespesa = valorTotalDespesa;
    }

    public Double getValorTotalReembolsado() {
        return valorTotalReembolsado;
    }

    public void setValorTotalReembolsado(Double valorTotalReembolsado) {
        this.valorTotalReembolsado = valorTotalReembolsado;
    }

    public Double getValorTotalGlosado() {
        return valorTotalGlosado;
    }

    public void setValorTotalGlosado(Double valorTotalGlosado) {
        this.valorTotalGlosado = valorTotalGlosado;
    }

    public Double getValorTotalUsoIndevido() {
        return valorTotalUsoIndevido;
    }

    public void setValorTotalUsoIndevido(Double valorTotalUsoIndevido) {
        this.valorTotalUsoIndevido = valorTotalUsoIndevido;
    }

    public Double getValorTotalCoparticipacao() {
        return valorTotalCoparticipacao;
    }

    public void setValorTotalCoparticipacao(Double valorTotalCoparticipacao) {
        this.valorTotalCoparticipacao = valorTotalCoparticipacao;
    }

    public Integer getQuantidadeDespesas() {
        return quantidadeDespesas;
    }

    public void setQuantidadeDespesas(Integer quantidadeDespesas) {
        this.quantidadeDespesas = quantidadeDespesas;
    }

    public Integer getIdTipoReembolso() {
        return idTipoReembolso;
    }

    public void setIdTipoReembolso(Integer idTipoReembolso) {
        this.idTipoReembolso = idTipoReembolso;
    }

    public String getDescricaoTipoReembolso() {
        return descricaoTipoReembolso;
    }

    public void setDescricaoTipoReembolso(String descricaoTipoReembolso) {
        this.descricaoTipoReembolso = descricaoTipoReembolso;
    }

    public List<DespesaTO> getDespesas() {
        return despesas;
    }

    public void setDespesas(List<DespesaTO> despesas) {
        this.despesas = despesas;
    }

    public List<ProtocoloGrupoTO> getFormularioCustom() {
        return formularioCustom;
    }

    public boolean isPodeReenviarArquivos() {
        return podeReenviarArquivos;
    }

    public void setPodeReenviarArquivos(boolean podeReenviarArquivos) {
        this.podeReenviarArquivos = podeReenviarArquivos;
    }

    public List<GrupoStatus> getListaStatus() {
        return listaStatus;
    }

    public void setListaStatus(List<GrupoStatus> listaStatus) {
        this.listaStatus = listaStatus;
    }

    /**
     * Maps status to a drawable id. Statuses 2 and 5 share reembolso_9, status 4 and any unlisted
     * value fall to reembolso_1, and 3 gives reembolso_7. A null status throws on unboxing.
     */
    public int getImage() {
        switch (status) {
            case 1:
                return R.drawable.reembolso_3;
            case 5:
                return R.drawable.reembolso_9;
            case 2:
                return R.drawable.reembolso_9;
            case 3:
                return R.drawable.reembolso_7;
            case 6:
                return R.drawable.reembolso_8;
            default:
                return R.drawable.reembolso_1;
        }
    }

    /**
     * Maps a drawable name to its id without reading any instance state. Any unmatched name falls
     * to reembolso_1, and a null argument throws NullPointerException from the string switch.
     */
    public int getImageFromString(String image){
        switch (image){
            case "reembolso_3":
                return R.drawable.reembolso_3;
            case "reembolso_9":
                return R.drawable.reembolso_9;
            case "reembolso_7":
                return R.drawable.reembolso_7;
            case "reembolso_8":
                return R.drawable.reembolso_8;
            default:
                return R.drawable.reembolso_1;
        }
    }

    /**
     * Returns "" whenever no description is found, and never propagates an exception: any failure
     * inside the try leaves descricao as "".
     */
    public String getStatusAsString(Context contexto) {
        String descricao = "";
        try {
            if (listaStatus == null || listaStatus.isEmpty()) {
                // Uses the static int overload, which unboxes status. If status is null, that
                // unboxing throws, the exception is swallowed, and "" is returned.
                descricao = contexto.getString(getStatusAsString(status));
            } else {
                // The stream API needs API level 24 (N). On older devices with a non-empty list,
                // the method returns "" rather than falling back to the resource table.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Takes the first group whose chaveStatus text equals status as text; for
                    // example, status 5 matches key "5". Null groups, empty keys and a null status
                    // are filtered out first, so the comparison cannot throw.
                    GrupoStatus grupoStatus = listaStatus.stream()
                            .filter(grupo -> grupo != null)
                            .filter(grupo -> grupo.getChaveStatus() != null && !grupo.getChaveStatus().isEmpty())
                            .filter(grupo -> status != null && grupo.getChaveStatus().equals(status.toString()))
                            .findFirst()
                            .orElse(null);
                    // With no matching group, descricao stays "". It does not fall back to the
                    // resource string.
                    if (grupoStatus != null) {
                        descricao = grupoStatus.getDescricao();
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return descricao;
    }
    /**
     * Statuses 1, 2, 4 and 5 give reembolso_cor1, 3 gives reembolso_cor2, and 6 or any other value
     * gives reembolso_cor3. Unlike getStatusAsString(Context), a null status here throws uncaught.
     */
    public int getColor(){
        switch (status){
            case 1:
            case 2:
            case 5:
                return R.color.reembolso_cor1;
            case 3:
                return  R.color.reembolso_cor2;
            case 4:
                return R.color.reembolso_cor1;
            default:
                return R.color.reembolso_cor3;
        }
    }

    /**
     * Status 1 and any unlisted value fall to segunda_via_solicitado, so 1 and an unknown code
     * show the same text. Passing an Integer unboxes it, so a null argument throws.
     */
    public static int getStatusAsString(int status){
        switch (status){
            case 2:
                return R.string.status_aprovado;
            case 3:
                return R.string.status_recusado;
            case 4:
                return R.string.em_analise;
            case 5:
                return R.string.status_parcialmente_aprovado;
            case 6:
                return R.string.pago;
            default:
                return R.string.segunda_via_solicitado;

        }
    }
}
