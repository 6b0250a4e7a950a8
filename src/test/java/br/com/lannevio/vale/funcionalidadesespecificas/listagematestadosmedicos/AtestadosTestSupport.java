package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos;

import com.fasterxml.jackson.databind.JsonNode;

import br.com.lannevio.AppTestSupport;
import standin.Backend;

/** What the certificates' tests read from the stand-in. */
public class AtestadosTestSupport {

    /** The stored certificate with this protocol (a copy), or null. */
    public static JsonNode atestado(String protocolo) throws Exception {
        Backend backend = AppTestSupport.backend();
        synchronized (backend.state) {
            for (JsonNode a : backend.state.path("atestados").path("atestados")) {
                if (a.path("protocolo").asText().equals(protocolo)) return a.deepCopy();
            }
        }
        return null;
    }
}
