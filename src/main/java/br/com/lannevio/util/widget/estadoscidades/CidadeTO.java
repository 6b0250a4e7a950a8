package br.com.lannevio.util.widget.estadoscidades;

import java.io.Serializable;

/**
 * A city (of the state it was picked from).
 */
public class CidadeTO implements Serializable {

    private final String nome;

    public CidadeTO(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

    @Override
    public String toString() {
        return nome;
    }
}
