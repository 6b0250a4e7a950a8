/*
 * Holds one reimbursement entry that Jackson builds from JSON, with each field bound to a
 * snake_case key and unknown keys skipped. Attached files arrive under "documentos" as a
 * ProtocoloAnexoTO whose list holds AnexoTO items. The status object and the edit step carry no
 * @JsonProperty key and are filled through their setters. The entry, its nested types and
 * StatusReembolsoTO all implement Serializable, so the object can be serialized together with what
 * it holds.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista;

import br.com.lannevio.util.LogHelper;
import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extra keys in the response are dropped instead of failing deserialization, so new server fields
 * do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReembolsoListTO implements Serializable {
    
    /**
     * The "documentos" object becomes a ProtocoloAnexoTO; if the key is absent this stays null, so
     * callers must check it before reading its file list.
     */
    @JsonProperty(value = "documentos")
    private ProtocoloAnexoTO protocoloAnexoTO;
    @JsonProperty(value = "beneficiario_nome")
    private String nomeBeneficiario;
    @JsonProperty(value = "beneficiario_matricula")
    private String matriculaBeneficiario;


    @JsonProperty(value = "protocolo")
    private String protocoloNumero;
    /**
     * Kept as the raw text from "data_inclusao"; getDtProtocoloFormatada converts it for display.
     */
    @JsonProperty(value = "data_inclusao")
    private String protocoloData;
    @JsonProperty(value = "status_id")
    private String protocoloStatusId;
    private StatusReembolsoTO statusReembolsoTO;
    /**
     * Primitive int, so it reads 0 until setEtapaEdicao is called.
     */
    private int etapaEdicao;
    @JsonProperty(value = "prestador_cpf_cnpj")
    private String redeNaoReferenciadaCpfCnpj;
    @JsonProperty(value = "prestador_nome")
    private String redeNaoReferenciadaDescricao;
    @JsonProperty(value = "prestador_codigo")
    private String redeNaoReferenciadaId;
    @JsonProperty(value = "previsao_pagamento")
    private String previsaoPagamento;

    /**
     * Boxed Double, so a missing or null value stays null rather than 0.0, and unboxing it without
     * a check throws NullPointerException.
     */
    @JsonProperty(value = "valor_apresentado")
    private Double totalVlrApresentado;
    @JsonProperty(value = "valor_reembolsado")
    private Double totalVlrReembolso;
    @JsonProperty(value = "tipo_servico_id")
    private String servicoCodigo;
    @JsonProperty(value = "tipo_servico_descricao")
    private String servicoDescricao;

    @JsonProperty(value = "chave_reembolso")
    private String chaveReembolso;

    /**
     * Public constant string; nothing in this class reads it.
     */
    public static final String PARAM = "paramReembolsoListTO";

    /**
     * Non-blank text is parsed with the YYYYtcMMtcDD pattern and written back with
     * DataHelper.format's default format. Null or blank text gives null.
     */
    public String getDtProtocoloFormatada() {
        try {
            if (StringHelper.isNotBlank(protocoloData))
                return DataHelper.format(DataHelper.parse(protocoloData, DataHelper.FormatoData.YYYYtcMMtcDD));
        } catch (ParseException e) {
            // On a ParseException the error is logged and the unparsed text is returned, so
            // callers still get the original value instead of null.
            LogHelper.log(e);
            return protocoloData;
        }
        // Reached only when protocoloData is null or blank.
        return null;
    }

    public String getPrevisaoPagamento() {
        return previsaoPagamento;
    }

    public StatusReembolsoTO getStatusReembolsoTO() {
        return statusReembolsoTO;
    }

    public void setStatusReembolsoTO(StatusReembolsoTO statusReembolsoTO) {
        this.statusReembolsoTO = statusReembolsoTO;
    }

    public String getMatriculaBeneficiario() {
        return matriculaBeneficiario;
    }

    public String getProtocoloData() {
        return protocoloData;
    }

    public String getProtocoloNumero() {
        return protocoloNumero;
    }

    public String getProtocoloStatusId() {
        return protocoloStatusId;
    }

    public void setProtocoloStatusId(String protocoloStatusId) {
        this.protocoloStatusId = protocoloStatusId;
    }

    public String getRedeNaoReferenciadaDescricao() {
        return redeNaoReferenciadaDescricao;
    }

    public void setRedeNaoReferenciadaDescricao(final String redeNaoReferenciadaDescricao) {
        this.redeNaoReferenciadaDescricao = redeNaoReferenciadaDescricao;
    }

    public String getRedeNaoReferenciadaId() {
        return redeNaoReferenciadaId;
    }

    public Double getTotalVlrApresentado() {
        return totalVlrApresentado;
    }

    public Double getTotalVlrReembolso() {
        return totalVlrReembolso;
    }

    public String getServicoCodigo() {
        return servicoCodigo;
    }

    public String getServicoDescricao() {
        return servicoDescricao;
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

    public String getRedeNaoReferenciadaCpfCnpj() {
        return redeNaoReferenciadaCpfCnpj;
    }

    public void setRedeNaoReferenciadaCpfCnpj(String redeNaoReferenciadaCpfCnpj) {
        this.redeNaoReferenciadaCpfCnpj = redeNaoReferenciadaCpfCnpj;
    }

    public String getChaveReembolso() {
        return chaveReembolso;
    }

    public int getEtapaEdicao() {
        return etapaEdicao;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters here.
     */
    public ReembolsoListTO setEtapaEdicao(int etapaEdicao) {
        this.etapaEdicao = etapaEdicao;
        return this;
    }

    /**
     * Wraps the attachment list of one entry; unknown keys inside "documentos" are ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProtocoloAnexoTO implements Serializable {

        /**
         * Starts as an empty list, so a response without ST_ANEXO still gives a non-null list. An
         * explicit null in the JSON or setAnexoList(null) replaces it with null.
         */
        @JsonProperty(value = "ST_ANEXO")
        private List<AnexoTO> anexoList = new ArrayList<>();


        public List<AnexoTO> getAnexoList() {
            return anexoList;
        }

        public void setAnexoList(List<AnexoTO> anexoList) {
            this.anexoList = anexoList;
        }
    }

    /**
     * One attached file, with its name, sequence and path taken from the ARQUIVO_* keys, plus two
     * client-side flags.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AnexoTO implements Serializable {
        @JsonProperty(value = "ARQUIVO_NOME")
        private String arquivoNome;
        @JsonProperty(value = "ARQUIVO_SEQUENCIA")
        private String arquivoSequencia;
        @JsonProperty(value = "ARQUIVO_CAMINHO")
        private String arquivoCaminho;

        private boolean downloaded = false;
        private boolean downloading = false;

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
