/* Part of the backend stand-in (see Backend): sign-in and sign-out of the family's login. */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class LoginHandler implements Backend.Module {

    static final String LOGIN_INVALIDO = "Usuário ou senha inválidos.";

    @Override
    public void register(Backend backend) {
        // POST login/autenticar (form login, senha, id_operadora): the records of the user's family.
        backend.post("/login/autenticar", ex -> {
            synchronized (backend.state) {
                String matricula = null;
                for (JsonNode u : backend.state.path("usuarios")) {
                    if (u.path("login").asText().equalsIgnoreCase(String.valueOf(ex.param("login")).trim())
                            && u.path("senha").asText().equals(ex.param("senha"))) {
                        matricula = u.path("matricula").asText();
                    }
                }
                ObjectNode reply = Backend.MAPPER.createObjectNode();
                if (matricula == null) {
                    reply.put("status", false);
                    reply.put("msg", LOGIN_INVALIDO);
                    reply.putArray("critical").addObject().put("descricao", LOGIN_INVALIDO);
                    ex.json(reply);
                    return;
                }
                ArrayNode data = reply.putArray("data");
                for (JsonNode b : backend.state.path("beneficiarios")) {
                    if (b.path("MATRI_TITULAR").asText().equals(matricula)) {
                        ObjectNode record = b.deepCopy();
                        record.put("LOGIN", ex.param("login"));
                        record.put("LOGADO", b.path("MATRI").asText().equals(matricula) ? "S" : "N");
                        if (!record.has("META_LOGIN")) record.put("META_LOGIN", matricula);
                        data.add(record);
                    }
                }
                ((ObjectNode) backend.state.with("sessoes")).put(matricula, true);
                reply.put("status", true);
                ex.json(reply);
            }
        });

        // POST login/logout (form matricula): ends the session of the user's login.
        backend.post("/login/logout", ex -> {
            synchronized (backend.state) {
                ObjectNode sessoes = (ObjectNode) backend.state.with("sessoes");
                boolean aberta = sessoes.path(String.valueOf(ex.param("matricula"))).asBoolean();
                sessoes.remove(String.valueOf(ex.param("matricula")));
                ObjectNode reply = Backend.MAPPER.createObjectNode();
                reply.put("status", aberta);
                if (!aberta) reply.put("msg", "Nenhuma sessão aberta para " + ex.param("matricula"));
                ex.json(reply);
            }
        });
    }
}
