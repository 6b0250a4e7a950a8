/*
 * Holds one reimbursement line item as read from JSON, with every value, including amounts,
 * quantity and date, kept as text. It can be passed between components as a Parcelable, with its
 * fourteen strings written and read in one fixed order. Three helpers convert text on demand: the
 * presented and reimbursed amounts to Double and the execution date to a short display string.
 * Each helper returns null instead of throwing when the text cannot be converted.
 */
package br.com.lannevio.reembolsopadrao.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.tcsistemas.common.date.DataHelper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemReembolso implements Parcelable {
    /**
     * Each field takes its value from the JSON key named in its annotation; keys with no matching
     * field are ignored because of the class-level annotation.
     */
    @JsonProperty("cidade")
	private String cidade;
    @JsonProperty("data_execucao")
	private String dataExecucao;
    @JsonProperty("documento_numero")
	private String documentoNumero;
    @JsonProperty("documento_tipo")
	private String documentoTipo;
    @JsonProperty("estado")
	private String estado;
    @JsonProperty("item_id")
	private String itemId;
    @JsonProperty("observacao")
	private String observacao;
    @JsonProperty("procedimento")
	private String procedimento;
    @JsonProperty("procedimento_descricao")
	private String procedimentoDescricao;
    @JsonProperty("quantidade_executada")
	private String quantidadeExecutada;
    @JsonProperty("status_descricao")
	private String statusDescricao;
    @JsonProperty("status_id")
	private String statusId;
    @JsonProperty("valor_apresentado")
	private String valorApresentado;
    @JsonProperty("valor_reembolsado")
	private String valorReembolsado;

    /**
     * No-argument constructor used when building an item from JSON before its fields are filled.
     */
    public ItemReembolso() {
    }

	/**
	 * Reads the fourteen strings in the exact order writeToParcel writes them; a new field has to
	 * go in at the same position on both sides or every later value shifts.
	 */
	protected ItemReembolso(Parcel in) {
		cidade = in.readString();
		dataExecucao = in.readString();
		documentoNumero = in.readString();
		documentoTipo = in.readString();
		estado = in.readString();
		itemId = in.readString();
		observacao = in.readString();
		procedimento = in.readString();
		procedimentoDescricao = in.readString();
		quantidadeExecutada = in.readString();
		statusDescricao = in.readString();
		statusId = in.readString();
		valorApresentado = in.readString();
		valorReembolsado = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cidade);
		dest.writeString(dataExecucao);
		dest.writeString(documentoNumero);
		dest.writeString(documentoTipo);
		dest.writeString(estado);
		dest.writeString(itemId);
		dest.writeString(observacao);
		dest.writeString(procedimento);
		dest.writeString(procedimentoDescricao);
		dest.writeString(quantidadeExecutada);
		dest.writeString(statusDescricao);
		dest.writeString(statusId);
		dest.writeString(valorApresentado);
		dest.writeString(valorReembolsado);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ItemReembolso> CREATOR = new Creator<ItemReembolso>() {
		@Override
		public ItemReembolso createFromParcel(Parcel in) {
			return new ItemReembolso(in);
		}

		@Override
		public ItemReembolso[] newArray(int size) {
			return new ItemReembolso[size];
		}
	};

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getDataExecucao() {
		return dataExecucao;
	}

	public void setDataExecucao(String dataExecucao) {
		this.dataExecucao = dataExecucao;
	}

	public String getDocumentoNumero() {
		return documentoNumero;
	}

	public void setDocumentoNumero(String documentoNumero) {
		this.documentoNumero = documentoNumero;
	}

	public String getDocumentoTipo() {
		return documentoTipo;
	}

	public void setDocumentoTipo(String documentoTipo) {
		this.documentoTipo = documentoTipo;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getProcedimento() {
		return procedimento;
	}

	public void setProcedimento(String procedimento) {
		this.procedimento = procedimento;
	}

	public String getProcedimentoDescricao() {
		return procedimentoDescricao;
	}

	public void setProcedimentoDescricao(String procedimentoDescricao) {
		this.procedimentoDescricao = procedimentoDescricao;
	}

	public String getQuantidadeExecutada() {
		return quantidadeExecutada;
	}

	public void setQuantidadeExecutada(String quantidadeExecutada) {
		this.quantidadeExecutada = quantidadeExecutada;
	}

	public String getStatusDescricao() {
		return statusDescricao;
	}

	public void setStatusDescricao(String statusDescricao) {
		this.statusDescricao = statusDescricao;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getValorApresentado() {
		return valorApresentado;
	}

	public void setValorApresentado(String valorApresentado) {
		this.valorApresentado = valorApresentado;
	}

	public String getValorReembolsado() {
		return valorReembolsado;
	}

	public void setValorReembolsado(String valorReembolsado) {
		this.valorReembolsado = valorReembolsado;
	}

	/**
	 * Uses Double.parseDouble, which expects a dot as decimal separator: "150.75" gives 150.75,
	 * while "150,75", an empty string or a null field throw, and the exception is caught so the
	 * result is null. Callers therefore have to handle a null amount.
	 */
	public Double getValorApresentadoDouble() {
		Double d = null;

		try {
			d = Double.parseDouble(valorApresentado);
		} catch (Exception e) {}

		return d;
	}

	/**
	 * Same rules as the presented amount, applied to the reimbursed amount: "0" gives 0.0 and
	 * "abc" gives null.
	 */
	public Double getValorReembolsadoDouble() {
		Double d = null;

		try {
			d = Double.parseDouble(valorReembolsado);
		} catch (Exception e) {}

		return d;
	}

	/**
	 * Parses dataExecucao with DataHelper using its YYYYtcMMtcDD format, then reformats it as
	 * dd/MM/yy, two digits each for day, month and year. Any exception during parsing or
	 * formatting is swallowed and the method returns null.
	 */
	public String getDataExecucaoFormatada() {
		String s = null;

		try {
			s = DataHelper.format(DataHelper.parse(dataExecucao, DataHelper.FormatoData.YYYYtcMMtcDD), "dd/MM/yy");
		} catch (Exception e) {}

		return s;
	}
}
