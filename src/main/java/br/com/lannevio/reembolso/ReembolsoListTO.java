/*
 * Holds one reimbursement protocol as Jackson decodes it from a JSON object with upper-case keys,
 * with its attachments held in two nested classes. Unknown keys are skipped at every level because
 * each class carries ignoreUnknown. Dates and codes arrive as strings. Two derived getters
 * reformat the dates to dd/MM/yy for display, and getReembolsoST turns the raw status id into a
 * ReembolsoST constant. The outer class and both nested classes implement Serializable, so Java
 * serialization of a protocol also reaches its attachments without meeting a non-serializable
 * member.
 */
package br.com.lannevio.reembolso;

import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReembolsoListTO implements Serializable{

    /**
     * Constant key string that holds no reimbursement data; Jackson ignores it because it is
     * static.
     */
    public final static String PARAM = "paramReembolsoListTO";

    /**
     * Every field is a String except the two totals and the attachment wrapper, so numbers, dates
     * and codes are kept exactly as the JSON spells them and are only interpreted by the derived
     * getters below.
     */
    @JsonProperty("BENEFICIARIO_MATRICULA")
    private String matriculaBeneficiario;

    /**
     * Raw protocol date string; getDtProtocoloFormatada parses it with the YYYYtcMMtcDD pattern,
     * so this field is expected in that layout.
     */
    @JsonProperty("PROTOCOLO_DATA")
    private String protocoloData;

    @JsonProperty("PROTOCOLO_NUMERO")
    private String protocoloNumero;

    @JsonProperty("PROTOCOLO_STATUS_DESCRICAO")
    private String protocoloStatusDescricao;

    /**
     * Raw status code, which getReembolsoST matches against ReembolsoST codes ignoring case, so a
     * code such as "a" resolves the same as "A".
     */
    @JsonProperty("PROTOCOLO_STATUS_ID")
    private String protocoloStatusId;

    @JsonProperty("PROTOCOLO_ULTIMA_ATUALIZACAO")
    private String protocoloUltimaAtualizacao;

    @JsonProperty("REDE_NAO_REFERENCIADA_DESCRICAO")
    private String redeNaoReferenciadaDescricao;

    @JsonProperty("REDE_NAO_REFERENCIADA_CODIGO")
    private String redeNaoReferenciadaId;

    @JsonProperty("SERVICO_CODIGO")
    private String servicoCodigo;

    @JsonProperty("SERVICO_DESCRICAO")
    private String servicoDescricao;

    @JsonProperty("TIPO_PAGAMENTO_DESCRICAO")
    private String tipoPagamentoDescricao;

    @JsonProperty("TITULO_DATA_VENCIMENTO")
    private String tituloDataVencimento;

    @JsonProperty("TITULO_NUMERO")
    private String tituloNumero;

    /**
     * Boxed Double, so a missing or null amount stays null instead of defaulting to 0.0, and
     * callers that unbox it must check for null.
     */
    @JsonProperty("TOTAL_VLR_APRESENTADO")
    private Double totalVlrApresentado;

    @JsonProperty("TOTAL_VLR_REEMBOLSO")
    private Double totalVlrReembolso;

    /**
     * Expected in the same layout as protocoloData, because getDtPrevisaoFormatada parses it the
     * same way.
     */
    @JsonProperty("PROTOCOLO_PREVISAO_PAGAMENTO")
    private String protocoloPrevisaoPagamento;

    /**
     * A wrapper object rather than a list, because the JSON nests the attachment array under
     * ST_ANEXO inside this key; it stays null when PROTOCOLO_ANEXOS is absent.
     */
    @JsonProperty("PROTOCOLO_ANEXOS")
    private ProtocoloAnexoTO protocoloAnexoTO;

    @JsonProperty("BENEFICIARIO_NOME")
    private String nomeBeneficiario;

    @JsonProperty("PROTOCOLO_OBS_BENEFICIARIO")
    private String protocoloObsBeneficiario;

    @JsonProperty("REDE_NAO_REFERENCIADA_CPFCNPJ")
    private String redeNaoReferenciadaCpfCnpj;

    @JsonProperty("ATENDIMENTO_ESTADO")
    private String atendimentoEstado;

    @JsonProperty("ATENDIMENTO_CIDADE")
    private String atendimentoCidade;

    @JsonProperty("PROTOCOLO_ESTADO")
    private String protocoloEstado;

    @JsonProperty("PROTOCOLO_CIDADE")
    private String protocoloCidade;


    /**
     * Returns null for null, empty or blank input, and hands back the raw string unchanged when
     * parsing fails, so the caller gets either dd/MM/yy text or whatever the server sent. Only a
     * two-digit year survives formatting, so the century is lost.
     */
    public String getDtProtocoloFormatada(){
        if (StringHelper.isNotBlank(protocoloData)){
            try {
                Date date = DataHelper.parse(protocoloData, DataHelper.FormatoData.YYYYtcMMtcDD);
                return DataHelper.format(date, "dd/MM/yy");
            } catch (ParseException e) {
                return protocoloData;
            }
        }
        return null;
    }

    /**
     * Has the same three outcomes as getDtProtocoloFormatada, but for the payment forecast: null
     * when blank, dd/MM/yy when parsable, and the raw text otherwise.
     */
    public String getDtPrevisaoFormatada(){
        if (StringHelper.isNotBlank(protocoloPrevisaoPagamento)){
            try {
                Date date = DataHelper.parse(protocoloPrevisaoPagamento, DataHelper.FormatoData.YYYYtcMMtcDD);
                return DataHelper.format(date, "dd/MM/yy");
            } catch (ParseException e) {
                return protocoloPrevisaoPagamento;
            }
        }
        return null;
    }

    /**
     * Computed on every call and not cached; it yields null when the status id is null or matches
     * no code, so callers must handle a null constant.
     */
    public ReembolsoST getReembolsoST(){
        return ReembolsoST.parse(protocoloStatusId);
    }

    public String getMatriculaBeneficiario() {
        return matriculaBeneficiario;
    }

    public void setMatriculaBeneficiario(String matriculaBeneficiario) {
        this.matriculaBeneficiario = matriculaBeneficiario;
    }

    public String getProtocoloData() {
        return protocoloData;
    }

    public void setProtocoloData(String protocoloData) {
        this.protocoloData = protocoloData;
    }

    public String getProtocoloNumero() {
        return protocoloNumero;
    }

    public void setProtocoloNumero(String protocoloNumero) {
        this.protocoloNumero = protocoloNumero;
    }

    public String getProtocoloStatusDescricao() {
        return protocoloStatusDescricao;
    }

    public void setProtocoloStatusDescricao(String protocoloStatusDescricao) {
        this.protocoloStatusDescricao = protocoloStatusDescricao;
    }

    public String getProtocoloStatusId() {
        return protocoloStatusId;
    }

    public void setProtocoloStatusId(String protocoloStatusId) {
        this.protocoloStatusId = protocoloStatusId;
    }

    public String getProtocoloUltimaAtualizacao() {
        return protocoloUltimaAtualizacao;
    }

    public void setProtocoloUltimaAtualizacao(String protocoloUltimaAtualizacao) {
        this.protocoloUltimaAtualizacao = protocoloUltimaAtualizacao;
    }

    public String getRedeNaoReferenciadaDescricao() {
        return redeNaoReferenciadaDescricao;
    }

    public void setRedeNaoReferenciadaDescricao(String redeNaoReferenciadaDescricao) {
        this.redeNaoReferenciadaDescricao = redeNaoReferenciadaDescricao;
    }

    public String getRedeNaoReferenciadaId() {
        return redeNaoReferenciadaId;
    }

    public void setRedeNaoReferenciadaId(String redeNaoReferenciadaId) {
        this.redeNaoReferenciadaId = redeNaoReferenciadaId;
    }

    public String getTipoPagamentoDescricao() {
        return tipoPagamentoDescricao;
    }

    public void setTipoPagamentoDescricao(String tipoPagamentoDescricao) {
        this.tipoPagamentoDescricao = tipoPagamentoDescricao;
    }

    public String getTituloDataVencimento() {
        return tituloDataVencimento;
    }

    public void setTituloDataVencimento(String tituloDataVencimento) {
        this.tituloDataVencimento = tituloDataVencimento;
    }

    public String getTituloNumero() {
        return tituloNumero;
    }

    public void setTituloNumero(String tituloNumero) {
        this.tituloNumero = tituloNumero;
    }

    public Double getTotalVlrApresentado() {
        return totalVlrApresentado;
    }

    public void setTotalVlrApresentado(Double totalVlrApresentado) {
        this.totalVlrApresentado = totalVlrApresentado;
    }

    public Double getTotalVlrReembolso() {
        return totalVlrReembolso;
    }

    public void setTotalVlrReembolso(Double totalVlrReembolso) {
        this.totalVlrReembolso = totalVlrReembolso;
    }

    public String getServicoCodigo() {
        return servicoCodigo;
    }

    public void setServicoCodigo(String servicoCodigo) {
        this.servicoCodigo = servicoCodigo;
    }

    public String getServicoDescricao() {
        return servicoDescricao;
    }

    public void setServicoDescricao(String servicoDescricao) {
        this.servicoDescricao = servicoDescricao;
    }

    public String getProtocoloPrevisaoPagamento() {
        return protocoloPrevisaoPagamento;
    }

    public void setProtocoloPrevisaoPagamento(String protocoloPrevisaoPagamento) {
        this.protocoloPrevisaoPagamento = protocoloPrevisaoPagamento;
    }

    public ProtocoloAnexoTO getProtocoloAnexoTO() {
        return protocoloAnexoTO;
    }

    public void setProtocoloAnexoTO(ProtocoloAnexoTO protocoloAnexoTO) {
        this.protocoloAnexoTO = protocoloAnexoTO;
    }

    public String getNomeBeneficiario() {
        return nomeBeneficiario;
    }

    public void setNomeBeneficiario(String nomeBeneficiario) {
        this.nomeBeneficiario = nomeBeneficiario;
    }

    public String getProtocoloObsBeneficiario() {
        return protocoloObsBeneficiario;
    }

    public void setProtocoloObsBeneficiario(String protocoloObsBeneficiario) {
        this.protocoloObsBeneficiario = protocoloObsBeneficiario;
    }

    public String getRedeNaoReferenciadaCpfCnpj() {
        return redeNaoReferenciadaCpfCnpj;
    }

    public void setRedeNaoReferenciadaCpfCnpj(String redeNaoReferenciadaCpfCnpj) {
        this.redeNaoReferenciadaCpfCnpj = redeNaoReferenciadaCpfCnpj;
    }

    public String getAtendimentoEstado() {
        return atendimentoEstado;
    }

    public void setAtendimentoEstado(String atendimentoEstado) {
        this.atendimentoEstado = atendimentoEstado;
    }

    public String getAtendimentoCidade() {
        return atendimentoCidade;
    }

    public void setAtendimentoCidade(String atendimentoCidade) {
        this.atendimentoCidade = atendimentoCidade;
    }

    public String getProtocoloEstado() {
        return protocoloEstado;
    }

    public void setProtocoloEstado(String protocoloEstado) {
        this.protocoloEstado = protocoloEstado;
    }

    public String getProtocoloCidade() {
        return protocoloCidade;
    }

    public void setProtocoloCidade(String protocoloCidade) {
        this.protocoloCidade = protocoloCidade;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProtocoloAnexoTO implements Serializable{

        /**
         * Starts as an empty ArrayList, so getAnexoList is non-null for a freshly built wrapper;
         * JSON with an explicit null, or setAnexoList(null), replaces it with null.
         */
        @JsonProperty("ST_ANEXO")
        private List<AnexoTO> anexoList = new ArrayList<>();

        public List<AnexoTO> getAnexoList() {
            return anexoList;
        }

        public void setAnexoList(List<AnexoTO> anexoList) {
            this.anexoList = anexoList;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AnexoTO implements Serializable{

        @JsonProperty("ARQUIVO_NOME")
        private String arquivoNome;

        @JsonProperty("ARQUIVO_SEQUENCIA")
        private String arquivoSequencia;

        private boolean downloaded = false;

        /**
         * Also starts false; the two flags are independent fields, so nothing here stops both from
         * being true at once.
         */
        private boolean downloading = false;


        /**
         * Raw path string exactly as received, with no check or normalisation applied.
         */
        @JsonProperty("ARQUIVO_CAMINHO")
        private String arquivoCaminho;

        public String getArquivoNome() {
            return arquivoNome;
        }

        public void setArquivoNome(String arquivoNome) {
            this.arquivoNome = arquivoNome;
        }

        public String getArquivoSequencia() {
            return arquivoSequencia;
        }

        public void setArquivoSequencia(String arquivoSequencia) {
            this.arquivoSequencia = arquivoSequencia;
        }

        public boolean isDownloaded() {
            return downloaded;
        }

        public void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }

        public boolean isDownloading() {
            return downloading;
        }

        public void setDownloading(boolean downloading) {
            this.downloading = downloading;
        }

        public String getArquivoCaminho() {
            return arquivoCaminho;
        }

        public void setArquivoCaminho(String arquivoCaminho) {
            this.arquivoCaminho = arquivoCaminho;
        }
    }

}
