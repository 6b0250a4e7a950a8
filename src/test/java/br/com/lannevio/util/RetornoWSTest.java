/*
 * Reads the same JSON with Jackson and with Gson into the two generic response wrappers and runs
 * identical assertions on both results. This shows that both libraries map the fields to the same
 * getters.
 */
package br.com.lannevio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import br.com.lannevio.to.CriticaTO;

public class RetornoWSTest {

    /**
     * The errors sit under the key "critical" and an unknown "extra" field is present, so the
     * assertions pass only if both parsers bind the first and ignore the second.
     */
    private static final String LISTA = "{\"status\":false,\"data\":[\"a\"],\"critical\":[{\"descricao\":\"CPF inválido\"}],\"extra\":1}";
    /**
     * Here the errors use the key "critica" and the message comes as "msg" but is read through
     * getMensagem.
     */
    private static final String SEM_LISTA = "{\"status\":true,\"msg\":\"ok\",\"data\":{\"descricao\":\"um\"},\"critica\":[]}";

    @Test
    public void listaComCriticaLidaPorJacksonEGson() throws Exception {
        RetornoListaComCriticaGenericWS<String, CriticaTO> jackson = new ObjectMapper().readValue(LISTA,
                new TypeReference<RetornoListaComCriticaGenericWS<String, CriticaTO>>() { });
        RetornoListaComCriticaGenericWS<String, CriticaTO> gson = new Gson().fromJson(LISTA,
                new TypeToken<RetornoListaComCriticaGenericWS<String, CriticaTO>>() { }.getType());
        for (RetornoListaComCriticaGenericWS<String, CriticaTO> r : java.util.Arrays.asList(jackson, gson)) {
            assertFalse(r.getStatus());
            assertEquals("a", r.getData().get(0));
            // With a single error entry, the text built by AlertAndroid.criticas equals that
            // entry's description.
            assertEquals("CPF inválido", AlertAndroid.criticas(r.getCriticaList()));
        }
    }

    @Test
    public void semListaLidaPorJacksonEGson() throws Exception {
        RetornoSemListaGenericWS<CriticaTO, String> jackson = new ObjectMapper().readValue(SEM_LISTA,
                new TypeReference<RetornoSemListaGenericWS<CriticaTO, String>>() { });
        RetornoSemListaGenericWS<CriticaTO, String> gson = new Gson().fromJson(SEM_LISTA,
                new TypeToken<RetornoSemListaGenericWS<CriticaTO, String>>() { }.getType());
        for (RetornoSemListaGenericWS<CriticaTO, String> r : java.util.Arrays.asList(jackson, gson)) {
            assertTrue(r.getStatus());
            assertEquals("ok", r.getMensagem());
            assertEquals("um", r.getData().getDescricao());
        }
    }
}
