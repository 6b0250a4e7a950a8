/*
 * Holds one reimbursement request as Jackson reads it from JSON: data about the holder, two dates,
 * monetary totals, a list of expenses, and optional education or childcare blocks. The class
 * annotation makes Jackson ignore any JSON key that is not mapped here, so extra server fields do
 * not break parsing. Beyond the plain accessors, the status code drives three display lookups: an
 * image constant, a text constant and a color constant. Each lookup uses its own switch, where
 * unlisted codes fall to a default. Status must be set before any of these lookups is called.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import br.com.lannevio.util.DateDeserializer;
import br.com.lannevio.util.DatetimeDeserializer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.bradebex.vale.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReembolsoTO implements Serializable {

	/**
	 * Key names exposed as constants; nothing in this class reads them.
	 */
	public static final String PARAM = "ReembolsoTO";
	public static final String PARAM2 = "ReembolsoCancelaStatus";

	@JsonProperty("id_reembolso_rh")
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
	 * The payment date and the request date use different custom deserializers, so each JSON field
	 * is converted by its own class and must be changed separately.
	 */
	@JsonProperty("data_pagamento")
	@JsonDeserialize(using = DateDeserializer.class)
	private Date dataPagamento;

	@JsonProperty("quantidade_despesas")
	private Integer quantidadeDespesas;

	@JsonProperty("observacao")
	private String observacao;

	@JsonProperty("matricula_titular")
	private String matriculaTitular;

	@JsonProperty("protocolo")
	private String protocolo;

	/**
	 * Numeric status code read from id_reemb_rh_status; the image, text and color methods below
	 * all switch on this value.
	 */
	@JsonProperty("id_reemb_rh_status")
	private Integer status;

	@JsonProperty("id_ms_usuario")
	private Integer idMsUsuario;

	@JsonProperty("id_reemb_rh_tipos_reembolso")
	private Integer idTipoReembolso;

	@JsonProperty("descricao_tipo_reembolso")
	private String descricaoTipoReembolso;

	@JsonProperty("data_solicitacao")
	@JsonDeserialize(using = DatetimeDeserializer.class)
	private Date dataSolicitacao;

	/**
	 * The totals are boxed Double values, so any total missing from the JSON stays null rather
	 * than 0.
	 */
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

	/**
	 * The expense list and two blocks of the same type, one under reemb_educacional and one under
	 * reemb_creche_baba; any of them stays null when its key is absent.
	 */
	@JsonProperty("despesas")
	private List<DespesaTO> despesas;

	@JsonProperty("reemb_educacional")
	private EducacionalCrecheBabaTO educacional;

	@JsonProperty("reemb_creche_baba")
	private EducacionalCrecheBabaTO crecheBaba;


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

	public EducacionalCrecheBabaTO getEducacional() {
		return educacional;
	}

	public void setEducacional(EducacionalCrecheBabaTO educacional) {
        this.educacional = educacional;
	}

	public EducacionalCrecheBabaTO getCrecheBaba() {
		return crecheBaba;
	}

	public void setCrecheBaba(EducacionalCrecheBabaTO crecheBaba) {
        this.crecheBaba = crecheBaba;
	}

	/**
	 * Chooses the image for the status. Codes 2 and 5 share one image, and 1, 3 and 6 each have
	 * their own. Codes 0 and 4, and any other code, fall to the default. If status was never set,
	 * unboxing it for the switch throws NullPointerException.
	 */
	public int getImage(){

		switch (status) {
		case 1:
			return R.drawable.reembolso_3;
		case 2://Aprovado
			return R.drawable.reembolso_9;
		case 3://reprovado
            return R.drawable.reembolso_7;
		case 5://parc aprovado
			return R.drawable.reembolso_9;
		case 6://pago
			return R.drawable.reembolso_8;
		case 0:
		default:
			return R.drawable.reembolso_1;
		}
	}

	/**
	 * Looks up the image constant by its name string. An unlisted name, for example reembolso_5,
	 * returns the default image. A null name throws in the String switch.
	 */
	public int getImageFromString(String name) {

		switch (name) {
			case "reembolso_9"://Aprovado
				return R.drawable.reembolso_9;
			case "reembolso_3":
				return R.drawable.reembolso_3;
			case "reembolso_7":
				return R.drawable.reembolso_7;
			case "reembolso_8"://pago
				return R.drawable.reembolso_8;
			case "reembolso_1":
			default:
				return R.drawable.reembolso_1;
		}
	}

	/**
	 * Delegates to the static overload after unboxing status, so status must be non-null here.
	 */
	public int getStatusAsString(){
		
		return getStatusAsString(this.status.intValue());
	}
	
	/**
	 * Maps a status code to a text constant and needs no instance. Code 1 has no case of its own,
	 * so status 1 yields the same default text as status 0 or any unknown code.
	 */
	public static int getStatusAsString(int status) {
		switch (status) {
			case 2://Aprovado
				return R.string.status_aprovado;
			case 3://reprovado
				return R.string.status_recusado;
			case 4://Em Análise
				return R.string.em_analise;
			case 5://parc aprovado
				return R.string.status_parcialmente_aprovado;
			case 6://pago
				return R.string.pago;
			case 0:
			default:
				return R.string.segunda_via_solicitado;
		}		
	}

	/**
	 * Picks the color constant. Codes 1, 2, 4 and 5 share one color, and 3 has its own. Codes 0
	 * and 6, and any other code, get the default, so a paid request (6) is colored like status 0.
	 */
	public int getColor(){

		switch (status) {
		case 1:
		case 2://Aprovado
			return R.color.reembolso_cor1;
		case 3://reprovado
			return R.color.reembolso_cor2;
		case 4://Em Análise
		case 5://parc aprovado
			return R.color.reembolso_cor1;
		case 0:
		default:
			return R.color.reembolso_cor3;
		}

	}


}
