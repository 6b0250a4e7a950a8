/*
 * Hands a WebView's rendered content to the Android print framework, where the user can print it
 * or save it as a PDF, optionally on landscape A4. The path depends on the API level: API 19
 * exactly uses the unnamed print adapter, API 21 and later use the named one, and any other level
 * returns false without printing. A true result means the print job was submitted, not that a file
 * was written.
 */
package br.com.lannevio.util;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebView;

import com.bradebex.vale.R;

public class PDFHelper {
    private final String TAG = "PDFHelper";

    public boolean shareHtmlToPDF(Context context, WebView webView, String contentDescription, String jobName) {
        return shareHtmlToPDF(context, webView, contentDescription, jobName, false);
    }

    public boolean shareHtmlToPDF(Context context, WebView webView, String contentDescription, String jobName, boolean landscape) {
        // KITKAT is API 19, so API 20 fails both tests and falls through to false.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            return convertAPI19(context, webView, jobName, landscape);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return convertAPI21(context, webView, jobName, landscape);
        }
        return false;
    }

    /**
     * Portrait shortcut that delegates with landscape set to false.
     */
    private boolean convertAPI19(Context context, WebView webView, String jobName) {
        return convertAPI19(context, webView, jobName, false);
    }
    private boolean convertAPI19(Context context, WebView webView, String jobName, boolean landscape) {
        try{
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            // Sem nome de documento: a versão com parâmetro só existe a partir da API 21
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

            // Without landscape no media size is set, so the print dialog picks the paper size.
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            if(landscape) {
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4.asLandscape());
            }
            // The job title is the app_name string resource, a space and jobName, so jobName
            // "Report" becomes "<app name> Report".
            printManager.print(context.getString(R.string.app_name)+" "+jobName, printAdapter, builder.build());
            return true;
        }catch (Exception ex){
            Log.e(TAG, ex.getLocalizedMessage());
            return false;
        }
    }

    private boolean convertAPI21(Context context, WebView webView, String jobName) {
        return convertAPI21(context, webView, jobName, false);
    }

    private boolean convertAPI21(Context context, WebView webView, String jobName, boolean landscape) {
        try{
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            // From API 21 the adapter takes jobName as the document name handed to the print
            // spooler.
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            if(landscape) {
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4.asLandscape());
            }
            printManager.print(context.getString(R.string.app_name)+" "+jobName, printAdapter, builder.build());
            return true;
        }catch (Exception ex){
            Log.e(TAG, ex.getLocalizedMessage());
            return false;
        }
    }
}
