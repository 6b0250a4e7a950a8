/*
 * A page of the carousel, mapped from JSON by Jackson. It is Serializable so it can travel in a
 * fragment's arguments bundle. JSON fields with no matching property are ignored.
 */
package br.com.lannevio.carrossel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** One page of the dashboard's carousel: a title, a text and the functionality it opens. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarrosselTO implements Serializable {

    private String titulo;
    private String descricao;
    /**
     * Read from the JSON key id_funcionalidade and compared with the FuncionalidadeTP codes when
     * the page is tapped; if the key is absent, the value stays 0.
     */
    @JsonProperty("id_funcionalidade")
    private int idFuncionalidade;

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

    public int getIdFuncionalidade() {
        return idFuncionalidade;
    }

    public void setIdFuncionalidade(int idFuncionalidade) {
        this.idFuncionalidade = idFuncionalidade;
    }
}
