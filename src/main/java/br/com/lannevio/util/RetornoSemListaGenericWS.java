package br.com.lannevio.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * The server's reply that carries one object (not a list) with its critiques. Keys as the
 * server sends them (see webviewFuncionalidade93.LinkMagicoAppWrapper), named for Jackson and Gson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoSemListaGenericWS<T, A> {

    @JsonProperty("status")
    @SerializedName("status")
    private Boolean status;
    @JsonProperty("msg")
    @SerializedName("msg")
    private String mensagem;
    @JsonProperty("data")
    @SerializedName("data")
    private T data;
    @JsonProperty("critica")
    @SerializedName("critica")
    private List<A> criticaList;
    @JsonProperty("excluidos")
    @SerializedName("excluidos")
    private List<Integer> excluidos;
    @JsonProperty("timestamp")
    @SerializedName("timestamp")
    private Date dtRetorno;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<A> getCriticaList() {
        return criticaList;
    }

    public void setCriticaList(List<A> criticaList) {
        this.criticaList = criticaList;
    }

    public List<Integer> getExcluidos() {
        return excluidos;
    }

    public void setExcluidos(List<Integer> excluidos) {
        this.excluidos = excluidos;
    }

    public Date getDtRetorno() {
        return dtRetorno;
    }

    public void setDtRetorno(Date dtRetorno) {
        this.dtRetorno = dtRetorno;
    }
}
