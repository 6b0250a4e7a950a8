package br.com.lannevio.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The logged user's access to one feature (codigo of FuncionalidadeTP), optionally within one
 * contract: whether it is hidden from the dashboard, whether it may be opened, and the message
 * shown when it may not.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UsuarioAcessoTO implements Serializable {

    private int cdFuncionalidade;
    private String cdContrato;
    private boolean fgOcultar;
    private boolean hasPermissao;
    private String msgBloqueio;

    public int getCdFuncionalidade() {
        return cdFuncionalidade;
    }

    public void setCdFuncionalidade(int cdFuncionalidade) {
        this.cdFuncionalidade = cdFuncionalidade;
    }

    public String getCdContrato() {
        return cdContrato;
    }

    public void setCdContrato(String cdContrato) {
        this.cdContrato = cdContrato;
    }

    public boolean isFgOcultar() {
        return fgOcultar;
    }

    public void setFgOcultar(boolean fgOcultar) {
        this.fgOcultar = fgOcultar;
    }

    public boolean isHasPermissao() {
        return hasPermissao;
    }

    public void setHasPermissao(boolean hasPermissao) {
        this.hasPermissao = hasPermissao;
    }

    public String getMsgBloqueio() {
        return msgBloqueio;
    }

    public void setMsgBloqueio(String msgBloqueio) {
        this.msgBloqueio = msgBloqueio;
    }
}
