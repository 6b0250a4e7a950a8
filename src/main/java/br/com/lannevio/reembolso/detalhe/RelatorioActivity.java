/*
 * Shows a reimbursement receipt that the server returns as HTML in an embedded web view, and lets
 * the user share it as a PDF. The activity hands its intent extras to the fragment as arguments.
 * From them the fragment reads the protocol and registration values, builds the PDF file name from
 * the protocol, and starts a background task in onCreateView. The task requests the page with
 * those values and stores the HTML in a field shared with the fragment. Back on the main thread it
 * either hides the progress view and loads the HTML, or shows an alert whose confirm button closes
 * the activity. onDestroy tears down the web view and cancels the task.
 */
package br.com.lannevio.reembolso.detalhe;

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
import br.com.lannevio.util.PDFHelper;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.widget.HTML5WebView;

import com.bradebex.vale.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity que exibe o conteudo retornado pelo servidor, <br/>
 * Parametro necessário para o intent:<br/>
 * PROTOCOLO_PARAM<br/>
 * MATRICULA_PARAM<br/>
 *
 */
public class RelatorioActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.reembolso);
    }

    @Override
    public Fragment getFragment() {
        // The intent extras are passed on unchanged, so the fragment reads the same
        // PROTOCOLO_PARAM and MATRICULA_PARAM keys the caller put in the intent.
        Fragment frag = new WebViewFrag();
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    @SuppressLint("NewApi")
    public static class WebViewFrag extends FragmentExtended {

        public static final String PROTOCOLO_PARAM = "PROTOCOLO_PARAM";
        public static final String MATRICULA_PARAM = "MATRICULA_PARAM";
        /**
         * Path relative to the external storage root; both the folder creation and the PDF export
         * path use it.
         */
        private static final String FOLDER = "/lannevio/reembolso/comprovante/";
        private final CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(getContext());

        private ProcessoGetRelatorio processoGetRelatorio;
        /**
         * Written on the background thread in doInBackground and read in onPostExecute; it only
         * holds the page after the task has returned true.
         */
        private String htmlContent;
        private View viewPrincipal;
        private HTML5WebView webViewContent;
        private String fileName;
        private String protocolo = null;
        private String matricula = null;

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            viewPrincipal = inflater.inflate(R.layout.ly_navegador_interno, null);
            protocolo = getArguments().getString(PROTOCOLO_PARAM);
            matricula = getArguments().getString(MATRICULA_PARAM);

            // A protocol of "123" gives "Comprovante_123.pdf"; string concatenation turns a
            // missing argument into "Comprovante_null.pdf".
            fileName = "Comprovante_" + protocolo + ".pdf";

            webViewContent = new HTML5WebView(getActivity());

            FrameLayout fl = (FrameLayout) viewPrincipal.findViewById(R.id.layout_content);
            // The container returned by getLayout, not the web view itself, is what goes into the
            // frame.
            fl.addView(webViewContent.getLayout());
            // An initial scale of 1 percent together with overview mode opens the page zoomed out
            // to fit its width, and the built-in zoom controls let the user enlarge it.
            webViewContent.setInitialScale(1);
            webViewContent.getSettings().setLoadWithOverviewMode(true);
            webViewContent.getSettings().setBuiltInZoomControls(true);

            // The task starts only after the web view and viewPrincipal exist, because
            // onPostExecute hides the progress view and loads the HTML into the web view.
            processoGetRelatorio = new ProcessoGetRelatorio();
            AsynctaskHelper.executeAsyncTask(processoGetRelatorio);

            // Without this call onCreateOptionsMenu is never invoked and the share item does not
            // appear.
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
            if (item.getItemId() == R.id.menu_compartilhe) {
                // The folder is created before export so the PDF has a directory to be written
                // into; mkdirs returns false when the folder already exists, and that result is
                // ignored.
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER);
                f.mkdirs();
                PDFHelper pdfHelper = new PDFHelper();
                // The web view itself is passed along with the folder path and the protocol-based
                // file name.
                pdfHelper.shareHtmlToPDF(getActivity(), webViewContent, Environment.getExternalStorageDirectory() + FOLDER, fileName);
                return true;
            }

            // Any item other than share falls through to the default handling.
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Loading about:blank and dropping both clients before destroy stops pending page work
            // and callbacks into this fragment.
            webViewContent.stopLoading();
            webViewContent.loadUrl("about:blank");
            webViewContent.setWebChromeClient(null);
            webViewContent.setWebViewClient(null);

            webViewContent.destroy();
            webViewContent = null;
            // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so no
            // result reaches the destroyed web view; passing true also interrupts the worker
            // thread if it is still running.
            if (processoGetRelatorio != null)
                processoGetRelatorio.cancel(true);
        }

        /**
         * Inner class, so it reads protocolo and matricula from the fragment and writes
         * htmlContent back to it.
         */
        class ProcessoGetRelatorio extends AsyncTask<Void, String, Boolean> {
            private static final String TAG = "ProcessoGetRelatorio";

            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean retorno = false;
                try {
                    // When the device is offline the request is skipped and retorno stays false,
                    // which leads to the same alert as a server failure.
                    if (FragmentExtended.isOnline(getActivity())) {
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("protocolo", protocolo);
                        hashMap.put("matricula", matricula);
                        hashMap.put("android", "1");
                        CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(getContext());

                        String url = customizacaoCliente.getUrlReembolsoComprovante();
                        // An exception from the URL lookup or from the request is caught below and
                        // turns the result into false.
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
                // Guards against delivering a result after cancel was requested.
                if (isCancelled())
                    return;
                if (aBoolean) {
                    viewPrincipal.findViewById(R.id.progress_content).setVisibility(View.GONE);
                    webViewContent.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
                } else {
                    AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                    // Because the alert cannot be cancelled, its positive button is the only way
                    // out, and that button finishes the activity.
                    alert.setCancelable(false);
                    alert.setOnClickPositiveListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state, at the cost of the dialog not being restored.
                    getActivity().getSupportFragmentManager().beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                }
            }
        }
    }
}
