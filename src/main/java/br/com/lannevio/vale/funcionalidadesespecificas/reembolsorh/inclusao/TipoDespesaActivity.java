/*
 * Lets the user pick an expense type for a reimbursement and returns it to the calling screen. The
 * fragment loads the types in Processo from the reembolso/tipoDespesa endpoint and shows them
 * through TipoDespesaAdapter. Tapping a row returns the chosen TipoDespesaTO with RESULT_OK and
 * finishes. A failed load offers a retry that restarts the task through refresh, which cancels any
 * earlier run.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoDespesaTO;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TipoDespesaActivity extends ContainerFragActivity {

    private CustomizacaoCliente customizacaoCliente;

    @Override public Fragment getFragment() {
        // The intent's extras are passed as they are, so the fragment's arguments are null when
        // the activity was started without extras.
        Fragment fragment = new TipoDespesaFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override public String getActivityTitle() {
        return "Tipo de Despesa";
    }

    public static class TipoDespesaFragment extends ListFragmentBase {

        static final String TAG = "TipoDespesaActivity";

        /**
         * Read by Processo.doInBackground to build the request URL.
         */
        private CustomizacaoCliente customizacaoCliente;

        private Processo processo;

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            init(inflater);
            // Must be assigned before refresh below starts the task that reads it.
            customizacaoCliente = new CustomizacaoCliente(getContext());
            new AnalyticsHelper(getActivity()).trackScreen("Tipo Despesa Reembolso Educacional, Creche e Babá");
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped TipoDespesaTO comes from the adapter currently on the list. It is
                    // returned under the key TipoDespesaTO, and the activity closes.
                    TipoDespesaTO item = (TipoDespesaTO) parent.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("TipoDespesaTO", item);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
            if (FragmentExtended.isOnline(getActivity())) {
                refresh();
            } else {
                waitConnection();
            }
            return mainView;
        }

        /**
         * Keeps only the most recent load running; a retry from the dialog cancels the previous
         * task before starting another.
         */
        @Override protected void refresh() {
            if (this.processo != null) {
                this.processo.cancel(true);
            }

            AsynctaskHelper.executeAsyncTask(this.processo = new Processo());
        }

        @Override
        public void onDestroy() {
            // Cancelling keeps the task's onPostExecute, which uses getActivity() and listView,
            // from running after destruction.
            super.onDestroy();
            if (this.processo != null) {
                this.processo.cancel(true);
            }
        }

        class Processo extends AsyncTask<Void, String, Boolean> {

            /**
             * Parsed response, written in the background step and read in onPostExecute.
             */
            private RetornoMensageriaWS<TipoDespesaTO, CriticaMensageriaTO> retornoWS;

            @Override protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override protected Boolean doInBackground(Void... params) {
                try {
                    // Offline returns FALSE without a request, which leads to the retry dialog.
                    if (FragmentExtended.isOnline(getActivity())) {
                        try {
                            Date start = new Date();
                            ObjectMapper mapper = ProcessoConfiguracao.mapper;
                            JavaType javaType = mapper.getTypeFactory()
                                                      .constructParametricType(RetornoMensageriaWS.class, TipoDespesaTO.class, CriticaMensageriaTO.class);
                            // The GET sends no parameters. The URL is the client's second
                            // specific-feature base URL plus reembolso/tipoDespesa.
                            Map<String, String> parameters = new HashMap<>();
                            String urlMethod = customizacaoCliente.getUrlFuncEspecifica2() + "reembolso/tipoDespesa";
                            RequestHelper requestHelper = new RequestHelper(getActivity());
                            String content = requestHelper.get(TAG, urlMethod, parameters);
                            this.retornoWS = mapper.readValue(content, javaType);
                            RequestHelper.fakeDelay(start);
                            return Boolean.TRUE;
                        } catch (UnknownHostException e) {
                            LogHelper.log(e);
                        }
                    }
                } catch (Exception e) {
                    LogHelper.log(e);
                }
                return Boolean.FALSE;
            }

            @Override protected void onPostExecute(Boolean sucessoConexao) {
                // Results of a replaced or destroyed run are discarded.
                if (isCancelled()) {
                    return;
                }
                if (!sucessoConexao) {
                    AlertAndroid.showRetryDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refresh();
                        }
                    });
                } else {
                    // A status false response still shows the list after the critique dialog,
                    // using whatever data came with it.
                    if (!retornoWS.getStatus()) {
                        AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
                    }
                    showListview();
                    // Missing or empty data falls back to an empty list, so the adapter always
                    // gets a list; a response with three types shows three rows.
                    List<TipoDespesaTO> dataList = Collections.emptyList();
                    if (retornoWS.getData() != null && !retornoWS.getData().isEmpty()) {
                        dataList = retornoWS.getData();
                    }
                    listView.setAdapter(new TipoDespesaAdapter(getActivity(), dataList));
                }
            }
        }
    }
}
