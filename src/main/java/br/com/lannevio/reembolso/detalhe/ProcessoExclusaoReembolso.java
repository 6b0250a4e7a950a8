/*
 * Asks the reimbursement server to delete one reimbursement, identified by the member registration
 * and the protocol, as an AsyncTask. doInBackground checks connectivity and reads the operator id
 * from the default shared preferences. It then posts a form to the customized base URL plus
 * "ExcluiReembolso" and parses the reply with a shared Jackson mapper. onPostExecute then runs on
 * the main thread and adds an alert through the given FragmentManager when the background step
 * reported failure.
 */
package br.com.lannevio.reembolso.detalhe;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.to.ReembolsoConfirmacaoTO;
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

/**
 * Remover reembolso
 */
public class ProcessoExclusaoReembolso extends AsyncTask<String, Integer, Boolean> {

    protected Context context;
    protected ReembolsoConfirmacaoTO item;
    /**
     * Holds the parsed server reply after a successful run; it stays null if the task returned
     * before parsing.
     */
    protected RetornoListaComCriticaWS<Void> parsed;

    /**
     * Shared by all instances: a single JSON object is accepted where a list is expected, and
     * unknown fields are ignored instead of failing.
     */
    static ObjectMapper mapper = new ObjectMapper()
            .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final FragmentManager fragmentManager;
    private String matricula;
    private String protocolo;
    private final CustomizacaoCliente customizacaoCliente;

    public ProcessoExclusaoReembolso(Context context, FragmentManager fragmentManager, String matricula, String protocolo) {

        this.context = context;
        this.fragmentManager = fragmentManager;
        this.matricula = matricula;
        this.protocolo = protocolo;

        customizacaoCliente = new CustomizacaoCliente(context);
    }

    /**
     * Envia a exclusao do reembolso ao servidor
     */
    @Override
    protected Boolean doInBackground(String... params) {
        try {

            if (!FragmentExtended.isOnline(context)) {
                return false;
            }

            // Falls back to a fixed default when the preference was never written.
            String idOperadora = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_id_operadora", "11");

            JavaType type = mapper.getTypeFactory().constructParametricType(
                    RetornoListaComCriticaWS.class, Void.class);

            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("id_operadora", idOperadora);
            hashMap.put("beneficiario_matricula", matricula);
            hashMap.put("protocolo_reembolso", protocolo);

            String url = customizacaoCliente.getUrlBaseReembolso() + "ExcluiReembolso";

            String retorno = new RequestHelper().post(
                    "ProcessoExclusaoReembolso", url, hashMap);

            parsed = mapper.readValue(retorno, type);

        } catch (Exception e) {
            LogHelper.log(e);
            return false;
        }
        return true;
    }

    /**
     * Processo ja executado, exibe alerta em caso de falha
     */
    @Override
    protected void onPostExecute(Boolean success) {
        if (!isCancelled()) {
            if (!success) {
                AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                // commitAllowingStateLoss lets the alert be added even after the activity has
                // saved its state; in that case the dialog may not be restored.
                fragmentManager.beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                return;
            }
        }
    }
}
