/*
 * Holds one history entry for a reembolso read from JSON: its own id, the reembolso id, a status
 * id, a timestamp and a description, with unknown keys ignored.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import br.com.lannevio.util.DatetimeDeserializer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoricoTO implements Serializable {

    /**
     * The three ids are primitive int, so an absent key leaves 0 rather than null.
     */
    @JsonProperty("id_reemb_rh_historico")
    private int idHistoricoReembolso;

    @JsonProperty("id_reembolso_rh")
    private int idReembolso;

    @JsonProperty("id_reemb_rh_status")
    private int idStatusReembolso;

    /**
     * This field uses DatetimeDeserializer, not the DateDeserializer used by DespesaTO, so each
     * date field accepts whatever text format its own class parses.
     */
    @JsonProperty("data_historico")
    @JsonDeserialize(using = DatetimeDeserializer.class)
    private Date data;

    /**
     * This field has no annotation, so it binds to the key descricao.
     */
    private String descricao;

    public int getIdHistoricoReembolso() {
        return idHistoricoReembolso;
    }

    public void setIdHistoricoReembolso(int idHistoricoReembolso) {
        this.idHistoricoReembolso = idHistoricoReembolso;
    }

    public int getIdReembolso() {
        return idReembolso;
    }

    public void setIdReembolso(int idReembolso) {
        this.idReembolso = idReembolso;
    }

    public int getIdStatusReembolso() {
        return idStatusReembolso;
    }

    public void setIdStatusReembolso(int idStatusReembolso) {
        this.idStatusReembolso = idStatusReembolso;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
