/*
 * Holds four strings about the holder. They are set only by the constructor and have no setters,
 * so an instance never changes after it is built.
 */
package br.com.lannevio.to;

import java.io.Serializable;

/** The holder (titular) of the logged family. */
public class TitularTO implements Serializable {

    private String nome;
    private String matricula;
    private String email;
    private String cpf;

    /**
     * All four parameters are Strings, so passing them in the wrong order still compiles and
     * silently swaps the values.
     */
    public TitularTO(String nome, String matricula, String email, String cpf) {
        this.nome = nome;
        this.matricula = matricula;
        this.email = email;
        this.cpf = cpf;
    }

    public String getNome() {
        return nome;
    }

    public String getMatricula() {
        return matricula;
    }

    public String getEmail() {
        return email;
    }

    public String getCpf() {
        return cpf;
    }
}
