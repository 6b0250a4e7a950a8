package br.com.lannevio.lgpdterceiros;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** The third-party terms the member still has to accept: how many and the page that shows them. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UrlTermosUsoTerceirosTO implements Serializable {

    private String url;
    private Integer consentimentosPendentes;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getConsentimentosPendentes() {
        return consentimentosPendentes;
    }

    public void setConsentimentosPendentes(Integer consentimentosPendentes) {
        this.consentimentosPendentes = consentimentosPendentes;
    }
}
