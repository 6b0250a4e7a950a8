/*
 * Shows the first of four steps for a new HR reimbursement: a list of reimbursement types fetched
 * from the server, from which the user picks one with a radio button before moving on. The
 * activity only sets the title and subtitle and passes its intent extras to TipoReembolsoFragment.
 * The fragment starts a Processo task, which downloads and parses the list off the main thread and
 * then installs a fresh TipoReembolsoAdapter. Selection flows from the adapter back to the
 * fragment through TipoReembolsoSelectListener.onClick, and that call decides whether the details
 * button is enabled.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.FieldHelper;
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
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoReembolsoTO;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TipoReembolsoActivity extends ContainerFragActivity {

    private CustomizacaoCliente customizacaoCliente;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customizacaoCliente = new CustomizacaoCliente(this);
        // The subtitle is fixed at step 1 of 4.
        getSupportActionBar().setSubtitle(getString(R.string.etapa_x_de_y, "1", "4"));

    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.tipo_de_reembolso);
    }

    @Override
    public Fragment getFragment() {
        Fragment fragment = new TipoReembolsoFragment();
        // Arguments are the activity's intent extras, so any extras the caller sent reach the
        // fragment.
        fragment.setArguments(getIntent().getExtras()); //take over parameters
        return fragment;
    }

    /**
     * Keeps the current selection in two places. The adapter holds the chosen item, which drives
     * the radio buttons and the details screen. The selecionado flag holds whether that item has a
     * usable id, which drives the button.
     */
    public static class TipoReembolsoFragment extends ListFragmentBase implements TipoReembolsoSelectListener {
        static final String TAG = "TipoReembolso";
        private CustomizacaoCliente customizacaoCliente;
        /**
         * Tracks the running fetch so that refresh and onDestroy can cancel it.
         */
        private Processo processoBusca;
        private TipoReembolsoAdapter adapter;
        /**
         * False until onClick receives an item with a non-blank id, so the button starts disabled.
         */
        private boolean selecionado;
        private View button;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.init(inflater);
            customizacaoCliente = new CustomizacaoCliente(getActivity());

            //google analytics
            AnalyticsHelper analyticsHelper = new AnalyticsHelper(getActivity());
            analyticsHelper.trackScreen("Tipo Reembolso RH");
            View header = View.inflate(getActivity(), R.layout.ly_reembolsocms_tipo_header, null);
            TextView tv = (TextView) header.findViewById(R.id.textview);
            tv.setText(R.string.tipo_reembolso_rh_header);
            header.setClickable(false);
            // Because a header is added, the list wraps its adapter. Click positions then count
            // the header, which is why the item is read through parent.getAdapter() and not from
            // the field.
            listView.addHeaderView(header);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on the header row yields a null item, and onClick treats null as no
                    // selection.
                    TipoReembolsoTO tipoReembolsoTO = (TipoReembolsoTO) parent.getAdapter().getItem(position);
                    onClick(tipoReembolsoTO);
                }
            });

            button = mainView.findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //mostra mais informações do tipo de reembolso selecionado
                    Intent intent = new Intent(getActivity(), InformacoesTipoReembolsoActivity.class);
                    // The button is enabled only after onClick has run on the adapter, so the
                    // adapter exists by the time this is reached.
                    intent.putExtra("TipoReembolsoTOParam", adapter.getTipoReembolsoTOSelecionado());
                    startActivity(intent);
                }
            });

            if (FragmentExtended.isOnline(getActivity())) {
                refresh();
            } else {
                waitConnection();
            }

            // Applies the initial disabled state, because selecionado is still false here.
            updateButton();
            return mainView;
        }

        @Override
        public void onClick(TipoReembolsoTO to) {
            // A selection counts only if the id is non-null and not blank after trimming. For
            // example, an id of "  " trims to length 0, so the button is dimmed to 0.40 alpha and
            // disabled.
            selecionado = to != null && to.getIdTipoReembolso() != null && to.getIdTipoReembolso().trim().length() > 0;
            // The adapter keeps the item even when it is not valid, and notifyDataSetChanged
            // redraws the rows so the radio buttons match.
            adapter.setTipoReembolsoTOSelecionado(to);
            adapter.notifyDataSetChanged();

            updateButton();
        }

        private void updateButton() {
            final float alpha = selecionado ? 1F : 0.40F;
            FieldHelper.setAlpha(button, alpha);
            button.setEnabled(selecionado);
        }

        @Override
        protected void refresh() {
            // Cancels any earlier fetch so that only the newest request can fill the list.
            if (processoBusca != null) processoBusca.cancel(true);
            processoBusca = new Processo();
            AsynctaskHelper.executeAsyncTask(processoBusca);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (processoBusca != null) processoBusca.cancel(true);
        }

        @Override
        protected int getLayout() {
            return R.layout.ly_reembolsocms_tipo;
        }

        /**
         * Returns true only when the device is online and the response was both fetched and
         * parsed. Being offline or any exception gives false, which leads to the retry dialog.
         */
        class Processo extends AsyncTask<Void, String, Boolean> {

            private RetornoMensageriaWS<TipoReembolsoTO, CriticaMensageriaTO> retornoWS;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    if (FragmentExtended.isOnline(getActivity())) {
                        try {
                            Date inicio = new Date();
                            ObjectMapper objectMapper = ProcessoConfiguracao.mapper;
                            // The response is parsed as a RetornoMensageriaWS typed with
                            // TipoReembolsoTO data and CriticaMensageriaTO messages.
                            JavaType javaType = objectMapper.getTypeFactory().constructParametricType(
                                    RetornoMensageriaWS.class, TipoReembolsoTO.class, CriticaMensageriaTO.class);

                            final Map<String, String> parametros = new HashMap<>();
                            final String url = customizacaoCliente.getUrlFuncEspecifica2() + "tipoReembolso/listar";

                            String json = new RequestHelper(getActivity()).get("TipoReembolso", url, parametros);
                            retornoWS = objectMapper.readValue(json, javaType);

                            // Receives the start time taken before the request.
                            RequestHelper.fakeDelay(inicio);
                            return true;

                        } catch (UnknownHostException e) {
                            LogHelper.log(e);
                        }
                    }
                } catch (Exception e) {
                    LogHelper.log(e);
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean resultado) {
                // A cancelled task, replaced by a newer refresh or ended by onDestroy, leaves the
                // screen untouched.
                if (!isCancelled()) {
                    if (!resultado) {
                        AlertAndroid.showRetryDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retrying starts a new task through refresh, which cancels this
                                // one first.
                                refresh();
                            }
                        });
                    } else {
                        // A false status still shows the list after the critique dialog, because
                        // the server may send messages alongside data.
                        if (!retornoWS.getStatus()) {
                            AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
                        }

                        showListview();

                        // Null or empty data falls back to an empty list, so the adapter always
                        // gets a non-null list.
                        List<TipoReembolsoTO> tipoReembolsoTOList = Collections.emptyList();
                        if (retornoWS.getData() != null && !retornoWS.getData().isEmpty()) {
                            tipoReembolsoTOList = retornoWS.getData();
                        }

                        // Each successful fetch builds a new adapter, so the selection held by the
                        // previous adapter is dropped.
                        adapter = new TipoReembolsoAdapter(getActivity(), tipoReembolsoTOList);
                        adapter.setTipoReembolsoSelectListener(TipoReembolsoFragment.this);

                        listView.setAdapter(adapter);

                    }
                }
            }

        }


        /**
         * Serializable holder pairing a title with a list of text lines.
         */
        public static class TextoDocumentos implements Serializable {

            private String titulo;
            private List<String> textos;

            public String getTitulo() {
                return titulo;
            }

            public void setTitulo(String titulo) {
                this.titulo = titulo;
            }

            public List<String> getTextos() {
                return textos;
            }

            public void setTextos(List<String> textos) {
                this.textos = textos;
            }
        }

    }

}
