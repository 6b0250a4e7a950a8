/*
 * Part of the backend stand-in (see Backend): the pregnancy programme's forum, closing a pregnancy
 * (satisfaction survey and birth outcome) and vaccination history, on
 * CustomizacaoCliente.getUrlFuncEspecifica3() (no "hub/"). The categories, the survey's questions,
 * the vaccine list and a first topic come from gestantesforum.json; topics, replies and likes are
 * kept under state.gestantesForum, each member's survey answers, birth outcome and vaccinations in
 * her programme record (GestantesHandler.membro), where closing the pregnancy also clears "gravida".
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class GestantesForumHandler implements Backend.Module {

    static final String PATH = "/funcespecifica3/";
    private static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String SEM_CADASTRO = "Cadastro no programa não encontrado.";

    @Override
    public void register(Backend backend) {
        ObjectNode dados;
        dados = Backend.data("gestantesforum.json");
        synchronized (backend.state) {
            backend.state.set("gestantesForum", dados);
        }
        ArrayNode posts = (ArrayNode) dados.get("posts");

        // GET forum/listarTodosPosts?pagina_atual&tamanho_pagina: the topics, newest first, one page.
        backend.get(PATH + "forum/listarTodosPosts", ex -> {
            int pagina = Integer.parseInt(ex.param("pagina_atual"));
            int tamanho = Integer.parseInt(ex.param("tamanho_pagina"));
            synchronized (backend.state) {
                ObjectNode data = Backend.MAPPER.createObjectNode();
                ArrayNode pagePosts = data.putArray("posts");
                for (int i = posts.size() - 1 - (pagina - 1) * tamanho; i >= 0 && pagePosts.size() < tamanho; i--) {
                    pagePosts.add(posts.get(i).deepCopy());
                }
                data.put("total_pages", String.valueOf((posts.size() + tamanho - 1) / tamanho));
                ex.json(objeto(data));
            }
        });

        // GET forum/recuperarPost?id_post: one topic with its replies and likes.
        backend.get(PATH + "forum/recuperarPost", ex -> {
            synchronized (backend.state) {
                JsonNode post = post(posts, ex.param("id_post"));
                if (post == null) ex.error(404, "Tópico não encontrado.");
                else ex.json(objeto(post.deepCopy()));
            }
        });

        // GET forum/categorias.
        backend.get(PATH + "forum/categorias", ex -> ex.json(lista(dados.get("categorias").deepCopy())));

        // POST forum/cadastrarPost {id_parceiro, titulo, conteudo, categoria_id, tipo_id}: a new topic.
        backend.post(PATH + "forum/cadastrarPost", ex -> {
            JsonNode req = ex.json();
            synchronized (backend.state) {
                ObjectNode autor = usuario(backend, req);
                if (autor == null || texto(req, "titulo").isEmpty() || texto(req, "conteudo").isEmpty()
                        || !categoria(dados, req.path("categoria_id").asInt())) {
                    ex.json(objetoCritica(autor == null ? SEM_CADASTRO : "Preencha todos os campos."));
                    return;
                }
                ObjectNode post = posts.addObject();
                post.put("id", proximoId(posts));
                post.put("titulo", texto(req, "titulo"));
                post.put("conteudo", texto(req, "conteudo"));
                post.put("categoria_id", req.path("categoria_id").asInt());
                post.put("tipo_id", req.path("tipo_id").asInt());
                post.put("createdAt", LocalDateTime.now().format(DATA_HORA));
                post.put("created_by", texto(req, "id_parceiro"));
                post.set("usuario", autor);
                post.putArray("curtidas");
                post.putArray("comentarios");
            }
            ex.json(objeto(mensagem("Tópico cadastrado.")));
        });

        // POST forum/comentarPost {id_parceiro, conteudo, post_id}: a reply to a topic.
        backend.post(PATH + "forum/comentarPost", ex -> {
            JsonNode req = ex.json();
            synchronized (backend.state) {
                ObjectNode autor = usuario(backend, req);
                JsonNode post = post(posts, texto(req, "post_id"));
                if (autor == null || post == null || texto(req, "conteudo").isEmpty()) {
                    ex.json(objetoCritica(autor == null ? SEM_CADASTRO : post == null ? "Tópico não encontrado." : "Informe a resposta."));
                    return;
                }
                ArrayNode comentarios = (ArrayNode) post.get("comentarios");
                ObjectNode c = comentarios.addObject();
                c.put("id", proximoId(comentarios));
                c.put("conteudo", texto(req, "conteudo"));
                c.put("createdAt", LocalDateTime.now().format(DATA_HORA));
                c.put("created_by", texto(req, "id_parceiro"));
                c.set("usuario", autor);
            }
            ex.json(objeto(mensagem("Resposta enviada.")));
        });

        // POST forum/curtirPost {id_parceiro, post_id}: likes the topic, or takes the member's like back.
        backend.post(PATH + "forum/curtirPost", ex -> {
            JsonNode req = ex.json();
            String membro = texto(req, "id_parceiro");
            synchronized (backend.state) {
                JsonNode post = post(posts, texto(req, "post_id"));
                if (post == null || membro.isEmpty()) {
                    ex.json(objetoCritica("Tópico não encontrado."));
                    return;
                }
                ArrayNode curtidas = (ArrayNode) post.get("curtidas");
                for (int i = 0; i < curtidas.size(); i++) {
                    if (membro.equals(curtidas.get(i).path("created_by").asText())) {
                        curtidas.remove(i);
                        ex.json(objeto(mensagem("Curtida removida.")));
                        return;
                    }
                }
                curtidas.addObject().put("created_by", membro);
            }
            ex.json(objeto(mensagem("Tópico curtido.")));
        });

        // GET PesquisaSatisfacao/listarPeguntas: the satisfaction survey's questions.
        backend.get(PATH + "PesquisaSatisfacao/listarPeguntas", ex -> ex.json(lista(dados.get("perguntas").deepCopy())));

        // POST PesquisaSatisfacao/enviarRespostas {id_parceiro, respostas:[{id, resposta}]}: every
        // question but the free-text ones must be answered.
        backend.post(PATH + "PesquisaSatisfacao/enviarRespostas", ex -> {
            JsonNode req = ex.json();
            synchronized (backend.state) {
                ObjectNode m = GestantesHandler.membro(backend, texto(req, "id_parceiro"), false);
                if (m == null) {
                    ex.json(objetoCritica(SEM_CADASTRO));
                    return;
                }
                for (JsonNode p : dados.get("perguntas")) {
                    if (!"textarea".equals(p.path("tipo").asText()) && resposta(req, p.path("id").asInt()).isEmpty()) {
                        ex.json(objetoCritica("Responda: " + p.path("pergunta").asText()));
                        return;
                    }
                }
                m.set("pesquisaSatisfacao", req.path("respostas").deepCopy());
            }
            ex.json(objeto(Backend.MAPPER.createObjectNode().put("message", "Respostas enviadas.")));
        });

        // POST desfecho/encerrarDesfecho (RequestDesfecho): keeps the birth outcome and closes the pregnancy.
        backend.post(PATH + "desfecho/encerrarDesfecho", ex -> {
            JsonNode req = ex.json();
            synchronized (backend.state) {
                ObjectNode m = GestantesHandler.membro(backend, texto(req, "id_parceiro"), false);
                if (m == null || texto(req, "data_nascimento").isEmpty() || !req.has("tipo_parto") || !req.has("intercorrencia")) {
                    ex.json(objetoCritica(m == null ? SEM_CADASTRO : "Informe a data e o tipo do parto."));
                    return;
                }
                ObjectNode desfecho = req.deepCopy();
                desfecho.remove("id_parceiro");
                m.set("desfecho", desfecho);
                m.put("gravida", false);
            }
            ex.json(objeto(mensagem("Gestação finalizada.")));
        });

        // GET historicoVacinal/historicoVacinas?id_parceiro: every vaccine with what the member saved.
        backend.get(PATH + "historicoVacinal/historicoVacinas", ex -> {
            synchronized (backend.state) {
                ObjectNode m = GestantesHandler.membro(backend, ex.param("id_parceiro"), false);
                if (m == null) {
                    ObjectNode reply = lista(Backend.MAPPER.createArrayNode()).put("status", false);
                    reply.putArray("critical").addObject().put("descricao", SEM_CADASTRO);
                    ex.json(reply);
                    return;
                }
                ArrayNode data = Backend.MAPPER.createArrayNode();
                for (JsonNode v : dados.get("vacinas")) {
                    ObjectNode h = data.addObject().setAll((ObjectNode) v.deepCopy());
                    JsonNode salva = m.path("vacinas").path(v.path("id").asText());
                    h.put("ja_vacinada", salva.path("ja_vacinada").asInt(0));
                    if (salva.has("data_vacina")) h.put("data_vacina", salva.path("data_vacina").asText());
                }
                ex.json(lista(data));
            }
        });

        // POST historicoVacinal/salvarVacinas {id_parceiro, vacinas:[{id, ja_vacinada, data_vacina}]}.
        backend.post(PATH + "historicoVacinal/salvarVacinas", ex -> {
            JsonNode req = ex.json();
            synchronized (backend.state) {
                ObjectNode m = GestantesHandler.membro(backend, texto(req, "id_parceiro"), false);
                if (m == null) {
                    ObjectNode reply = objeto(null).put("status", false);
                    reply.putArray("critica").addObject().put("descricao", SEM_CADASTRO);
                    ex.json(reply);
                    return;
                }
                ObjectNode vacinas = Backend.MAPPER.createObjectNode();
                for (JsonNode v : req.path("vacinas")) {
                    String data = texto(v, "data_vacina");
                    vacinas.putObject(texto(v, "id")).put("ja_vacinada", v.path("ja_vacinada").asInt())
                            .put("data_vacina", data.length() >= 10 ? data.substring(0, 10) : data);
                }
                m.set("vacinas", vacinas);
            }
            ex.json(objeto(Backend.MAPPER.createObjectNode().put("message", "Vacinas salvas.")));
        });
    }

    /** The member as the forum shows her (name, and picture when she has one); null if not registered. */
    private static ObjectNode usuario(Backend backend, JsonNode req) {
        ObjectNode m = GestantesHandler.membro(backend, texto(req, "id_parceiro"), false);
        if (m == null) return null;
        ObjectNode usuario = Backend.MAPPER.createObjectNode().put("nome", m.path("cadastro").path("nome").asText());
        if (!m.path("imagem").asText().isEmpty()) usuario.put("imagem_perfil", m.path("imagem").asText());
        return usuario;
    }

    private static JsonNode post(ArrayNode posts, String id) {
        for (JsonNode p : posts) if (p.path("id").asText().equals(id)) return p;
        return null;
    }

    private static boolean categoria(ObjectNode dados, int id) {
        for (JsonNode c : dados.get("categorias")) if (c.path("id").asInt() == id) return true;
        return false;
    }

    private static int proximoId(ArrayNode itens) {
        int max = 0;
        for (JsonNode i : itens) max = Math.max(max, i.path("id").asInt());
        return max + 1;
    }

    private static String resposta(JsonNode req, int pergunta) {
        for (JsonNode r : req.path("respostas")) if (r.path("id").asInt() == pergunta) return texto(r, "resposta");
        return "";
    }

    private static String texto(JsonNode node, String campo) {
        return node.path(campo).isNull() ? "" : node.path(campo).asText().trim();
    }

    private static ObjectNode mensagem(String texto) {
        return Backend.MAPPER.createObjectNode().put("mensagem", texto);
    }

    /** The list reply (util.RetornoListaComCriticaGenericWS). */
    private static ObjectNode lista(JsonNode data) {
        ObjectNode reply = Backend.MAPPER.createObjectNode().put("status", true);
        reply.set("data", data);
        return reply;
    }

    /** The one-object reply (util.RetornoSemListaGenericWS / RetornoSemListaGenericaCriticaWS). */
    private static ObjectNode objeto(JsonNode data) {
        ObjectNode reply = Backend.MAPPER.createObjectNode().put("status", true);
        if (data != null) reply.set("data", data);
        return reply;
    }

    /** A refusal: no data, the reason as the critique (these replies' critiques are plain texts). */
    private static ObjectNode objetoCritica(String descricao) {
        ObjectNode reply = objeto(null).put("status", false).put("msg", descricao);
        reply.putArray("critica").add(descricao);
        return reply;
    }
}
