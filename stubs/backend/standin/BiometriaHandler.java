/*
 * Part of the backend stand-in (see Backend): the face-biometrics server
 * (CustomizacaoCliente.getUrlBiometria()). POST biometria/enviar (multipart text parts; the
 * pictures already in S3, named by the arquivos[] parts) queues a member's enrolment, kept in state
 * "biometria" by matricula. A call without pictures, or for a member whose enrolment is still
 * queued, is refused: envioEnfileirado false with a critique.
 */
package standin;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class BiometriaHandler implements Backend.Module {

    static final String PATH = "/biometria/";

    @Override
    public void register(Backend backend) {
        backend.post(PATH + "enviar", ex -> {
            Map<String, List<String>> partes = partes(ex);
            String matricula = primeira(partes, "matricula");
            List<String> arquivos = partes.getOrDefault("arquivos[]", new ArrayList<>());
            synchronized (backend.state) {
                ObjectNode fila = backend.state.with("biometria");
                String critica = arquivos.isEmpty() ? "Nenhuma foto foi enviada."
                        : fila.has(matricula) ? "Já há fotos deste beneficiário aguardando processamento." : null;
                if (critica == null) {
                    ObjectNode envio = fila.putObject(matricula);
                    envio.put("login", primeira(partes, "login"));
                    envio.put("id_sistema_interno", primeira(partes, "id_sistema_interno"));
                    envio.put("data", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    ArrayNode nomes = envio.putArray("arquivos");
                    // Retrofit sends each name as a JSON string.
                    for (String a : arquivos) nomes.add(Backend.MAPPER.readTree(a).asText());
                }
                ObjectNode reply = Backend.MAPPER.createObjectNode();
                reply.put("status", critica == null);
                reply.putArray("data").addObject().put("envioEnfileirado", critica == null);
                ArrayNode criticas = reply.putArray("critical");
                if (critica != null) criticas.addObject().put("descricao", critica);
                ex.json(reply);
            }
        });
    }

    private static String primeira(Map<String, List<String>> partes, String nome) {
        List<String> valores = partes.get(nome);
        return valores == null ? null : valores.get(0);
    }

    /** The text parts of a multipart/form-data body: each name with its values in order. */
    private static Map<String, List<String>> partes(Exchange ex) throws IOException {
        Map<String, List<String>> partes = new LinkedHashMap<>();
        String type = String.valueOf(ex.header("Content-Type"));
        String body = new String(ex.body(), StandardCharsets.UTF_8);
        for (String parte : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int fim = parte.indexOf("\r\n\r\n");
            int nome = parte.indexOf("name=\"");
            if (fim < 0 || nome < 0 || nome > fim) continue;
            partes.computeIfAbsent(parte.substring(nome + 6, parte.indexOf('"', nome + 6)), k -> new ArrayList<>())
                    .add(parte.substring(fim + 4, parte.length() - 2));
        }
        return partes;
    }
}
