/* Part of the backend stand-in (see Backend): the operator's configuration that the app loads at start. */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class ConfiguracaoHandler implements Backend.Module {

    /** The operator's specific functionalities whose base URL the configuration gives. */
    private static final int[] FUNC_ESPECIFICAS = {1, 2, 3, 4, 5, 6, 7, 9, 11, 20, 30, 31, 40};

    @Override
    public void register(Backend backend) {
        // GET configuracao/?id_operadora=&versao=
        backend.get("/configuracao/", ex -> {
            synchronized (backend.state) {
                JsonNode operadora = backend.state.path("operadora");
                ObjectNode reply = Backend.MAPPER.createObjectNode();
                if (!operadora.path("id_operadora").asText().equals(ex.param("id_operadora"))) {
                    reply.put("status", false);
                    reply.put("msg", "Operadora não encontrada: " + ex.param("id_operadora"));
                    ex.json(reply);
                    return;
                }
                String base = backend.baseUrl();
                ObjectNode parametros = operadora.deepCopy();
                parametros.put("base_url", base);
                parametros.put("url_backendcassi", base);
                parametros.put("url_base_login", base + "login/");
                for (int n : FUNC_ESPECIFICAS) {
                    parametros.put("url_func_especifica_" + n, base + "funcespecifica" + n + "/");
                }
                ObjectNode data = reply.putObject("data");
                data.set("parametros", parametros);
                data.set("dashboard", backend.state.path("dashboard").deepCopy());
                data.set("novoDashBoard", backend.state.path("novoDashBoard").deepCopy());
                reply.put("status", true);
                ex.json(reply);
            }
        });
    }
}
