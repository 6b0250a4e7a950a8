/*
 * Runs in AsyncTask's background thread: builds the request from the operator id in
 * CustomizacaoCliente, fetches the carousel JSON from the server's "carrossel/" path and parses it
 * with the shared ProcessoConfiguracao mapper. The parsed pages land in lista, and the Boolean
 * result is the server's status.
 */
package br.com.lannevio.carrossel;

import android.app.Activity;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.JavaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;

/**
 * Loads the operator's carousel pages into lista; the result tells whether the server answered.
 */
public class ProcessoCarrossel extends AsyncTask<Void, Void, Boolean> {

    private final Activity activity;
    /**
     * Starts empty and is replaced only on a true status with non-null data, so after a failure it
     * keeps its earlier contents.
     */
    protected List<CarrosselTO> lista = new ArrayList<>();

    public ProcessoCarrossel(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(activity);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("id_operadora", customizacaoCliente.getIdOperadora());
            String retorno = new RequestHelper(activity).get("ProcessoCarrossel", customizacaoCliente.getUrlServidor() + "carrossel/", hashMap);
            // Generics are erased at runtime, so the full type
            // RetornoListaComCriticaWS<CarrosselTO> is built explicitly; otherwise Jackson would
            // read the items as maps.
            JavaType type = ProcessoConfiguracao.mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, CarrosselTO.class);
            RetornoListaComCriticaWS<CarrosselTO> parsed = ProcessoConfiguracao.mapper.readValue(retorno, type);
            if (parsed.getStatus() && parsed.getData() != null) {
                lista = parsed.getData();
            }
            return parsed.getStatus();
        } catch (Exception e) {
            LogHelper.log(e);
            return false;
        }
    }
}
