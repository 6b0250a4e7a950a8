/*
 * Represents one declaration item bound from JSON, plus a local marcado flag that starts false and
 * changes only through its setter.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeclaracaoTO implements Serializable {
    /**
     * This key string is final, so it cannot be reassigned, unlike the PARAM in DespesaTO.
     */
    public static final String PARAM = "DeclaracaoTO";

    @JsonProperty("id_reemb_rh_declaracao")
    private int idDeclaracao;

    /**
     * This field has no annotation, so it binds to a key named descricao.
     */
    private String descricao;

    /**
     * This is kept as an int, so an absent key reads as 0.
     */
    @JsonProperty("obrigatoriedade")
    private int obrigatoriedade;

    private boolean marcado = false;

    public int getIdDeclaracao() {
        return idDeclaracao;
    }

    public void setIdDeclaracao(int idDeclaracao) {
        this.idDeclaracao = idDeclaracao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isMarcado() {
        return marcado;
    }

    public void setMarcado(boolean marcado) {
        this.marcado = marcado;
    }

    public int getObrigatoriedade() {
        return obrigatoriedade;
    }

    public void setObrigatoriedade(int obrigatoriedade) {
        this.obrigatoriedade = obrigatoriedade;
    }

}
