/*
 * Part of the backend stand-in (see Backend): the RH reimbursement server (FUNCIONALIDADE_ESPECIFICA_2,
 * under CustomizacaoCliente.getUrlFuncEspecifica2()). It keeps the configuration with its terms of use,
 * the status groups, the reimbursement types with their courses, expense types and declarations, who
 * accepted the terms, and the members' reimbursements (state "reembolsorh", seeded from
 * reembolsorh.json), and answers lists, acceptance, insert and cancel from them.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static standin.Backend.envelope;
import static standin.Backend.reply;

public class ReembolsoRhHandler implements Backend.Module {

    static final String PATH = "/funcespecifica2/";

    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.state.set("reembolsorh", Backend.data("reembolsorh.json"));

        backend.get(PATH + "configuracao/carregar", ex -> reply(ex, list(rh().get("configuracao")), null));
        backend.get(PATH + "status/listar", ex -> reply(ex, rh().get("status"), null));
        backend.get(PATH + "tipoReembolso/listar", ex -> reply(ex, rh().get("tipos"), null));
        backend.get(PATH + "tipoReembolso/cursos", ex ->
                reply(ex, porTipo("cursos", ex.param("id_reemb_rh_tipos_reembolso")), null));
        backend.get(PATH + "reembolso/tipoDespesa", ex -> reply(ex, rh().get("tipos_despesa"), null));
        backend.get(PATH + "reembolso/declaracoes", ex ->
                reply(ex, porTipo("declaracoes", ex.param("id_reemb_rh_tipos_reembolso")), null));

        // The member's acceptance of the terms: status true once accepted.
        backend.get(PATH + "termoUso/verificaAceiteTermoUso", ex -> {
            synchronized (backend.state) {
                JsonNode aceite = rh().with("aceites").get(String.valueOf(ex.param("matricula_beneficiario")));
                ObjectNode reply = envelope(aceite != null);
                if (aceite != null) reply.putArray("data").add(aceite);
                ex.json(reply);
            }
        });
        backend.post(PATH + "termoUso/inserir", ex -> {
            synchronized (backend.state) {
                String matricula = ex.param("matricula_beneficiario");
                if (blank(matricula) || blank(rh().path("configuracao").path("termo_de_uso").asText())) {
                    reply(ex, null, "Não há termo de uso vigente para aceitar.");
                    return;
                }
                ObjectNode aceite = Backend.MAPPER.createObjectNode();
                aceite.put("id_termo_uso_reembolso", rh().path("configuracao").path("id_config_reembolso").asText());
                aceite.put("matricula_beneficiario", matricula);
                aceite.put("data", agora());
                rh().with("aceites").set(matricula, aceite);
                reply(ex, list(aceite), null);
            }
        });

        // The member's reimbursements, newest first, filtered by status and by a text in the
        // protocol or type, at most "limit" of them.
        backend.get(PATH + "reembolso", ex -> {
            synchronized (backend.state) {
                String matricula = ex.param("matricula_beneficiario");
                String status = ex.param("id_status_reembolso");
                String busca = ex.param("busca") == null ? "" : ex.param("busca").toLowerCase();
                int limit = blank(ex.param("limit")) ? Integer.MAX_VALUE : Integer.parseInt(ex.param("limit"));
                ArrayNode reembolsos = Backend.MAPPER.createArrayNode();
                int total = 0;
                ArrayNode todos = rh().withArray("reembolsos");
                for (int i = todos.size() - 1; i >= 0; i--) {
                    JsonNode r = todos.get(i);
                    if (!r.path("matricula_beneficiario").asText().equals(matricula)) continue;
                    total++;
                    boolean doStatus = blank(status) || r.path("id_reemb_rh_status").asText().equals(status);
                    boolean daBusca = (r.path("protocolo").asText() + " " + r.path("descricao_tipo_reembolso").asText())
                            .toLowerCase().contains(busca);
                    if (doStatus && daBusca && reembolsos.size() < limit) reembolsos.add(r);
                }
                ObjectNode wrapper = Backend.MAPPER.createObjectNode();
                wrapper.put("total_registros", String.valueOf(total));
                wrapper.put("total_registros_filtrado", String.valueOf(reembolsos.size()));
                wrapper.set("reembolsos", reembolsos);
                ObjectNode reply = envelope(true);
                reply.putArray("data").add(wrapper);
                reply.putArray("critical");
                ex.json(reply);
            }
        });
        backend.get(PATH + "reembolso/detalhes", ex -> {
            synchronized (backend.state) {
                JsonNode r = reembolso(ex.param("id_reembolso"));
                reply(ex, r == null ? null : list(r), r == null ? "Reembolso não encontrado." : null);
            }
        });
        backend.get(PATH + "reembolso/historico", ex -> {
            synchronized (backend.state) {
                JsonNode r = reembolso(ex.param("id_reembolso"));
                reply(ex, r == null ? null : r.get("historico"), r == null ? "Reembolso não encontrado." : null);
            }
        });

        // Cancel: only while the reimbursement's status group allows it.
        backend.get(PATH + "reembolso/excluir/", ex -> {
            synchronized (backend.state) {
                ObjectNode r = reembolso(ex.rest(PATH + "reembolso/excluir/"));
                JsonNode grupo = r == null ? null : grupo(r.path("id_reemb_rh_status").asText());
                if (grupo == null || !grupo.path("permite_cancelar").asBoolean()) {
                    reply(ex, null, "Esta solicitação não pode ser cancelada.");
                    return;
                }
                mudaStatus(r, rh().path("status_cancelado").asText());
                reply(ex, Backend.MAPPER.createArrayNode(), null);
            }
        });

        backend.post(PATH + "reembolso/inserir", ex -> {
            synchronized (backend.state) {
                inserir(ex);
            }
        });
    }

    private void inserir(Exchange ex) throws Exception {
        JsonNode tipo = null;
        for (JsonNode t : rh().path("tipos")) {
            if (t.path("id_reemb_rh_tipos_reembolso").asText().equals(ex.param("id_reemb_rh_tipos_reembolso"))) tipo = t;
        }
        if (tipo == null) {
            reply(ex, null, "Tipo de reembolso inválido.");
            return;
        }
        List<String> declaracoes = new ArrayList<>();
        for (int k = 0; ex.param("declaracoes[" + k + "]") != null; k++) declaracoes.add(ex.param("declaracoes[" + k + "]"));
        for (JsonNode d : porTipo("declaracoes", tipo.path("id_reemb_rh_tipos_reembolso").asText())) {
            if (d.path("obrigatoriedade").asInt() == 1 && !declaracoes.contains(d.path("id_reemb_rh_declaracao").asText())) {
                reply(ex, null, "Marque todas as declarações obrigatórias.");
                return;
            }
        }
        int id = rh().path("proximo_id").asInt();
        ObjectNode r = Backend.MAPPER.createObjectNode();
        ArrayNode despesas = r.putArray("despesas");
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; ex.param("despesas[" + i + "][id_reemb_rh_tipo_despesa]") != null; i++) {
            String p = "despesas[" + i + "]";
            BigDecimal valor = new BigDecimal(ex.param(p + "[valor_despesa]"));
            if (valor.signum() <= 0 || ex.param(p + "[arquivos][0][url]") == null) {
                reply(ex, null, "Cada despesa precisa de um valor e de um comprovante.");
                return;
            }
            ObjectNode d = despesas.addObject();
            d.put("id_reemb_rh_despesa", String.valueOf(id * 100 + i));
            d.put("id_reemb_rh_tipo_despesa", ex.param(p + "[id_reemb_rh_tipo_despesa]"));
            for (JsonNode t : rh().path("tipos_despesa")) {
                if (t.path("id_reemb_rh_tipo_despesa").asText().equals(d.path("id_reemb_rh_tipo_despesa").asText())) {
                    d.put("tipo_despesa_descricao", t.path("descricao").asText());
                }
            }
            for (String campo : new String[]{"utilizador_matricula", "utilizador_nome", "data_despesa", "motivo_alteracao_valor"}) {
                d.put(campo, ex.param(p + "[" + campo + "]"));
            }
            d.put("houve_alteracao_valor", Boolean.parseBoolean(ex.param(p + "[houve_alteracao_valor]")));
            d.put("valor_despesa", valor);
            d.put("valor_reembolsado", 0);
            ArrayNode arquivos = d.putArray("arquivos");
            for (int j = 0; ex.param(p + "[arquivos][" + j + "][url]") != null; j++) {
                String nome = ex.param(p + "[arquivos][" + j + "][nome]");
                arquivos.addObject().put("nome", nome).put("url", backend.baseUrl() + "s3/"
                        + backend.state.path("operadora").path("amazon_bucket").asText() + "/" + ex.param(p + "[arquivos][" + j + "][url]"));
            }
            total = total.add(valor);
        }
        if (despesas.size() == 0) {
            reply(ex, null, "Informe ao menos uma despesa.");
            return;
        }
        rh().put("proximo_id", id + 1);
        r.put("id_reembolso_rh", id);
        r.put("protocolo", String.format("RH%06d", id));
        r.put("matricula_beneficiario", ex.param("matricula_beneficiario"));
        for (String campo : new String[]{"matricula_titular", "nome_titular", "cpf_titular", "telefone"}) {
            r.put(campo, ex.param(campo));
        }
        r.put("id_reemb_rh_tipos_reembolso", tipo.path("id_reemb_rh_tipos_reembolso").asInt());
        r.put("descricao_tipo_reembolso", tipo.path("descricao").asText());
        r.put("data_solicitacao", agora());
        r.put("quantidade_despesas", despesas.size());
        r.put("valor_total_despesa", total);
        for (String campo : new String[]{"valor_total_reembolsado", "valor_total_glosado", "valor_total_uso_indevido", "valor_total_coparticipacao"}) {
            r.put(campo, 0);
        }
        if (tipo.path("tipo_educacional_creche_baba").asInt() == 1) {
            ObjectNode e = r.putObject("reemb_educacional");
            for (String campo : new String[]{"curso", "instituicao", "periodo_serie_atual"}) e.put(campo, ex.param(campo));
        } else {
            ObjectNode c = r.putObject("reemb_creche_baba");
            for (String campo : new String[]{"nome_dependente", "nome_creche_baba", "cpf_baba"}) c.put(campo, ex.param(campo));
        }
        r.putArray("historico");
        mudaStatus(r, rh().path("status_inicial").asText());
        rh().withArray("reembolsos").add(r);
        ObjectNode confirmacao = Backend.MAPPER.createObjectNode().put("protocolo", r.path("protocolo").asText());
        reply(ex, list(confirmacao), null);
    }

    private ObjectNode rh() {
        return (ObjectNode) backend.state.get("reembolsorh");
    }

    /** Sets a reimbursement's status and records the change in its history. */
    private void mudaStatus(ObjectNode r, String status) {
        r.put("id_reemb_rh_status", Integer.parseInt(status));
        ArrayNode historico = r.withArray("historico");
        historico.addObject()
                .put("id_reemb_rh_historico", historico.size() + 1)
                .put("id_reembolso_rh", r.path("id_reembolso_rh").asInt())
                .put("id_reemb_rh_status", Integer.parseInt(status))
                .put("data_historico", agora())
                .put("descricao", grupo(status).path("nome").asText());
    }

    private JsonNode grupo(String status) {
        for (JsonNode g : rh().path("status")) {
            if (g.path("id_reemb_rh_status").asText().equals(status)) return g;
        }
        return null;
    }

    private ObjectNode reembolso(String id) {
        for (JsonNode r : rh().withArray("reembolsos")) {
            if (r.path("id_reembolso_rh").asText().equals(id)) return (ObjectNode) r;
        }
        return null;
    }

    private JsonNode porTipo(String chave, String idTipo) {
        JsonNode lista = rh().path(chave).get(String.valueOf(idTipo));
        return lista == null ? Backend.MAPPER.createArrayNode() : lista;
    }

    private static ArrayNode list(JsonNode item) {
        return Backend.MAPPER.createArrayNode().add(item);
    }

    private static String agora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
