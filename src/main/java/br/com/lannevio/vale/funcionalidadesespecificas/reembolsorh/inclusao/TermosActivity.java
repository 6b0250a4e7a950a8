/*
 * Shows the reimbursement terms of use and records the logged-in beneficiary's acceptance. On
 * creation the fragment starts Processo, which loads the configuration from the server, stores its
 * first entry in ConfiguracaoReembolsoPrefs and fills the title and terms text; a failed load
 * offers a retry. Pressing the footer button starts ProcessoAceiteTermos, which posts the
 * acceptance and, when the server agrees, ends the activity with RESULT_OK. Each task is kept in a
 * field, so starting it again or destroying the fragment cancels the previous run.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.lannevio.util.widget.FooterButton;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ConfiguracaoReembolsoPrefs;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ReembolsoRhActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ConfiguracaoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TermosTO;

import com.androidquery.AQuery;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TermosActivity extends ContainerFragActivity {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public String getActivityTitle() {
        return getString(R.string.termos_de_uso);
    }

    /**
     * Passes the launching intent's extras to the fragment, using an empty bundle when there are
     * none so the fragment always has arguments.
     */
    @Override public Fragment getFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        Fragment fragment = new TermosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class TermosFragment extends ListFragmentBase {

        /**
         * Root of the inflated layout, kept so Processo can fill the title and terms views once
         * loading ends.
         */
        private View viewPrincipal;

        /**
         * startLoading and finishLoading toggle these two against each other, so exactly one is
         * visible after either call.
         */
        private View viewProgress;
        private View viewContent;

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without a parent, so layout parameters on the layout's root are not
            // applied; the fragment framework attaches the returned view.
            viewPrincipal = inflater.inflate(R.layout.ly_reembolsocms_termos, null);
            viewProgress = viewPrincipal.findViewById(R.id.progress);
            viewContent = viewPrincipal.findViewById(R.id.content);
            FooterButton footer = (FooterButton) viewPrincipal.findViewById(R.id.button);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isOnlineWithPopup returns false, nothing is sent. A pending acceptance
                    // is cancelled first, so only the newest post can act on its result.
                    if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
                        if (processoAceiteTermos != null) {
                            processoAceiteTermos.cancel(true);
                        }
                        initProcessoAceitaTermos();
                    }
                }
            });
            // The terms load only if the device is online at creation; offline shows a toast, and
            // nothing loads until refresh runs.
            if (FragmentExtended.isOnline(getActivity())) {
                refresh();
            } else {
                FragmentExtended.toastResource(getActivity(), R.string.offline);
            }
            return viewPrincipal;
        }

        /**
         * Latest terms-loading task, replaced by each refresh and cancelled in onDestroy.
         */
        Processo processo;

        protected void initProcessoAceitaTermos() {
            // The assignment inside the call stores the task before it executes, so the click
            // handler and onDestroy can cancel it.
            AsynctaskHelper.executeAsyncTask(this.processoAceiteTermos = new ProcessoAceiteTermos());
        }

        /**
         * Latest acceptance task; null until the footer button is first pressed.
         */
        ProcessoAceiteTermos processoAceiteTermos;

        /**
         * Cancels both tasks so their onPostExecute callbacks, which call getActivity() and touch
         * views, do not run after the fragment is gone.
         */
        @Override public void onDestroy() {
            if (processoAceiteTermos != null) {
                processoAceiteTermos.cancel(true);
            }
            if (processo != null) {
                processo.cancel(true);
            }
            super.onDestroy();
        }

        /**
         * Cancels any load in progress before starting a new one, so a retry never leaves two
         * loads whose results could overwrite each other.
         */
        @Override protected void refresh() {
            if (this.processo != null) {
                this.processo.cancel(true);
            }

            AsynctaskHelper.executeAsyncTask(this.processo = new Processo());
        }

        private void startLoading() {
            viewProgress.setVisibility(View.VISIBLE);
            viewContent.setVisibility(View.GONE);
        }

        private void finishLoading() {
            viewProgress.setVisibility(View.GONE);
            viewContent.setVisibility(View.VISIBLE);
        }

        /**
         * Posts the logged-in beneficiary's registration number to the terms insert endpoint. If
         * the server accepts it, the activity returns RESULT_OK to its caller and closes; a refusal
         * shows the server's critiques. Any exception is logged and yields FALSE, and the screen
         * stays open.
         */
        class ProcessoAceiteTermos extends AsyncTask<Void, String, Boolean> {

            /**
             * Log tag handed to RequestHelper.post for this request.
             */
            private static final String TAG = "ProcessoInserirTermosReembolso";

            private RetornoMensageriaWS<TermosTO, CriticaMensageriaTO> retornoWS;

            @Override protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override protected Boolean doInBackground(Void... params) {
                try {
                    // Offline at this moment yields FALSE without a request; the click handler
                    // checked connectivity earlier, so this covers a connection lost in between.
                    if (FragmentExtended.isOnline(getContext())) {
                        try {
                            Date start = new Date();
                            ObjectMapper mapper = ProcessoConfiguracao.mapper;
                            JavaType javaType = mapper.getTypeFactory()
                                                      .constructParametricType(RetornoMensageriaWS.class, TermosTO.class, CriticaMensageriaTO.class);

                            // The logged-in family group supplies the registration number sent as
                            // matricula_beneficiario. The endpoint is the client's second
                            // specific-feature base URL plus termoUso/inserir.
                            GrupoFamiliaTO grupoFamiliaTO = new GrupoFamiliaDAO(getContext()).findLogado();
                            CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(getContext());
                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("matricula_beneficiario", grupoFamiliaTO.getMatricula());
                            String urlMethod = customizacaoCliente.getUrlFuncEspecifica2() + "termoUso/inserir";
                            RequestHelper requestHelper = new RequestHelper(getContext());
                            String content = requestHelper.post(TAG, urlMethod, parameters);
                            // Parses the body into RetornoMensageriaWS with TermosTO data and
                            // CriticaMensageriaTO critiques; a parse error reaches the outer catch
                            // and yields FALSE.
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
                // There are three outcomes. TRUE with status false shows the critiques and keeps
                // the screen. TRUE with status true sets RESULT_OK and finishes. FALSE shows
                // nothing, so the user can press the button again.
                if (sucessoConexao && !retornoWS.getStatus()) {
                    AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
                } else if (sucessoConexao) {
                    // The result intent names ReembolsoRhActivity but carries no extras, so the
                    // caller receives only RESULT_OK.
                    Intent intent = new Intent(getContext(), ReembolsoRhActivity.class);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        }

        class Processo extends AsyncTask<Void, String, Boolean> {

            private static final String TAG = "ProcessoTermosReembolso";

            /**
             * Written in doInBackground and read in onPostExecute, which AsyncTask runs in that
             * order.
             */
            private RetornoMensageriaWS<ConfiguracaoTO, CriticaMensageriaTO> retornoWS;

            @Override protected void onPreExecute() {
                // Hides the content behind the progress view until a successful response reaches
                // finishLoading.
                startLoading();
            }

            @Override protected Boolean doInBackground(Void... params) {
                try {
                    if (!FragmentExtended.isOnline(getActivity())) {
                        return false;
                    }
                    Date start = new Date();
                    ObjectMapper mapper = ProcessoConfiguracao.mapper;
                    JavaType javaType = mapper.getTypeFactory()
                                              .constructParametricType(RetornoMensageriaWS.class, ConfiguracaoTO.class, CriticaMensageriaTO.class);
                    CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(getActivity());
                    Map<String, String> parameters = new HashMap<>();
                    // The client's mshash is the only query parameter sent to
                    // configuracao/carregar.
                    parameters.put("mshash", customizacaoCliente.getMsHash());
                    String urlMethod = customizacaoCliente.getUrlFuncEspecifica2() + "configuracao/carregar";
                    RequestHelper requestHelper = new RequestHelper(getContext());
                    String content = requestHelper.get(TAG, urlMethod, parameters);
                    this.retornoWS = mapper.readValue(content, javaType);

                    RequestHelper.fakeDelay(start);

                    // A null response, or missing or empty data, counts as failure. This
                    // guarantees the success branch in onPostExecute can read the first entry.
                    if (retornoWS == null || retornoWS.getData() == null || retornoWS.getData()
                                                                                     .isEmpty()) {
                        return Boolean.FALSE;
                    }
                } catch (Exception e) {
                    LogHelper.log(e);
                    return false;
                }
                return true;
            }

            @Override protected void onPostExecute(Boolean sucessoConexao) {
                // A cancelled run was replaced or its fragment destroyed, so its result is
                // dropped.
                if (isCancelled()) {
                    return;
                }

                // Failure offers a retry that calls refresh. A response with status false shows
                // the critiques and leaves the progress view showing. Only a successful response
                // reveals the content.
                if (!sucessoConexao) {
                    AlertAndroid.showRetryDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refresh();
                        }
                    });
                } else if (retornoWS != null && !retornoWS.getStatus()) {
                    AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
                } else {
                    finishLoading();

                    // Falls back to an empty version name when the context or package manager is
                    // missing or the package is not found, so the title still renders.
                    String versionName = "";
                    try {
                        if (getContext() != null && getContext().getPackageManager() != null) {
                            versionName = getContext().getPackageManager()
                                                      .getPackageInfo(getContext().getPackageName(), 0).versionName;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    AQuery query = new AQuery(viewPrincipal);

                    // The title string receives the app's version name as its format argument.
                    query.id(R.id.textview_termo_reembolso_title).text(getString(R.string.termos_reembolso_rh_title, versionName));

                    // Only the first configuration entry is used. For data [a, b], a is saved to
                    // the preferences and its terms are shown; b is ignored.
                    ConfiguracaoTO configuracaoTO = retornoWS.getData().get(0);

                    ConfiguracaoReembolsoPrefs.set(getContext(), configuracaoTO);

                    query.id(R.id.textview_termo_reembolso_content).text(configuracaoTO.getTermoUso());
                }
            }
        }
    }
}
