package br.com.lannevio.util.widget.estadoscidades;

import java.io.Serializable;

/**
 * A Brazilian state.
 */
public class EstadoTO implements Serializable {

    private final String uf;
    private final String nome;

    public EstadoTO(String uf, String nome) {
        this.uf = uf;
        this.nome = nome;
    }

    public String getUf() {
        return uf;
    }

    public String getNome() {
        return nome;
    }

    @Override
    public String toString() {
        return nome;
    }
}
