/*
 * Posts the matricula together with the bank id, agency, account and check digit from the given
 * DadosBancariosReembolsoTO to the AtualizaFornecedor endpoint on a background thread.
 * doInBackground parses the reply, keeps its first entry in item and broadcasts the refresh action
 * only when one exists, yet returns true for any reply that parses. When offline it sends nothing
 * and returns false, so onPostExecute shows the server-access alert in that case as well as after
 * an exception.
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

public class ProcessoSendDadosBancarios extends AsyncTask<String, Integer, Boolean> {

    protected Context context;

    private final FragmentManager fragmentManager;

    static ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
    /**
     * The reply is parsed as ReembolsoConfirmacaoTO, not as bank data; item stays null when the
     * list is empty, offline or after an error.
     */
    protected ReembolsoConfirmacaoTO item;

    private final GrupoFamiliaTO grupoFamiliaTO;
    /**
     * Read once, while building the request, to fill the four fornecedor parameters.
     */
    private DadosBancariosReembolsoTO dadosBancariosReembolsoTO;

    private final CustomizacaoCliente customizacaoCliente;

    public ProcessoSendDadosBancarios (Context context, FragmentManager fragmentManager, GrupoFamiliaTO grupoFamiliaTO, DadosBancariosReembolsoTO dadosBancariosReembolsoTO) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.grupoFamiliaTO = grupoFamiliaTO;
        this.dadosBancariosReembolsoTO = dadosBancariosReembolsoTO;
        customizacaoCliente = new CustomizacaoCliente(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            if(FragmentExtended.isOnline(context)) {
                JavaType javaType = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, ReembolsoConfirmacaoTO.class);

                // HashMap gives no order, so the post helper receives these five parameters in no
                // fixed sequence.
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("beneficiario_matricula", grupoFamiliaTO.getMatricula());
                paramMap.put("fornecedor_banco", dadosBancariosReembolsoTO.getBancoId());
                paramMap.put("fornecedor_agencia", dadosBancariosReembolsoTO.getAgencia());
                paramMap.put("fornecedor_conta", dadosBancariosReembolsoTO.getConta());
                paramMap.put("fornecedor_conta_dv", dadosBancariosReembolsoTO.getContaDv());

                String url = customizacaoCliente.getUrlBaseReembolso() + "AtualizaFornecedor";
                RequestHelper rHelper = new RequestHelper();
                String content = rHelper.post("ProcessoSendDadosBancarios", url, paramMap);

                //Parsing feito com jackson
                RetornoListaComCriticaWS<ReembolsoConfirmacaoTO> parsed = mapper.readValue(content, javaType);

                boolean sucesso = false;
                // An empty or missing list still leads to a true result below, so the caller must
                // check item to know whether the server returned a record.
                if (parsed.getData() != null && !parsed.getData().isEmpty()) {
                    item = parsed.getData().get(0);
                    sucesso = true;
                }
                if (sucesso) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Actions.getRefreshReembolso()));
                }
                return true;
            }
            // Offline counts as failure here, which makes onPostExecute show the alert.
            return false;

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
