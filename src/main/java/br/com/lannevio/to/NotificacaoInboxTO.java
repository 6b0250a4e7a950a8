package br.com.lannevio.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push notification as it arrives: {"alert": message, "id": code, "tipo": send type (EnvioInboxTP
 * ordinal), "idf": feature code}. Kept until the feature it names is opened (dashboard badges).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificacaoInboxTO implements Serializable {

    @JsonProperty("id")
    @SerializedName("id")
    private String codigo;
    @JsonProperty("alert")
    @SerializedName("alert")
    private String mensagem;
    @JsonProperty("tipo")
    @SerializedName("tipo")
    private int tipoEnvio;
    @JsonProperty("idf")
    @SerializedName("idf")
    private String idFuncionalidade;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public int getTipoEnvio() {
        return tipoEnvio;
    }

    public void setTipoEnvio(int tipoEnvio) {
        this.tipoEnvio = tipoEnvio;
    }

    public String getIdFuncionalidade() {
        return idFuncionalidade;
    }

    public void setIdFuncionalidade(String idFuncionalidade) {
        this.idFuncionalidade = idFuncionalidade;
    }
}
