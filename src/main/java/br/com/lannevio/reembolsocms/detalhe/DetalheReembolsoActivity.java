/*
 * Shows the detail screen for one reimbursement request: the activity wraps its intent extras into
 * a fragment, and the fragment fetches the full record from the "reembolso/detalhes" endpoint in a
 * background task. On success it fills a list header with totals, status and contact data, lists
 * the expenses, and adds a footer with any custom form groups. A menu action cancels the request
 * through "reembolso/cancelar" and, once confirmed, returns to the list screen with the
 * PARAM_CANCELAMENTO extra set. A link re-sends attachments: it opens SendActivity for a result
 * and posts the chosen files through a ViewModel, using the expense id that fillFields stored
 * earlier.
 */
package br.com.lannevio.reembolsocms.detalhe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.AndroidUtils;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ConfiguracaoReembolsoPrefs;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista.GrupoStatus;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ReembolsoRhActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ConfiguracaoTO;
import br.com.lannevio.reembolsocms.to.DespesaTO;
import br.com.lannevio.reembolsocms.to.ProtocoloDetalheTO;
import br.com.lannevio.reembolsocms.to.ProtocoloGrupoTO;
import br.com.lannevio.reembolsocms.to.ReembolsoTO;
import br.com.lannevio.reembolsocms.viewmodel.ReenviarAnexosViewModel;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig;
import br.com.lannevio.solicitacaoautorizacao.detalhe.AnexosActivity;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.to.CriticaTO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LocationHelper;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.tcsistemas.common.cpfcnpj.CPFCNPJHelper;
import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts DetalheReembolsoFragment and gives it this activity's intent extras as its arguments.
 */
public class DetalheReembolsoActivity extends ContainerFragActivity {
    /**
     * Extra key whose true value makes getFragment show a cancellation success message;
     * ProcessoCancelar puts it on the intent that reopens the list screen.
     */
    public static final String PARAM_CANCELAMENTO = "Success";

