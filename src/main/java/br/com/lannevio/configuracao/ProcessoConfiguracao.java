/*
 * Runs in a background thread: requests the configuration with the operator id and the app
 * version, checks the status field, then writes the data object and the operator id to the default
 * preferences before CustomizacaoCliente refreshes. Other tasks such as ProcessoCarrossel also use
 * the static mapper defined here. A broadcast follows on the main thread, only on success.
 */
package br.com.lannevio.configuracao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradebex.mobile.BuildConfig;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import br.com.lannevio.util.Actions;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;

/**
 * Loads the operator's configuration from the server, stores it (read by CustomizacaoCliente)
 * and broadcasts Actions.getRefreshConfiguracao().
 */
public class ProcessoConfiguracao extends AsyncTask<Void, Void, Boolean> {

    /**
     * The app's shared Jackson mapper: unknown fields are ignored and a single value is accepted
     * where a list is expected.
     */
    public static ObjectMapper mapper = new ObjectMapper()
            .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Context context;

    public ProcessoConfiguracao(Context context) {
        // Keeps the application context, so the task does not hold an activity while it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(context);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("id_operadora", customizacaoCliente.getIdOperadora());
            hashMap.put("versao", BuildConfig.VERSION_NAME);
            String retorno = new RequestHelper(context).get("ProcessoConfiguracao", customizacaoCliente.getUrlConfiguracao(), hashMap);

            JsonNode parsed = mapper.readTree(retorno);
            // A missing status reads as false, so a reply without one stores nothing.
            if (!parsed.path("status").asBoolean()) {
                return false;
            }
            JsonNode data = parsed.path("data");
            // The id in data.parametros.id_operadora replaces the stored operator id; when it is
            // missing, the current id is written back unchanged.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(CustomizacaoCliente.PREF_CONFIGURACAO, data.toString())
                    .putString(CustomizacaoCliente.PREF_ID_OPERADORA, data.path("parametros").path("id_operadora").asText(customizacaoCliente.getIdOperadora()))
                    .commit();
            // Runs after commit, which writes before it returns, so the refresh reads the values
            // just stored.
            CustomizacaoCliente.refreshConfiguracao(context);
        } catch (Exception e) {
            LogHelper.log(e);
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Actions.getRefreshConfiguracao()));
        }
    }
}
