/*
 * Carries the protocolo value read from a response, exposed only through a getter, with unknown
 * keys ignored.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfirmacaoTO implements Serializable {

    private String protocolo;

    public String getProtocolo() {
        return protocolo;
    }
}
