package br.com.lannevio.to;

import java.io.Serializable;

/** The user who logged in on this device (the holder of the login). */
public class UsuarioTO implements Serializable {

    private String matricula;

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }
}
