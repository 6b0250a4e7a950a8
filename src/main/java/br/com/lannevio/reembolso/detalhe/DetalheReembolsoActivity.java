/*
 * Shows the details of one protocol, which arrives in the intent extras under
 * "paramReembolsoListTO". The activity hosts a single list fragment. Its header shows the protocol
 * number, date, status, requester, provider, attachments and observation; its rows show detail
 * items loaded from the server; its footer shows the two totals and a delete button. On creation
 * the fragment starts Processo, which downloads the items, stores them in reembolsoDetalheTOList
 * and then calls fillFields, so the listeners wired there can use that list. Deletion, the PDF
 * receipt and editing are started from the footer button or the options menu, and their tasks are
 * kept in fields so onDestroy can cancel them.
 */
package br.com.lannevio.reembolso.detalhe;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.util.PDFHelper;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.reembolso.ReembolsoListTO;
import br.com.lannevio.reembolso.ReembolsoST;
import br.com.lannevio.reembolso.historico.HistoricoReembolsoActivity;
import br.com.lannevio.reembolso.inclusao.InclusaoParte1Activity;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.tcsistemas.common.net.HttpHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Activity shell that supplies the detail fragment and the screen title to ContainerFragActivity.
 */
public class DetalheReembolsoActivity extends ContainerFragActivity
{

