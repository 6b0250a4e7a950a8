/*
 * Part of the backend stand-in (see Backend): the flows around the dashboard. Notices (avisos) with
 * their click tracking and "don't show again", third-party LGPD terms, the LGPD PDF, the digital
 * bulletin's answers, password recovery, the member card's PDF and the link mágico (func. 40).
 * Its data (notices, pending consents) is in avisoslgpd.json; the PDFs are made on each request.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AvisosLgpdHandler implements Backend.Module {

    private static final String AVISOS = "/backend_vale/publicity/";

    @Override
    public void register(Backend backend) {
        ObjectNode dados = Backend.data("avisoslgpd.json");
        // The configurator's texts of the digital bulletin join the operator's parameters.
        ((ObjectNode) backend.state.path("operadora")).setAll((ObjectNode) dados.remove("parametros"));
        backend.state.setAll(dados);

        // GET listApi?id_operadora&mshash&carteirinha&sexo&data_nascimento&meta_login: the first notice
        // the member has not declined, with the page to show.
        backend.get(AVISOS + "listApi", ex -> {
            synchronized (backend.state) {
                JsonNode membro = membro(backend, ex.param("carteirinha"));
                ObjectNode reply = Backend.MAPPER.createObjectNode();
                String erro = operadora(backend, ex.param("id_operadora"), ex.param("mshash"));
                if (erro == null && membro == null) erro = "Beneficiário não encontrado";
                JsonNode aviso = erro == null ? avisoPendente(backend, membro) : null;
                if (erro == null && aviso == null) erro = "Nenhum aviso para o beneficiário";
                reply.put("status", erro == null);
                if (erro != null) {
                    reply.put("msg", erro);
                } else {
                    ObjectNode data = reply.putObject("data");
                    data.put("html", backend.baseUrl() + AVISOS.substring(1) + "pagina/" + aviso.path("id").asText());
                    data.put("titulo", aviso.path("titulo").asText());
                    data.put("id_publicidade", aviso.path("id").asText());
                    data.put("cidade", aviso.path("cidade").asText());
                    data.put("estado", membro.path("UF").asText());
                    data.put("idade", Period.between(LocalDate.parse(membro.path("NASC").asText()), LocalDate.now()).getYears());
                }
                ex.json(reply);
            }
        });

        // GET pagina/{id}: the notice's page, with a link the member can follow.
        backend.get(AVISOS + "pagina/", ex -> {
            JsonNode aviso;
            synchronized (backend.state) {
                aviso = porId(backend.state.path("avisos"), "id", ex.rest(AVISOS + "pagina/"));
            }
            if (aviso == null) {
                ex.error(404, "Aviso não encontrado");
                return;
            }
            ex.html("<html><body><h1>" + aviso.path("titulo").asText() + "</h1><p>" + aviso.path("texto").asText()
                    + "</p><a href=\"" + backend.baseUrl() + AVISOS.substring(1) + "pagina/" + aviso.path("id").asText()
                    + "\">Saiba mais</a></body></html>");
        });

        // POST gravaCancelamento (form id_operadora, mshash, carteirinha, id_publicidade, id_motivo_recusa, ...):
        // the member declines the notice, which is then no longer listed for that member.
        backend.post(AVISOS + "gravaCancelamento", ex -> {
            synchronized (backend.state) {
                JsonNode membro = membro(backend, ex.param("carteirinha"));
                String erro = operadora(backend, ex.param("id_operadora"), ex.param("mshash"));
                if (erro == null && membro == null) erro = "Beneficiário não encontrado";
                if (erro == null && porId(backend.state.path("avisos"), "id", ex.param("id_publicidade")) == null) {
                    erro = "Aviso não encontrado";
                }
                if (erro == null) {
                    ((ObjectNode) backend.state.with("avisosCancelados")).withArray(membro.path("MATRI").asText())
                            .addObject().put("id_publicidade", ex.param("id_publicidade"))
                            .put("id_motivo_recusa", ex.param("id_motivo_recusa"));
                }
                ex.json(lista(erro));
            }
        });

        // POST tracking/v1/ws/Tracking/add (JSON id_operadora, titulo, evento, ...): records a notice event.
        backend.post("/tracking/v1/ws/Tracking/add", ex -> {
            JsonNode body = ex.json();
            synchronized (backend.state) {
                String erro = operadora(backend, body.path("id_operadora").asText(), null);
                if (erro == null && body.path("evento").asText().isEmpty()) erro = "Evento obrigatório";
                if (erro == null) backend.state.withArray("trackingAvisos").add(body);
                ex.json(lista(erro));
            }
        });

        // POST lgpdterceiros/url (form paramMatri, paramDoc): the member's terms page and pending consents.
        backend.post("/lgpdterceiros/url", ex -> {
            synchronized (backend.state) {
                JsonNode membro = membro(backend, ex.param("paramMatri"));
                ObjectNode reply = Backend.MAPPER.createObjectNode();
                boolean ok = membro != null && membro.path("CPF").asText().equals(ex.param("paramDoc"));
                reply.put("status", ok);
                if (!ok) {
                    reply.put("msg", "Beneficiário não encontrado");
                } else {
                    String matricula = membro.path("MATRI").asText();
                    ObjectNode data = reply.putObject("data");
                    data.put("url", backend.baseUrl() + "lgpdterceiros/termos?matricula=" + matricula);
                    data.put("consentimentosPendentes", backend.state.path("consentimentosPendentes").path(matricula).asInt());
                }
                ex.json(reply);
            }
        });

        // GET lgpdterceiros/termos?matricula=: the terms page; its form accepts them.
        backend.get("/lgpdterceiros/termos", ex -> ex.html("<html><body><h1>Termos de uso de terceiros</h1>"
                + "<form method=\"post\" action=\"aceitar\"><input type=\"hidden\" name=\"matricula\" value=\""
                + ex.param("matricula") + "\"/><button>Aceito</button></form></body></html>"));

        // POST lgpdterceiros/aceitar (form matricula): the member accepts, nothing stays pending.
        backend.post("/lgpdterceiros/aceitar", ex -> {
            synchronized (backend.state) {
                ((ObjectNode) backend.state.with("consentimentosPendentes")).put(String.valueOf(ex.param("matricula")), 0);
            }
            ex.html("<html><body><p>Termos aceitos.</p></body></html>");
        });

        // GET lgpd/pdf?id_plataforma=: where the LGPD document of the platform is.
        backend.get("/lgpd/pdf", ex -> {
            ObjectNode reply = Backend.MAPPER.createObjectNode();
            boolean ok = "1".equals(ex.param("id_plataforma"));
            reply.put("status", ok);
            ArrayNode data = reply.putArray("data");
            if (ok) data.addObject().put("url", backend.baseUrl() + "lgpd/documento.pdf");
            else reply.put("msg", "Plataforma desconhecida: " + ex.param("id_plataforma"));
            ex.json(reply);
        });

        // GET lgpd/documento.pdf: the LGPD document.
        backend.get("/lgpd/documento.pdf", ex -> ex.reply(200, "application/pdf",
                pdf("Politica de privacidade (LGPD)", "Operadora " + backend.state.path("operadora").path("nome").asText())));

        // POST boletimdigital/resposta (JSON idEspecializacaoParticipante, resposta 1/0/2): stores the answer.
        backend.post("/boletimdigital/resposta", ex -> {
            JsonNode body = ex.json();
            synchronized (backend.state) {
                String id = body.path("idEspecializacaoParticipante").asText();
                String resposta = body.path("resposta").asText();
                boolean ok = porId(backend.state.path("beneficiarios"), "ID_SISTEMA_INTERNO", id) != null
                        && List.of("0", "1", "2").contains(resposta);
                ObjectNode reply = Backend.MAPPER.createObjectNode();
                reply.put("status", ok);
                if (ok) {
                    ((ObjectNode) backend.state.with("boletimDigital")).put(id, resposta);
                    reply.put("data", "Resposta " + resposta + " registrada");
                } else {
                    reply.put("msg", "Participante ou resposta inválidos");
                }
                ex.json(reply);
            }
        });

        // POST login/recuperarSenha (form id_operadora, matricula, documento, nascimento yyyy-MM-dd):
        // the member with that CPF and birth date gets the instructions by e-mail.
        backend.post("/login/recuperarSenha", ex -> {
            synchronized (backend.state) {
                JsonNode membro = porId(backend.state.path("beneficiarios"), "CPF", ex.param("documento"));
                String erro = operadora(backend, ex.param("id_operadora"), null);
                if (erro == null && (membro == null || !membro.path("NASC").asText().equals(ex.param("nascimento")))) {
                    erro = "CPF ou data de nascimento não conferem.";
                }
                if (erro == null && membro.path("EMAIL").asText().isEmpty()) erro = "Beneficiário sem e-mail cadastrado.";
                ObjectNode reply = lista(erro);
                if (erro == null) {
                    backend.state.withArray("senhasRecuperadas").add(membro.path("MATRI").asText());
                    ((ArrayNode) reply.path("data")).addObject().put("emailBeneficiario", membro.path("EMAIL").asText());
                }
                ex.json(reply);
            }
        });

        // POST carteirinha/url (JSON idOperadora, loginTO{MATRI}, lado frente|verso, nickname):
        // where the PDF of that side of the member's card is.
        backend.post("/carteirinha/url", ex -> {
            JsonNode body = ex.json();
            synchronized (backend.state) {
                JsonNode membro = membro(backend, body.path("loginTO").path("MATRI").asText());
                String lado = body.path("lado").asText();
                String erro = operadora(backend, body.path("idOperadora").asText(), null);
                if (erro == null && (membro == null || !List.of("frente", "verso").contains(lado))) erro = "Carteirinha não encontrada";
                ObjectNode reply = Backend.MAPPER.createObjectNode();
                reply.put("status", erro == null);
                if (erro != null) reply.put("msg", erro);
                else reply.putObject("data").put("urlPdf", backend.baseUrl() + "carteirinha/pdf/" + lado + "/" + membro.path("MATRI").asText());
                ex.json(reply);
            }
        });

        // GET carteirinha/pdf/{lado}/{matricula}: that side of the member's card.
        backend.get("/carteirinha/pdf/", ex -> {
            String[] partes = ex.rest("/carteirinha/pdf/").split("/");
            JsonNode membro;
            synchronized (backend.state) {
                membro = partes.length == 2 ? membro(backend, partes[1]) : null;
            }
            if (membro == null) {
                ex.error(404, "Carteirinha não encontrada");
                return;
            }
            ex.reply(200, "application/pdf", "frente".equals(partes[0])
                    ? pdf("Carteirinha - " + ascii(membro.path("NOME").asText()), "Matricula " + membro.path("MATRI").asText())
                    : pdf("Carteirinha (verso)", "Titular " + membro.path("MATRI_TITULAR").asText()));
        });

        // POST funcespecifica40/ (JSON id_operadora, nome, cpf, carteirinha, ...): a one-time link for the member.
        backend.post("/funcespecifica40/", ex -> {
            JsonNode body = ex.json();
            synchronized (backend.state) {
                JsonNode membro = membro(backend, body.path("carteirinha").asText());
                String erro = operadora(backend, body.path("id_operadora").asText(), null);
                if (erro == null && (membro == null || !membro.path("CPF").asText().equals(body.path("cpf").asText()))) {
                    erro = "Beneficiário não encontrado";
                }
                ObjectNode reply = Backend.MAPPER.createObjectNode();
                reply.put("status", erro == null);
                if (erro != null) {
                    reply.put("msg", erro);
                } else {
                    String token = UUID.randomUUID().toString();
                    ((ObjectNode) backend.state.with("linksMagicos")).put(token, membro.path("MATRI").asText());
                    reply.putObject("data").put("link", backend.baseUrl() + "funcespecifica40/link/" + token);
                }
                ex.json(reply);
            }
        });
    }

    /** Null when the operator (and the hash, when given) is the seeded one, else the reason. */
    private static String operadora(Backend backend, String idOperadora, String msHash) {
        JsonNode operadora = backend.state.path("operadora");
        if (!operadora.path("id_operadora").asText().equals(idOperadora)) return "Operadora não encontrada: " + idOperadora;
        if (msHash != null && !operadora.path("mshash").asText().equals(msHash)) return "Hash inválido";
        return null;
    }

    private static JsonNode membro(Backend backend, String matricula) {
        return porId(backend.state.path("beneficiarios"), "MATRI", matricula);
    }

    private static JsonNode porId(JsonNode lista, String campo, String valor) {
        for (JsonNode n : lista) {
            if (n.path(campo).asText().equals(valor)) return n;
        }
        return null;
    }

    private static JsonNode avisoPendente(Backend backend, JsonNode membro) {
        List<String> recusados = new ArrayList<>();
        for (JsonNode c : backend.state.path("avisosCancelados").path(membro.path("MATRI").asText())) {
            recusados.add(c.path("id_publicidade").asText());
        }
        for (JsonNode aviso : backend.state.path("avisos")) {
            if (!recusados.contains(aviso.path("id").asText())) return aviso;
        }
        return null;
    }

    /** A list reply: status, data [] and, on error, msg and critical. */
    private static ObjectNode lista(String erro) {
        ObjectNode reply = Backend.MAPPER.createObjectNode();
        reply.put("status", erro == null);
        reply.putArray("data");
        if (erro != null) {
            reply.put("msg", erro);
            reply.putArray("critical").addObject().put("descricao", erro);
        }
        return reply;
    }

    private static String ascii(String s) {
        return java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7E]", "");
    }

    /** A one-page PDF (A6 landscape, Helvetica) with the given lines. */
    static byte[] pdf(String... linhas) {
        StringBuilder texto = new StringBuilder("BT /F1 14 Tf 20 260 Td 18 TL");
        for (String l : linhas) {
            texto.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        texto.append(" ET");
        String[] objetos = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 298] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + texto.length() + " >>\nstream\n" + texto + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        escreve(out, "%PDF-1.4\n");
        for (int i = 0; i < objetos.length; i++) {
            offsets.add(out.size());
            escreve(out, (i + 1) + " 0 obj\n" + objetos[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder tabela = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
        for (int o : offsets) tabela.append(String.format("%010d 00000 n \n", o));
        escreve(out, tabela + "trailer\n<< /Size " + (objetos.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void escreve(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
