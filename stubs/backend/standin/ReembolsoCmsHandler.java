/*
 * Part of the backend stand-in (see Backend): the CMS reimbursement server (under
 * CustomizacaoCliente.getUrlBaseReembolsoCMS()). It keeps the members' CMS reimbursements, the
 * disbursement types and the notice shown before a new request (state "reembolsocms", seeded from
 * reembolsocms.json), and answers detail, cancel, resending files and insert from them.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ReembolsoCmsHandler implements Backend.Module {

    static final String PATH = "/reembolsocms/";

    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.state.set("reembolsocms", Backend.data("reembolsocms.json"));

        backend.get(PATH + "Desembolso/listarApi", ex -> reply(ex, cms().get("desembolsos"), null));
        backend.get(PATH + "etapaExtra/listar", ex -> {
            ArrayNode etapas = Backend.MAPPER.createArrayNode();
            for (JsonNode e : cms().path("etapas_extras")) {
                if (e.path("id_aplicacao").asText().equals(ex.param("id_aplicacao"))
                        && e.path("id_operadora").asText().equals(ex.param("id_operadora"))) etapas.add(e);
            }
            reply(ex, etapas, null);
        });
        backend.get(PATH + "reembolso/detalhes", ex -> {
            synchronized (backend.state) {
                JsonNode r = reembolso(ex.param("id_reembolso"));
                reply(ex, r == null ? null : list(r), r == null ? "Reembolso não encontrado." : null);
            }
        });
        // Cancel: only while the request is still as it was sent.
        backend.get(PATH + "reembolso/cancelar", ex -> {
            synchronized (backend.state) {
                ObjectNode r = reembolso(ex.param("id_reembolso"));
                if (r == null || r.path("id_status_reembolso").asInt() != cms().path("status_inicial").asInt()) {
                    reply(ex, null, "Esta solicitação não pode mais ser cancelada.");
                    return;
                }
                r.put("id_status_reembolso", cms().path("status_cancelado").asInt());
                r.put("pode_reenviar_arquivos", false);
                reply(ex, Backend.MAPPER.createArrayNode(), null);
            }
        });
        // New files for an expense of a request that still takes them.
        backend.post(PATH + "reembolso/reenviarArquivosReembolso", ex -> {
            synchronized (backend.state) {
                ObjectNode r = reembolso(ex.param("id_reembolso"));
                ObjectNode despesa = null;
                for (JsonNode d : r == null ? Backend.MAPPER.createArrayNode() : r.path("despesas")) {
                    if (d.path("id_despesa_reembolso").asText().equals(ex.param("id_despesa_reembolso"))) despesa = (ObjectNode) d;
                }
                if (despesa == null || !r.path("pode_reenviar_arquivos").asBoolean() || ex.param("arquivos[0][url]") == null) {
                    reply(ex, null, "Não foi possível reenviar os arquivos.");
                    return;
                }
                for (int i = 0; ex.param("arquivos[" + i + "][url]") != null; i++) {
                    String nome = ex.param("arquivos[" + i + "][url]");
                    despesa.withArray("arquivos").addObject().put("nome", nome).put("url", nome);
                }
                r.put("pode_reenviar_arquivos", false);
                reply(ex, list(Backend.MAPPER.createObjectNode().put("protocolo", r.path("protocolo").asText())), null);
            }
        });
        backend.post(PATH + "reembolso/inserir", ex -> {
            synchronized (backend.state) {
                inserir(ex);
            }
        });
    }

    private void inserir(Exchange ex) throws Exception {
        int id = cms().path("proximo_id").asInt();
        ObjectNode r = Backend.MAPPER.createObjectNode();
        ArrayNode despesas = r.putArray("despesas");
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; ex.param("despesas[" + i + "][valor_despesa]") != null; i++) {
            String p = "despesas[" + i + "]";
            BigDecimal valor = new BigDecimal(ex.param(p + "[valor_despesa]"));
            if (valor.signum() <= 0 || ex.param(p + "[arquivos][0][url]") == null || ex.param(p + "[utilizador_matricula]") == null) {
                reply(ex, null, "Cada despesa precisa de beneficiário, valor e comprovante.");
                return;
            }
            ObjectNode d = despesas.addObject();
            d.put("id_despesa_reembolso", String.valueOf(id * 100 + i));
            for (String campo : new String[]{"utilizador_matricula", "utilizador_nome", "prestador_nome_fantasia", "prestador_documento",
                    "prestador_cidade", "prestador_estado", "data_despesa", "prestador_nota_fiscal", "desembolso", "id_tipo_reembolso"}) {
                d.put(campo, ex.param(p + "[" + campo + "]"));
            }
            d.put("cidade", ex.param(p + "[prestador_cidade]"));
            d.put("estado", ex.param(p + "[prestador_estado]"));
            d.put("valor_despesa", valor);
            d.put("valor_reembolsado", 0);
            ArrayNode arquivos = d.putArray("arquivos");
            for (int j = 0; ex.param(p + "[arquivos][" + j + "][url]") != null; j++) {
                arquivos.addObject().put("nome", ex.param(p + "[arquivos][" + j + "][nome]")).put("url", ex.param(p + "[arquivos][" + j + "][url]"));
            }
            total = total.add(valor);
        }
        if (despesas.size() == 0) {
            reply(ex, null, "Informe ao menos uma despesa.");
            return;
        }
        cms().put("proximo_id", id + 1);
        r.put("id_reembolso", id);
        r.put("protocolo", String.format("CMS%06d", id));
        r.put("id_status_reembolso", cms().path("status_inicial").asInt());
        for (String campo : new String[]{"matricula_beneficiario", "matricula_titular", "nome_titular", "cpf_titular", "telefone", "email_titular", "terceiro_passo"}) {
            r.put(campo, ex.param(campo));
        }
        r.put("data_solicitacao", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.put("quantidade_despesas", despesas.size());
        r.put("valor_total_despesa", total);
        for (String campo : new String[]{"valor_total_reembolsado", "valor_total_glosado", "valor_total_uso_indevido", "valor_total_coparticipacao"}) {
            r.put(campo, 0);
        }
        r.put("pode_reenviar_arquivos", false);
        cms().withArray("reembolsos").add(r);
        reply(ex, list(Backend.MAPPER.createObjectNode().put("protocolo", r.path("protocolo").asText())), null);
    }

    private ObjectNode cms() {
        return (ObjectNode) backend.state.get("reembolsocms");
    }

    private ObjectNode reembolso(String id) {
        for (JsonNode r : cms().withArray("reembolsos")) {
            if (r.path("id_reembolso").asText().equals(id)) return (ObjectNode) r;
        }
        return null;
    }

    private static ArrayNode list(JsonNode item) {
        return Backend.MAPPER.createArrayNode().add(item);
    }

    /** The app's reply envelope: the data, or (critica not null) status false with the critique. */
    private static void reply(Exchange ex, JsonNode data, String critica) throws Exception {
        ObjectNode reply = Backend.MAPPER.createObjectNode();
        reply.put("status", critica == null);
        // ISO 8601, which both the app's Jackson replies and its Retrofit (Gson) replies read.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        reply.put("request_timestamp", iso.format(new Date()));
        if (data != null) reply.set("data", data);
        if (critica != null) reply.putArray("critical").addObject().put("descricao", critica);
        ex.json(reply);
    }
}
