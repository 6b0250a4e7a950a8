/*
 * Asks the ProtocoloLock endpoint to lock or unlock one protocolo on a background thread.
 * doInBackground posts the mode and protocolo, keeps the parsed reply in parsed, broadcasts the
 * refresh action when the reply's status is true and returns that status. When offline it sends
 * nothing and returns true. onPostExecute shows a server-access alert for a false result unless
 * the task was cancelled.
 */
package br.com.lannevio.reembolso.inclusao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.to.ReembolsoConfirmacaoTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.util.HashMap;
import java.util.Map;

public class ProcessoLockEdicao extends AsyncTask<String, Integer, Boolean> {

    private String protocolo;

    /**
     * The declared order matters, because the ordinal is what is sent: MODO_UNLOCK is 0 and
     * MODO_LOCK is 1.
     */
    public enum Modo {
        MODO_UNLOCK, MODO_LOCK
    }

    private Modo modo;
    private CustomizacaoCliente customizacaoCliente;
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Holds the last parsed reply; it stays null when offline or when the request or parsing
     * throws.
     */
    protected RetornoListaComCriticaWS<ReembolsoConfirmacaoTO> parsed;
    static ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

    public ProcessoLockEdicao(Context context, FragmentManager fragmentManager, Modo modo, String protocolo) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.modo = modo;
        this.protocolo = protocolo;
        customizacaoCliente = new CustomizacaoCliente(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            if(FragmentExtended.isOnline(context)) {
                JavaType javaType = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, ReembolsoConfirmacaoTO.class);

                Map<String, String> paramMap = new HashMap<>();
                // Sends the ordinal as text, so MODO_LOCK becomes "1"; reordering or inserting
                // constants changes the values the server receives.
                paramMap.put("protocolo_editar", Integer.toString(modo.ordinal()));
                paramMap.put("protocolo", protocolo);

                String url = customizacaoCliente.getUrlBaseReembolso() + "ProtocoloLock";
                RequestHelper rHelper = new RequestHelper();
                String content = rHelper.post("ProcessoLockEdicao", url, paramMap);
                parsed = mapper.readValue(content, javaType);

                // Unlike the bank-detail tasks, the result here follows the server's status flag,
                // not whether the data list has entries.
                boolean sucesso = parsed.getStatus();
                if (sucesso) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Actions.getRefreshReembolso()));
                }
                return sucesso;
            }
            return true;
        } catch (Exception e) {
            LogHelper.log(e);
            return false;
        }

    }

    @Override
    protected void onPostExecute(Boolean sucesso) {
        if(!isCancelled()) {
            if(!sucesso) {
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                fragmentManager.beginTransaction()
                        .add(dialog, "AlertDialogFragment")
                        .commitAllowingStateLoss();
            }
        }
    }
}
