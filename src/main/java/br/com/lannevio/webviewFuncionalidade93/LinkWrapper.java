package br.com.lannevio.webviewFuncionalidade93;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "data" of the link mágico answer: the address to open in the browser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkWrapper {

    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