    private CustomizacaoCliente  customizacaoCliente;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set during any work the
        // superclass does in onCreate.
        customizacaoCliente = new CustomizacaoCliente(this);
        super.onCreate(savedInstanceState);
    }

    public String getActivityTitle() {
        return getString(R.string.detalhes);
    }

    /**
     * A null extras bundle is replaced by an empty one, so the fragment always gets a non-null
     * arguments bundle.
     */
    public Fragment getFragment()  {
        Bundle extras = getIntent().getExtras();

        if(extras==null) {
            extras = new Bundle();
        }else{
            // getBoolean returns false when the key is absent, so the message appears only when a
            // caller put true under PARAM_CANCELAMENTO.
            if(extras.getBoolean(PARAM_CANCELAMENTO)){
                AlertAndroid.showConfirmDialog(getContext(),null,"Solicitação cancelada com sucesso!");
            }
        }

        Fragment fragment = new DetalheReembolsoFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Detail list fragment: the header is filled from the fetched record, the rows are expenses,
     * and the footer holds the custom form groups.
     */
    public static class DetalheReembolsoFragment extends ListFragmentBase{
        private static final String TAG = "DetalheReembolsoCMS";
        /**
         * Current detail fetch task; refresh cancels it before starting a new one, and onDestroy
         * cancels it.
         */
        private Processo processo;

        private View viewHeader;

        /**
         * Record received in the arguments; it supplies the id used for fetching, cancelling and
         * re-sending files, and is never replaced by the fetched copy.
         */
        private ReembolsoTO         reembolsoTO;
        /**
         * Together with a null getIdMsUsuario, this decides whether the delete menu item is
         * visible.
         */
        private boolean             mSolicitado;

        private CustomizacaoCliente                 customizacaoCliente;
        /**
         * Status history kept from the arguments so it can be copied onto the fetched record.
         */
        private List<GrupoStatus>                   listaStatus;

        /**
         * Files for re-sending: passed to SendActivity as the initial list and replaced by the
         * list it returns.
         */
        List<ArquivoTO> comprovantes = new ArrayList<>();
        /**
         * Request code that pairs startActivityForResult in reenviarAnexos with the check in
         * onActivityResult.
         */
        private static int RESULT_ARQUIVO = 2;

        /**
         * Empty until fillFields stores the first expense's id; salvarComprovantes sends it as
         * id_despesa_reembolso.
         */
        private String idDespesa = "";


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            init(inflater);

            //Subtitulo para os totais
            ConfiguracaoTO configuracaoTO = ConfiguracaoReembolsoPrefs.get(getContext());

            // Read from the arguments, which hold the caller's extras under the key "ReembolsoTO".
            reembolsoTO    = (ReembolsoTO)getArguments().getSerializable("ReembolsoTO");

            listaStatus    = reembolsoTO.getListaStatus();
            mSolicitado    = getArguments().getBoolean("solicitado");

            customizacaoCliente = new CustomizacaoCliente(getActivity());

            viewHeader = inflater.inflate(R.layout.ly_reembolsocms_detalhe,null);
            TextView textViewValorglosado = viewHeader.findViewById(R.id.textview_valor_glosado_label);
            TextView textViewValorCooparticipacao = viewHeader.findViewById(R.id.textview_total_coparticipacao_label);
            TextView textViewValorUsoIndevido = viewHeader.findViewById(R.id.textview_total_uso_indevido_label);
            TextView textViewValorReembolsado = viewHeader.findViewById(R.id.textview_total_reembolsado_label);

            // Each header label is "Total " plus the configured label in lower case, e.g. a
            // configured "Valor Glosado" becomes "Total valor glosado".
            String labelTotalGlosado            = "Total " + configuracaoTO.getLabelValorGlosado().toLowerCase();
            String labelTotalCooparticipacao    = "Total " + configuracaoTO.getLabelCoparticipacao().toLowerCase();
            String labelTotalUsoIndevido        = "Total " + configuracaoTO.getLabelUsoIndevido().toLowerCase();
            String labelTotalReembolsado        = "Total " + configuracaoTO.getLabelValorReembolsado().toLowerCase();

            textViewValorglosado.setText(labelTotalGlosado);
            textViewValorCooparticipacao.setText(labelTotalCooparticipacao);
            textViewValorUsoIndevido.setText(labelTotalUsoIndevido);
            textViewValorReembolsado.setText(labelTotalReembolsado);

            // The fetch only starts when online; offline, a toast is shown and the header values
            // are never filled.
            if(FragmentExtended.isOnline(getActivity())){
                refresh();
            }else{
                FragmentExtended.toastResource(getActivity(), R.string.offline);
            }

            // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
            setHasOptionsMenu(true);
            return mainView;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_delet, menu);
            MenuItem item = menu.findItem(R.id.delet);
            // Delete is offered only for a request passed with "solicitado" true whose
            // getIdMsUsuario is null; otherwise the item stays hidden.
            if(mSolicitado && reembolsoTO.getIdMsUsuario()==null){
                item.setVisible(true);
            }else{
                item.setVisible(false);
            }

            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(final MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.delet) {
                // Cancellation runs only after the user confirms; the negative button has no
                // listener and just closes the dialog.
                AlertAndroid.showConfirmarCancelarDialog(getContext(), getContext().getString(R.string.atencao),getContext().getString(R.string.confirmar_exclusao),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                ProcessoCancelar processoCancelar = new ProcessoCancelar(getContext(), reembolsoTO,item);
                                // Runs on the thread pool executor, so it does not wait behind
                                // other AsyncTasks on the default serial executor.
                                processoCancelar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }, null);
            }
            // The superclass result is returned for every item, delete included.
            return super.onOptionsItemSelected(item);
        }

        protected void refresh() {
            // Cancelling the previous task makes its onPostExecute skip its UI work, so an older
            // response cannot overwrite a newer one.
            if(processo!=null) {
                processo.cancel(true);
            }
            // The assignment inside the call keeps the field pointing at the newest task.
            AsynctaskHelper.executeAsyncTask(processo = new Processo());
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            // Cancelling here stops a running fetch from touching views and the fragment manager
            // after the fragment is gone.
            if(processo!=null) {
                processo.cancel(true);
            }
        }


        /**
         * Background fetch: shows progress, sends a GET with the reimbursement id, parses the
         * reply with Jackson, and fills the screen on the UI thread.
         */
        class Processo extends AsyncTask<Void, String, Boolean> {
            private RetornoMensageriaWS<ReembolsoTO,CriticaMensageriaTO> retornoWS;

            @Override
            protected void onPreExecute() {
                showProgress();
            }

            @Override
            protected Boolean doInBackground(Void... arg0) {
                try {

                    // Checked again in the background because connectivity can change between
                    // refresh and execution.
                    if (!FragmentExtended.isOnline(getActivity())) {
                        return false;
                    }

                    Date begin = new Date();
                    ObjectMapper mapper = ProcessoConfiguracao.mapper;
                    // Built by hand because Jackson cannot recover the generic arguments
                    // ReembolsoTO and CriticaMensageriaTO from a raw class.
                    JavaType javaType = mapper.getTypeFactory().constructParametricType(RetornoMensageriaWS.class,ReembolsoTO.class,CriticaMensageriaTO.class);

                    Map<String,String> params = new HashMap<>();
                    params.put("id_reembolso",String.valueOf(reembolsoTO.getIdReembolso()));

                    String url = customizacaoCliente.getUrlBaseReembolsoCMS() + "reembolso/detalhes";
                    RequestHelper requestHelper = new RequestHelper(getContext());
                    String json = requestHelper.get(TAG, url, params);
                    retornoWS = mapper.readValue(json,javaType);

                    // Receives the time taken before the request was sent.
                    RequestHelper.fakeDelay(begin);

                    // True only for a parsed reply whose data list has at least one element; a
                    // reply with an empty data list gives false and the server failure alert, even
                    // if it also carries critiques.
                    return retornoWS!=null && retornoWS.getData()!=null && !retornoWS.getData().isEmpty();
                } catch (Exception e) {
                    LogHelper.log(e);
                    return false;
                }

            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A cancelled task does nothing, so a replaced or destroyed fetch leaves the
                // screen untouched.
                if (!isCancelled()) {

                    // The transaction is only committed in the failure branch;
                    // commitAllowingStateLoss lets the alert be added even after the activity
                    // saved its state.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    if (!result) {
                        AlertDialogFragment alertFrag = AlertDialogFragment.newInstance(null,null,R.string.falha_acesso_servidor);
                        ft.add(alertFrag, "AlertDialogFragment").commitAllowingStateLoss();
                    }else if(retornoWS!=null && !retornoWS.getStatus()){
                        AlertAndroid.showCriticaDialog(getContext(),retornoWS.getCriticaList());
                    } else {
                        showListview();
                        // Only the first record of the reply is shown; a local variable shadows
                        // the field, so the field keeps the argument copy.
                        ReembolsoTO reembolsoTO = retornoWS.getData().get(0);
                        // The detail reply is given the status list from the arguments, which the
                        // status click in fillFields passes to SituacaoActivity.
                        reembolsoTO.setListaStatus(listaStatus);
                        fillFields(reembolsoTO);
                    }
                }//fim cancelado
            }
        }

        /**
         * Cancels the request on the server, then hides the delete item and offers a way back to
         * the list.
         */
        public class ProcessoCancelar extends AsyncTask<Void, Void, Boolean> {
            private static final String TAG = "Processo Excluir";
            private final Context mContext;
            private CustomizacaoCliente mCustomizacaoCliente;
            private ObjectMapper mMapper;
            private MenuItem mItem;
            private ReembolsoTO mReembolsoTO;

            /**
             * Parsed cancellation reply; its status decides between the critique dialog and the
             * success dialog.
             */
            protected RetornoListaComCriticaGenericWS<Object,CriticaTO> mRetornoWS;
            public ProcessoCancelar(Context context, ReembolsoTO reembolsoTO, MenuItem item) {
                mContext = context;
                mCustomizacaoCliente = new CustomizacaoCliente(context);
                mMapper = ProcessoConfiguracao.mapper;
                mItem = item;
                mReembolsoTO = reembolsoTO;

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Returns true whenever the request and parsing succeed, whatever the reply's
                // status; a network or parse exception is logged and gives false.
                try {
                    JavaType javaType = mMapper.getTypeFactory().constructParametricType(RetornoListaComCriticaGenericWS.class,Object.class,CriticaTO.class);
                    Map<String, String> map = new HashMap<>();
                    map.put("id_reembolso", String.valueOf(mReembolsoTO.getIdReembolso()));
                    String link = mCustomizacaoCliente.getUrlBaseReembolsoCMS() + "reembolso/cancelar";
                    RequestHelper requestHelper = new RequestHelper(mContext);
                    // Sent as a GET with id_reembolso as the only parameter.
                    String response = requestHelper.get(TAG, link,map);
                    mRetornoWS = mMapper.readValue(response, javaType);

                    return true;
                }catch (Exception e) {
                    LogHelper.log(e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A cancelled task shows nothing.
                if (!isCancelled()){
                    if(!result) {
                        // On failure a retry dialog is shown; the cast requires the context passed
                        // to the constructor to be an Activity.
                        AlertAndroid.showRetryDialog((Activity) mContext,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A new task is created because an AsyncTask instance can only be
                                // executed once.
                                ProcessoCancelar processoCancelar = new ProcessoCancelar(getContext(),reembolsoTO,mItem);
                                processoCancelar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });

                    }else if(mRetornoWS!=null && !mRetornoWS.getStatus()){
                        AlertAndroid.showCriticaDialog(mContext,mRetornoWS.getCriticaList());

                    } else {
                        // Hidden first so the same request cannot be cancelled twice while the
                        // success dialog is open.
                        mItem.setVisible(false);
                        AlertAndroid.showConfirmDialog(mContext, R.string.atencao, R.string.reembolso_cancelado_sucesso,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Navigation back to the list happens only when the user
                                        // accepts the success dialog.
                                        ProcessoCancelar.this.backList();
                                    }
                                });
                    }

                }
            }

            /**
             * Opens ReembolsoRhActivity with PARAM_CANCELAMENTO set to true.
             */
            public void backList(){
                Intent intent = new Intent(mContext, ReembolsoRhActivity.class);
                intent.putExtra(PARAM_CANCELAMENTO, true);

                // If ReembolsoRhActivity is already in the back stack, CLEAR_TOP removes the
                // activities above it, this detail screen included, and brings the list back.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        }

        /**
         * Fills the header from the fetched record, attaches it to the list, sets the expense
         * adapter, and adds the custom form footer when there is one.
         */
        private void fillFields(final ReembolsoTO reembolsoTO){
            // Currency formatter for LocationHelper.LOCALE_BRASIL, shared by all five totals
            // below.
            NumberFormat nf = NumberFormat.getCurrencyInstance(LocationHelper.LOCALE_BRASIL);
            AQuery aq = new AQuery(viewHeader);

            aq.id(R.id.textview_protocolo).text(reembolsoTO.getProtocolo());

            // The lot number is written only when it is non-blank; otherwise the view keeps its
            // layout text.
            if(reembolsoTO.getNumeroLote()!=null && reembolsoTO.getNumeroLote().trim().length() > 0){
                aq.id(R.id.textview_numero_lote).text(reembolsoTO.getNumeroLote());
            }

            // Tapping the status area opens SituacaoActivity with the fetched record, which now
            // carries the status history.
            aq.id(R.id.layout_status).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),SituacaoActivity.class);
                    intent.putExtra("ReembolsoTO",reembolsoTO);
                    startActivity(intent);
                }
            });
            aq.id(R.id.textview_label_data).text(customizacaoCliente.getLabelDataPagamentoReembolso());

            // Without a payment date the field shows the "indisponivel" string.
            if(reembolsoTO.getDataPagamento() != null) {
                aq.id(R.id.textview_data_pagamento).text(DataHelper.format(reembolsoTO.getDataPagamento()));
            }else {
                aq.id(R.id.textview_data_pagamento).text(getString(R.string.indisponivel));
            }
            // Blank observations show "nao_ha", and a blank phone shows "nao_informado".
            if(StringHelper.isNotBlank(reembolsoTO.getObservacao())){
                aq.id(R.id.textview_observacao).text(reembolsoTO.getObservacao());
            }else{
                aq.id(R.id.textview_observacao).text(getString(R.string.nao_ha));
            }

            aq.id(R.id.textview_nome).text(reembolsoTO.getNomeTitular());

            // The CPF is formatted only when present, so a blank CPF leaves the view unchanged.
            if(StringHelper.isNotBlank(reembolsoTO.getCpfTitular())) {
                aq.id(R.id.textview_cpf).text(CPFCNPJHelper.formatarCpf(reembolsoTO.getCpfTitular()));
            }
            String telefone = StringHelper.isNotBlank(reembolsoTO.getTelefone())?reembolsoTO.getTelefone():getString(R.string.nao_informado);

            aq.id(R.id.textview_telefone).text(telefone);
            aq.id(R.id.textview_total_despesas).text(nf.format(reembolsoTO.getValorTotalDespesa()));
            aq.id(R.id.textview_total_glosado).text(nf.format(reembolsoTO.getValorTotalGlosado()));
            aq.id(R.id.textview_total_cooparticipacao).text(nf.format(reembolsoTO.getValorTotalCoparticipacao()));
            aq.id(R.id.textview_total_uso_indevido).text(nf.format(reembolsoTO.getValorTotalUsoIndevido()));
            aq.id(R.id.textview_total_reembolsado).text(nf.format(reembolsoTO.getValorTotalReembolsado()));
            aq.id(R.id.textview_status).text(reembolsoTO.getStatusAsString(getContext()));

            // The re-send link is shown only when the record allows files to be re-sent; the click
            // listener is set either way.
            if(reembolsoTO.isPodeReenviarArquivos()){
                aq.id(R.id.textview_reinviar_anexos).visibility(View.VISIBLE);
            }else{
                aq.id(R.id.textview_reinviar_anexos).visibility(View.GONE);
            }

            aq.id(R.id.textview_reinviar_anexos).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reenviarAnexos();
                }
            });
            // Assumes at least one expense; its id is kept for salvarComprovantes.
            DespesaTO despesaTO = reembolsoTO.getDespesas().get(0);
            idDespesa = despesaTO.getIdDespesa();

            listView.setHeaderDividersEnabled(false);
            listView.setFooterDividersEnabled(false);
            // The header is added as non-selectable, and the adapter is set after it so the header
            // shows above the expense rows.
            listView.addHeaderView(viewHeader,null, false);
            listView.setDividerHeight(0);

            listView.setAdapter(new ItemReembolsoAdapter(getActivity(),reembolsoTO.getDespesas()));
            // A transparent selector keeps rows from showing a highlight when pressed.
            listView.setSelector(android.R.color.transparent);

            // A null or empty custom form adds no footer.
            if(reembolsoTO.getFormularioCustom() != null && !reembolsoTO.getFormularioCustom().isEmpty()) {
                fillFieldsCustom(reembolsoTO.getFormularioCustom());
            }
        }

        /**
         * Opens the file picker with the previously chosen files preselected; the result comes
         * back in onActivityResult.
         */
        private void reenviarAnexos() {

            SendArquivoConfig sendArquivoConfig = new SendArquivoConfig("com.bradebex.vale");
            sendArquivoConfig.setIdentityPoolId("YOUR_IDENTITY_POOL_ID");
            // Files are uploaded to the bucket returned by getAmazonBucket.
            sendArquivoConfig.setBucketName(customizacaoCliente.getAmazonBucket());
            sendArquivoConfig.setWarningText(getString(R.string.selecionar_imagem_documento_reembolso_cms));
            sendArquivoConfig.setEmptyText(getString(R.string.nenhum_arquivo_enviado));
            // The raw cast lets the typed list go into the setter for the initial files.
            sendArquivoConfig.setArquivosIniciais((ArrayList) comprovantes);

            Intent intent = new Intent(getActivity(), SendActivity.class);
            intent.putExtra("br.com.lannevio.sendarquivo.param", sendArquivoConfig);

            startActivityForResult(intent, RESULT_ARQUIVO);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {

            // Any other result, or another request code, goes to the superclass.
            if (resultCode == Activity.RESULT_OK && requestCode == RESULT_ARQUIVO) {
                // The returned list replaces the earlier selection and is sent to the server right
                // away.
                this.comprovantes = (ArrayList) intent.getSerializableExtra("br.com.lannevio.sendarquivo.retornoparam");
                salvarComprovantes();
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }

        /**
         * Builds the re-send request parameters and closes the activity once the ViewModel reports
         * success or an error.
         */
        private void salvarComprovantes(){
            // Scoped to this fragment, so repeated calls get the same ViewModel instance.
            ReenviarAnexosViewModel viewModel = new ViewModelProvider(this).get(ReenviarAnexosViewModel.class);

            String metaLogin = "";
            GrupoFamiliaDAO grupoFamiliaDAO = new GrupoFamiliaDAO(requireContext());
            GrupoFamiliaTO grupoFamiliaTO = grupoFamiliaDAO.findLogado();

            // meta_login stays an empty string when there is no logged-in group, login or
            // META_LOGIN value.
            if(grupoFamiliaTO != null && grupoFamiliaTO.getLoginTO() != null && grupoFamiliaTO.getLoginTO().getMETA_LOGIN() != null)
                metaLogin = grupoFamiliaTO.getLoginTO().getMETA_LOGIN();

            String client = customizacaoCliente.getIdOperadora();

            Map<String, String> params = new HashMap<>();
            params.put("id_operadora", client);
            params.put("mshash", customizacaoCliente.getMsHash());
            params.put("meta_login", metaLogin);
            params.put("id_despesa_reembolso", idDespesa);
            // Uses the id of the record from the arguments; getIdReembolso must not be null here.
            params.put("id_reembolso", reembolsoTO.getIdReembolso().toString());

            int i = 0;
            // Each file gets an indexed key holding its uploaded name, e.g. two files give
            // arguments "arquivos[0][url]" and "arquivos[1][url]".
            for (ArquivoTO arquivoTO : comprovantes) {
                params.put("arquivos["+i+"][url]", arquivoTO.getNomeEnviado());
                i++;
            }

            viewModel.reenviarAnexos(params);

            // Success and error both finish the host activity, so the user returns to the previous
            // screen either way.
            viewModel.getSucesso().observe(this, s -> {
                getActivity().finish();
            });

            viewModel.getErrorUrl().observe(this, s -> {
                getActivity().finish();
            });
        }

        /**
         * Builds the footer: one upper-case title per group, then one label and value row per
         * group detail, all in one vertical container.
         */
        private void fillFieldsCustom(final List<ProtocoloGrupoTO> listGrupoTO) {
            // 16 dp and 8 dp converted to pixels for the container and title padding.
            int paddingSmall = (int) AndroidUtils.pxFromDp(getContext(), 16);
            int paddingTiny = (int) AndroidUtils.pxFromDp(getContext(), 8.0f);
            LinearLayout mLinearLayoutTitulos = new LinearLayout(getContext());
            mLinearLayoutTitulos.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_dark));
            mLinearLayoutTitulos.setOrientation(LinearLayout.VERTICAL);
            mLinearLayoutTitulos.setPadding(0, 0, 0, paddingSmall);

            for (ProtocoloGrupoTO grupoTO : listGrupoTO) {

                TextView textView = new TextView(getContext());
                textView.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingTiny);
                textView.setText(grupoTO.getNome().toUpperCase());
                textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_dark));

                mLinearLayoutTitulos.addView(textView);

                for (ProtocoloDetalheTO detalhe : grupoTO.getListProtocoloDetalheTO()) {
                    LayoutInflater mInflater = LayoutInflater.from(getActivity());
                    // Inflated without a parent, so the row's root layout parameters are applied
                    // only when it is added to the container.
                    View rowView = mInflater.inflate(R.layout.ly_item_listagem_2_linhas_dividido, null);

                    rowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.branco));

                    TextView titulo = (TextView) rowView.findViewById(R.id.textView1);
                    titulo.setText(detalhe.getLabel());
                    TextView valor = (TextView) rowView.findViewById(R.id.textView2);

                    // A "file" detail with a value is treated as comma-separated file names, e.g.
                    // "a.jpg,b.pdf" shows a count of 2; getTipo must not be null.
                    if (detalhe.getTipo().equals("file") && detalhe.getValor() != null && !detalhe.getValor().equals("")) {
                        try {
                            String[] values = detalhe.getValor().split(",");
                            valor.setText(getString(R.string.x_arquivos_anexos, String.valueOf(values.length)));
                            valor.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color));

                            // Tapping the row opens AnexosActivity with the raw comma-separated
                            // value.
                            rowView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), AnexosActivity.class);
                                    intent.putExtra("br.com.lannevio.sendarquivo.retornoparam", detalhe.getValor());
                                    startActivity(intent);
                                }
                            });

                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    } else if (StringHelper.isBlank(detalhe.getValor())) {
                        valor.setText("");
                    } else {
                        String value = detalhe.getValor();
                        if("cpf".equals(detalhe.getClasse())) {
                            // Applied only when the detail's class is exactly "cpf", compared
                            // case-sensitively.
                            value = CPFCNPJHelper.formatarCpf(value);
                        }

                        // Formats an 11-digit mobile number as (XX) XXXXX-XXXX
                        if ("celular".equalsIgnoreCase(detalhe.getClasse()) && StringHelper.isNotBlank(value) && value.trim().length() == 11) {
                            // For example "31987654321" becomes "(31) 98765-4321"; values of other
                            // lengths stay as they are.
                            value = "(" + value.trim().substring(0, 2) + ") " + value.trim().substring(2, 7) + "-" + value.trim().substring(7);
                        }

                        // For select types the option label replaces the value and any formatting
                        // above, with "-" when there is no label.
                        if (detalhe.getTipo().equals("select") || detalhe.getTipo().equals("select_list")) {
                            value = detalhe.getOptionLabel() != null ? detalhe.getOptionLabel() : "-";
                        }

                        valor.setText(value);
                    }

                    mLinearLayoutTitulos.addView(rowView);
                }
            }
            // Added once, after every group and row has been built.
            listView.addFooterView(mLinearLayoutTitulos);
        }
    }
}
