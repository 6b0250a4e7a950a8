/*
 * Sends a completed refund request to the server and shows the outcome. The activity passes its
 * intent extras to a retained fragment, which reads the expenses, declarations, education or
 * childcare details and refund type, then runs Processo on the thread pool. Processo turns those
 * arguments and the local family records into a flat map of form fields, posts it and parses the
 * reply into RetornoMensageriaWS. onPostExecute then shows a retry dialog, the server's critiques,
 * or the confirmation content. Back and the screen's button both return to ReembolsoRhActivity
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ReembolsoRhActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ConfirmacaoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DeclaracaoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DespesaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.EducacionalCrecheBabaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoReembolsoTO;
import br.com.tcsistemas.common.date.DataHelper;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConclusaoActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getString(R.string.concluido);
    }

    @Override
    public Fragment getFragment() {
        Fragment fragment = new ConclusaoFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden only when the theme provides one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just finish this screen; it returns to the refund list, the same as the
        // button.
        backToList();
    }

    public void backToList() {
        Intent it = new Intent(ConclusaoActivity.this, ReembolsoRhActivity.class);
        // With CLEAR_TOP, if the list is already in the task, the activities above it, including
        // the steps of this request, are finished.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ConclusaoActivity.this.startActivity(it);
    }

    public static class ConclusaoFragment extends FragmentExtended {
        private View contentView;
        private View progress;
        private TextView protocolo;
        private TextView data;
        private View button;
        private CustomizacaoCliente customizacaoCliente;

        private List<DespesaTO> despesas;
        private List<DeclaracaoTO> declaracoes;
        private TipoReembolsoTO tipoReembolsoTO;
        private EducacionalCrecheBabaTO educacionalCrecheBabaTO;


        /**
         * The single submission task, running or finished. It outlives view re-creation because
         * the fragment instance is retained.
         */
        private Processo processo;
        /**
         * Tag handed to RequestHelper with the POST.
         */
        static final String TAG = "ConclusaoReembolsoRH";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            customizacaoCliente = new CustomizacaoCliente(getActivity());
            View view = inflater.inflate(R.layout.ly_atualizacao_conclusao, null, false);

            new AnalyticsHelper(getActivity()).trackScreen("Conclusão Reembolso Educacional, Creche, Babá");

            // Precondition: the caller must put all four entries in the extras, the lists and
            // details as Serializable and the type as a Parcelable, because Processo uses each of
            // them.
            despesas = (List<DespesaTO>) getArguments().getSerializable(DespesaTO.PARAM);
            declaracoes = (List<DeclaracaoTO>) getArguments().getSerializable("DeclaracaoTO");
            educacionalCrecheBabaTO = (EducacionalCrecheBabaTO) getArguments().getSerializable("EducacionalCrecheBabaTO");
            tipoReembolsoTO = getArguments().getParcelable("TipoReembolsoTOParam");


            view.findViewById(R.id.textview_numero_seu_protocolo).setVisibility(View.GONE);

            protocolo = (TextView) view.findViewById(R.id.textview_protocolo);
            protocolo.setVisibility(View.GONE);

            data = (TextView) view.findViewById(R.id.textview_data);
            // progress and contentView are switched only on success, in onPostExecute.
            progress = view.findViewById(R.id.progress);
            contentView = view.findViewById(R.id.main_content);
            button = view.findViewById(R.id.button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ConclusaoActivity) getActivity()).backToList();
                }
            });

            // The submission is posted once. A view made again, as after a rotation, shows the
            // reply the retained task already has, or gets it when the task ends.
            if (processo == null) {
                refresh();
            } else if (processo.getStatus() == AsyncTask.Status.FINISHED) {
                processo.onPostExecute(processo.resultado);
            }

            return view;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across a re-creation of the screen, with its task, so the refund is not sent twice.
            setRetainInstance(true);
        }

        protected void refresh() {
            // A task still running is cancelled first. As AsyncTask does for a cancelled task, its
            // result goes to onCancelled instead of onPostExecute, so only the new task updates
            // the screen.
            if (processo != null) {
                processo.cancel(true);
            }

            processo = new Processo();
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            processo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Either argument may be null. Each field is written only when its value is present, and
         * otherwise keeps its layout text.
         */
        private void fillFields(ConfirmacaoTO confirmacaoTO, Date dataSolicitacao) {

            if (confirmacaoTO != null && confirmacaoTO.getProtocolo() != null) {
                protocolo.setText(confirmacaoTO.getProtocolo());
            }

            if (dataSolicitacao != null) {
                // The request date is shown in DataHelper's default format, unlike the expense
                // dates, which are sent with an explicit pattern.
                data.setText(getString(R.string.data_solicitacao__, DataHelper.format(dataSolicitacao)));
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Because the instance is retained, this runs when the fragment is really destroyed,
            // not on rotation, so a rotation does not stop the submission.
            if (processo != null) {
                processo.cancel(true);
            }
        }

        class Processo extends AsyncTask<Void, String, Boolean> {
            /**
             * Written in doInBackground and read in onPostExecute. AsyncTask runs these one after
             * the other and makes the background writes visible on the main thread.
             */
            private RetornoMensageriaWS<ConfirmacaoTO, CriticaMensageriaTO> retornoWS;
            /**
             * The last result delivered, kept so a re-created view can replay onPostExecute with
             * it.
             */
            private Boolean resultado;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Offline returns false at once, which leads to the retry dialog.
                    if (!isOnline(getActivity())) {
                        return false;
                    }

                    Date inicio = new Date();

                    ObjectMapper mapper = ProcessoConfiguracao.mapper;

                    JavaType type = mapper.getTypeFactory().constructParametricType(RetornoMensageriaWS.class, ConfirmacaoTO.class, CriticaMensageriaTO.class);

                    Map postParams = new HashMap<>();

                    // Each key holds one value, so with more than one holder record, the last
                    // one's fields are the ones sent.
                    List<GrupoFamiliaTO> grupoFamiliaTOList = new GrupoFamiliaDAO(getContext()).findAtivo();

                    for (GrupoFamiliaTO grupoFamiliaTO : grupoFamiliaTOList) {
                        if (grupoFamiliaTO.isTitular()) {
                            postParams.put("matricula_titular", grupoFamiliaTO.getMatricula());
                            postParams.put("nome_titular", grupoFamiliaTO.getNome());
                            postParams.put("cpf_titular", grupoFamiliaTO.getCpf());
                            postParams.put("email_titular", grupoFamiliaTO.getEmail());
                        }
                    }

                    // The beneficiary fields come from the logged-in record, not from the people
                    // named in the expenses.
                    GrupoFamiliaTO grupoFamiliaTO = new GrupoFamiliaDAO(getContext()).findLogado();
                    postParams.put("matricula_beneficiario", grupoFamiliaTO.getMatricula());
                    postParams.put("telefone", grupoFamiliaTO.getTelefone());
                    postParams.put("codigo_empresa", grupoFamiliaTO.getEmpresa());
                    postParams.put("nome_empresa", grupoFamiliaTO.getValue("EMP_NOME"));
                    postParams.put("estabelecimento", grupoFamiliaTO.getValue("ATENDIMENTO"));
                    postParams.put("id_reemb_rh_tipos_reembolso", tipoReembolsoTO.getIdTipoReembolso());

                    // 1: reembolso educacional; demais tipos: creche ou babá
                    if (tipoReembolsoTO.getTipoEducacionalCrecheBaba() == TipoReembolsoTO.EDUCACIONAL) {
                        postParams.put("curso", educacionalCrecheBabaTO.getCurso());
                        postParams.put("instituicao", educacionalCrecheBabaTO.getInstituicao());
                        postParams.put("periodo_serie_atual", educacionalCrecheBabaTO.getPeriodo());
                    } else {
                        postParams.put("cpf_baba", educacionalCrecheBabaTO.getCpfBaba());
                        postParams.put("nome_creche_baba", educacionalCrecheBabaTO.getNomeCrecheBaba());
                        postParams.put("nome_dependente", educacionalCrecheBabaTO.getDependente());
                    }


                    // Nested keys use a bracket form. A first expense with two receipts gives
                    // despesas[0][arquivos][0][url] and despesas[0][arquivos][1][url], and the
                    // receipt index restarts at 0 for despesas[1].
                    int indexDespesa = 0;
                    for (DespesaTO despesaTO : despesas) {
                        postParams.put("despesas[" + indexDespesa + "][utilizador_matricula]", despesaTO.getBeneficiario().getMatricula());
                        postParams.put("despesas[" + indexDespesa + "][utilizador_nome]", despesaTO.getBeneficiario().getNome());
                        postParams.put("despesas[" + indexDespesa + "][id_reemb_rh_tipo_despesa]", despesaTO.getIdTipoDespesa());
                        postParams.put("despesas[" + indexDespesa + "][prestador_documento]", despesaTO.getDocumento());
                        // The flag and the amount are sent as their String.valueOf text, the flag
                        // as "true" or "false".
                        postParams.put("despesas[" + indexDespesa + "][houve_alteracao_valor]", String.valueOf(despesaTO.isHouveAlteracaoValor()));

                        // The reason key is left out, not sent empty, when the expense has no
                        // reason.
                        if (despesaTO.getMotivoAlteracaoValor() != null) {
                            postParams.put("despesas[" + indexDespesa + "][motivo_alteracao_valor]", despesaTO.getMotivoAlteracaoValor());
                        }
                        postParams.put("despesas[" + indexDespesa + "][data_despesa]", DataHelper.format(despesaTO.getData(), DataHelper.FormatoData.YYYYtcMMtcDD));
                        postParams.put("despesas[" + indexDespesa + "][valor_despesa]", String.valueOf(despesaTO.getValorDespesa()));

                        int indexComprovantes = 0;
                        for (ArquivoTO arquivoTO : despesaTO.getComprovantes()) {
                            // Both url and nome carry getNomeEnviado, and every file is sent under
                            // the fixed directory "reembolsos".
                            postParams.put("despesas[" + indexDespesa + "][arquivos][" + indexComprovantes + "][url]", arquivoTO.getNomeEnviado());
                            postParams.put("despesas[" + indexDespesa + "][arquivos][" + indexComprovantes + "][nome]", arquivoTO.getNomeEnviado());
                            postParams.put("despesas[" + indexDespesa + "][arquivos][" + indexComprovantes + "][diretorio]", "reembolsos");
                            indexComprovantes++;
                        }
                        indexDespesa++;
                    }

                    int indexDeclaracoes = 0;
                    for (DeclaracaoTO declaracaoTO : declaracoes) {
                        // Only declaration ids are sent: ids 3 and 7 give declaracoes[0]="3" and
                        // declaracoes[1]="7".
                        postParams.put("declaracoes[" + indexDeclaracoes + "]", String.valueOf(declaracaoTO.getIdDeclaracao()));
                        indexDeclaracoes++;
                    }

                    String url = customizacaoCliente.getUrlFuncEspecifica2() + "reembolso/inserir";

                    String response = new RequestHelper(getContext()).post(TAG, url, postParams);

                    // A request or parse exception lands in the catch below and ends like any
                    // other failure: false and the retry dialog.
                    retornoWS = mapper.readValue(response, type);

                    // An accepted reply with no data counts as failure and shows the retry dialog;
                    // a refused one goes on to show its critiques.
                    if (retornoWS == null || (retornoWS.getStatus() && (retornoWS.getData() == null || retornoWS.getData().isEmpty()))) {
                        return false;
                    }

                    // Reached only with a usable reply; it is given the start time taken before
                    // the request was built.
                    RequestHelper.fakeDelay(inicio);

                    return true;
                } catch (Exception e) {
                    LogHelper.log(e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // onCreateView also calls this directly to replay a finished task; a task that has
                // been cancelled shows nothing.
                if (isCancelled()) {
                    return;
                }
                // Stored before any dialog is shown, so a view re-created later can replay the
                // same outcome.
                resultado = result;

                // false covers being offline, a request or parse error, no reply, and an accepted
                // reply without data.
                if (!result) {
                    AlertAndroid.showRetryDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refresh();
                        }
                    });
                } else if (retornoWS != null && !retornoWS.getStatus()) {
                    // Here result is true but the server refused the request, so its critique list
                    // is shown and the progress view stays as it is.
                    AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
                } else {

                    progress.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);

                    if (retornoWS == null) {
                        fillFields(null, null);
                    } else {
                        // An accepted reply reaches this point with at least one item, so the
                        // first confirmation and the reply's date are shown.
                        fillFields(retornoWS.getData().get(0), retornoWS.getDtRetorno());
                    }
                }
            }
        }
    }
}
