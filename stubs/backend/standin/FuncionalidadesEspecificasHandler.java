/*
 * Part of the backend stand-in (see Backend): the operator's specific functionalities served from
 * their own base addresses (CustomizacaoCliente.getUrlFuncEspecificaN):
 * - 11, authorisations: each member's authorisations with their procedures, and the member's
 *   authorisation requests;
 * - 7, online psychology: an access link made for the member, and the page it leads to;
 * - 5, pharmacy order form: the page built from the member's epharma data (the login's META_LOGIN,
 *   Base64 JSON, key "epharma"), whose orders are stored.
 * State "funcionalidades", seeded from funcionalidades.json.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class FuncionalidadesEspecificasHandler implements Backend.Module {

    @Override
    public void register(Backend backend) {
        ObjectNode dados;
        dados = Backend.data("funcionalidades.json");
        synchronized (backend.state) {
            backend.state.set("funcionalidades", dados);
            // The member's epharma data joins whatever META_LOGIN already carries.
            for (JsonNode b : backend.state.path("beneficiarios")) {
                JsonNode epharma = dados.path("epharma").path(b.path("MATRI").asText());
                if (epharma.isMissingNode()) continue;
                ObjectNode meta;
                try {
                    meta = (ObjectNode) Backend.MAPPER.readTree(Base64.getDecoder().decode(b.path("META_LOGIN").asText()));
                } catch (Exception e) {
                    meta = Backend.MAPPER.createObjectNode();
                }
                meta.set("epharma", epharma);
                ((ObjectNode) b).put("META_LOGIN", Base64.getEncoder().encodeToString(meta.toString().getBytes(StandardCharsets.UTF_8)));
            }
        }

        // GET funcespecifica11/listarGet?chavePesquisa=<matrícula>: the member's authorisations.
        backend.get("/funcespecifica11/listarGet", ex -> {
            synchronized (backend.state) {
                JsonNode lista = dados.path("autorizacoes").path(String.valueOf(ex.param("chavePesquisa")));
                ex.json(lista.size() > 0 ? envelope(lista.deepCopy()) : recusa("Nenhuma autorização encontrada."));
            }
        });

        // GET funcespecifica11/solicitacoes?chavePesquisa=<matrícula>: the member's requests.
        backend.get("/funcespecifica11/solicitacoes", ex -> {
            synchronized (backend.state) {
                JsonNode lista = dados.path("solicitacoes").path(String.valueOf(ex.param("chavePesquisa")));
                ex.json(envelope(lista.isMissingNode() ? Backend.MAPPER.createArrayNode() : lista.deepCopy()));
            }
        });

        // POST funcespecifica7/acesso (form matricula, nome, telefone, convenio): the member's access
        // link, made on the first access and kept.
        backend.post("/funcespecifica7/acesso", ex -> {
            synchronized (backend.state) {
                String matricula = ex.param("matricula");
                boolean conveniado = false;
                for (JsonNode c : dados.path("psicologia").path("convenios")) {
                    conveniado |= c.asText().equals(ex.param("convenio"));
                }
                ObjectNode reply = Backend.MAPPER.createObjectNode();
                if (matricula == null || matricula.isEmpty() || !conveniado) {
                    reply.put("status", false);
                    reply.putArray("critica").addObject().put("descricao", "Beneficiário sem acesso ao serviço.");
                    ex.json(reply);
                    return;
                }
                ObjectNode acessos = dados.with("psicologia").with("acessos");
                if (!acessos.has(matricula)) {
                    ObjectNode acesso = acessos.putObject(matricula);
                    acesso.put("token", UUID.randomUUID().toString());
                    acesso.put("nome", ex.param("nome"));
                    acesso.put("telefone", ex.param("telefone"));
                }
                reply.put("status", true);
                reply.putObject("data").put("url",
                        backend.baseUrl() + "funcespecifica7/sala/" + acessos.path(matricula).path("token").asText());
                ex.json(reply);
            }
        });

        // GET funcespecifica7/sala/<token>: the page an access link leads to.
        backend.get("/funcespecifica7/sala/", ex -> {
            synchronized (backend.state) {
                String token = ex.rest("/funcespecifica7/sala/");
                for (JsonNode acesso : dados.path("psicologia").path("acessos")) {
                    if (acesso.path("token").asText().equals(token)) {
                        ex.html("<html><body><h1>Psicologia</h1><p>Olá, " + acesso.path("nome").asText()
                                + ". Aguarde o atendimento.</p></body></html>");
                        return;
                    }
                }
                ex.error(404, "Link de acesso inválido.");
            }
        });

        // POST funcespecifica5/ (form json = the member's epharma data): the order form, whose
        // upload link asks the app for up to 3 prescription images (callback "receita").
        backend.post("/funcespecifica5/", ex -> {
            JsonNode epharma = Backend.MAPPER.readTree(String.valueOf(ex.param("json")));
            ex.html("<html><body><h1>Pedido de medicamentos</h1><form method=\"post\" action=\"pedido\">"
                    + "<p>" + epharma.path("nome").asText() + " - cartão " + epharma.path("cartao").asText() + "</p>"
                    + "<input type=\"hidden\" name=\"cartao\" value=\"" + epharma.path("cartao").asText() + "\">"
                    + "<input type=\"hidden\" name=\"receitas\" id=\"receitas\">"
                    + "<a href=\"vale://upload/receita/3\">Anexar receita</a> <button>Enviar</button></form>"
                    + "<script>function receita(urls){document.getElementById('receitas').value=urls;}</script>"
                    + "</body></html>");
        });

        // POST funcespecifica5/pedido (form cartao, receitas): stores the order.
        backend.post("/funcespecifica5/pedido", ex -> {
            synchronized (backend.state) {
                if (ex.param("cartao") == null || ex.param("cartao").isEmpty()) {
                    ex.html("<html><body><p>Cartão não informado.</p></body></html>");
                    return;
                }
                ArrayNode pedidos = dados.withArray("pedidos");
                ObjectNode pedido = pedidos.addObject();
                pedido.put("numero", pedidos.size());
                pedido.put("cartao", ex.param("cartao"));
                pedido.put("receitas", ex.param("receitas"));
                ex.html("<html><body><p>Pedido " + pedidos.size() + " recebido.</p></body></html>");
            }
        });
    }

    private static ObjectNode envelope(JsonNode data) {
        ObjectNode reply = Backend.MAPPER.createObjectNode();
        reply.put("status", true);
        reply.set("data", data);
        reply.putArray("critical");
        return reply;
    }

    private static ObjectNode recusa(String descricao) {
        ObjectNode reply = Backend.MAPPER.createObjectNode();
        reply.put("status", false);
        reply.putArray("data");
        reply.putArray("critical").addObject().put("descricao", descricao);
        return reply;
    }
}
