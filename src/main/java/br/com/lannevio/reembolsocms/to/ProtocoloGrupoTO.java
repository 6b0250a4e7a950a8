package br.com.lannevio.reembolsocms.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One group of the custom form filled in with a request: its title and its answered fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProtocoloGrupoTO implements Serializable {

    @JsonProperty("nome")
    private String nome;
    @JsonProperty("campos")
    private List<ProtocoloDetalheTO> listProtocoloDetalheTO;

    public String getNome() {
        return nome;
    }

    public List<ProtocoloDetalheTO> getListProtocoloDetalheTO() {
        return listProtocoloDetalheTO;
    }
}
