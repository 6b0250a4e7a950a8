/*
 * Shows the details of one HR reimbursement and lets the user cancel it. The activity passes its
 * intent extras to DetalheReembolsoFragment, which reads the ReembolsoTO from them. Processo then
 * fetches the full reimbursement and the status list in the background and fills a list header
 * plus a list of expenses. The delete menu item starts ProcessoCancelar, which calls the delete
 * endpoint and, on success, goes back to ReembolsoRhActivity with PARAM_CANCELAMENTO set. The
 * activity field arguments is set in getFragment and later read by backToList, so getFragment must
 * run first.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.detalhe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.to.CriticaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LocationHelper;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ConfiguracaoReembolsoPrefs;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ReembolsoRhActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista.GrupoStatus;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ConfiguracaoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.EducacionalCrecheBabaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ReembolsoTO;
import br.com.tcsistemas.common.cpfcnpj.CPFCNPJHelper;
import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetalheReembolsoActivity extends ContainerFragActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.detalhes);
    }

    Bundle arguments;
    public static final String PARAM_CANCELAMENTO = "Success";

    /**
     * Builds the fragment from the intent extras, falling back to an empty Bundle so getBoolean
     * and the fragment never see null. When the extras carry PARAM_CANCELAMENTO=true, a success
     * dialog is shown as soon as the screen is built.
     */
    @Override
    public Fragment getFragment() {
        arguments = getIntent().getExtras();
        if (arguments == null) {
            arguments = new Bundle();
        } else {
            if (arguments.getBoolean(PARAM_CANCELAMENTO))
                AlertAndroid.showConfirmDialog(getContext(), null, "Solicitação cancelada com sucesso!");
        }
        Fragment fragment = new DetalheReembolsoFragment();
        fragment.setArguments(arguments);

        return fragment;
    }


    /**
     * Up navigation first lets backToList reopen the list, when needed, and then closes this
     * screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        backToList();
        finish();
        return true;
    }

    /**
     * Reopens the list only when this screen was opened with PARAM_CANCELAMENTO=true.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing ReembolsoRhActivity in the task and drops
     * whatever sits above it.
     */
    public void backToList(){
        if (arguments.getBoolean(PARAM_CANCELAMENTO)){
            Intent i = new Intent(getContext(), ReembolsoRhActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }


    /**
     * The header fields come from the server response, not from the Serializable passed in. That
     * passed object supplies only the id for the request and the status data used for the
     * delete-item rule.
     */
    public static class DetalheReembolsoFragment extends ListFragmentBase {

        private Processo processo;
        private static final String TAG = "DetalheReembolsoCMS";
        private CustomizacaoCliente customizacaoCliente;
        private ReembolsoTO reembolsoTO;
        private View viewHeader;
        private List<GrupoStatus> listaStatus;

        /**
         * init prepares the base list layout, which is returned as mainView. The header text
         * becomes "Total " plus the configured label in lower case, so "Valor Reembolsado" gives
         * "Total valor reembolsado". When the device is offline, nothing is loaded and only a
         * toast is shown.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            init(inflater);
            setHasOptionsMenu(true);

            ConfiguracaoTO configuracao = ConfiguracaoReembolsoPrefs.get(getContext());

            reembolsoTO = ((ReembolsoTO) getArguments().getSerializable("ReembolsoTO"));
            customizacaoCliente = new CustomizacaoCliente(getActivity());

            viewHeader = inflater.inflate(R.layout.ly_reembolso_rh_detalhe, null);
            ((TextView) viewHeader.findViewById(R.id.textview_total_reembolsado_label)).setText("Total " + configuracao.getLabelValorReembolsado().toLowerCase());


            if (FragmentExtended.isOnline(getActivity())) {
                refresh();
            } else
                FragmentExtended.toastResource(getActivity(), R.string.offline);

            return mainView;
        }


        /**
         * The delete item is shown only when all three hold: status is 5 or 1, the screen was not
         * opened after a cancellation, and getIdMsUsuario is null. For example, status 5 with no
         * user id and no flag shows it, while status 2 hides it.
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_delet, menu);
            MenuItem item = menu.findItem(R.id.delet);
            ReembolsoTO reembolsoTO = (ReembolsoTO) getArguments().getSerializable("ReembolsoTO");

            boolean cancelamento = getArguments().getBoolean(PARAM_CANCELAMENTO, false);
            if ((reembolsoTO.getStatus() == 5 || reembolsoTO.getStatus() == 1) && !cancelamento && reembolsoTO.getIdMsUsuario() == null) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }


            super.onCreateOptionsMenu(menu, inflater);
        }

        /**
         * Cancels a load that is still running before starting a new one, so two tasks never race
         * to fill the same header.
         */
        @Override
        protected void refresh() {
            if (processo != null) {
                processo.cancel(true);
            }
            processo = new Processo();
            AsynctaskHelper.executeAsyncTask(processo);
        }

        /**
         * Cancelling here stops onPostExecute from running, so the task never touches views after
         * the fragment is gone.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (processo != null)
                processo.cancel(true);
        }

        /**
         * Deletion needs a confirmation first. Only the positive button starts ProcessoCancelar,
         * on the thread pool executor so it runs in parallel with other AsyncTasks instead of
         * queuing behind them. The MenuItem is handed to the task so it can hide the item after a
         * successful delete.
         */
        @Override
        public boolean onOptionsItemSelected(final MenuItem item) {
            int id = item.getItemId();

            final ReembolsoTO reembolsoTO = (ReembolsoTO) getArguments().getSerializable("ReembolsoTO");

            if (id == R.id.delet) {
                AlertAndroid.showConfirmarCancelarDialog(getContext(), getContext().getString(R.string.atencao), getContext().getString(R.string.confirmar_exclusao),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new ProcessoCancelar(getContext(), reembolsoTO, item, getArguments()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }, null);
                return true;
            }


            return super.onOptionsItemSelected(item);
        }


        /**
         * Fills the header from the server copy of the reimbursement, then attaches the header and
         * the expense adapter to listView. It must run on the main thread, as
         * Processo.onPostExecute does.
         */
        private void fillFields(final ReembolsoTO reembolsoTO) {
            NumberFormat format = NumberFormat.getCurrencyInstance(LocationHelper.LOCALE_BRASIL);

            AQuery aq = new AQuery(viewHeader);

            aq.id(R.id.textview_tipo_reembolso).text("Tipo: " + reembolsoTO.getDescricaoTipoReembolso());

            // With no educational data, the creche/babá block is shown instead and filled from
            // getCrecheBaba, which uses the same type.
            EducacionalCrecheBabaTO educacional = reembolsoTO.getEducacional();
            if (educacional == null) {
                viewHeader.findViewById(R.id.educacional).setVisibility(View.GONE);
                viewHeader.findViewById(R.id.creche_baba).setVisibility(View.VISIBLE);
                educacional = reembolsoTO.getCrecheBaba();

                // Dependente.
                ((TextView) viewHeader.findViewById(R.id.textview_dependente)).setText(educacional.getDependente());

                // Nome do prestador.
                ((TextView) viewHeader.findViewById(R.id.textview_creche_nome_baba)).setText(educacional.getNomeCrecheBaba());

                // CPF do prestador.
                ((TextView) viewHeader.findViewById(R.id.textview_cpf_baba)).setText(educacional.getCpfBaba());
            } else {
                ((TextView) viewHeader.findViewById(R.id.textview_curso)).setText(educacional.getCurso());
                ((TextView) viewHeader.findViewById(R.id.textview_periodo)).setText(educacional.getPeriodo());
                ((TextView) viewHeader.findViewById(R.id.textview_instituicao)).setText(educacional.getInstituicao());
            }

            // The batch number is written only when it has text after trimming. Otherwise the
            // layout's own text stays.
            if (reembolsoTO.getNumeroLote() != null && reembolsoTO.getNumeroLote().trim().length() > 0) {
                aq.id(R.id.textview_numero_lote).text(reembolsoTO.getNumeroLote());
            }

            // Finds the description through indexOf on a GrupoStatus built from the numeric
            // status, for example status 5 becomes new GrupoStatus("5"), so the match depends on
            // GrupoStatus.equals. If the status list did not load or nothing matches, indexOf is
            // -1 and the status text is left as it is.
            final int indexOf = listaStatus != null ? listaStatus.indexOf(new GrupoStatus(String.valueOf(reembolsoTO.getStatus()))) : -1;
            if (indexOf >= 0) {
                GrupoStatus grupoStatus = listaStatus.get(indexOf);
                aq.id(R.id.textview_status).text(grupoStatus.getDescricao());
            }
            // Tapping the status opens SituacaoActivity with the same ReembolsoTO under the same
            // extra key.
            aq.id(R.id.layout_status).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), SituacaoActivity.class);
                    i.putExtra("ReembolsoTO", reembolsoTO);
                    startActivity(i);
                }
            });
            if (reembolsoTO.getDataPagamento() != null) {
                aq.id(R.id.textview_data_pagamento).text(DataHelper.format(reembolsoTO.getDataPagamento()));
            } else {
                aq.id(R.id.textview_data_pagamento).text(getString(R.string.indisponivel));
            }


            if (StringHelper.isNotBlank(reembolsoTO.getObservacao())) {
                aq.id(R.id.textview_observacao).text(reembolsoTO.getObservacao());
            } else {
                aq.id(R.id.textview_observacao).text(getString(R.string.nao_ha));
            }

            aq.id(R.id.textview_nome).text(reembolsoTO.getNomeTitular());

            aq.id(R.id.textview_cpf).text(CPFCNPJHelper.formatarCpf(reembolsoTO.getCpfTitular()));

            String telefone;

            if (StringHelper.isNotBlank(reembolsoTO.getTelefone()))
                telefone = reembolsoTO.getTelefone();
            else
                telefone = getString(R.string.nao_informado);

            aq.id(R.id.textview_telefone).text(telefone);

            // Totals are formatted as Brazilian currency, so 1234.5 is shown as R$ 1.234,50.
            aq.id(R.id.textview_total_despesas).text(format.format(reembolsoTO.getValorTotalDespesa()));
            aq.id(R.id.textview_total_glosado).text(format.format(reembolsoTO.getValorTotalGlosado()));
            aq.id(R.id.textview_total_cooparticipacao).text(format.format(reembolsoTO.getValorTotalCoparticipacao()));
            aq.id(R.id.textview_total_uso_indevido).text(format.format(reembolsoTO.getValorTotalUsoIndevido()));
            aq.id(R.id.textview_total_reembolsado).text(format.format(reembolsoTO.getValorTotalReembolsado()));

            listView.setHeaderDividersEnabled(false);
            listView.setFooterDividersEnabled(false);
            // The header is added as not selectable (false), so tapping it does not trigger list
            // item clicks.
            listView.addHeaderView(viewHeader, null, false);

            listView.setDividerHeight(0);
            listView.setAdapter(new ItemReembolsoAdapter(getActivity(), reembolsoTO.getDespesas()));

            listView.setSelector(android.R.color.transparent);
        }


        /**
         * Processo para cancelar (excluir) o reembolso.
         */
        public class ProcessoCancelar extends AsyncTask<Void, Void, Boolean> {

            /**
             * This reimbursement is the one whose id is put into the delete URL.
             */
            private ReembolsoTO reembolsoTO;
            private static final String TAG = "Processo Excluir";
            private ObjectMapper mapper;
            private CustomizacaoCliente customizacaoCliente;
            protected RetornoListaComCriticaGenericWS<Object, CriticaTO> retornoWS;
            private final Context context;
            private MenuItem menu;
            private Bundle aBundle;

            /**
             * The context is later cast to Activity for the retry dialog, so it must be an
             * Activity.
             */
            public ProcessoCancelar(Context context, ReembolsoTO reembolsoTO, MenuItem menu, Bundle aBundle) {
                this.aBundle = aBundle;
                this.menu = menu;
                this.context = context;
                this.reembolsoTO = reembolsoTO;
                this.customizacaoCliente = new CustomizacaoCliente(context);
                this.mapper = ProcessoConfiguracao.mapper;
            }

            /**
             * Sends a GET to reembolso/excluir/{id} and parses the body as a result holding
             * CriticaTO critiques. Any exception in the request or the parsing is logged and
             * returns false. An error reported by the server still returns true and is handled in
             * onPostExecute.
             */
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Tipo do retorno.
                    JavaType type = this.mapper.getTypeFactory().constructParametricType(
                            RetornoListaComCriticaGenericWS.class, Object.class, CriticaTO.class);

                    Map<String, String> map = new HashMap<String, String>();

                    String url = customizacaoCliente.getUrlFuncEspecifica2() + "reembolso/excluir/" + reembolsoTO.getIdReembolso();

                    // Realiza a requisicao.
                    RequestHelper requisicao = new RequestHelper(this.context);
                    String json = requisicao.get(TAG, url, map);

                    retornoWS = mapper.readValue(json, type);

                } catch (Exception e) {
                    LogHelper.log(e);
                    return false;
                }
                return true;
            }

            /**
             * There are three outcomes. A transport or parse failure shows a retry dialog whose
             * button closes the activity. A false status shows the server critiques. Anything else
             * hides the delete item and confirms success before going back to the list.
             */
            @Override
            protected void onPostExecute(final Boolean response) {
                super.onPostExecute(response);
                if (!isCancelled()) {
                    if (!response) {
                        AlertAndroid.showRetryDialog((Activity) this.context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((Activity) context).finish();
                            }
                        });

                    } else {
                        if (retornoWS != null && !retornoWS.getStatus()) {
                            // Exibe as críticas.
                            AlertAndroid.showCriticaDialog(this.context, retornoWS.getCriticaList());
                        } else {
                            this.menu.setVisible(false);
                            AlertAndroid.showConfirmDialog(context, R.string.atencao, R.string.reembolso_cancelado_sucesso, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    backToList();
                                }
                            });
                        }
                    }

                }
            }

            /**
             * The list is opened with PARAM_CANCELAMENTO=true and CLEAR_TOP, so the existing list
             * instance is brought forward with this screen removed from above it.
             */
            public void backToList() {
                Intent i = new Intent(this.context, ReembolsoRhActivity.class);
                i.putExtra(PARAM_CANCELAMENTO, true);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        }


        /**
         * Loads the reimbursement detail and the status list in one background run. The load
         * counts as successful only when the detail parses with at least one item.
         */
        class Processo extends AsyncTask<Void, String, Boolean> {
            private RetornoMensageriaWS<ReembolsoTO, CriticaMensageriaTO> retornoWS;
            private RetornoMensageriaWS<GrupoStatus, CriticaMensageriaTO> retornoStatus;

            /**
             * showProgress hides the content until showListview is called after a successful fill.
             */
            @Override
            protected void onPreExecute() {
                showProgress();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean ok = false;
                try {
                    // This second connectivity check covers the device going offline between
                    // onCreateView and the start of the task.
                    if (!FragmentExtended.isOnline(getActivity()))
                        return false;


                    Date date = new Date();

                    ObjectMapper mapper = ProcessoConfiguracao.mapper;
                    JavaType type = mapper.getTypeFactory().constructParametricType(
                            RetornoMensageriaWS.class, ReembolsoTO.class, CriticaMensageriaTO.class);


                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id_reembolso", String.valueOf(reembolsoTO.getIdReembolso()));
                    String url = customizacaoCliente.getUrlFuncEspecifica2() + "reembolso/detalhes";
                    RequestHelper requisicao = new RequestHelper(getContext());
                    String json = requisicao.get(TAG, url, map);

                    retornoWS = mapper.readValue(json, type);


                    JavaType typeStatus = mapper.getTypeFactory().constructParametricType(
                            RetornoMensageriaWS.class, GrupoStatus.class, CriticaMensageriaTO.class);

                    String urlStatus = customizacaoCliente.getUrlFuncEspecifica2() + "status/listar";
                    RequestHelper requisicaoStatus = new RequestHelper(getContext());
                    // The status list request reuses the same parameter map, so it also sends
                    // id_reembolso.
                    String jsonStatus = requisicaoStatus.get(TAG, urlStatus, map);

                    retornoStatus = mapper.readValue(jsonStatus, typeStatus);

                    // The start time is passed to RequestHelper.fakeDelay after both requests.
                    RequestHelper.fakeDelay(date);

                    // A failure in the status request throws, which skips this check and makes the
                    // whole load fail, even if the detail had arrived.
                    if (retornoWS != null && retornoWS.getData() != null && !retornoWS.getData().isEmpty())
                        ok = true;
                } catch (Exception e) {
                    LogHelper.log(e);
                }
                return ok;
            }

            /**
             * commitAllowingStateLoss lets the error dialog be added even after the activity has
             * saved its state, where a plain commit would throw.
             */
            @Override
            protected void onPostExecute(Boolean response) {
                if (!isCancelled()) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();

                    if (!response) {
                        ft.add(AlertDialogFragment
                                .newInstance(null, null, R.string.falha_acesso_servidor), "AlertDialogFragment")
                                .commitAllowingStateLoss();
                    } else {
                        // Since response is true only when retornoWS has data, retornoWS is
                        // non-null here and get(0) below cannot fail. A false server status shows
                        // the critiques instead of the details.
                        if (retornoWS != null && !retornoWS.getStatus())
                            AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
                        else {
                            // listaStatus is set only when the status call succeeded. It must be
                            // set before fillFields, which reads it to find the status
                            // description.
                            if (retornoStatus != null && retornoStatus.getStatus()){
                                listaStatus = retornoStatus.getData();
                            }
                            fillFields(retornoWS.getData().get(0));
                            showListview();
                        }
                    }
                }
            }
        }


    }
}
