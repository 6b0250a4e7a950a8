/*
 * Background task that sends a GET with the client's operator id to the server's
 * mensagemInformativa/ endpoint. It parses the answer with the shared ProcessoConfiguracao mapper
 * and stores the result in retornoWS.
 */
package br.com.lannevio.dashboard.msginformativa;

import android.app.Activity;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.JavaType;

import java.util.HashMap;
import java.util.Map;

import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;

/**
 * Loads the operator's informational messages into retornoWS; the result tells whether the
 * server answered.
 */
public class ProcessoMensagemInformativa extends AsyncTask<Void, Void, Boolean> {

    private final Activity activity;
    /**
     * Set only when doInBackground returns true. After a failure the field keeps its earlier
     * value, which is null on a new task.
     */
    protected RetornoListaComCriticaWS<MensagemInformativa> retornoWS;

    public ProcessoMensagemInformativa(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(activity);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("id_operadora", customizacaoCliente.getIdOperadora());
            String retorno = new RequestHelper(activity).get("ProcessoMensagemInformativa",
                    customizacaoCliente.getUrlServidor() + "mensagemInformativa/", hashMap);
            // A parametric JavaType is needed because, after erasure,
            // RetornoListaComCriticaWS.class alone would not tell Jackson to build
            // MensagemInformativa elements.
            JavaType type = ProcessoConfiguracao.mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, MensagemInformativa.class);
            retornoWS = ProcessoConfiguracao.mapper.readValue(retorno, type);
        } catch (Exception e) {
            LogHelper.log(e);
            return false;
        }
        return true;
    }
}
