package br.com.lannevio.login;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A family member's login record as the login server returns it (GrupoFamiliaTO.getJsonRetornoLogin()).
 * The keys are the server's upper-case names; Jackson and Gson read the public fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY,
        getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class LoginTO implements Serializable {

    public String MATRI;
    public String LOGIN;
    public String META_LOGIN;
    public String ID_SISTEMA_INTERNO;
    public String SEXO;
    public String TEL_CELULAR;
    public String EQUIPE_ATENDIMENTO_CMS;

    public String getMETA_LOGIN() {
        return META_LOGIN;
    }

    public String getID_SISTEMA_INTERNO() {
        return ID_SISTEMA_INTERNO;
    }

    public String getSEXO() {
        return SEXO;
    }

    public String getTEL_CELULAR() {
        return TEL_CELULAR;
    }

    public String getEQUIPE_ATENDIMENTO_CMS() {
        return EQUIPE_ATENDIMENTO_CMS;
    }
}
