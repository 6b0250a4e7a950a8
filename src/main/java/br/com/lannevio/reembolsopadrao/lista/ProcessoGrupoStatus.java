/*
 * Fetches the reimbursement status groups and the user's reimbursement statement from the
 * reimbursement web service in the background. It then files each reimbursement under its status
 * group and installs a status-to-icon map that ReembolsoAdapter reads. doInBackground runs the
 * steps in a fixed order: status, statement, division, icon map, because the last two read the
 * results of the first two. The class is abstract; the Boolean result reports success, and the two
 * parsed responses are exposed through getters.
 */
package br.com.lannevio.reembolsopadrao.lista;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.login.LoginTO;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.reembolsopadrao.model.GrupoStatus;
import br.com.lannevio.reembolsopadrao.model.Reembolso;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista.ReembolsoST;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.OfflineException;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoMensageriaWS;

import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ProcessoGrupoStatus extends AsyncTask<String, String, Boolean> {

    private static final String TAG = "ProcessoGrupoStatus";

    private RetornoMensageriaWS<GrupoStatus, CriticaMensageriaTO> statusParsed;
    private RetornoMensageriaWS<Reembolso, CriticaMensageriaTO> extratoParsed;
    private Map<String, ReembolsoST> mapIcones;
    private Context context;
    private CustomizacaoCliente customizacaoCliente;

    public ProcessoGrupoStatus(Context context) {
        this.context = context;
        this.customizacaoCliente = new CustomizacaoCliente(context);
    }


    /**
     * Null when the status request failed. It can still be set when a later step made the task
     * return false.
     */
    public RetornoMensageriaWS<GrupoStatus, CriticaMensageriaTO> getGrupoStatus() {
        return statusParsed;
    }

    public RetornoMensageriaWS<Reembolso, CriticaMensageriaTO> getExtratos() {
        return extratoParsed;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        Boolean b;
        try {
            // Being offline is signalled by an exception so that it reaches the same outer catch
            // as every other failure. Any error, whether offline or from one of the steps, is
            // logged and becomes a false result.
            if (!FragmentExtended.isOnline(this.context)) throw new OfflineException();
            try {
                getReembolsoStatus();
                getReembolsoExtrato();
                divideExtrato();
                criaMapaIcones();
                b = true;
            } catch (Exception e) {
                LogHelper.log(e);
                throw new OfflineException();
            }
        } catch (Exception e) {
            LogHelper.log(e);
            b = false;
        }

        return b;

    }

    private void getReembolsoStatus() throws IOException {

        // Builds the generic type RetornoMensageriaWS<GrupoStatus, CriticaMensageriaTO> so that
        // Jackson binds the data list to GrupoStatus objects and not to maps.
        JavaType type = ProcessoConfiguracao.mapper.getTypeFactory().constructParametricType(RetornoMensageriaWS.class, GrupoStatus.class, CriticaMensageriaTO.class);

        Map<String, String> hashMap = new HashMap<String, String>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses the stored operator id, or the fallback written here when the preference was never
        // saved.
        String idOperadora = sharedPreferences.getString("pref_id_operadora", "11");
        hashMap.put("id_operadora", idOperadora);

        String url = customizacaoCliente.getUrlBaseReembolso() + "status_reembolso";

        String retornoJson = new RequestHelper().get(TAG, url, hashMap);
        statusParsed = ProcessoConfiguracao.mapper.readValue(retornoJson, type);

    }

    private void getReembolsoExtrato() throws IOException {

        JavaType type = ProcessoConfiguracao.mapper.getTypeFactory().constructParametricType(RetornoMensageriaWS.class, Reembolso.class, CriticaMensageriaTO.class);

        Map<String, String> hashMap = new HashMap<String, String>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String idOperadora = sharedPreferences.getString("pref_id_operadora", "11");

        // A missing user makes getMatricula throw, and doInBackground turns that into a false
        // result.
        UsuarioTO usuario = new UsuarioDAO(context).findUsuario();

        hashMap.put("id_operadora", idOperadora);
        hashMap.put("matricula", usuario.getMatricula());

        GrupoFamiliaTO grupoFamiliaTO = new GrupoFamiliaDAO(context).findLogado();
        // The beneficiary key is sent only when a logged-in family group exists. It comes from
        // that group's stored login JSON, parsed as LoginTO.
        if (grupoFamiliaTO != null) {
            hashMap.put("chave_beneficiario", ProcessoConfiguracao.mapper.readValue(grupoFamiliaTO.getJsonRetornoLogin(), LoginTO.class).getID_SISTEMA_INTERNO());
        }

        String url = customizacaoCliente.getUrlBaseReembolso() + "extrato_reembolso";

        String retornoJson = new RequestHelper().get(TAG, url, hashMap);
        extratoParsed = ProcessoConfiguracao.mapper.readValue(retornoJson, type);

    }

    /**
     * Indexes the groups by chaveStatus; when two share a key, the later one wins the
     * reimbursements. Each reimbursement is appended to the group whose key equals its statusId.
     * For example, with groups "1" and "2" and reimbursements with status "2" and "7", the first
     * joins group "2" and the second is left out of every group.
     */
    private void divideExtrato() {

        Map<String, GrupoStatus> mapGrupo = new HashMap<String, GrupoStatus>();

        List<GrupoStatus> data = statusParsed.getData();
        int i = 0, sizes = data.size();

        for (; i < sizes; i++) {
            GrupoStatus grupoStatusReembolsoTO = data.get(i);
            mapGrupo.put(grupoStatusReembolsoTO.getChaveStatus(), grupoStatusReembolsoTO);
        }

        List<Reembolso> data1 = extratoParsed.getData();

        i = 0;
        sizes = data1.size();
        for (; i < sizes; i++) {
            Reembolso reembolsoTO = data1.get(i);
            GrupoStatus grupoStatusReembolsoTO = mapGrupo.get(reembolsoTO.getStatusId());
            if (grupoStatusReembolsoTO != null) {
                // Each group must arrive with a non-null list to append to.
                grupoStatusReembolsoTO.getReembolsoListTO().add(reembolsoTO);
            }
        }

    }

    private void criaMapaIcones() {

        // The map is rebuilt on every run and handed to ReembolsoST as shared static state, which
        // ReembolsoAdapter.getView looks up by statusId.
        mapIcones = new HashMap<String, ReembolsoST>();

        for (GrupoStatus statusReembolso : statusParsed.getData()) {
            mapIcones.put(statusReembolso.getChaveStatus(), ReembolsoST.parse(statusReembolso.getIcone()));
        }

        ReembolsoST.setMapaCores(mapIcones);
    }

}
