/*
 * Part of the backend stand-in (see Backend): the reimbursement server (FuncionalidadeTP.REEMBOLSO,
 * under CustomizacaoCliente.getUrlBaseReembolso() and the comprovante/extrato/upload URLs beside it).
 * It keeps the pickers' lists, the providers, each holder's bank data and the members'
 * reimbursements with their items, history and documents (state "reembolso", seeded from
 * reembolso.json), and answers the old upper-case API (reembolso) and the snake-case one
 * (reembolsopadrao) from them: lists, statements, validation, insert, lock, upload, finish, delete.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

import static standin.Backend.envelope;
import static standin.Backend.reply;

public class ReembolsoHandler implements Backend.Module {

    static final String PATH = "/reembolso/";

    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.state.set("reembolso", Backend.data("reembolso.json"));

        // Pickers
        backend.get(PATH + "ListaProcedimento", ex -> reply(ex, rb().get("procedimentos"), null));
        backend.get(PATH + "ListaDocumento", ex -> reply(ex, rb().get("tipos_comprovante"), null));
        backend.get(PATH + "listaestado", ex -> reply(ex, rb().get("estados"), null));
        backend.get(PATH + "listacidade", ex ->
                reply(ex, rb().path("cidades").path(String.valueOf(ex.param("uf")).trim()), null));
        backend.get(PATH + "ListarBancos", ex -> reply(ex, rb().get("bancos"), null));

        // Non-referenced providers: found by CPF/CNPJ, or registered.
        backend.get(PATH + "RedeNaoReferenciada", ex -> {
            synchronized (backend.state) {
                JsonNode p = prestador(ex.param("cpfcnpj"));
                reply(ex, p == null ? Backend.MAPPER.createArrayNode() : list(p), null);
            }
        });
        backend.post(PATH + "GravaRedeNaoCredenciada", ex -> {
            synchronized (backend.state) {
                String cpfCnpj = digitos(ex.param("cpfcnpj"));
                if (!(cpfCnpj.length() == 11 || cpfCnpj.length() == 14) || blank(ex.param("nome"))) {
                    reply(ex, null, "Informe o nome e um CPF ou CNPJ válido do prestador.");
                    return;
                }
                ObjectNode p = (ObjectNode) prestador(cpfCnpj);
                if (p == null) p = rb().withArray("prestadores").addObject().put("cpfCnpj", cpfCnpj);
                p.put("descricao", ex.param("nome").trim());
                reply(ex, list(p), null);
            }
        });

        // The holder's bank data for the deposit.
        backend.post(PATH + "Fornecedor", ex -> {
            synchronized (backend.state) {
                JsonNode f = rb().path("fornecedores").get(titular(ex.param("beneficiario_matricula")));
                reply(ex, f == null ? Backend.MAPPER.createArrayNode() : list(f), null);
            }
        });
        backend.post(PATH + "AtualizaFornecedor", ex -> {
            synchronized (backend.state) {
                String banco = ex.param("fornecedor_banco");
                if (blank(banco) || blank(ex.param("fornecedor_agencia")) || blank(ex.param("fornecedor_conta"))) {
                    reply(ex, null, "Informe banco, agência e conta.");
                    return;
                }
                ObjectNode f = rb().with("fornecedores").putObject(titular(ex.param("beneficiario_matricula")));
                f.put("bancoId", banco);
                f.put("agencia", ex.param("fornecedor_agencia"));
                f.put("conta", ex.param("fornecedor_conta"));
                f.put("contaDv", ex.param("fornecedor_conta_dv"));
                reply(ex, Backend.MAPPER.createArrayNode(), null);
            }
        });

        // The family's reimbursements (old API), and one's items and history.
        backend.get(PATH + "ExtratoReembolso", ex -> {
            synchronized (backend.state) {
                ArrayNode lista = Backend.MAPPER.createArrayNode();
                for (JsonNode r : daFamilia(ex.param("matricula"))) lista.add(listTO(r));
                reply(ex, lista, null);
            }
        });
        backend.get(PATH + "ExtratoReembolsoItens", ex -> {
            synchronized (backend.state) {
                JsonNode r = reembolso(ex.param("protocolo"));
                ArrayNode itens = Backend.MAPPER.createArrayNode();
                if (r != null) for (JsonNode i : r.path("ITENS")) itens.add(itemTO(r, i));
                reply(ex, r == null ? null : itens, r == null ? "Reembolso não encontrado." : null);
            }
        });
        backend.get(PATH + "HistoricoReembolso", ex -> {
            synchronized (backend.state) {
                JsonNode r = reembolso(ex.param("protocolo"));
                reply(ex, r == null ? null : r.get("HISTORICO"), r == null ? "Reembolso não encontrado." : null);
            }
        });

        // The documents sent with a reimbursement: /reembolso/anexos/{protocolo}/{nome}
        backend.get(PATH + "anexos/", ex -> {
            synchronized (backend.state) {
                String[] partes = ex.rest(PATH + "anexos/").split("/", 2);
                JsonNode r = reembolso(partes[0]);
                for (JsonNode a : r == null ? Backend.MAPPER.createArrayNode() : r.path("ANEXOS")) {
                    if (a.path("ARQUIVO_NOME").asText().equals(partes.length > 1 ? partes[1] : "")) {
                        ex.reply(200, "application/octet-stream", Base64.getDecoder().decode(a.path("CONTEUDO").asText()));
                        return;
                    }
                }
                ex.error(404, "Arquivo não encontrado");
            }
        });

        // Receipt and statements, as HTML pages the app turns into PDF.
        backend.get(PATH + "comprovante", ex -> {
            synchronized (backend.state) {
                JsonNode r = reembolso(ex.param("protocolo"));
                if (r == null || !digitos(r.path("BENEFICIARIO_MATRICULA").asText()).equals(digitos(ex.param("matricula")))) {
                    ex.error(404, "Comprovante não encontrado");
                    return;
                }
                ex.html("<html><body><h1>Comprovante de reembolso</h1><table>" + linha(listTO(r)) + "</table></body></html>");
            }
        });
        backend.get(PATH + "extrato", ex -> {
            synchronized (backend.state) {
                String inicio;
                String fim;
                if (!blank(ex.param("rel_ano_irpf"))) {
                    inicio = ex.param("rel_ano_irpf") + "-01-01";
                    fim = ex.param("rel_ano_irpf") + "-12-31";
                } else {
                    inicio = iso(ex.param("data_inicial"));
                    fim = iso(ex.param("data_final"));
                }
                StringBuilder html = new StringBuilder("<html><body><h1>Extrato de reembolso</h1><p>")
                        .append(inicio).append(" a ").append(fim).append("</p><table>");
                double total = 0;
                for (JsonNode r : daFamilia(ex.param("matricula"))) {
                    String data = r.path("PROTOCOLO_DATA").asText();
                    if (data.compareTo(inicio) < 0 || data.compareTo(fim) > 0) continue;
                    ObjectNode to = listTO(r);
                    html.append(linha(to));
                    total += to.path("TOTAL_VLR_REEMBOLSO").asDouble();
                }
                ex.html(html.append("</table><p>Total reembolsado: ").append(String.format("%.2f", total))
                        .append("</p></body></html>").toString());
            }
        });

        // A new reimbursement: validation, insert (a draft), photos, finish.
        backend.post(PATH + "ValidaRegrasReembolso", ex -> {
            synchronized (backend.state) {
                reply(ex, Backend.MAPPER.createArrayNode(), valida(ex));
            }
        });
        backend.post(PATH + "GravaReembolso", ex -> {
            synchronized (backend.state) {
                grava(ex);
            }
        });
        backend.post(PATH + "upload", ex -> {
            synchronized (backend.state) {
                ObjectNode r = reembolso(ex.param("cProtocolo"));
                byte[] arquivo = parte(ex, "cDirArq");
                if (r == null || arquivo == null || blank(ex.param("cNomeServidor"))) {
                    ex.error(400, "Envio inválido");
                    return;
                }
                ArrayNode anexos = r.withArray("ANEXOS");
                anexos.addObject().put("ARQUIVO_SEQUENCIA", String.valueOf(anexos.size() + 1))
                        .put("ARQUIVO_NOME", ex.param("cNomeServidor"))
                        .put("CONTEUDO", Base64.getEncoder().encodeToString(arquivo));
                ex.json(Backend.MAPPER.createObjectNode().put("status", true));
            }
        });
        backend.post(PATH + "FinalizaAtendimento", ex -> {
            synchronized (backend.state) {
                ObjectNode r = reembolso(ex.param("protocolo_reembolso"));
                if (r == null || r.path("ANEXOS").size() == 0) {
                    reply(ex, null, r == null ? "Reembolso não encontrado." : "Envie ao menos um comprovante.");
                    return;
                }
                mudaStatus(r, "1");
                reply(ex, list(confirmacao(r)), null);
            }
        });

        // Edit lock, and delete.
        backend.post(PATH + "ProtocoloLock", ex -> {
            synchronized (backend.state) {
                ObjectNode r = reembolso(ex.param("protocolo"));
                boolean lock = "1".equals(ex.param("protocolo_editar"));
                if (r == null || (lock && !editavel(r))) {
                    ObjectNode reply = envelope(false);
                    reply.putArray("critical").addObject().put("codigo", "RB001")
                            .put("descricao", "Este reembolso não pode mais ser modificado.");
                    ex.json(reply);
                    return;
                }
                if (lock && r.path("LOCK").asBoolean()) {
                    reply(ex, null, "Este reembolso já está em edição.");
                    return;
                }
                r.put("LOCK", lock);
                reply(ex, list(confirmacao(r)), null);
            }
        });
        backend.post(PATH + "ExcluiReembolso", ex -> {
            synchronized (backend.state) {
                ObjectNode r = reembolso(ex.param("protocolo_reembolso"));
                if (r == null || !editavel(r)
                        || !r.path("BENEFICIARIO_MATRICULA").asText().equals(ex.param("beneficiario_matricula"))) {
                    reply(ex, null, "Este reembolso não pode ser excluído.");
                    return;
                }
                ArrayNode todos = rb().withArray("reembolsos");
                for (int i = 0; i < todos.size(); i++) {
                    if (todos.get(i) == r) todos.remove(i);
                }
                reply(ex, Backend.MAPPER.createArrayNode(), null);
            }
        });

        // reembolsopadrao's API: status groups, statement, detail and history by chave_reembolso.
        backend.get(PATH + "status_reembolso", ex -> reply(ex, rb().get("grupos"), null));
        backend.get(PATH + "extrato_reembolso", ex -> {
            synchronized (backend.state) {
                ArrayNode lista = Backend.MAPPER.createArrayNode();
                for (JsonNode r : daFamilia(ex.param("matricula"))) lista.add(padrao(r));
                reply(ex, lista, null);
            }
        });
        backend.get(PATH + "detalhe_reembolso", ex -> {
            synchronized (backend.state) {
                JsonNode r = reembolso(ex.param("chave_reembolso"));
                if (r == null) {
                    reply(ex, null, "Reembolso não encontrado.");
                    return;
                }
                ObjectNode detalhe = Backend.MAPPER.createObjectNode();
                ArrayNode itens = detalhe.putArray("itens");
                int n = 0;
                for (JsonNode i : r.path("ITENS")) {
                    ObjectNode to = itemTO(r, i);
                    itens.addObject().put("item_id", String.valueOf(++n))
                            .put("data_execucao", to.path("PROCEDIMENTO_DATA").asText())
                            .put("documento_numero", to.path("COMPROVANTE_NUMERO_DOCUMENTO").asText())
                            .put("documento_tipo", to.path("COMPROVANTE_TIPO_DOCUMENTO").asText())
                            .put("procedimento_descricao", to.path("PROCEDIMENTO_DESCRICAO").asText())
                            .put("quantidade_executada", "1")
                            .put("observacao", to.path("PROCEDIMENTO_OBSERVACAO").asText())
                            .put("status_descricao", status(r))
                            .put("valor_apresentado", to.path("PROCEDIMENTO_VLR_APRESENTADO").asText())
                            .put("valor_reembolsado", to.path("PROCEDIMENTO_VLR_REEMBOLSO").asText(""));
                }
                ArrayNode documentos = detalhe.putArray("documentos");
                for (JsonNode a : r.path("ANEXOS")) {
                    documentos.addObject().put("nome_arquivo", a.path("ARQUIVO_NOME").asText())
                            .put("nome_apresentado", a.path("ARQUIVO_NOME").asText())
                            .put("caminho_arquivo", caminhoAnexos(r) + a.path("ARQUIVO_NOME").asText());
                }
                reply(ex, list(detalhe), null);
            }
        });
        backend.get(PATH + "historico_reembolso", ex -> {
            synchronized (backend.state) {
                JsonNode r = reembolso(ex.param("chave_reembolso"));
                ArrayNode lista = Backend.MAPPER.createArrayNode();
                for (JsonNode h : r == null ? lista : r.path("HISTORICO")) {
                    lista.addObject().put("data_hora", h.path("HISTORICO_DATA").asText() + " " + h.path("HISTORICO_HORA").asText() + ":00")
                            .put("status_descricao", h.path("HISTORICO_STATUS_DESCRICAO").asText());
                }
                reply(ex, r == null ? null : lista, r == null ? "Reembolso não encontrado." : null);
            }
        });
    }

    /** The rules a receipt must meet: known member, positive value, a date within the last year. */
    private String valida(Exchange ex) throws Exception {
        if (beneficiario(ex.param("beneficiario_matricula")) == null) return "Beneficiário não encontrado.";
        if (!blank(ex.param("protocolo_reembolso"))) {
            ObjectNode r = reembolso(ex.param("protocolo_reembolso"));
            if (r == null || !r.path("LOCK").asBoolean()) return "Reembolso não está em edição.";
        }
        double valor;
        try {
            valor = Double.parseDouble(ex.param("protocolo_valor_apresentado"));
        } catch (Exception e) {
            valor = 0;
        }
        if (valor <= 0) return "Informe o valor do comprovante.";
        if (blank(ex.param("protocolo_estado")) || blank(ex.param("protocolo_municipio"))) return "Informe o estado e a cidade do atendimento.";
        Date data;
        try {
            data = new SimpleDateFormat("dd/MM/yyyy").parse(ex.param("protocolo_data"));
        } catch (Exception e) {
            return "Data do comprovante inválida.";
        }
        Calendar limite = Calendar.getInstance();
        limite.add(Calendar.YEAR, -1);
        if (data.after(new Date())) return "A data do comprovante não pode ser futura.";
        if (data.before(limite.getTime())) return "O comprovante tem mais de um ano e não pode ser reembolsado.";
        return null;
    }

    private void grava(Exchange ex) throws Exception {
        String matricula = ex.param("beneficiario_matricula");
        JsonNode procedimento = porCodigo("procedimentos", ex.param("procedimento_codigo"));
        double valor;
        try {
            valor = Double.parseDouble(ex.param("itens[0][procedimento_valor]"));
        } catch (Exception e) {
            valor = 0;
        }
        if (beneficiario(matricula) == null || procedimento == null || valor <= 0 || prestador(ex.param("rede_cpf_cnpj")) == null) {
            reply(ex, null, "Dados do reembolso incompletos.");
            return;
        }
        ObjectNode r;
        if (!blank(ex.param("protocolo_reembolso"))) {
            r = reembolso(ex.param("protocolo_reembolso"));
            if (r == null || !r.path("LOCK").asBoolean()) {
                reply(ex, null, "Reembolso não está em edição.");
                return;
            }
        } else {
            int seq = rb().path("seq").asInt() + 1;
            rb().put("seq", seq);
            r = rb().withArray("reembolsos").addObject();
            r.put("PROTOCOLO_NUMERO", String.valueOf(seq));
            r.put("PROTOCOLO_DATA", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            r.put("LOCK", false);
            r.putArray("HISTORICO");
            r.putArray("ANEXOS");
        }
        r.put("BENEFICIARIO_MATRICULA", matricula);
        r.put("SERVICO_CODIGO", procedimento.path("codigo").asText());
        r.put("REDE_NAO_REFERENCIADA_CPFCNPJ", digitos(ex.param("rede_cpf_cnpj")));
        r.put("PROTOCOLO_OBS_BENEFICIARIO", ex.param("procedimento_observacoes"));
        r.put("ATENDIMENTO_ESTADO", ex.param("itens[0][estado]"));
        r.put("ATENDIMENTO_CIDADE", ex.param("itens[0][cidade_codigo]"));
        ObjectNode item = r.putArray("ITENS").addObject();
        item.put("COMPROVANTE_NUMERO_DOCUMENTO", ex.param("itens[0][documento_numero]"));
        item.put("COMPROVANTE_TIPO_DOCUMENTO_ID", ex.param("itens[0][documento_tipo]"));
        item.put("PROCEDIMENTO_DATA", ex.param("itens[0][documento_data]"));
        item.put("PROCEDIMENTO_VLR_APRESENTADO", valor);
        item.put("PROCEDIMENTO_OBSERVACAO", ex.param("itens[0][observacao]"));
        mudaStatus(r, "E");
        reply(ex, list(confirmacao(r)), null);
    }

    // ---- the old API's transfer objects, computed from a stored reimbursement

    private ObjectNode listTO(JsonNode r) {
        ObjectNode to = Backend.MAPPER.createObjectNode();
        r.fields().forEachRemaining(e -> {
            if (!Arrays.asList("ITENS", "HISTORICO", "ANEXOS", "LOCK").contains(e.getKey())) to.set(e.getKey(), e.getValue());
        });
        JsonNode b = beneficiario(r.path("BENEFICIARIO_MATRICULA").asText());
        to.put("BENEFICIARIO_NOME", b == null ? "" : b.path("NOME").asText());
        to.put("PROTOCOLO_STATUS_DESCRICAO", status(r));
        to.put("SERVICO_DESCRICAO", porCodigo("procedimentos", r.path("SERVICO_CODIGO").asText()).path("descricao").asText());
        JsonNode p = prestador(r.path("REDE_NAO_REFERENCIADA_CPFCNPJ").asText());
        to.put("REDE_NAO_REFERENCIADA_DESCRICAO", p == null ? "" : p.path("descricao").asText());
        double apresentado = 0;
        double reembolsado = 0;
        for (JsonNode i : r.path("ITENS")) {
            apresentado += i.path("PROCEDIMENTO_VLR_APRESENTADO").asDouble();
            reembolsado += i.path("PROCEDIMENTO_VLR_REEMBOLSO").asDouble();
        }
        to.put("TOTAL_VLR_APRESENTADO", apresentado);
        to.put("TOTAL_VLR_REEMBOLSO", reembolsado);
        ArrayNode anexos = to.putObject("PROTOCOLO_ANEXOS").putArray("ST_ANEXO");
        for (JsonNode a : r.path("ANEXOS")) {
            anexos.addObject().put("ARQUIVO_SEQUENCIA", a.path("ARQUIVO_SEQUENCIA").asText())
                    .put("ARQUIVO_NOME", a.path("ARQUIVO_NOME").asText()).put("ARQUIVO_CAMINHO", caminhoAnexos(r));
        }
        return to;
    }

    private ObjectNode itemTO(JsonNode r, JsonNode i) {
        ObjectNode to = i.deepCopy();
        JsonNode procedimento = porCodigo("procedimentos", r.path("SERVICO_CODIGO").asText());
        to.put("PROCEDIMENTO_CODIGO", procedimento.path("codigo").asText());
        to.put("PROCEDIMENTO_DESCRICAO", procedimento.path("descricao").asText());
        to.put("PROCEDIMENTO_TABELA", procedimento.path("tabela").asText());
        to.put("SERVICO_OBSERVACAO", procedimento.path("observacao").asText());
        to.put("PROCEDIMENTO_QUANTIDADE", 1);
        to.put("PROCEDIMENTO_GUIA_ITEM", "1");
        to.put("PROCEDIMENTO_STATUS_ID", r.path("PROTOCOLO_STATUS_ID").asText());
        to.put("PROCEDIMENTO_VLR_REEMBOLSO", i.path("PROCEDIMENTO_VLR_REEMBOLSO").asDouble());
        to.put("COMPROVANTE_TIPO_DOCUMENTO", porCodigo("tipos_comprovante", i.path("COMPROVANTE_TIPO_DOCUMENTO_ID").asText()).path("descricao").asText());
        String uf = r.path("ATENDIMENTO_ESTADO").asText();
        to.put("ATENDIMENTO_ESTADO", uf);
        to.put("ATENDIMENTO_ESTADO_DESCRICAO", porCodigo("estados", uf).path("descricao").asText());
        to.put("ATENDIMENTO_CIDADE", r.path("ATENDIMENTO_CIDADE").asText());
        for (JsonNode c : rb().path("cidades").path(uf)) {
            if (c.path("codigo").asText().equals(r.path("ATENDIMENTO_CIDADE").asText())) to.put("ATENDIMENTO_CIDADE_DESCRICAO", c.path("descricao").asText());
        }
        return to;
    }

    /** The same reimbursement in reembolsopadrao's snake-case keys; status_id is its status group. */
    private ObjectNode padrao(JsonNode r) {
        ObjectNode to = listTO(r);
        String grupo = "";
        for (JsonNode g : rb().path("grupos")) {
            for (JsonNode c : g.path("codigos")) {
                if (c.asText().equals(r.path("PROTOCOLO_STATUS_ID").asText())) grupo = g.path("chave_status").asText();
            }
        }
        JsonNode p = prestador(r.path("REDE_NAO_REFERENCIADA_CPFCNPJ").asText());
        JsonNode item = itemTO(r, r.path("ITENS").path(0));
        ObjectNode o = Backend.MAPPER.createObjectNode();
        o.put("chave_reembolso", to.path("PROTOCOLO_NUMERO").asText());
        o.put("protocolo", to.path("PROTOCOLO_NUMERO").asText());
        o.put("data_inclusao", to.path("PROTOCOLO_DATA").asText());
        o.put("previsao_pagamento", to.path("PROTOCOLO_PREVISAO_PAGAMENTO").asText(null));
        o.put("beneficiario_matricula", to.path("BENEFICIARIO_MATRICULA").asText());
        o.put("beneficiario_nome", to.path("BENEFICIARIO_NOME").asText());
        o.put("tipo_servico_descricao", to.path("SERVICO_DESCRICAO").asText());
        o.put("status_id", grupo);
        o.put("status_descricao", to.path("PROTOCOLO_STATUS_DESCRICAO").asText());
        o.put("valor_apresentado", to.path("TOTAL_VLR_APRESENTADO").asText());
        o.put("valor_reembolsado", to.path("TOTAL_VLR_REEMBOLSO").asText());
        o.put("prestador_nome", p == null ? "" : p.path("descricao").asText());
        o.put("prestador_cpf_cnpj", to.path("REDE_NAO_REFERENCIADA_CPFCNPJ").asText());
        o.put("cidade", item.path("ATENDIMENTO_CIDADE_DESCRICAO").asText());
        o.put("estado", item.path("ATENDIMENTO_ESTADO_DESCRICAO").asText());
        o.put("observacao", to.path("PROTOCOLO_OBS_BENEFICIARIO").asText());
        return o;
    }

    private static String linha(JsonNode to) {
        return "<tr><td>" + to.path("PROTOCOLO_NUMERO").asText() + "</td><td>" + to.path("PROTOCOLO_DATA").asText()
                + "</td><td>" + to.path("BENEFICIARIO_NOME").asText() + "</td><td>" + to.path("SERVICO_DESCRICAO").asText()
                + "</td><td>" + to.path("PROTOCOLO_STATUS_DESCRICAO").asText() + "</td><td>"
                + String.format("%.2f", to.path("TOTAL_VLR_APRESENTADO").asDouble()) + "</td><td>"
                + String.format("%.2f", to.path("TOTAL_VLR_REEMBOLSO").asDouble()) + "</td></tr>";
    }

    private ObjectNode confirmacao(JsonNode r) {
        String data = r.path("PROTOCOLO_DATA").asText();
        return Backend.MAPPER.createObjectNode().put("numero", r.path("PROTOCOLO_NUMERO").asText())
                .put("dataFormatada", data.substring(8) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4));
    }

    private void mudaStatus(ObjectNode r, String codigo) {
        r.put("PROTOCOLO_STATUS_ID", codigo);
        Date agora = new Date();
        r.withArray("HISTORICO").addObject().put("HISTORICO_DATA", new SimpleDateFormat("yyyy-MM-dd").format(agora))
                .put("HISTORICO_HORA", new SimpleDateFormat("HH:mm").format(agora))
                .put("HISTORICO_STATUS_DESCRICAO", status(r)).put("HISTORICO_OBSERVACAO", "");
    }

    // ---- lookups

    private ObjectNode rb() {
        return (ObjectNode) backend.state.get("reembolso");
    }

    private String status(JsonNode r) {
        return rb().path("status").path(r.path("PROTOCOLO_STATUS_ID").asText()).asText();
    }

    private boolean editavel(JsonNode r) {
        for (JsonNode c : rb().path("editaveis")) {
            if (c.asText().equals(r.path("PROTOCOLO_STATUS_ID").asText())) return true;
        }
        return false;
    }

    private String caminhoAnexos(JsonNode r) {
        return backend.baseUrl() + PATH.substring(1) + "anexos/" + r.path("PROTOCOLO_NUMERO").asText() + "/";
    }

    private ObjectNode reembolso(String protocolo) {
        for (JsonNode r : rb().path("reembolsos")) {
            if (r.path("PROTOCOLO_NUMERO").asText().equals(protocolo == null ? null : protocolo.trim())) return (ObjectNode) r;
        }
        return null;
    }

    private JsonNode beneficiario(String matricula) {
        for (JsonNode b : backend.state.path("beneficiarios")) {
            if (b.path("MATRI").asText().equals(matricula)) return b;
        }
        return null;
    }

    private String titular(String matricula) {
        JsonNode b = beneficiario(matricula);
        return b == null ? String.valueOf(matricula) : b.path("MATRI_TITULAR").asText();
    }

    /** The reimbursements of every member of the family of the given matricula. */
    private ArrayNode daFamilia(String matricula) {
        ArrayNode lista = Backend.MAPPER.createArrayNode();
        for (JsonNode r : rb().path("reembolsos")) {
            if (beneficiario(matricula) != null && titular(r.path("BENEFICIARIO_MATRICULA").asText()).equals(titular(matricula))) lista.add(r);
        }
        return lista;
    }

    private JsonNode prestador(String cpfCnpj) {
        for (JsonNode p : rb().path("prestadores")) {
            if (p.path("cpfCnpj").asText().equals(digitos(cpfCnpj))) return p;
        }
        return null;
    }

    private JsonNode porCodigo(String lista, String codigo) {
        for (JsonNode i : rb().path(lista)) {
            if (i.path("codigo").asText().equals(codigo == null ? null : codigo.trim())) return i;
        }
        return Backend.MAPPER.createObjectNode();
    }

    /** The bytes of a multipart/form-data part. */
    private static byte[] parte(Exchange ex, String nome) throws Exception {
        String type = String.valueOf(ex.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return null;
        String corpo = new String(ex.body(), StandardCharsets.ISO_8859_1);
        for (String p : corpo.split("--" + type.substring(b + 9).replace("\"", ""))) {
            int fim = p.indexOf("\r\n\r\n");
            if (fim > 0 && p.substring(0, fim).contains("name=\"" + nome + "\"")) {
                String conteudo = p.substring(fim + 4);
                if (conteudo.endsWith("\r\n")) conteudo = conteudo.substring(0, conteudo.length() - 2);
                return conteudo.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static String iso(String ddMMyyyy) {
        String d = String.valueOf(ddMMyyyy);
        return d.length() == 10 ? d.substring(6) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2) : d;
    }

    private static String digitos(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static ArrayNode list(JsonNode item) {
        ArrayNode a = Backend.MAPPER.createArrayNode();
        a.add(item);
        return a;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
