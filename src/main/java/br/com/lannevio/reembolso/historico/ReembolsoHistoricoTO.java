/*
 * Holds one history entry of a reimbursement as read from the web service JSON, with upper-case
 * keys mapped to fields and unknown keys ignored. It also offers the entry's date formatted for
 * display.
 */
package br.com.lannevio.reembolso.historico;

import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReembolsoHistoricoTO implements Serializable {

	@JsonProperty("HISTORICO_DATA")
	private String historicoData;
	@JsonProperty("HISTORICO_HORA")
	private String historicoHora;
	@JsonProperty("HISTORICO_OBSERVACAO")
	private String historicoObservacao;
	@JsonProperty("HISTORICO_STATUS_DESCRICAO")
	private String historicoStatusDescricao;

	/**
	 * Returns null for a blank date. A date that parses as YYYYtcMMtcDD is returned as DataHelper
	 * formats it, and one that fails to parse is returned unchanged, so a malformed date still
	 * shows as received.
	 */
	public String getDtFormatada() {

		String s = null;
		if (StringHelper.isNotBlank(historicoData)) {

			try {
				Date dt = DataHelper.parse(historicoData, DataHelper.FormatoData.YYYYtcMMtcDD);
				s = DataHelper.format(dt);
			} catch (ParseException e) {
				s = historicoData;
			}
		}

		return s;
	}

	public String getHistoricoData() {
		return historicoData;
	}

	public void setHistoricoData(String historicoData) {
		this.historicoData = historicoData;
	}

	public String getHistoricoObservacao() {
		return historicoObservacao;
	}

	public void setHistoricoObservacao(String historicoObservacao) {
		this.historicoObservacao = historicoObservacao;
	}

	public String getHistoricoStatusDescricao() {
		return historicoStatusDescricao;
	}

	public void setHistoricoStatusDescricao(String historicoStatusDescricao) {
		this.historicoStatusDescricao = historicoStatusDescricao;
	}

	public String getHistoricoHora() {
		return historicoHora;
	}

	public void setHistoricoHora(String historicoHora) {
		this.historicoHora = historicoHora;
	}

}
