/*
 * Builds a reimbursement statement PDF for a registration number, either for one tax year or for a
 * date range. On KITKAT and later, an AsyncTask fetches the statement HTML from the
 * customer-configured statement URL, renders it in an offscreen WebView and passes the loaded page
 * to PDFHelper. On older versions, the whole statement URL is Base64-encoded and appended to a PDF
 * generator URL, and the result is downloaded with AQuery into external storage and opened with an
 * ACTION_VIEW intent. Both paths show a loading dialog tagged "DialogCarregando", remove it by
 * that tag when the request ends, and show a server-failure alert when nothing comes back.
 */
package br.com.lannevio.reembolso.extrato;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.util.PDFHelper;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.tcsistemas.common.net.HttpHelper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradebex.vale.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class GeradorPdfExtrato {
    private static final String FOLDER = "/lannevio/reembolso/extrato/";
    private final Context context;
    private final FragmentManager fragmentManager;
    /**
     * Set only on the KITKAT path, so on older versions it stays null and cancel does nothing.
     */
    private ProcessoGeraPdfExtrato processoGeraPdfExtrato;
    private final CustomizacaoCliente customizacaoCliente;

    public GeradorPdfExtrato(final Context context, final FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.customizacaoCliente = new CustomizacaoCliente(context);
    }

    /**
     * Tax-year variant: the dates go as null, so getParametros sends rel_ano_irpf.
     */
    public void geraPdf(final String matricula, final Integer ano) {
        this.geraPdf(matricula, ano, null, null);
    }

    /**
     * Date-range variant: ano goes as null, so getParametros formats both dates, which are
     * expected to be set.
     */
    public void geraPdf(final String matricula, final Date dataInicio, final Date dataFim) {
        this.geraPdf(matricula, null, dataInicio, dataFim);
    }

    /**
     * ano takes precedence when non-null; the date pair is read only when ano is null.
     */
    void geraPdf(final String matricula, final Integer ano, final Date dataInicio, final Date dataFim) {
        File f = new File(FOLDER);
        f.mkdirs();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.processoGeraPdfExtrato = new ProcessoGeraPdfExtrato();
            // The argument order ano, dataInicio, dataFim, matricula must match the casts in
            // doInBackground; changing one means changing the other.
            AsynctaskHelper.executeAsyncTask(processoGeraPdfExtrato, ano, dataInicio, dataFim, matricula);
        } else {
            // The file name carries a millisecond timestamp, so each download gets a new file
            // instead of overwriting the last one.
            final String nomeArquivo = Environment.getExternalStorageDirectory() + File.separator + FOLDER + getFileName();
            final String urlExtrato = getUrlPronta(ano, dataInicio, dataFim, matricula);
            // The full statement URL, query string included, is Base64-encoded with the platform
            // default charset so the generator receives it as one appended value.
            final String urlPdf = this.customizacaoCliente.getUrlGeradorPdf() + new String(Base64.encodeBase64(urlExtrato.getBytes()));

            DialogCarregando carregando = new DialogCarregando();
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state.
            fragmentManager.beginTransaction().add(carregando, "DialogCarregando").commitAllowingStateLoss();
            File file = new File(nomeArquivo);
            AQuery aq = new AQuery(this.context);
            aq.download(urlPdf, file, new AjaxCallback<File>() {
                @Override
                public void callback(String url, File file, AjaxStatus status) {
                    // The dialog is looked up by the tag it was added with; if it is already gone,
                    // nothing is removed.
                    Fragment dialogCarregando = fragmentManager.findFragmentByTag("DialogCarregando");
                    if (dialogCarregando != null) {
                        fragmentManager.beginTransaction().remove(dialogCarregando).commitAllowingStateLoss();
                    }
                    // A null file marks a failed download and selects the failure alert.
                    if (file != null) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        //noinspection ResourceType
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        context.startActivity(intent);
                    } else {
                        AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                        fragmentManager.beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                    }
                }
            });
        }
    }

    /**
     * Affects only the AsyncTask path; cancel(true) may interrupt the background request while it
     * runs.
     */
    public void cancel() {
        if (this.processoGeraPdfExtrato != null) {
            this.processoGeraPdfExtrato.cancel(true);
        }
    }

    /**
     * Returns the complete GET URL, or null when building the query string throws IOException.
     */
    private String getUrlPronta(Integer ano, Date dataInicio, Date dataFim, String matricula) {
        Map<String, String> parametros = getParametros(ano, dataInicio, dataFim, matricula);
        String s;
        try {
            s = this.customizacaoCliente.getUrlReembolsoExtrato() + "?" + HttpHelper.getQueryString(parametros);
        } catch (IOException e) {
            LogHelper.log(e);
            s = null;
        }
        return s;
    }

    /**
     * Keys sent: rel_ano_irpf for a year, or data_inicial and data_final in dd/MM/yyyy for a
     * range, plus matricula in both cases.
     */
    private Map<String, String> getParametros(Integer ano, Date dataInicio, Date dataFim, String matricula) {
        Map<String, String> hashMap = new HashMap<>();
        // A new formatter per call, since SimpleDateFormat is not thread-safe and this also runs
        // on the background thread.
        SimpleDateFormat sds = new SimpleDateFormat("dd/MM/yyyy");
        if (ano != null) {
            hashMap.put("rel_ano_irpf", Integer.toString(ano));
        } else {
            hashMap.put("data_inicial", sds.format(dataInicio));
            hashMap.put("data_final", sds.format(dataFim));
        }
        hashMap.put("matricula", matricula);
        return hashMap;
    }

    private String getFileName() {
        return "Extrato_" + (new Date()).getTime() + ".pdf";
    }

    /**
     * Takes ano, dataInicio, dataFim and matricula as Object params and yields true once the HTML
     * has been fetched.
     */
    private class ProcessoGeraPdfExtrato extends AsyncTask<Object, String, Boolean> {
        private static final String TAG = "ProcessoGeraPdfExtratoReembolso";
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the UI thread.
         */
        private String htmlContent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogCarregando carregando = new DialogCarregando();
            fragmentManager.beginTransaction().add(carregando, "DialogCarregando").commitAllowingStateLoss();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                // When offline, no request is made and false leads to the failure alert.
                if (FragmentExtended.isOnline(context)) {
                    final Map<String, String> hashMap = getParametros((Integer) params[0], (Date) params[1], (Date) params[2], (String) params[3]);
                    final String url = customizacaoCliente.getUrlReembolsoExtrato();
                    // The parameter map goes to RequestHelper, which builds the query itself; true
                    // is returned whenever get returns without throwing.
                    htmlContent = new RequestHelper().get(TAG, url, hashMap);
                    return true;
                }
            } catch (Exception e) {
                LogHelper.log(e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Skips all UI work when the task was cancelled.
            if (!isCancelled()) {
                Fragment dialogCarregando = fragmentManager.findFragmentByTag("DialogCarregando");
                if (dialogCarregando != null) {
                    fragmentManager.beginTransaction().remove(dialogCarregando).commitAllowingStateLoss();
                }
                if (aBoolean) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        final String nomeArquivo = getFileName();
                        final WebView webview = new WebView(context);
                        webview.setWebViewClient(new WebViewClient() {
                            // Returning false lets any navigation stay inside this WebView.
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                return false;
                            }

                            // The PDF is produced only after the page has finished loading, so the
                            // rendered content is complete.
                            public void onPageFinished(WebView view, String url) {
                                PDFHelper pdfHelper = new PDFHelper();
                                pdfHelper.shareHtmlToPDF(context, webview, FOLDER, nomeArquivo);
                            }
                        });
                        // The HTML is loaded from the string with no base URL.
                        webview.loadDataWithBaseURL(null, htmlContent, "text/HTML", "UTF-8", null);
                    } else {
                        Toast.makeText(context, "Funcionalidade não implementada...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                    fragmentManager.beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                }
            }
        }
    }

}
