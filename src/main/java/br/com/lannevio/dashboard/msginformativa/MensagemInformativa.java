/*
 * Holds one informational message read from JSON: its title, its description and the id of the
 * functionality it belongs to. Keys the class does not know are ignored.
 */
package br.com.lannevio.dashboard.msginformativa;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** A message shown once before a functionality (id_funcionalidade) opens. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MensagemInformativa implements Serializable {

    private String titulo;
    private String descricao;
    /**
     * Jackson finds this through getId_funcionalidade and setId_funcionalidade, so the JSON key is
     * id_funcionalidade with the underscore.
     */
    private String id_funcionalidade;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getId_funcionalidade() {
        return id_funcionalidade;
    }

    public void setId_funcionalidade(String id_funcionalidade) {
        this.id_funcionalidade = id_funcionalidade;
    }
}
