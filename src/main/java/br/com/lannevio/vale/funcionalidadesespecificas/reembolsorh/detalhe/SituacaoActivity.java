/*
 * Lists the status history of the reimbursement passed in the "ReembolsoTO" extra. The activity
 * hands its intent extras to Frag as arguments. Frag starts a Processo task when online and
 * otherwise waits for a connection. Processo reads the reimbursement id from the arguments and
 * calls reembolso/historico on a background thread. On the main thread it then shows a retry
 * dialog, the server's critique messages, or a two-line row per HistoricoTO. Only the newest
 * Processo can deliver a result, because refresh and onDestroy cancel the one before it.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.detalhe;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.HistoricoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ReembolsoTO;
import br.com.tcsistemas.common.date.DataHelper;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The status history of one reimbursement (extra "ReembolsoTO"): one row per change, with its date.
 */
public class SituacaoActivity extends ContainerFragActivity {

    @Override
    public Fragment getFragment() {
        Fragment fragment = new Frag();
        // Passing the extras unchanged is what lets doInBackground find the reimbursement under
        // "ReembolsoTO" in getArguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.situacao_reembolso_rh);
    }

    public static class Frag extends ListFragmentBase {

        /**
         * Handed to RequestHelper.get with each request.
         */
        private static final String TAG = "SituacaoReembolsoRH";
        /**
         * The task last started. It is kept so that a new refresh or the fragment's destruction
         * can cancel it.
         */
        private Processo processo;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            init(inflater);
            // Offline, the base class's waitConnection is used instead of a request that could
            // only fail.
            if (FragmentExtended.isOnline(getActivity())) {
                refresh();
            } else {
                waitConnection();
            }
            return mainView;
        }

        @Override
        protected void refresh() {
            // The earlier task is cancelled first, so a retry during a running load leaves only
            // the new task able to fill the list; AsyncTask delivers no onPostExecute for a
            // cancelled task.
            if (processo != null) {
                processo.cancel(true);
            }
            processo = new Processo();
            AsynctaskHelper.executeAsyncTask(processo);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancelling here keeps a request that finishes late from touching the fragment's
            // views after the fragment is gone.
            if (processo != null) {
                processo.cancel(true);
            }
        }

        class Processo extends AsyncTask<Void, String, Boolean> {

            /**
             * Filled by doInBackground, and read in onPostExecute only when doInBackground
             * returned true.
             */
            private RetornoMensageriaWS<HistoricoTO, CriticaMensageriaTO> retornoWS;

            @Override
            protected void onPreExecute() {
                showProgress();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // If the extra is missing, reembolsoTO is null and getIdReembolso throws; that
                    // error is caught below like any network or parse error and ends as false.
                    ReembolsoTO reembolsoTO = (ReembolsoTO) getArguments().getSerializable("ReembolsoTO");
                    ObjectMapper mapper = ProcessoConfiguracao.mapper;
                    // Builds the type RetornoMensageriaWS<HistoricoTO, CriticaMensageriaTO> so
                    // that Jackson can bind the parameterised answer; passing the plain class
                    // would lose the type arguments.
                    JavaType type = mapper.getTypeFactory().constructParametricType(
                            RetornoMensageriaWS.class, HistoricoTO.class, CriticaMensageriaTO.class);
                    Map<String, String> map = new HashMap<>();
                    // The id is sent as the id_reembolso parameter of the GET.
                    map.put("id_reembolso", String.valueOf(reembolsoTO.getIdReembolso()));
                    // The path is appended to the address that getUrlFuncEspecifica2 returns.
                    String url = new CustomizacaoCliente(getContext()).getUrlFuncEspecifica2() + "reembolso/historico";
                    retornoWS = mapper.readValue(new RequestHelper(getContext()).get(TAG, url, map), type);
                    return true;
                } catch (Exception e) {
                    LogHelper.log(e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (isCancelled()) {
                    return;
                }
                // There are three outcomes. With no answer at all, a retry dialog calls refresh
                // again. An answer with status false shows its critique list. Otherwise the list
                // is filled.
                if (!ok) {
                    AlertAndroid.showRetryDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refresh();
                        }
                    });
                } else if (!retornoWS.getStatus()) {
                    AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
                } else {
                    // A null data field is treated as an empty history, so the list view is still
                    // set and shown.
                    final List<HistoricoTO> historico = retornoWS.getData() == null ? new ArrayList<HistoricoTO>() : retornoWS.getData();
                    // Uses simple_list_item_2 with text1 as the target field. getView then sets
                    // both lines itself.
                    listView.setAdapter(new ArrayAdapter<HistoricoTO>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, historico) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            // Each row shows the description in text1 and the date as dd/MM/yyyy
                            // HH:mm in text2, or an empty text2 when the date is null.
                            HistoricoTO item = getItem(position);
                            ((TextView) view.findViewById(android.R.id.text1)).setText(item.getDescricao());
                            ((TextView) view.findViewById(android.R.id.text2)).setText(item.getData() == null ? "" : DataHelper.format(item.getData(), "dd/MM/yyyy HH:mm"));
                            return view;
                        }
                    });
                    // Called only on success; the two failure branches leave the view as
                    // onPreExecute set it.
                    showListview();
                }
            }
        }
    }
}
