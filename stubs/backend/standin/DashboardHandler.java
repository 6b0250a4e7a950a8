/* Part of the backend stand-in (see Backend): what the dashboard shows besides its icons. */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class DashboardHandler implements Backend.Module {

    @Override
    public void register(Backend backend) {
        // GET carrossel/?id_operadora=: the carousel pages of the operator.
        backend.get("/carrossel/", ex -> lista(backend, ex, "carrossel"));

        // GET mensagemInformativa/?id_operadora=: the messages shown before opening a functionality.
        backend.get("/mensagemInformativa/", ex -> lista(backend, ex, "mensagensInformativas"));

        // POST telecare/permissao (JSON callerKey, camera, microphone, battery): stores the device's permission status.
        backend.post("/telecare/permissao", ex -> {
            JsonNode body = ex.json();
            ObjectNode reply = Backend.MAPPER.createObjectNode();
            String callerKey = body.path("callerKey").asText("");
            synchronized (backend.state) {
                if (callerKey.isEmpty()) {
                    reply.put("status", false);
                    reply.put("msg", "callerKey obrigatório");
                } else {
                    ((ObjectNode) backend.state.with("permissoes")).set(callerKey, body);
                    reply.put("status", true);
                }
            }
            ex.json(reply);
        });
    }

    private static void lista(Backend backend, Exchange ex, String chave) throws java.io.IOException {
        synchronized (backend.state) {
            ObjectNode reply = Backend.MAPPER.createObjectNode();
            boolean operadora = backend.state.path("operadora").path("id_operadora").asText().equals(ex.param("id_operadora"));
            reply.put("status", operadora);
            ArrayNode data = reply.putArray("data");
            if (operadora) data.addAll((ArrayNode) backend.state.path(chave));
            else reply.put("msg", "Operadora não encontrada: " + ex.param("id_operadora"));
            ex.json(reply);
        }
    }
}
