package br.com.lannevio.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import br.com.lannevio.util.HasDescription;

/** A critique (error message) the server returns with a reply; shown by CriticaFrag and AlertAndroid. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CriticaTO implements Serializable, HasDescription {

    private String codigo;
    private String descricao;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
