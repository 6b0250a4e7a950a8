/*
 * Holds bank account details as plain strings, which Jackson fills from server JSON while skipping
 * unknown fields. Because every field is a String, leading zeros in agencia or conta are kept.
 * contaDv is a separate field from conta.
 */
package br.com.lannevio.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** The member's bank data for the reimbursement deposit, as the server keeps it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DadosBancariosReembolsoTO implements Serializable {

    private String bancoId;
    private String agencia;
    private String conta;
    private String contaDv;

    public String getBancoId() {
        return bancoId;
    }

    public void setBancoId(String bancoId) {
        this.bancoId = bancoId;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public String getContaDv() {
        return contaDv;
    }

    public void setContaDv(String contaDv) {
        this.contaDv = contaDv;
    }
}
