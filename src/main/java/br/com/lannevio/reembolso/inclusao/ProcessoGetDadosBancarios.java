/*
 * Posts the matricula of the given GrupoFamiliaTO to the Fornecedor endpoint on a background
 * thread and reads back a list of DadosBancariosReembolsoTO. doInBackground keeps the first entry
 * of that list in item and broadcasts the refresh action only when one exists. onPostExecute shows
 * a server-access alert only for a false result, which comes solely from an exception.
 */
package br.com.lannevio.reembolso.inclusao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.to.DadosBancariosReembolsoTO;
import br.com.lannevio.to.GrupoFamiliaTO;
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

public class ProcessoGetDadosBancarios extends AsyncTask<String, Integer, Boolean> {

    private final static String TAG = "ProcessoGetDadosBancarios";

    protected Context context;

    private final FragmentManager fragmentManager;

    /**
     * ACCEPT_SINGLE_VALUE_AS_ARRAY lets a reply holding one object where a list is expected parse
     * as a one-element list; the mapper is static and shared by all instances.
     */
    static ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
    /**
     * Set only when the reply's data list is non-empty; it stays null otherwise, including when
     * offline.
     */
    protected DadosBancariosReembolsoTO item;

    private final GrupoFamiliaTO grupoFamiliaTO;
    private final CustomizacaoCliente customizacaoCliente;

    public ProcessoGetDadosBancarios(Context context, FragmentManager fragmentManager, GrupoFamiliaTO grupoFamiliaTO) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.grupoFamiliaTO = grupoFamiliaTO;
        customizacaoCliente = new CustomizacaoCliente(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            if(FragmentExtended.isOnline(context)) {
                // Builds the generic type RetornoListaComCriticaWS of DadosBancariosReembolsoTO so
                // Jackson can fill the typed list, which a raw class could not express.
                JavaType javaType = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, DadosBancariosReembolsoTO.class);

                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("beneficiario_matricula", grupoFamiliaTO.getMatricula());

                String url = customizacaoCliente.getUrlBaseReembolso() + "Fornecedor";
                RequestHelper rHelper = new RequestHelper();
                String content = rHelper.post(TAG, url, paramMap);

                //Parsing feito com jackson
                RetornoListaComCriticaWS<DadosBancariosReembolsoTO> parsed = mapper.readValue(content, javaType);

                boolean sucesso = false;
                // An empty or missing list still returns true, so the caller must check item for
                // null rather than relying on the result.
                if (parsed.getData() != null && !parsed.getData().isEmpty()) {
                    item = parsed.getData().get(0);
                    sucesso = true;
                }
                if (sucesso) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Actions.getRefreshReembolso()));
                }
            }
            // Also reached when offline, where no request is made and item stays null.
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