    @Override
    public Fragment getFragment()
    {
        // Each call builds a new fragment, and the intent extras become its arguments, so the
        // fragment reads "paramReembolsoListTO" through getArguments() rather than from the
        // activity.
        Frag frag = new Frag();
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    @Override
    public String getActivityTitle()
    {
        return getString(R.string.reembolso);
    }

    /**
     * List fragment that owns the whole screen: header and footer views, the loaded detail items,
     * and the three background tasks for loading, deleting and building the PDF receipt.
     */
    public static class Frag extends ListFragmentBase
    {
        private View viewHeader;
        private View viewFooter;
        private Button buttonExcluir;

        /**
         * Summary object passed in the arguments. It is read for the header, footer and request
         * parameters, and it is forwarded unchanged to the history, attachments and edit screens.
         */
        private ReembolsoListTO reembolsoListTO;
        private GrupoFamiliaDAO grupoFamiliaDAO;

        /**
         * Current load task. refresh() replaces it and onDestroy() cancels it.
         */
        private Processo processo;
        /**
         * Built on each delete click, but only executed after the user confirms in the dialog.
         */
        private ProcessoExclusaoReembolso processoExclusaoReembolso;
        private ProcessoGeraPdfExtrato processoGeraPdfExtrato;
        /**
         * Null until Processo succeeds. It is filled only in Processo.onPostExecute, right before
         * fillFields(), and the provider dialog, the adapter and the edit menu read its items.
         */
        private List<ReembolsoDetalheTO> reembolsoDetalheTOList;

        private CustomizacaoCliente customizacaoCliente;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Runs before the header and footer are inflated; the view returned at the end is the
            // base class's mainView.
            init(inflater);
            // The header and footer are inflated without a parent because fillFields() later
            // attaches them to the list with addHeaderView/addFooterView.
            viewHeader = inflater.inflate(R.layout.ly_detalhe_reembolso_header, null);
            viewFooter = inflater.inflate(R.layout.ly_detalhe_reembolso_footer, null);
            buttonExcluir = (Button) viewFooter.findViewById(R.id.botao_excluir);
            buttonExcluir.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onExcluirClicked();
                }
            });

            // Supplies the server URLs and the optional theme font color used throughout the
            // fragment, so it must exist before refresh() starts a task.
            customizacaoCliente = new CustomizacaoCliente(getActivity());

            // A loading dialog restored from a previous instance belongs to a task that was
            // cancelled.
            if (savedInstanceState != null) {
                removerDialogCarregando();
            }

            // The summary is read from arguments before the load starts, because
            // Processo.doInBackground uses its protocol number.
            reembolsoListTO = (ReembolsoListTO) getArguments().getSerializable("paramReembolsoListTO");
            // When offline, the load is not started here and the fragment defers to the base
            // class's waitConnection().
            if(isOnline(getActivity()))
                refresh();
            else
                waitConnection();

            // Enables the edit and receipt menu handled in onOptionsItemSelected.
            setHasOptionsMenu(true);
            return mainView;
        }

        @Override
        protected void refresh()
        {
            // Cancels any load still in flight; because a cancelled AsyncTask skips onPostExecute,
            // only the newest task can call fillFields().
            if(processo != null)
                processo.cancel(true);

            processo = new Processo();
            AsynctaskHelper.executeAsyncTask(processo);
        }

        /**
         * Builds the delete task and asks for confirmation. Nothing happens when offline, because
         * isOnlineWithPopup is checked first.
         */
        protected void onExcluirClicked()
        {
            if(isOnlineWithPopup(getActivity(), getFragmentManager()))
            {
                // The task is sent the beneficiary's matricula and protocol number from the
                // summary, not the logged-in user's matricula used by Processo.
                processoExclusaoReembolso = new ProcessoExclusaoReembolso(getActivity(), getFragmentManager(), reembolsoListTO.getMatriculaBeneficiario(), reembolsoListTO.getProtocoloNumero())
                {
                    private DialogCarregando dialog;

                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                        // The dialog uses the shared "DialogCarregando" tag, so onPostExecute
                        // below or removerDialogCarregando() in onDestroy can find and remove it.
                        dialog = DialogCarregando.instantiate((String) null, getString(R.string.excluindo_));
                        // Not cancelable, so the user cannot dismiss it while the deletion request
                        // is running.
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(), "DialogCarregando");
                    }

                    @Override
                    protected void onPostExecute(Boolean success)
                    {
                        super.onPostExecute(success);
                        // The loading dialog is removed before the result is checked, so it is
                        // removed on failure too; commitAllowingStateLoss lets this run even after
                        // the state has been saved.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("DialogCarregando");
                        if (prev != null)
                            ft.remove(prev).commitAllowingStateLoss();

                        // A false success shows nothing more here; this override only handles the
                        // two outcomes of a completed request.
                        if(!isCancelled() && success)
                        {
                            // A parsed reply with status false carries validation messages, shown
                            // through CriticaFrag without the close-activity flag, so the screen
                            // stays open. A null parsed reply falls through to the success branch.
                            if(this.parsed != null && ! this.parsed.getStatus())
                            {
                                CriticaFrag frag = new CriticaFrag();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("criticaTOList", new ArrayList<>(this.parsed.getCriticaList()));
                                frag.setArguments(bundle);
                                getFragmentManager().beginTransaction().add(frag, null).commitAllowingStateLoss();
                            }
                            else
                            {
                                // On success, a local refresh broadcast is sent, a toast is shown
                                // and the activity closes.
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(Actions.getRefreshReembolso()));
                                Toast.makeText(getActivity(), R.string.reembolso_excluido_sucesso, Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.confirmacao);
                builder.setMessage(R.string.confirma_exclusao_reembolso_);
                // A null listener means the negative button only closes the dialog, and the
                // prepared task is never executed.
                builder.setNegativeButton(R.string.cancelar, null);
                builder.setPositiveButton(R.string.excluir, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        AsynctaskHelper.executeAsyncTask(processoExclusaoReembolso);
                    }
                });
                builder.create().show();
            }
        }

        /**
         * Fills the header and footer from the summary and the loaded items, then attaches them to
         * the list with the item adapter. It is called only after reembolsoDetalheTOList has been
         * assigned.
         */
        private void fillFields()
        {
            grupoFamiliaDAO = new GrupoFamiliaDAO(getActivity());

            AQuery aq = new AQuery(viewHeader);

            // Protocol number prefixed with "#", for example "#12345" for protocol 12345.
            aq.id(R.id.textview_protocolo).text("#"+reembolsoListTO.getProtocoloNumero());
            aq.id(R.id.textview_data).text(R.string.enviado_dia_, reembolsoListTO.getDtProtocoloFormatada());

            ReembolsoST reembolsoST = reembolsoListTO.getReembolsoST();
            // With no status, the status text keeps its layout default, and the delete button is
            // hidden further down.
            if(reembolsoST != null)
            {
                aq.id(R.id.textview_status).text(reembolsoST.getResDesc()).textColor(getResources().getColor(reembolsoST.getResColor()));
            }

            // The requester's name is looked up in the local family group by the beneficiary's
            // matricula. The view is made visible only when a match exists.
            GrupoFamiliaTO grupoFamiliaTO = grupoFamiliaDAO.findByMatricula(reembolsoListTO.getMatriculaBeneficiario());
            if(grupoFamiliaTO != null)
            {
                aq.id(R.id.textview_solicitante).text(grupoFamiliaTO.getNome()).visible();
            }

            aq.id(R.id.textview_prestador).text(reembolsoListTO.getRedeNaoReferenciadaDescricao());

            aq.id(R.id.layout_prestador).clickable(true).clicked(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The provider dialog receives the summary plus the first loaded detail item,
                    // which is read at click time, after loading has finished.
                    DialogFragment dialogPrestador = PrestadorDialog.newInstance(reembolsoListTO, reembolsoDetalheTOList.get(0));
                    getActivity().getSupportFragmentManager().beginTransaction().add(dialogPrestador, "dialogPrestador").commit();
                }
            });

            // The theme color, when configured, overrides the layout color only for the provider
            // and documents texts.
            if(customizacaoCliente.getFontColorTheme()!=null){
                aq.id(R.id.textview_prestador).textColor(customizacaoCliente.getFontColorTheme());
                aq.id(R.id.textview_documentos).textColor(customizacaoCliente.getFontColorTheme());
            }

            aq.id(R.id.layout_status).clicked(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The history screen needs the network, so when offline the click only shows
                    // the base class popup.
                    if(isOnlineWithPopup(getActivity(), getFragmentManager()))
                    {
                        Intent i = new Intent(getActivity(), HistoricoReembolsoActivity.class);
                        i.putExtra("paramReembolsoListTO", reembolsoListTO);
                        startActivity(i);
                    }
                }
            });

            // The documents section stays hidden unless the summary has a non-empty attachment
            // list.
            if(reembolsoListTO.getProtocoloAnexoTO() != null && reembolsoListTO.getProtocoloAnexoTO().getAnexoList() != null && ! reembolsoListTO.getProtocoloAnexoTO().getAnexoList().isEmpty())
            {
                List<ReembolsoListTO.AnexoTO> anexosValidos = new ArrayList<>();
                // Only attachments with both a non-blank path and a non-blank name are kept. For
                // example, 3 attachments where one has a blank name leave 2.
                for(ReembolsoListTO.AnexoTO anexoTO : reembolsoListTO.getProtocoloAnexoTO().getAnexoList())
                    if(StringHelper.isNotBlank(anexoTO.getArquivoCaminho()) && StringHelper.isNotBlank(anexoTO.getArquivoNome()))
                        anexosValidos.add(anexoTO);

                if(! anexosValidos.isEmpty())
                {
                    // The filtered list replaces the summary's own list, so the attachments screen
                    // receives only the valid entries. When none are valid, the list is left as it
                    // was and the section stays hidden.
                    reembolsoListTO.getProtocoloAnexoTO().setAnexoList(anexosValidos);
                    aq.id(R.id.divider_documentos_header).visible();
                    aq.id(R.id.divider_documentos_footer).visible();
                    aq.id(R.id.layout_documentos_enviados).visible().clicked(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The attachments screen opens directly when write storage permission
                            // is already granted. Otherwise permission is requested with
                            // PERMISSAO_DOCUMENTOS, and the screen opens from
                            // onRequestPermissionsResult.
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                Frag.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSAO_DOCUMENTOS);
                            else
                            {
                                Intent i = new Intent(getActivity(), AnexosReembolsoActivity.class);
                                i.putExtra("paramReembolsoListTO", reembolsoListTO);
                                startActivity(i);
                            }
                        }
                    });
                }
            }

            if(StringHelper.isNotBlank(reembolsoListTO.getProtocoloObsBeneficiario()))
            {
                aq.id(R.id.divider_observacao).visible();
                aq.id(R.id.layout_observacao).visible();
                // The observation is trimmed before display, and its block and divider are shown
                // only when the text is not blank.
                aq.id(R.id.textview_observacoes).text(reembolsoListTO.getProtocoloObsBeneficiario().trim());
            }

            AQuery aqFooter = new AQuery(viewFooter);
            // Totals are formatted as currency for the device locale; for example, 150.5 under a
            // US locale shows "$150.50".
            aqFooter.id(R.id.textview_vlr_solicitado).text(DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(reembolsoListTO.getTotalVlrApresentado()));
            aqFooter.id(R.id.textview_vlr_aprovado).text(DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(reembolsoListTO.getTotalVlrReembolso()));

            // Passing false makes the header and footer non-selectable, and the transparent
            // selector removes row highlighting for the item rows as well.
            listView.addHeaderView(viewHeader, null, false);
            listView.setHeaderDividersEnabled(false);
            listView.addFooterView(viewFooter, null, false);
            listView.setAdapter(new ItemReembolsoAdapter(getActivity(), reembolsoDetalheTOList));
            listView.setSelector(android.R.color.transparent);

            // The delete button is shown only for the statuses REJEITADO_PODE_EDITAR, PROTOCOLADO
            // and EDICAO. Any other status, or a null status, hides it.
            if(reembolsoST == ReembolsoST.REJEITADO_PODE_EDITAR || reembolsoST == ReembolsoST.PROTOCOLADO || reembolsoST == ReembolsoST.EDICAO)
                buttonExcluir.setVisibility(View.VISIBLE);
            else
                buttonExcluir.setVisibility(View.GONE);
        }

        /**
         * Request code that links the storage permission request from the documents row to its
         * result below.
         */
        private static final int PERMISSAO_DOCUMENTOS = 100;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Opens the attachments screen only for this request code with the first result
            // granted; a denial or an empty result array does nothing.
            if(requestCode == PERMISSAO_DOCUMENTOS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Intent i = new Intent(getActivity(), AnexosReembolsoActivity.class);
                i.putExtra("paramReembolsoListTO", reembolsoListTO);
                startActivity(i);
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_more_comprovante, menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
            switch (item.getItemId()) {
                case R.id.menu_edit:
                    // Editing needs the loaded items, so before Processo succeeds, or when it
                    // returns no items, the menu item is consumed and nothing happens.
                    if(reembolsoDetalheTOList == null || reembolsoDetalheTOList.isEmpty())
                        return true;
                    Intent intent = new Intent(getActivity(), InclusaoParte1Activity.class);
                    intent.putExtra("MODO_EDICAO", true);
                    intent.putExtra("paramReembolsoListTO", reembolsoListTO);
                    // The edit screen receives the edit-mode flag, the summary, and only the first
                    // detail item.
                    intent.putExtra("paramReebbolsoDetalheTO", reembolsoDetalheTOList.get(0));
                    startActivity(intent);
                    return true;
                case R.id.menu_ver_comprovante:
                    // The receipt is fetched from the server, so when offline only the
                    // connectivity popup is shown.
                    if(isOnlineWithPopup(getActivity(), getFragmentManager()))
                    {
                        imprimirPdf();
                    }
                    return true;
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * Shared by the download URL and the HTML request, so both receipt paths send the same
         * trimmed protocol and matricula.
         */
        private Map<String, String> geraParametrosComprovanteReembolso() {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("protocolo", reembolsoListTO.getProtocoloNumero().trim());
            hashMap.put("matricula", reembolsoListTO.getMatriculaBeneficiario().trim());
            return hashMap;
        }

        /**
         * Returns the receipt endpoint followed by "?" and the encoded query string, or null if
         * HttpHelper.getQueryString throws IOException, which is logged.
         */
        private String geraUrlComprovanteReembolso() {
            String s;
            Map<String, String> parametros = geraParametrosComprovanteReembolso();
            try {
                s = customizacaoCliente.getUrlReembolsoComprovante() + "?" + HttpHelper.getQueryString(parametros);
            } catch (IOException e) {
                LogHelper.log(e);
                s = null;
            }
            return s;
        }

        private void imprimirPdf()
        {
            File f = new File("/lannevio/reembolso/comprovante/");
            f.mkdirs();

            // From KitKat on, the receipt HTML is fetched and turned into a PDF on the device.
            // Older versions download a ready PDF from the generator service, with the receipt URL
            // Base64-encoded and appended to the service URL.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                processoGeraPdfExtrato = new ProcessoGeraPdfExtrato();
                AsynctaskHelper.executeAsyncTask(processoGeraPdfExtrato);
            }else {
                // Target file under external storage named after the protocol, for example
                // "Comprovante_12345.pdf" for protocol 12345.
                String nomeArquivo = Environment.getExternalStorageDirectory() +
                        File.separator + "/lannevio/reembolso/comprovante/Comprovante_" + reembolsoListTO.getProtocoloNumero() + ".pdf";
                String urlExtrato = this.geraUrlComprovanteReembolso();
                String urlPdf = customizacaoCliente.getUrlGeradorPdf() + new String(Base64.encodeBase64(urlExtrato.getBytes()));

                // Added under the shared tag so the download callback, or
                // removerDialogCarregando(), can remove it.
                DialogCarregando carregando = new DialogCarregando();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(carregando, "DialogCarregando").commitAllowingStateLoss();

                File file = new File(nomeArquivo);
                AQuery aq = new AQuery(getView());

                aq.download(urlPdf, file, new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, File file, AjaxStatus status) {
                        // The callback first removes the loading dialog, then opens the file or
                        // shows an alert.
                        Fragment dialogCarregando = getActivity().getSupportFragmentManager()
                                .findFragmentByTag("DialogCarregando");
                        if (dialogCarregando != null)
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .remove(dialogCarregando).commitAllowingStateLoss();

                        // A null file means the download failed, so the server-failure alert is
                        // shown instead of opening a viewer.
                        if (file != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                            // NO_HISTORY keeps the viewer out of the back stack once the user
                            // leaves it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                            startActivity(intent);
                        } else {
                            AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                        }
                    }
                });
            }
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            // Only the delete and PDF tasks count toward cancelado, because they are the ones
            // showing the tagged loading dialog. Processo uses showProgress() instead. The |=
            // means either cancellation is enough to trigger removal.
            boolean cancelado = false;
            if(processo != null)
                processo.cancel(true);
            if(processoExclusaoReembolso != null)
                cancelado = processoExclusaoReembolso.cancel(true);
            if(processoGeraPdfExtrato != null)
                cancelado |= processoGeraPdfExtrato.cancel(true);
            // A cancelled task skips its onPostExecute, so its loading dialog is removed here.
            if (cancelado)
                removerDialogCarregando();
        }

        /**
         * Removes the shared "DialogCarregando" fragment, if present, whether it was added by the
         * delete task, the PDF task or the old-version download.
         */
        private void removerDialogCarregando() {
            Fragment prev = getFragmentManager().findFragmentByTag("DialogCarregando");
            if (prev != null) {
                getFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
            }
        }

        /**
         * Loads the detail items of the protocol in the background. Its onPostExecute either shows
         * an alert that closes the screen, shows validation messages, or fills the screen.
         */
        class Processo extends AsyncTask<String, String, Boolean>
        {
            /**
             * Parsed server reply, written in doInBackground and read in onPostExecute on the UI
             * thread.
             */
            private RetornoListaComCriticaWS<ReembolsoDetalheTO> retornoWS;

            protected void onPreExecute()
            {
                // Switches the base list fragment to its progress state until showListview() is
                // called on success.
                showProgress();
            }

            @Override
            protected Boolean doInBackground(String... params)
            {
                try
                {
                    // Returns false without a request if connectivity dropped after the task was
                    // started.
                    if(isOnline(getActivity()))
                    {
                        // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a reply with a single object where a
                        // list is expected be read as a one-element list.
                        ObjectMapper mapper = new ObjectMapper()
                                .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

                        // The parametric type makes the generic data list deserialize into
                        // ReembolsoDetalheTO objects rather than plain maps.
                        JavaType type = mapper.getTypeFactory()
                                .constructParametricType(RetornoListaComCriticaWS.class, ReembolsoDetalheTO.class);

                        // The request uses the logged-in user's matricula, not the beneficiary's
                        // matricula taken from the summary.
                        UsuarioTO usuarioLogado = new UsuarioDAO(getActivity()).findUsuario();

                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("matricula", usuarioLogado.getMatricula());
                        hashMap.put("protocolo", reembolsoListTO.getProtocoloNumero());

                        String url = customizacaoCliente.getUrlBaseReembolso() + "ExtratoReembolsoItens";
                        String retornoJson = new RequestHelper().get("ProcessoExtratoReembItens", url, hashMap);
                        this.retornoWS = mapper.readValue(retornoJson, type);

                        return true;
                    }
                }
                catch (Exception e)
                {
                    // Any failure here, whether network, parsing or a missing logged-in user, is
                    // logged and turns into false, which leads to the server-failure alert.
                    LogHelper.log(e);
                }
                return false;
            }

            protected void onPostExecute(Boolean success)
            {
                if(!isCancelled())
                {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Failure shows a non-cancelable alert whose positive button finishes the
                    // activity, because the screen has nothing to show without the items.
                    if(! success)
                    {
                        AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                        alert.setCancelable(false);
                        alert.setOnClickPositiveListener(new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                getActivity().finish();
                            }
                        });
                        ft.add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                    }
                    else if(this.retornoWS != null && ! this.retornoWS.getStatus())
                    {
                        CriticaFrag frag = new CriticaFrag();
                        Bundle bundle = new Bundle();
                        // This time the validation fragment gets the close-activity flag, unlike
                        // the delete flow, because the screen cannot be filled.
                        bundle.putSerializable("criticaCloseActivityParam", true);
                        bundle.putSerializable("criticaTOList", new ArrayList<>(this.retornoWS.getCriticaList()));
                        frag.setArguments(bundle);
                        getFragmentManager().beginTransaction().add(frag, null).commitAllowingStateLoss();
                    }
                    else
                    {
                        // The list is shown and reembolsoDetalheTOList assigned before
                        // fillFields(), which builds the adapter and click listeners from that
                        // list.
                        showListview();
                        reembolsoDetalheTOList = retornoWS.getData();
                        fillFields();
                    }
                }
            }
        }

        /**
         * Fetches the receipt as HTML and, on success, renders it in a WebView that is never added
         * to any layout, then hands it to PDFHelper to write and share a PDF.
         */
        class ProcessoGeraPdfExtrato extends AsyncTask<Void, String, Boolean> {
            private static final String TAG = "ProcessoGeraPdfCOmprovanteReembolso";

            /**
             * HTML body returned by the receipt endpoint, kept for loading into the WebView in
             * onPostExecute.
             */
            private String htmlContent;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the loading dialog under the shared tag, so this task's onPostExecute or
                // onDestroy's removal can find it.
                DialogCarregando carregando = new DialogCarregando();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(carregando, "DialogCarregando").commitAllowingStateLoss();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {

                    if(!isOnline(getActivity()))
                        return false;

                    // Same trimmed parameters as the older download path, sent to the receipt
                    // endpoint without the generator service.
                    Map<String, String> hashMap = geraParametrosComprovanteReembolso();
                    String url = customizacaoCliente.getUrlReembolsoComprovante();
                    this.htmlContent = new RequestHelper().get(TAG, url, hashMap);

                } catch (Exception e) {
                    LogHelper.log(e);
                    return false;
                }
                return true;

            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (!isCancelled()) {
                    // The dialog is removed before the result is checked, so it goes away on both
                    // success and failure.
                    Fragment dialogCarregando = getActivity().getSupportFragmentManager()
                            .findFragmentByTag("DialogCarregando");
                    if (dialogCarregando != null)
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .remove(dialogCarregando).commitAllowingStateLoss();

                    if (aBoolean) {
                        // imprimirPdf starts this task only from KitKat on, so the toast in the
                        // else branch is not reached from that caller.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                            String nomeArquivo = "Comprovante_" + reembolsoListTO.getProtocoloNumero() + ".pdf";
                            WebView webview = new WebView(getActivity());
                            webview.setWebViewClient(new WebViewClient() {

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // Returning false lets links load inside this WebView instead
                                    // of opening another app.
                                    return false;
                                }

                                // The PDF can only be made after the HTML has rendered, so
                                // conversion waits for onPageFinished. The file name and folder
                                // match the older download path.
                                public void onPageFinished(WebView view, String url) {
                                    PDFHelper pdfHelper = new PDFHelper();
                                    pdfHelper.shareHtmlToPDF(getActivity(), webview, "/lannevio/reembolso/comprovante/", nomeArquivo);
                                }


                            });
                            // The HTML is loaded from memory with no base URL, so relative links
                            // inside it have no base to resolve against.
                            webview.loadDataWithBaseURL(null, htmlContent, "text/HTML", "UTF-8", null);
                        }else {
                            Toast.makeText(getActivity(), "Funcionalidade não implementada...", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // Failure, whether offline or a request error, shows the server-failure
                        // alert, which unlike the one in Processo does not close the screen.
                        AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                     }
                }
            }
        }
    }
}
