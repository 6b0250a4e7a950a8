/*
 * Shows a reimbursement statement that the server returns as HTML in an embedded web view, and
 * shares it as a PDF. The arguments choose between two kinds of request. When ANO_PARAM is
 * present, the request asks for a yearly report for that year; otherwise it asks for the
 * DATA_INICIO_PARAM to DATA_FIM_PARAM period. Both kinds also send MATRICULA_PARAM. onCreateView
 * reads the arguments, prepares the web view and starts the background request. The request stores
 * the HTML, and onPostExecute either displays it or shows an alert that closes the activity.
 * onDestroy tears down the web view and cancels the task.
 */
package br.com.lannevio.reembolso.extrato;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.PDFHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.widget.HTML5WebView;

import com.bradebex.vale.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity que exibe o conteudo retornado pelo servidor, <br/>
 * Parametro necessário para o intent:<br/>
 * DATA_INICIO_PARAM<br/>
 * DATA_FIM_PARAM<br/>
 *
 */
public class ExibirExtratoActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.reembolso);
    }


    @Override
    public Fragment getFragment() {
        Fragment frag = new WebViewFrag();
        // The intent extras become the fragment arguments unchanged, so the caller's keys are read
        // as they were set.
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    @SuppressLint("NewApi")
    public static class WebViewFrag extends FragmentExtended {

        public static final String DATA_INICIO_PARAM = "DATA_INICIO_PARAM";
        public static final String DATA_FIM_PARAM = "DATA_FIM_PARAM";
        /**
         * Not listed in the class description, yet its presence alone switches the screen to the
         * yearly mode.
         */
        public static final String ANO_PARAM = "ANO_PARAM";
        public static final String MATRICULA_PARAM = "MATRICULA_PARAM";
        private static final String FOLDER = "/lannevio/reembolso/extrato/";
        private final CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(getContext());
        private ProcessoGetRelatorio processoGetRelatorio;
        private String htmlContent;
        /**
         * onCreateView sets either ano or the pair of dates, never both; the task tests ano !=
         * null to decide which parameters to send.
         */
        private Date dataInicio = null;
        private Date dataFim = null;
        private Integer ano = null;
        private View viewPrincipal;
        private HTML5WebView webViewContent;
        private String fileName;
        private String matricula;

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            viewPrincipal = inflater.inflate(R.layout.ly_navegador_interno, null);

            // The check is on the key's presence, not on its value, so a year of 0 still selects
            // the yearly mode.
            if (getArguments().containsKey(ANO_PARAM)) { //imposto de renda
                ano = getArguments().getInt(ANO_PARAM);
            } else { //declaracao
                // The dates arrive as Serializable and are cast; a missing key leaves the field
                // null.
                dataInicio = (Date) getArguments().getSerializable(DATA_INICIO_PARAM);
                dataFim = (Date) getArguments().getSerializable(DATA_FIM_PARAM);
            }
            matricula = getArguments().getString(MATRICULA_PARAM);
            // The name uses milliseconds since the epoch, so each opening of the screen gets a
            // different file name.
            fileName = "Extrato_" + new Date().getTime() + ".pdf";
            webViewContent = new HTML5WebView(getActivity());
            FrameLayout fl = (FrameLayout) viewPrincipal.findViewById(R.id.layout_content);
            fl.addView(webViewContent.getLayout());
            webViewContent.setInitialScale(1);
            webViewContent.getSettings().setLoadWithOverviewMode(true);
            webViewContent.getSettings().setBuiltInZoomControls(true);

            processoGetRelatorio = new ProcessoGetRelatorio();
            AsynctaskHelper.executeAsyncTask(processoGetRelatorio);

            setHasOptionsMenu(true);

            return viewPrincipal;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_compartilhe, menu);
            menu.findItem(R.id.menu_compartilhe).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Starts as true so the share branch reports the item as handled without returning
            // early.
            boolean result = true;
            if (item.getItemId() == R.id.menu_compartilhe) {
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER);
                f.mkdirs();
                PDFHelper pdfHelper = new PDFHelper();
                // Unlike the receipt screen, this call passes an extra true argument to
                // shareHtmlToPDF.
                pdfHelper.shareHtmlToPDF(getActivity(), webViewContent, Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER, fileName, true);
            } else {
                result = super.onOptionsItemSelected(item);
            }
            return result;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The page is blanked and both clients are detached before destroy, so no pending load
            // calls back into the fragment; the field is cleared afterwards.
            webViewContent.stopLoading();
            webViewContent.loadUrl("about:blank");
            webViewContent.setWebChromeClient(null);
            webViewContent.setWebViewClient(null);
            webViewContent.destroy();
            webViewContent = null;
            // With the task cancelled, onCancelled runs instead of onPostExecute; true interrupts
            // the worker thread if it is still running.
            if (processoGetRelatorio != null)
                processoGetRelatorio.cancel(true);
        }

        class ProcessoGetRelatorio extends AsyncTask<Void, String, Boolean> {
            private static final String TAG = "ProcessoGetRelatorio";

            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean retorno = false;
                try {
                    if (FragmentExtended.isOnline(getActivity())) {
                        Map<String, String> hashMap = new HashMap<>();
                        // Day, month and four-digit year, each zero-padded, so day 5 of month 3 is
                        // written as 05/03 followed by the year.
                        SimpleDateFormat sds = new SimpleDateFormat("dd/MM/yyyy");
                        // The yearly mode sends only rel_ano_irpf, and the period mode sends both
                        // formatted dates; matricula and app go in both cases.
                        if (ano != null) {
                            hashMap.put("rel_ano_irpf", Integer.toString(ano));
                        } else {
                            // A null date makes format throw; the catch below then turns it into
                            // false and the failure alert.
                            hashMap.put("data_inicial", sds.format(dataInicio));
                            hashMap.put("data_final", sds.format(dataFim));
                        }
                        hashMap.put("matricula", matricula);
                        // This request sends the flag under the key "app", whereas the receipt
                        // request uses "android".
                        hashMap.put("app", "1");
                        CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(getContext());

                        String url = customizacaoCliente.getUrlReembolsoExtrato();
                        // The raw response body is kept as the page HTML; any exception from the
                        // lookup or the request lands in the catch.
                        htmlContent = new RequestHelper().get(TAG, url, hashMap);
                        retorno = true;
                    }
                } catch (Exception e) {
                    LogHelper.log(e);
                    retorno = false;
                }
                return retorno;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Returns without touching the views when cancel was requested.
                if (isCancelled())
                    return;
                if (aBoolean) {
                    viewPrincipal.findViewById(R.id.progress_content).setVisibility(View.GONE);
                    // No base URL is given, and the content is decoded as UTF-8 HTML.
                    webViewContent.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
                } else {
                    AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                    // The alert cannot be cancelled, so its positive button, which finishes the
                    // activity, is the only way to dismiss it.
                    alert.setCancelable(false);
                    alert.setOnClickPositiveListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    // commitAllowingStateLoss avoids an exception when the result arrives after
                    // the activity has saved its state.
                    getActivity().getSupportFragmentManager().beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                }
            }
        }
    }
}
