package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One file attached to an expense, as the server lists it: its name and where to download it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArquivoDetalheTO implements Serializable {

    public static final String PARAM = "ArquivoDetalheTO";

    private String nome;

    private String url;

    public String getNome() {
        return nome;
    }

    public String getUrl() {
        return url;
    }
}
