/*
 * Generic JSON response envelope that Jackson or Gson fills in. It carries a list of results of
 * type T, a success flag, a message, a list of integer ids and a list of critique entries of type
 * A, plus the request timestamp. Jackson skips unknown keys, and both libraries map "critical" and
 * "request_timestamp" onto fields with different Java names.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoListaComCriticaGenericWS<T, A> {

    @SerializedName("data")
    private List<T> data;
    private boolean status;
    /**
     * Gson reads this under the key "msg" because it uses field names, while Jackson follows the
     * getMensagem/setMensagem pair and names the property "mensagem".
     */
    private String msg;
    private List<Integer> excluidos;
    @JsonProperty("critical")
    @SerializedName("critical")
    private List<A> criticaList;
    @JsonProperty("request_timestamp")
    @SerializedName("request_timestamp")
    private Date dtRetorno;


    public String getMensagem() {
        return msg;
    }

    public void setMensagem(String msg) {
        this.msg = msg;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<Integer> getExcluidos() {
        return excluidos;
    }

    public void setExcluidos(List<Integer> excluidos) {
        this.excluidos = excluidos;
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



}
