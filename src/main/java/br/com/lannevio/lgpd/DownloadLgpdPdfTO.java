package br.com.lannevio.lgpd;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the LGPD "pdf" answer: the address of the document to download.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadLgpdPdfTO {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
