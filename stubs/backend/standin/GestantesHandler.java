/*
 * Part of the backend stand-in (see Backend): the pregnancy programme (FUNCIONALIDADE_ESPECIFICA_3,
 * CustomizacaoCliente.getUrlFuncEspecifica3() + "hub/"). Keeps each member's registration, whether
 * she is pregnant, her personal and pregnancy histories and profile picture under
 * state.gestantes.membros[matricula]; the intro pages, the terms, the baby's development by week and
 * the reminders come from gestantes.json. The programme's other screens add their routes here.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public class GestantesHandler implements Backend.Module {

    static final String PATH = "/funcespecifica3/hub/";

    /** Registration fields the programme cannot go without, and the critique for each. */
    private static final String[][] CADASTRO = {
            {"nome", "Informe o nome."}, {"cpf", "Informe o CPF."},
            {"data_nascimento", "Informe a data de nascimento."}, {"telefone", "Informe o telefone."},
            {"celular", "Informe o celular."}, {"email", "Informe o e-mail."},
            {"contato_urgencia", "Informe um contato de urgência."}, {"estado", "Informe o estado."},
            {"cidade", "Informe a cidade."},
    };
    private static final String[] PESSOAL = {"peso", "altura", "hipertensao", "diabetes", "fumante",
            "tireoide", "asma", "anemia", "depressao", "cancer", "hepatite", "eplepsia", "trombose",
            "cirurgia_ginecologica", "hiv", "cardiopatia", "outras_doencas", "medicamentos",
            "tipo_sanguineo", "fator_rh", "sifilis", "vinho", "cerveja", "destilados"};
    private static final String[] GESTACOES = {"primeira_gestacao", "gestacoes", "partos_normais",
            "partos_cesariana", "gemeos", "tratamentos_engravidar", "gravidez_interrompida",
            "quant_gravidez_interrompida", "amamentou", "internacao_uti", "internacao_uti_neonatal",
            "eclampsia", "pre_eclampsia", "descolamento_placenta", "diabetes_gestacional", "hemorragia",
            "placenta_previa", "infeccao", "prematuridade", "depressao", "atonia_uterina"};
    /** Answers that make a pregnancy high-risk. */
    private static final String[] RISCO_PESSOAL = {"hipertensao", "diabetes", "cardiopatia", "hiv", "sifilis"};
    private static final String[] RISCO_GESTACOES = {"eclampsia", "pre_eclampsia",
            "descolamento_placenta", "diabetes_gestacional", "hemorragia", "placenta_previa"};

    @Override
    public void register(Backend backend) {
        ObjectNode dados;
        dados = Backend.data("gestantes.json");
        synchronized (backend.state) {
            backend.state.set("gestantes", dados);
        }

        // GET configuracao?x_matricula: the intro pages, the chat address and, once registered, the menu.
        backend.get(PATH + "configuracao", ex -> {
            synchronized (backend.state) {
                ObjectNode conf = Backend.MAPPER.createObjectNode();
                conf.put("chat_url", dados.path("chat_url").asText());
                conf.set("landpages", dados.path("landpages").deepCopy());
                ObjectNode m = membro(backend, ex.param("x_matricula"), false);
                if (m != null) conf.set("menu", menu(dados, m));
                ex.json(lista(Backend.MAPPER.createArrayNode().add(conf)));
            }
        });

        // GET menuGestante?x_matricula: the member's programme menu, or a critique when she is not registered.
        backend.get(PATH + "menuGestante", ex -> {
            synchronized (backend.state) {
                ObjectNode m = membro(backend, ex.param("x_matricula"), false);
                ex.json(m == null ? critica("Cadastro no programa não encontrado.")
                        : lista(Backend.MAPPER.createArrayNode().add(menu(dados, m))));
            }
        });

        // POST cadastro: registers the member (form fields), after checking the required ones.
        backend.post(PATH + "cadastro", ex -> {
            ArrayNode criticas = Backend.MAPPER.createArrayNode();
            ObjectNode cadastro = Backend.MAPPER.createObjectNode();
            for (String[] c : CADASTRO) {
                String v = valor(ex, c[0]);
                if (v.isEmpty()) criticas.addObject().put("descricao", c[1]);
                cadastro.put(c[0], v);
            }
            if (!valor(ex, "email").isEmpty() && !valor(ex, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                criticas.addObject().put("descricao", "E-mail inválido.");
            }
            if (!"1".equals(valor(ex, "termo"))) criticas.addObject().put("descricao", "É necessário aceitar o termo de uso.");
            if (criticas.size() > 0) {
                ObjectNode reply = lista(Backend.MAPPER.createArrayNode());
                reply.put("status", false);
                reply.set("critical", criticas);
                ex.json(reply);
                return;
            }
            synchronized (backend.state) {
                membro(backend, ex.param("x_matricula"), true).set("cadastro", cadastro);
            }
            ex.json(lista(Backend.MAPPER.createArrayNode()));
        });

        // POST estaGravida (x_matricula, gravida=true|false): whether the registered member is pregnant.
        backend.post(PATH + "estaGravida", ex -> {
            synchronized (backend.state) {
                ObjectNode m = membro(backend, ex.param("x_matricula"), false);
                if (m == null) {
                    ex.json(critica("Cadastro no programa não encontrado."));
                    return;
                }
                m.put("gravida", Boolean.parseBoolean(ex.param("gravida")));
            }
            ex.json(lista(Backend.MAPPER.createArrayNode()));
        });

        // GET termo: the programme's terms of use (HTML).
        backend.get(PATH + "termo", ex -> {
            ObjectNode termo = Backend.MAPPER.createObjectNode().put("termo", dados.path("termo").asText());
            ex.json(lista(Backend.MAPPER.createArrayNode().add(termo)));
        });

        // POST historicoPessoal: stores the member's personal history.
        backend.post(PATH + "historicoPessoal", ex -> {
            ObjectNode h = Backend.MAPPER.createObjectNode();
            for (String c : PESSOAL) h.put(c, valor(ex, c));
            guarda(backend, ex, "historicoPessoal", h);
        });

        // GET consultarHistoricoPessoal?x_matricula: the stored personal history; free texts as lists.
        backend.get(PATH + "consultarHistoricoPessoal", ex -> {
            synchronized (backend.state) {
                ObjectNode m = membro(backend, ex.param("x_matricula"), false);
                JsonNode h = m == null ? null : m.get("historicoPessoal");
                if (h == null) {
                    ex.json(objetoCritica("Histórico pessoal não encontrado."));
                    return;
                }
                ObjectNode data = h.deepCopy();
                data.put("matricula", ex.param("x_matricula"));
                data.set("outras_doencas", itens(h.path("outras_doencas").asText()));
                data.set("medicamentos", itens(h.path("medicamentos").asText()));
                ex.json(objeto().set("data", data));
            }
        });

        // POST historicoGestacoes: stores the member's pregnancy history (dates as yyyy-MM-dd).
        backend.post(PATH + "historicoGestacoes", ex -> {
            if (valor(ex, "dum").isEmpty()) {
                ex.json(critica("Informe a data da última menstruação."));
                return;
            }
            ObjectNode h = Backend.MAPPER.createObjectNode();
            h.put("dum", valor(ex, "dum"));
            h.put("ultimo_parto", valor(ex, "ultimo_parto"));
            h.put("tratamentos", valor(ex, "tratamentos"));
            for (String c : GESTACOES) h.put(c, valor(ex, c).isEmpty() ? 0 : Integer.parseInt(valor(ex, c)));
            synchronized (backend.state) {
                // A pregnancy history (with its last period) makes the member pregnant in the programme.
                ObjectNode m = membro(backend, ex.param("x_matricula"), false);
                if (m != null) m.put("gravida", true);
            }
            guarda(backend, ex, "historicoGestacoes", h);
        });

        // GET consultarHistoricoGestacoes?x_matricula: the stored pregnancy history.
        backend.get(PATH + "consultarHistoricoGestacoes", ex -> {
            synchronized (backend.state) {
                ObjectNode m = membro(backend, ex.param("x_matricula"), false);
                JsonNode h = m == null ? null : m.get("historicoGestacoes");
                if (h == null) {
                    ex.json(objetoCritica("Histórico de gestações não encontrado."));
                    return;
                }
                ObjectNode data = h.deepCopy();
                data.put("matricula", ex.param("x_matricula"));
                data.put("dum", h.path("dum").asText() + " 00:00:00");
                if (h.path("ultimo_parto").asText().isEmpty()) data.remove("ultimo_parto");
                else data.put("ultimo_parto", h.path("ultimo_parto").asText() + " 00:00:00");
                data.set("tratamentos", itens(h.path("tratamentos").asText()));
                ex.json(objeto().set("data", data));
            }
        });

        // GET consultarImagemPerfil?x_matricula / POST atualizarImagemPerfil (x_matricula, imagem).
        backend.get(PATH + "consultarImagemPerfil", ex -> {
            synchronized (backend.state) {
                ObjectNode m = membro(backend, ex.param("x_matricula"), false);
                ObjectNode img = Backend.MAPPER.createObjectNode().put("imagem", m == null ? "" : m.path("imagem").asText());
                ex.json(lista(Backend.MAPPER.createArrayNode().add(img)));
            }
        });
        backend.post(PATH + "atualizarImagemPerfil", ex -> {
            synchronized (backend.state) {
                ObjectNode m = membro(backend, ex.param("x_matricula"), false);
                if (m == null) {
                    ex.json(objetoCritica("Cadastro no programa não encontrado."));
                    return;
                }
                m.put("imagem", valor(ex, "imagem"));
                ex.json(objeto().set("data", Backend.MAPPER.createObjectNode().put("imagem", m.path("imagem").asText())));
            }
        });

        // POST desativarPerfil (x_matricula): the member leaves the programme.
        backend.post(PATH + "desativarPerfil", ex -> {
            synchronized (backend.state) {
                ((ObjectNode) dados.path("membros")).remove(matricula(ex.param("x_matricula")));
            }
            ex.json(objeto().set("data", Backend.MAPPER.createObjectNode().put("status", true)
                    .put("mensagem", "Perfil desativado do programa.")));
        });

        // GET meuParto?x_matricula: the baby's development and the reminders for the member's week.
        backend.get(PATH + "meuParto", ex -> {
            synchronized (backend.state) {
                ObjectNode m = membro(backend, ex.param("x_matricula"), false);
                if (m == null || !m.has("historicoGestacoes")) {
                    ex.json(critica("Histórico de gestações não encontrado."));
                    return;
                }
                int semanas = semanas(m);
                JsonNode bebe = dados.path("bebe").get(0);
                for (JsonNode b : dados.path("bebe")) if (b.path("semana").asInt() <= semanas) bebe = b;
                ObjectNode parto = Backend.MAPPER.createObjectNode();
                parto.put("dum_semanas", semanas);
                parto.set("gramas", bebe.get("gramas"));
                parto.set("centimetros", bebe.get("centimetros"));
                parto.put("status_bebe", bebe.path("status").asText());
                parto.putArray("imagem");
                ArrayNode lembretes = parto.putArray("lembretes");
                int ate = Integer.MAX_VALUE;
                for (JsonNode l : dados.path("lembretes")) {
                    int a = l.path("ate_semana").asInt();
                    if (a >= semanas && a <= ate) {
                        if (a < ate) lembretes.removeAll();
                        ate = a;
                        lembretes.add(l.path("texto").asText());
                    }
                }
                ex.json(lista(Backend.MAPPER.createArrayNode().add(parto)));
            }
        });

        // GET obterPlanoDeParto?id_parceiro: the member's birth plan, an empty list while she has none.
        backend.get(PATH + "obterPlanoDeParto", ex -> {
            synchronized (backend.state) {
                ObjectNode m = membro(backend, ex.param("id_parceiro"), false);
                ArrayNode data = Backend.MAPPER.createArrayNode();
                if (m != null && m.has("planoParto")) data.add(m.get("planoParto").deepCopy());
                ex.json(lista(data));
            }
        });
    }

    /** The member's record (by matrícula, without the app's random complement); null if none and not created. */
    static ObjectNode membro(Backend backend, String xMatricula, boolean cria) {
        ObjectNode membros = (ObjectNode) backend.state.path("gestantes").path("membros");
        String chave = matricula(xMatricula);
        if (!membros.has(chave) && cria) membros.putObject(chave);
        JsonNode m = membros.get(chave);
        return m == null || (!cria && !m.has("cadastro")) ? null : (ObjectNode) m;
    }

    /** The key of a member: x_matricula as sent (the app would append a random complement that nothing in it sets). */
    static String matricula(String xMatricula) {
        return xMatricula == null ? "" : xMatricula.trim();
    }

    private static void guarda(Backend backend, Exchange ex, String campo, ObjectNode valor) throws IOException {
        synchronized (backend.state) {
            ObjectNode m = membro(backend, ex.param("x_matricula"), false);
            if (m == null) {
                ex.json(critica("Cadastro no programa não encontrado."));
                return;
            }
            m.set(campo, valor);
        }
        ex.json(lista(Backend.MAPPER.createArrayNode()));
    }

    private static ObjectNode menu(ObjectNode dados, ObjectNode m) {
        boolean gravida = m.path("gravida").asBoolean();
        ObjectNode menu = Backend.MAPPER.createObjectNode();
        menu.put("chat_url", dados.path("chat_url").asText());
        menu.put("dum_semanas", semanas(m));
        menu.put("gestante", gravida ? 1 : 0);
        menu.put("imagem", m.path("imagem").asText());
        menu.put("nome", m.path("cadastro").path("nome").asText());
        menu.put("risco", risco(m));
        // The dashboard shows the pregnancy (0) or trying to conceive (1).
        menu.put("concluida", gravida ? 0 : 1);
        return menu;
    }

    private static String risco(ObjectNode m) {
        for (String c : RISCO_PESSOAL) if ("1".equals(m.path("historicoPessoal").path(c).asText())) return "Alto risco";
        for (String c : RISCO_GESTACOES) if (m.path("historicoGestacoes").path(c).asInt() == 1) return "Alto risco";
        return "Risco habitual";
    }

    /** Whole weeks since the last period (dum), 0 while there is none. */
    private static int semanas(ObjectNode m) {
        String dum = m.path("historicoGestacoes").path("dum").asText();
        if (dum.isEmpty()) return 0;
        return (int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(dum), LocalDate.now()) / 7);
    }

    private static String valor(Exchange ex, String nome) throws IOException {
        String v = ex.param(nome);
        return v == null ? "" : v.trim();
    }

    /** A free text sent as "a , b" kept as the list of its items. */
    private static ArrayNode itens(String texto) {
        ArrayNode lista = Backend.MAPPER.createArrayNode();
        for (String t : texto.split(",")) if (!t.trim().isEmpty()) lista.add(t.trim());
        return lista;
    }

    /** The list reply (util.RetornoListaComCriticaGenericWS). */
    private static ObjectNode lista(ArrayNode data) {
        ObjectNode reply = Backend.MAPPER.createObjectNode();
        reply.put("status", true);
        reply.set("data", data);
        return reply;
    }

    private static ObjectNode critica(String descricao) {
        ObjectNode reply = lista(Backend.MAPPER.createArrayNode());
        reply.put("status", false);
        reply.putArray("critical").addObject().put("descricao", descricao);
        return reply;
    }

    /** The one-object reply (util.RetornoSemListaGenericWS). */
    private static ObjectNode objeto() {
        return Backend.MAPPER.createObjectNode().put("status", true);
    }

    private static ObjectNode objetoCritica(String descricao) {
        ObjectNode reply = objeto().put("status", false);
        reply.putArray("critica").addObject().put("descricao", descricao);
        return reply;
    }
}
