/*
 * Part of the backend stand-in (see Backend): medical certificates (FUNCIONALIDADE_ESPECIFICA_6,
 * CustomizacaoCliente.getUrlFuncEspecifica6). Keeps each member's certificates and their status,
 * seeded from atestados.json; its "gestores" (manager data by matrícula) go into the login records,
 * as the login's META_LOGIN (Base64 JSON, key "atestadoMedico") and its EMAIL_GESTOR / LOCAL_FISICO.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class AtestadosHandler implements Backend.Module {

    static final String PATH = "/funcespecifica6/atestado/";
    static final int CANCELADO = 4;
    /** The parts a new certificate cannot go without, and the critique for each. */
    private static final String[][] OBRIGATORIOS = {
            {"dataAtestado", "Informe a data de emissão do atestado."},
            {"data_inicio_atestado", "Informe a data de início do atestado."},
            {"numeroDias", "Informe os dias do atestado."},
            {"matricula_beneficiario", "Matrícula não informada."},
            {"comprovante", "Anexe o documento do atestado."},
    };

    @Override
    public void register(Backend backend) {
        ObjectNode dados;
        dados = Backend.data("atestados.json");
        synchronized (backend.state) {
            backend.state.set("atestados", dados);
            for (JsonNode b : backend.state.path("beneficiarios")) {
                JsonNode gestor = dados.path("gestores").path(b.path("MATRI").asText());
                if (gestor.isMissingNode()) continue;
                ObjectNode meta = Backend.MAPPER.createObjectNode();
                meta.set("atestadoMedico", gestor);
                ((ObjectNode) b).put("META_LOGIN", Base64.getEncoder().encodeToString(meta.toString().getBytes(StandardCharsets.UTF_8)));
                ((ObjectNode) b).put("EMAIL_GESTOR", gestor.path("emailGestor").asText());
                ((ObjectNode) b).put("LOCAL_FISICO", gestor.path("codigoLocalTrabalho").asText());
            }
        }

        // GET atestado/listarStatus: the statuses a certificate can have.
        backend.get(PATH + "listarStatus", ex -> {
            synchronized (backend.state) {
                ex.json(lista(dados.path("status").deepCopy()));
            }
        });

        // GET atestado/listar/{matricula}[?data_inicio=&data_fim= (yyyy-MM-dd)]: the member's certificates.
        backend.get(PATH + "listar/", ex -> {
            String matricula = ex.rest(PATH + "listar/");
            String inicio = ex.query("data_inicio");
            String fim = ex.query("data_fim");
            ArrayNode data = Backend.MAPPER.createArrayNode();
            synchronized (backend.state) {
                for (JsonNode a : dados.path("atestados")) {
                    String dia = a.path("data_solicitacao").asText().substring(0, 10);
                    if (a.path("matricula_empregado").asText().equals(matricula)
                            && (inicio == null || dia.compareTo(inicio) >= 0)
                            && (fim == null || dia.compareTo(fim) <= 0)) {
                        data.add(a.deepCopy());
                    }
                }
            }
            ex.json(lista(data));
        });

        // GET atestado/detalhes/{id}: one certificate, in a list.
        backend.get(PATH + "detalhes/", ex -> {
            synchronized (backend.state) {
                JsonNode a = busca(dados, ex.rest(PATH + "detalhes/"));
                if (a == null) {
                    ObjectNode reply = lista(Backend.MAPPER.createArrayNode());
                    reply.put("status", false);
                    reply.putArray("critical").addObject().put("descricao", "Atestado não encontrado.");
                    ex.json(reply);
                } else {
                    ex.json(lista(Backend.MAPPER.createArrayNode().add(a.deepCopy())));
                }
            }
        });

        // POST atestado/atualizarStatus (multipart id_atestado, status): a requested certificate can be cancelled.
        backend.post(PATH + "atualizarStatus", ex -> {
            Map<String, String> form = multipart(ex);
            ObjectNode reply = objeto();
            synchronized (backend.state) {
                ObjectNode a = (ObjectNode) busca(dados, form.get("id_atestado"));
                String erro = a == null ? "Atestado não encontrado."
                        : !String.valueOf(CANCELADO).equals(form.get("status")) ? "Situação inválida."
                        : a.path("status").asInt() != 0 ? "Só um atestado solicitado pode ser cancelado." : null;
                if (erro == null) {
                    a.put("status", CANCELADO);
                    reply.putObject("data").put("response", true);
                } else {
                    reply.put("status", false);
                    reply.putArray("critica").addObject().put("descricao", erro);
                }
            }
            ex.json(reply);
        });

        // POST atestado/inserir (multipart, every part text): stores a new certificate as requested (status 0).
        backend.post(PATH + "inserir", ex -> {
            Map<String, String> form = multipart(ex);
            ObjectNode reply = objeto();
            ArrayNode criticas = Backend.MAPPER.createArrayNode();
            for (String[] o : OBRIGATORIOS) {
                if (form.getOrDefault(o[0], "").trim().isEmpty()) criticas.addObject().put("descricao", o[1]);
            }
            if (criticas.size() > 0) {
                reply.put("status", false);
                reply.set("critica", criticas);
                ex.json(reply);
                return;
            }
            synchronized (backend.state) {
                ArrayNode atestados = (ArrayNode) dados.path("atestados");
                int id = 1;
                for (JsonNode a : atestados) id = Math.max(id, a.path("id_atestado").asInt() + 1);
                ObjectNode a = atestados.addObject();
                a.put("id_atestado", id);
                a.put("protocolo", String.format("ATM-%06d", id));
                a.put("status", 0);
                a.put("matricula_empregado", form.get("matricula_beneficiario"));
                a.put("nome_empregado", form.get("nome_beneficiario"));
                a.put("email_funcionario", form.get("emailBeneficiario"));
                a.put("telefone_funcionario", form.get("telefoneBeneficiario"));
                a.put("data_solicitacao", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                a.put("data_atestado", form.get("dataAtestado"));
                a.put("data_inicio_atestado", form.get("data_inicio_atestado"));
                a.put("numero_dias", Integer.parseInt(form.get("numeroDias").trim()));
                a.put("cid", form.get("cid"));
                a.put("crm", form.get("crm"));
                a.put("comprovante", form.get("comprovante"));
                a.put("email_gestor", form.get("email_gestor"));
                a.put("local_fisico", form.get("local_fisico"));
                a.put("possui_documento_adicional", form.get("possui_documento_adicional"));
                ObjectNode data = reply.putObject("data");
                for (String k : new String[]{"dataAtestado", "data_inicio_atestado", "numeroDias", "cid", "crm",
                        "matricula_beneficiario", "nome_beneficiario", "emailBeneficiario", "telefoneBeneficiario",
                        "comprovante", "possui_documento_adicional"}) {
                    data.put(k, form.get(k));
                }
                data.put("protocolo", a.path("protocolo").asText());
                data.put("data_solicitacao", a.path("data_solicitacao").asText());
            }
            ex.json(reply);
        });
    }

    private static JsonNode busca(ObjectNode dados, String id) {
        for (JsonNode a : dados.path("atestados")) {
            if (a.path("id_atestado").asText().equals(id)) return a;
        }
        return null;
    }

    /** The list reply (util.RetornoListaComCriticaGenericWS). */
    private static ObjectNode lista(ArrayNode data) {
        ObjectNode reply = Backend.MAPPER.createObjectNode();
        reply.put("status", true);
        reply.set("data", data);
        reply.put("request_timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return reply;
    }

    /** The one-object reply (util.RetornoSemListaGenericWS); status true until a critique is added. */
    private static ObjectNode objeto() {
        ObjectNode reply = Backend.MAPPER.createObjectNode();
        reply.put("status", true);
        reply.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return reply;
    }

    /** The text parts of a multipart/form-data body, by name. */
    static Map<String, String> multipart(Exchange ex) throws IOException {
        Map<String, String> parts = new LinkedHashMap<>();
        String type = String.valueOf(ex.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        String body = new String(ex.body(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(b + 9).replace("\"", ""))) {
            int fim = part.indexOf("\r\n\r\n");
            int nome = part.indexOf("name=\"");
            if (fim < 0 || nome < 0 || nome > fim) continue;
            String valor = part.substring(fim + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(part.substring(nome + 6, part.indexOf('"', nome + 6)),
                    new String(valor.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }
}
