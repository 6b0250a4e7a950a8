/*
 * Loads the history of one reimbursement from a web service and shows it as a list. When offline
 * at creation it waits for a connection; otherwise refresh starts an AsyncTask that shows
 * progress, requests the history with the reimbursement key and operator id, and parses the JSON
 * into a list result that may carry error messages. Back on the main thread, a failed request
 * raises an alert, a failure status from the service opens an error-message fragment, and
 * otherwise the list is filled through the history adapter. The running task is cancelled when the
 * fragment is destroyed.
 */
package br.com.lannevio.reembolsopadrao.detalhe.historico;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.reembolsopadrao.model.Reembolso;
import br.com.lannevio.reembolsopadrao.model.ReembolsoHistorico;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;
import br.com.lannevio.util.widget.ListFragmentBase;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoricoReembolsoFragment extends ListFragmentBase {

    private CustomizacaoCliente customizacaoCliente;

    private Processo processo;
    private Reembolso reembolso;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init(inflater);

        customizacaoCliente = new CustomizacaoCliente(getActivity());

        reembolso = getArguments().getParcelable("Reembolso.PARAM");

        // The list is requested here only when the device is online at creation; the offline
        // branch hands over to waitConnection.
        if (!FragmentExtended.isOnline(getActivity())) {
            waitConnection();
        } else {
            refresh();
        }

        listView.setSelector(android.R.color.transparent);

        return mainView;
    }

    @Override
    protected void refresh() {
        processo = new Processo();
        AsynctaskHelper.executeAsyncTask(processo, new String[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (processo != null) {
            processo.cancel(true);
        }
    }

    /**
     * As an inner class, the task reads the fragment's reembolso, customizacaoCliente and
     * listView. retornoWS carries the parsed result from the background thread to onPostExecute.
     */
    class Processo extends AsyncTask<String, String, Boolean> {

        private RetornoListaComCriticaWS<ReembolsoHistorico> retornoWS;

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                if (FragmentExtended.isOnline(getActivity())) {
                    try {
                        // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone object be read as a one-element
                        // list where a list is expected, and the parametric type makes the list
                        // elements ReembolsoHistorico.
                        ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                        JavaType t = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, ReembolsoHistorico.class);
                        Map<String, String> hash = new HashMap<String, String>();

                        hash.put("chave_reembolso", reembolso.getChaveReembolso());
                        
                        // When no preference is stored, the operator id falls back to "11".
                        String idOperadora = PreferenceManager.getDefaultSharedPreferences(HistoricoReembolsoFragment.this.getContext()).getString("pref_id_operadora", "11");
                        hash.put("id_operadora",idOperadora);

                        String url = customizacaoCliente.getUrlBaseReembolso() + "historico_reembolso";
                        String retornoJson = new RequestHelper().get("ProcessoHistoricoReembolso", url, hash);

                        retornoWS = mapper.readValue(retornoJson, t);

                        return true;
                    } catch (UnknownHostException e) {
                        LogHelper.log(e);
                    }
                }
            } catch (Exception e) {
                LogHelper.log(e);
            }
            // This is reached when the device is offline at run time or after any logged exception
            // from the request or parsing, including the UnknownHostException caught by the inner
            // block. A false result makes onPostExecute show the server failure alert.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // All UI work is skipped if the task was cancelled or the fragment has lost its
            // activity, since the fragment manager and the adapter need one.
            if (!isCancelled() && getActivity() != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, at the cost of the dialog not being restored.
                if (!result) {
                    AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                    ft.add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                } else {

                    // The list starts empty so the adapter is still set, with no rows, when the
                    // service reports a failure or nothing was parsed.
                    List<ReembolsoHistorico> data = Collections.emptyList();
                    // A false status means the service rejected the request. Its error list is
                    // copied into an ArrayList so it can be stored as Serializable, and
                    // criticaCloseActivityParam is set to true for the error fragment.
                    if (retornoWS != null && !retornoWS.getStatus()) {
                        CriticaFrag frag = new CriticaFrag();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("criticaTOList", new ArrayList<>(retornoWS.getCriticaList()));
                        bundle.putBoolean("criticaCloseActivityParam", true);
                        frag.setArguments(bundle);

                        getFragmentManager().beginTransaction().add(frag, null).commitAllowingStateLoss();
                    } else if (retornoWS != null) {
                        data = retornoWS.getData();
                    }

                    showListview();

                    HistoricoReembolsoAdapter adapter = new HistoricoReembolsoAdapter(getActivity(), data);

                    listView.setAdapter(adapter);
                }
            }
        }
    }

}
