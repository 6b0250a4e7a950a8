/*
 * Holds a server reply that Jackson maps from JSON: a message, a status flag, a list of critique
 * entries, a link payload, a timestamp and an alert date string.
 */
package br.com.lannevio.webviewFuncionalidade93;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Unknown JSON properties are skipped instead of making the whole parse fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkMagicoAppWrapper<T, A> {

    @JsonProperty("msg")
    private String mensagem;
    /**
     * This field has no annotation, so it maps by the bean name status through getStatus and
     * setStatus.
     */
    private boolean status;
    /**
     * Annotated for both Jackson and Gson, so either library reads the critica key into this list.
     */
    @JsonProperty("critica")
    @SerializedName("critica")
    private List<A> criticaList;
    @JsonProperty("data")
    private LinkWrapper data;
    @JsonProperty("timestamp")
    private Date dtRetorno;
    /**
     * There is no setter; Jackson fills this through the annotated private field.
     */
    @JsonProperty("data_alerta")
    private String dataAlerta;

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public LinkWrapper getData() {
        return data;
    }

    public void setData(LinkWrapper data) {
        this.data = data;
    }


    public List<A> getCriticaList() {
        return criticaList;
    }

    public void setCriticaList(List<A> criticaList) {
        this.criticaList = criticaList;
    }

    public Date getDtRetorno() {
        return dtRetorno;
    }

    public void setDtRetorno(Date dtRetorno) {
        this.dtRetorno = dtRetorno;
    }

    public String getDataAlerta() {
        return dataAlerta;
    }
}
