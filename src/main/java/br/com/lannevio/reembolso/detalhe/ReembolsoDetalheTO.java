/*
 * Carries one reimbursement detail line, as received from the server and as passed between
 * screens. Jackson fills the private fields from upper-case JSON keys through the @JsonProperty
 * names, and Serializable lets the object travel in a Bundle. Values are kept raw as strings or
 * nullable Floats; the only derived value is the display date built by getDtProcedimentoFormatada.
 */
package br.com.lannevio.reembolso.detalhe;

import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON properties not declared here are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReembolsoDetalheTO implements Serializable {
	/**
	 * Same text as the bundle key PrestadorDialog uses for the detail object; changing one without
	 * the other makes the dialog read back null.
	 */
	public static final String PARAM = "paramReebbolsoDetalheTO";

	/**
	 * Cidade onde se realizou determinado atendimento
	 */
	@JsonProperty("ATENDIMENTO_CIDADE")
	private String atendimentoCidade;

	/**
	 * Estado onde se realizou determinado atendimento
	 */
	@JsonProperty("ATENDIMENTO_ESTADO")
	private String atendimentoEstado;

	/**
	 * Número do documento fiscal que comprova e viabiliza o processo de reembolso
	 */
	@JsonProperty("COMPROVANTE_NUMERO_DOCUMENTO")
	private String comprovanteNumeroDocumento;

	/**
	 * Tipo de documento/nota fiscal que compõe a justificativa, ou não, da decisão.
	 */
	@JsonProperty("COMPROVANTE_TIPO_DOCUMENTO")
	private String comprovanteTipoDocumento;

	/**
	 * Nº da guia
	 */
	@JsonProperty("GUIA_NUMERO")
	private String guiaNumero;

	/**
	 * Senha da guia
	 */
	@JsonProperty("GUIA_SENHA")
	private String guiaSenha;

	/**
	 * Nome ou código do tipo de guia (Internação, consulta, SP/SADT, etc)
	 */
	@JsonProperty("GUIA_TIPO")
	private String guiaTipo;

	/**
	 * Código do procedimento especificado. Idenficação da tabela a que pertence
	 */
	@JsonProperty("PROCEDIMENTO_CODIGO")
	private String procedimentoCodigo;

	/**
	 * Data do procedimento
	 */
	@JsonProperty("PROCEDIMENTO_DATA")
	private String procedimentoData;

	/**
	 * Descrição do procedimento
	 */
	@JsonProperty("PROCEDIMENTO_DESCRICAO")
	private String procedimentoDescricao;

	/**
	 * Descrição do glosa ou justificativa (ou a denominação que o plano der)
	 */
	@JsonProperty("PROCEDIMENTO_GLOSA_DESCRICAO")
	private String procedimentoGlosaDescricao;

	/**
	 * Id da Glosa ou Justificativa
	 */
	@JsonProperty("PROCEDIMENTO_GLOSA_ID")
	private String procedimentoGlosaId;

	/**
	 * Sequência/Indice/Ordem do item dentro da guia
	 */
	@JsonProperty("PROCEDIMENTO_GUIA_ITEM")
	private String procedimentoGuiaItem;

	/**
	 * Anotações referentes ao procedimento/serviço analizado/processado
	 */
	@JsonProperty("PROCEDIMENTO_OBSERVACAO")
	private String procedimentoObservacao;

	/**
	 * Quantidade do procedimento prestado
	 */
	@JsonProperty("PROCEDIMENTO_QUANTIDADE")
	private Float procedimentoQuantidade;

	/**
	 * “Simpro”,”Tiss”,”AMB92”...(cliente)
	 */
	@JsonProperty("PROCEDIMENTO_TABELA")
	private String procedimentoTabela;

	/**
	 * Valor apresentado pelo Credenciado
	 */
	@JsonProperty("PROCEDIMENTO_VLR_APRESENTADO")
	private Float procedimentoVlrApresentado;

	/**
	 * Valor reembolsado
	 */
	@JsonProperty("PROCEDIMENTO_VLR_REEMBOLSO")
	private Float procedimentoVlrReembolso;

	/**
	 * Status code that the list adapter passes to ReembolsoST.parse; the adapter takes from the
	 * result the status label and the color of the status and reimbursed-value texts.
	 */
	@JsonProperty("PROCEDIMENTO_STATUS_ID")
	private String procedimentoStatusId;

	/**
	 * Readable city name; this field, not atendimentoCidade, is what the provider dialog displays.
	 */
	@JsonProperty("ATENDIMENTO_CIDADE_DESCRICAO")
	private String atendimentoCidadeDescricao;

	/**
	 * Readable state name, shown by the provider dialog next to the city.
	 */
	@JsonProperty("ATENDIMENTO_ESTADO_DESCRICAO")
	private String atendimentoEstadoDescricao;

	/**
	 * Kept alongside comprovanteTipoDocumento; the list row shows the text type, not this id.
	 */
	@JsonProperty("COMPROVANTE_TIPO_DOCUMENTO_ID")
	private String comprovanteTipoDocumentoId;

	/**
	 * Texto que indique o motivo da não aprovação
	 */
	@JsonProperty("SERVICO_OBSERVACAO")
	private String servicoObservacao;

	/**
	 * Returns null when the stored date is null or blank, and the reformatted date when it parses
	 * with the year-month-day pattern. When parsing fails it returns the stored text unchanged, so
	 * any non-blank input yields something printable for the adapter.
	 */
	public String getDtProcedimentoFormatada() {
		String dtProcedimentoFormatada = null;
		if (StringHelper.isNotBlank(procedimentoData)) {
			try {
				// Only the input pattern is fixed here; the output layout is whatever
				// DataHelper.format produces by default.
				dtProcedimentoFormatada = DataHelper.format(DataHelper
						.parse(procedimentoData,
								DataHelper.FormatoData.YYYYtcMMtcDD));
			} catch (ParseException e) {
				// Falling back to the raw text means a server date in an unexpected layout is
				// still shown instead of dropped.
				dtProcedimentoFormatada = procedimentoData;
			}
		}
		return dtProcedimentoFormatada;
	}

	public String getAtendimentoCidade() {
		return atendimentoCidade;
	}

	public void setAtendimentoCidade(String atendimentoCidade) {
		this.atendimentoCidade = atendimentoCidade;
	}

	public String getAtendimentoEstado() {
		return atendimentoEstado;
	}

	public void setAtendimentoEstado(String atendimentoEstado) {
		this.atendimentoEstado = atendimentoEstado;
	}

	/**
	 * The adapter joins the document type and number into one note, adding each only when it is
	 * not blank.
	 */
	public String getComprovanteNumeroDocumento() {
		return comprovanteNumeroDocumento;
	}

	public void setComprovanteNumeroDocumento(String comprovanteNumeroDocumento) {
		this.comprovanteNumeroDocumento = comprovanteNumeroDocumento;
	}

	public String getComprovanteTipoDocumento() {
		return comprovanteTipoDocumento;
	}

	public void setComprovanteTipoDocumento(String comprovanteTipoDocumento) {
		this.comprovanteTipoDocumento = comprovanteTipoDocumento;
	}

	public String getGuiaNumero() {
		return guiaNumero;
	}

	public void setGuiaNumero(String guiaNumero) {
		this.guiaNumero = guiaNumero;
	}

	public String getGuiaSenha() {
		return guiaSenha;
	}

	public void setGuiaSenha(String guiaSenha) {
		this.guiaSenha = guiaSenha;
	}

	public String getGuiaTipo() {
		return guiaTipo;
	}

	public void setGuiaTipo(String guiaTipo) {
		this.guiaTipo = guiaTipo;
	}

	public String getProcedimentoCodigo() {
		return procedimentoCodigo;
	}

	public void setProcedimentoCodigo(String procedimentoCodigo) {
		this.procedimentoCodigo = procedimentoCodigo;
	}

	/**
	 * Raw server text; screens show getDtProcedimentoFormatada instead.
	 */
	public String getProcedimentoData() {
		return procedimentoData;
	}

	public void setProcedimentoData(String procedimentoData) {
		this.procedimentoData = procedimentoData;
	}

	public String getProcedimentoDescricao() {
		return procedimentoDescricao;
	}

	public void setProcedimentoDescricao(String procedimentoDescricao) {
		this.procedimentoDescricao = procedimentoDescricao;
	}

	public String getProcedimentoGlosaDescricao() {
		return procedimentoGlosaDescricao;
	}

	public void setProcedimentoGlosaDescricao(String procedimentoGlosaDescricao) {
		this.procedimentoGlosaDescricao = procedimentoGlosaDescricao;
	}

	public String getProcedimentoGlosaId() {
		return procedimentoGlosaId;
	}

	public void setProcedimentoGlosaId(String procedimentoGlosaId) {
		this.procedimentoGlosaId = procedimentoGlosaId;
	}

	/**
	 * The adapter trims this value for the row's position label, so surrounding spaces from the
	 * server do not reach the screen.
	 */
	public String getProcedimentoGuiaItem() {
		return procedimentoGuiaItem;
	}

	public void setProcedimentoGuiaItem(String procedimentoGuiaItem) {
		this.procedimentoGuiaItem = procedimentoGuiaItem;
	}

	/**
	 * When this is blank or null, the adapter hides the whole observation block of the row.
	 */
	public String getProcedimentoObservacao() {
		return procedimentoObservacao;
	}

	public void setProcedimentoObservacao(String procedimentoObservacao) {
		this.procedimentoObservacao = procedimentoObservacao;
	}

	/**
	 * Null means the quantity was absent; the adapter then omits the "unid." part.
	 */
	public Float getProcedimentoQuantidade() {
		return procedimentoQuantidade;
	}

	public void setProcedimentoQuantidade(Float procedimentoQuantidade) {
		this.procedimentoQuantidade = procedimentoQuantidade;
	}

	public String getProcedimentoTabela() {
		return procedimentoTabela;
	}

	public void setProcedimentoTabela(String procedimentoTabela) {
		this.procedimentoTabela = procedimentoTabela;
	}

	/**
	 * Null means no presented value; the adapter then leaves out both the currency text and the "
	 * - " separator.
	 */
	public Float getProcedimentoVlrApresentado() {
		return procedimentoVlrApresentado;
	}

	public void setProcedimentoVlrApresentado(Float procedimentoVlrApresentado) {
		this.procedimentoVlrApresentado = procedimentoVlrApresentado;
	}

	/**
	 * The adapter formats this value as currency in the reimbursed-value text, in the status
	 * color.
	 */
	public Float getProcedimentoVlrReembolso() {
		return procedimentoVlrReembolso;
	}

	public void setProcedimentoVlrReembolso(Float procedimentoVlrReembolso) {
		this.procedimentoVlrReembolso = procedimentoVlrReembolso;
	}

	public String getProcedimentoStatusId() {
		return procedimentoStatusId;
	}

	public void setProcedimentoStatusId(String procedimentoStatusId) {
		this.procedimentoStatusId = procedimentoStatusId;
	}

	public String getAtendimentoCidadeDescricao() {
		return atendimentoCidadeDescricao;
	}

	public void setAtendimentoCidadeDescricao(String atendimentoCidadeDescricao) {
		this.atendimentoCidadeDescricao = atendimentoCidadeDescricao;
	}

	public String getAtendimentoEstadoDescricao() {
		return atendimentoEstadoDescricao;
	}

	public void setAtendimentoEstadoDescricao(String atendimentoEstadoDescricao) {
		this.atendimentoEstadoDescricao = atendimentoEstadoDescricao;
	}

	public String getComprovanteTipoDocumentoId() {
		return comprovanteTipoDocumentoId;
	}

	public void setComprovanteTipoDocumentoId(String comprovanteTipoDocumentoId) {
		this.comprovanteTipoDocumentoId = comprovanteTipoDocumentoId;
	}

	public String getServicoObservacao() {
		return servicoObservacao;
	}

	public void setServicoObservacao(String servicoObservacao) {
		this.servicoObservacao = servicoObservacao;
	}
}
