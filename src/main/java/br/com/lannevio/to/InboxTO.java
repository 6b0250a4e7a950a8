/*
 * Holds one inbox message: its text, its date and a send type kept as an int. Any caller can fill
 * it through the setters or through fillBoasVindas.
 */
package br.com.lannevio.to;

import java.io.Serializable;
import java.util.Date;

/** A message of the user's inbox. */
public class InboxTO implements Serializable {

    private String mensagem;
    private Date data;
    private int tipoEnvio;

    /** Fills this entry as the welcome message, dated now. */
    public void fillBoasVindas(String mensagemBoasVindas) {
        // Leaves tipoEnvio untouched, so on a new object it stays 0.
        this.mensagem = mensagemBoasVindas;
        // Uses the device clock at the moment of the call.
        this.data = new Date();
    }

    public String getMensagem() {
        return mensagem;
    }

    public Date getData() {
        return data;
    }

    public int getTipoEnvio() {
        return tipoEnvio;
    }

    public void setTipoEnvio(int tipoEnvio) {
        this.tipoEnvio = tipoEnvio;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public void setData(Date data) {
        this.data = data;
    }
}
