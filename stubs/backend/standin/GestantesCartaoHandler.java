/*
 * Part of the backend stand-in (see Backend): the pregnancy programme's prenatal card, birth plan,
 * news wall and activity checklist, on the programme's path (GestantesHandler.PATH). Each member's
 * card (obstetrician and consultations with their images), birth plan and ticked activities are kept
 * in her programme record (state.gestantes.membros[matricula]); the attachment types, the news and
 * the activities come from gestantescartao.json.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class GestantesCartaoHandler implements Backend.Module {

    private static final String PATH = GestantesHandler.PATH;
    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] OBSTETRA = {"nome", "crm", "telefone", "tipo_servico"};
    private static final String[] PLANO = {"via_parto", "via_parto_indicacao", "uso_ocitocina_sintetica",
            "beber_liquidos", "liberdade_caminhar_posicao", "monitoramento_fetal", "raspagem", "analgesia",
            "posicao", "episiotomia", "colocar_bebe_colo", "amamentacao", "permaneca_comigo", "restricao_colirio"};
    private static final int POR_PAGINA = 10;

    @Override
    public void register(Backend backend) {
        ObjectNode dados;
        dados = Backend.data("gestantescartao.json");
        synchronized (backend.state) {
            backend.state.set("gestantesCartao", dados);
        }

        // POST recuperaObstetra (id_parceiro): the member's obstetrician, null data while she has none.
        backend.post(PATH + "recuperaObstetra", ex -> {
            synchronized (backend.state) {
                ObjectNode cartao = cartao(backend, ex.param("id_parceiro"));
                ex.json(cartao == null ? mensagem(null, "Cadastro no programa não encontrado.")
                        : mensagem(cartao.get("obstetra"), null));
            }
        });

        // POST cadastroObstetra / atualizaObstetra (id_parceiro, nome, crm, telefone, tipo_servico).
        backend.post(PATH + "cadastroObstetra", ex -> obstetra(backend, ex, false));
        backend.post(PATH + "atualizaObstetra", ex -> obstetra(backend, ex, true));

        // POST recuperaPreNatal (id_parceiro): blood group from the personal history, the consultations newest first.
        backend.post(PATH + "recuperaPreNatal", ex -> {
            synchronized (backend.state) {
                ObjectNode m = GestantesHandler.membro(backend, ex.param("id_parceiro"), false);
                if (m == null) {
                    ex.json(mensagem(null, "Cadastro no programa não encontrado."));
                    return;
                }
                ObjectNode data = Backend.MAPPER.createObjectNode();
                JsonNode pessoal = m.path("historicoPessoal");
                ObjectNode estado = data.putObject("estadoGestante");
                if (pessoal.path("tipo_sanguineo").asText().matches("\\d+")) {
                    estado.put("grupo_sanguineo", pessoal.path("tipo_sanguineo").asInt());
                }
                // The programme's form keeps Rh positive as "1"; the card counts 0 as positive.
                if (!pessoal.path("fator_rh").asText().isEmpty()) {
                    estado.put("fator_rh", "1".equals(pessoal.path("fator_rh").asText()) ? 0 : 1);
                }
                List<JsonNode> historicos = new ArrayList<>();
                cartao(backend, ex.param("id_parceiro")).path("historicos").forEach(historicos::add);
                historicos.sort((a, b) -> {
                    int c = b.path("realizacao").asText().compareTo(a.path("realizacao").asText());
                    return c != 0 ? c : Integer.compare(b.path("id").asInt(), a.path("id").asInt());
                });
                data.putArray("historicos").addAll(historicos);
                ex.json(mensagem(data, null));
            }
        });

        // GET listaTiposAnexos: the attachment types a consultation's images can have.
        backend.get(PATH + "listaTiposAnexos", ex -> ex.json(lista(dados.path("tiposAnexos").deepCopy())));

        // POST cadastroConsulta / atualizaConsulta / cadastroImagemSemConsulta (JSON RequestConsulta).
        backend.post(PATH + "cadastroConsulta", ex -> {
            JsonNode req = ex.json();
            synchronized (backend.state) {
                ObjectNode cartao = cartao(backend, req.path("id_parceiro").asText());
                if (cartao == null) {
                    ex.json(mensagem(null, "Cadastro no programa não encontrado."));
                    return;
                }
                ObjectNode h = nova(backend, cartao, req, false);
                consulta(h, req);
                ex.json(mensagem(Backend.MAPPER.valueToTree("Consulta cadastrada com sucesso."), null));
            }
        });
        backend.post(PATH + "atualizaConsulta", ex -> {
            JsonNode req = ex.json();
            synchronized (backend.state) {
                ObjectNode cartao = cartao(backend, req.path("id_parceiro").asText());
                ObjectNode h = null;
                if (cartao != null) {
                    for (JsonNode c : cartao.path("historicos")) {
                        if (c.path("id").asText().equals(req.path("id_consulta").asText())) h = (ObjectNode) c;
                    }
                }
                if (h == null) {
                    ex.json(mensagem(null, "Consulta não encontrada."));
                    return;
                }
                consulta(h, req);
                arquivos(backend, cartao, h, req);
                ex.json(mensagem(Backend.MAPPER.valueToTree("Consulta atualizada com sucesso."), null));
            }
        });
        backend.post(PATH + "cadastroImagemSemConsulta", ex -> {
            JsonNode req = ex.json();
            synchronized (backend.state) {
                ObjectNode cartao = cartao(backend, req.path("id_parceiro").asText());
                if (cartao == null || req.path("file").size() == 0) {
                    ex.json(mensagem(null, cartao == null ? "Cadastro no programa não encontrado." : "Nenhuma imagem enviada."));
                    return;
                }
                ObjectNode h = nova(backend, cartao, req, true);
                h.put("realizacao", LocalDateTime.now().withNano(0).format(DATA));
                ObjectNode data = Backend.MAPPER.createObjectNode().put("id_consulta", h.path("id").asInt())
                        .put("mensagem", "Imagens enviadas com sucesso.");
                ex.json(mensagem(data, null));
            }
        });

        // POST enviarPlanoDeParto (id_parceiro and the 14 answers): stores the member's birth plan.
        backend.post(PATH + "enviarPlanoDeParto", ex -> {
            ObjectNode plano = Backend.MAPPER.createObjectNode();
            for (String c : PLANO) {
                String v = ex.param(c);
                if (v == null || !v.matches("[012]")) {
                    ex.json(objetoCritica("Responda todas as perguntas do plano de parto."));
                    return;
                }
                plano.put(c, Integer.parseInt(v));
            }
            synchronized (backend.state) {
                ObjectNode m = GestantesHandler.membro(backend, ex.param("id_parceiro"), false);
                if (m == null) {
                    ex.json(objetoCritica("Cadastro no programa não encontrado."));
                    return;
                }
                m.set("planoParto", plano);
            }
            ex.json(objeto().put("data", "Plano de parto enviado com sucesso."));
        });

        // GET listarNoticias / prepararGravidez (x_matricula, numero_chamada): a page of the news wall or of the guide.
        backend.get(PATH + "listarNoticias", ex -> ex.json(noticias(dados, ex, false)));
        backend.get(PATH + "prepararGravidez", ex -> ex.json(noticias(dados, ex, true)));

        // GET detalharNoticia (x_matricula, id_noticia): one news item with its text.
        backend.get(PATH + "detalharNoticia", ex -> {
            for (JsonNode n : dados.path("noticias")) {
                if (n.path("id_noticia").asText().equals(ex.param("id_noticia"))) {
                    ex.json(lista(Backend.MAPPER.createArrayNode().add(n.deepCopy())));
                    return;
                }
            }
            ex.json(critica("Notícia não encontrada."));
        });

        // GET listarTodasAtividades (x_matricula): the activities by trimester, with what the member ticked.
        backend.get(PATH + "listarTodasAtividades", ex -> {
            synchronized (backend.state) {
                ObjectNode m = GestantesHandler.membro(backend, ex.param("x_matricula"), false);
                if (m == null) {
                    ex.json(critica("Cadastro no programa não encontrado."));
                    return;
                }
                ArrayNode data = Backend.MAPPER.createArrayNode();
                for (int t = 1; t <= 3; t++) {
                    ArrayNode atividades = data.addObject().put("trimestre", t).putArray("atividades");
                    for (JsonNode a : dados.path("atividades")) {
                        if (a.path("trimestre").asInt() == t) atividades.add(atividade(m, a));
                    }
                }
                ex.json(lista(data));
            }
        });

        // POST atualizarAtividade (x_matricula, id_atividade, status 1|0): ticks or unticks one activity.
        backend.post(PATH + "atualizarAtividade", ex -> {
            synchronized (backend.state) {
                ObjectNode m = GestantesHandler.membro(backend, ex.param("x_matricula"), false);
                JsonNode a = null;
                for (JsonNode c : dados.path("atividades")) {
                    if (c.path("id").asText().equals(ex.param("id_atividade"))) a = c;
                }
                if (m == null || a == null) {
                    ex.json(objetoCritica(m == null ? "Cadastro no programa não encontrado." : "Atividade não encontrada."));
                    return;
                }
                ObjectNode feitas = m.has("atividades") ? (ObjectNode) m.get("atividades") : m.putObject("atividades");
                if ("1".equals(ex.param("status"))) feitas.put(a.path("id").asText(), LocalDateTime.now().withNano(0).format(DATA));
                else feitas.remove(a.path("id").asText());
                ObjectNode reply = objeto();
                reply.putArray("data").add(atividade(m, a));
                ex.json(reply);
            }
        });
    }

    /** The member's prenatal card (created empty on first use); null when she is not in the programme. */
    private static ObjectNode cartao(Backend backend, String idParceiro) {
        ObjectNode m = GestantesHandler.membro(backend, idParceiro, false);
        if (m == null) return null;
        if (!m.has("cartao")) {
            ObjectNode c = m.putObject("cartao");
            c.put("id", backend.state.path("gestantes").path("proximoCartao").asInt(1));
            ((ObjectNode) backend.state.get("gestantes")).put("proximoCartao", c.path("id").asInt() + 1);
            c.putArray("historicos");
        }
        return (ObjectNode) m.get("cartao");
    }

    private static void obstetra(Backend backend, Exchange ex, boolean atualiza) throws IOException {
        ObjectNode o = Backend.MAPPER.createObjectNode();
        for (String c : OBSTETRA) {
            String v = ex.param(c) == null ? "" : ex.param(c).trim();
            if (v.isEmpty()) {
                ex.json(mensagem(null, "Preencha todos os campos."));
                return;
            }
            o.put(c, v);
        }
        o.put("tipo_servico", Integer.parseInt(o.path("tipo_servico").asText()));
        synchronized (backend.state) {
            ObjectNode cartao = cartao(backend, ex.param("id_parceiro"));
            if (cartao == null || (atualiza && !cartao.has("obstetra"))) {
                ex.json(mensagem(null, cartao == null ? "Cadastro no programa não encontrado." : "Obstetra não encontrado."));
                return;
            }
            String agora = LocalDateTime.now().withNano(0).format(DATA);
            o.put("id", cartao.path("id").asInt());
            o.put("createdAt", cartao.path("obstetra").path("createdAt").asText(agora));
            o.put("updatedAt", agora);
            cartao.set("obstetra", o);
        }
        ex.json(mensagem(Backend.MAPPER.valueToTree(atualiza ? "Obstetra atualizado com sucesso." : "Obstetra cadastrado com sucesso."), null));
    }

    /** A new entry of the card, with the request's images. */
    private static ObjectNode nova(Backend backend, ObjectNode cartao, JsonNode req, boolean imageOnly) {
        ObjectNode h = ((ArrayNode) cartao.get("historicos")).addObject();
        h.put("id", proximo(backend, "proximaConsulta"));
        h.put("id_cartao", cartao.path("id").asInt());
        h.put("id_parceiro", req.path("id_parceiro").asText());
        h.put("createdAt", LocalDateTime.now().withNano(0).format(DATA));
        h.put("imageOnly", imageOnly);
        h.putArray("arquivos_consultas");
        arquivos(backend, cartao, h, req);
        return h;
    }

    /** The consultation's values as sent (numbers where the card keeps numbers); absent ones stay. */
    private static void consulta(ObjectNode h, JsonNode req) {
        for (String c : new String[]{"altura_uterina", "observacoes", "peso", "pressao_arterial", "toque", "realizacao"}) {
            if (req.hasNonNull(c)) h.put(c, req.path(c).asText());
        }
        for (String c : new String[]{"idade_gestacional", "bcf", "apresentacao", "edema"}) {
            if (req.path(c).asText().matches("\\d+")) h.put(c, Integer.parseInt(req.path(c).asText()));
            else if (req.hasNonNull(c)) h.remove(c);
        }
        h.put("imageOnly", false);
    }

    /** Adds the request's files (kept where the upload put them) and drops those in file_exclusao. */
    private static void arquivos(Backend backend, ObjectNode cartao, ObjectNode h, JsonNode req) {
        ArrayNode lista = (ArrayNode) h.get("arquivos_consultas");
        for (JsonNode excluir : req.path("file_exclusao")) {
            for (int i = lista.size() - 1; i >= 0; i--) {
                if (lista.get(i).path("id").asInt() == excluir.asInt()) lista.remove(i);
            }
        }
        for (JsonNode f : req.path("file")) {
            String url = f.path("file").asText();
            int bucket = url.indexOf(".amazonaws.com/");
            if (bucket >= 0) url = backend.baseUrl() + "s3/" + url.substring(bucket + ".amazonaws.com/".length());
            ObjectNode a = lista.addObject();
            a.put("id", proximo(backend, "proximaImagem"));
            a.put("id_consulta", h.path("id").asInt());
            a.put("id_parceiro", h.path("id_parceiro").asText());
            a.put("arquivo", url);
            a.put("thumbnail", url);
            a.put("deletado", 0);
            a.put("createdAt", LocalDateTime.now().withNano(0).format(DATA));
            for (JsonNode t : backend.state.path("gestantesCartao").path("tiposAnexos")) {
                if (t.path("id_anexo").asInt() == f.path("id_anexo").asInt()) a.set("tipo_anexo", t.deepCopy());
            }
        }
    }

    private static int proximo(Backend backend, String contador) {
        ObjectNode g = (ObjectNode) backend.state.get("gestantes");
        int id = g.path(contador).asInt(1);
        g.put(contador, id + 1);
        return id;
    }

    private static ObjectNode atividade(ObjectNode m, JsonNode a) {
        ObjectNode o = a.deepCopy();
        String feita = m.path("atividades").path(a.path("id").asText()).asText();
        o.put("status", feita.isEmpty() ? 0 : 1);
        if (!feita.isEmpty()) o.put("data_realizacao", feita);
        return o;
    }

    private static ObjectNode noticias(ObjectNode dados, Exchange ex, boolean prepararGravidez) throws IOException {
        int pagina = ex.param("numero_chamada") == null ? 0 : Integer.parseInt(ex.param("numero_chamada"));
        ArrayNode data = Backend.MAPPER.createArrayNode();
        int i = 0;
        for (JsonNode n : dados.path("noticias")) {
            if ("preparar_gravidez".equals(n.path("categoria").asText()) != prepararGravidez) continue;
            if (i++ / POR_PAGINA != pagina) continue;
            ObjectNode item = n.deepCopy();
            item.remove("noticia");
            data.add(item);
        }
        return lista(data);
    }

    /** The one-object reply of the card's calls (util.RetornoSemListaGenericaCriticaWS): data or msg. */
    private static ObjectNode mensagem(JsonNode data, String msg) {
        ObjectNode reply = Backend.MAPPER.createObjectNode().put("status", msg == null);
        reply.set("data", data);
        if (msg != null) reply.put("msg", msg);
        return reply;
    }

    /** The list reply (util.RetornoListaComCriticaGenericWS) and its critique. */
    private static ObjectNode lista(ArrayNode data) {
        ObjectNode reply = objeto();
        reply.set("data", data);
        return reply;
    }

    private static ObjectNode critica(String descricao) {
        ObjectNode reply = lista(Backend.MAPPER.createArrayNode()).put("status", false);
        reply.putArray("critical").addObject().put("descricao", descricao);
        return reply;
    }

    /** The one-object reply of the programme's other calls (util.RetornoSemListaGenericWS) and its critique. */
    private static ObjectNode objeto() {
        return Backend.MAPPER.createObjectNode().put("status", true);
    }

    private static ObjectNode objetoCritica(String descricao) {
        ObjectNode reply = objeto().put("status", false);
        reply.putArray("critica").addObject().put("descricao", descricao);
        return reply;
    }
}
