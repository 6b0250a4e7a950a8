package br.com.lannevio.reembolsocms.to;

import java.io.Serializable;

/**
 * A Brazilian state as the state pickers list it: its name, and its abbreviation (UF), which is
 * the value sent to the server.
 */
public class EstadoTO implements Serializable {

    private final String descricao;
    private final String valor;

    public EstadoTO(String descricao, String sigla) {
        this.descricao = descricao;
        this.valor = sigla;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getValor() {
        return valor;
    }
}
