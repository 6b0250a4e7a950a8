/*
 * Downloads a PDF on a background thread. When the device is online, it requests a JSON reply from
 * the client's LGPD address plus "pdf" and takes the url of the first entry. AQuery then saves
 * that url's content under the app's external files directory, and the saved file is opened. The
 * failure branches and the download callback remove the loading dialog tagged "DialogCarregando".
 * The callback is kept in a field so that cancelling the task can abort the download.
 */
package br.com.lannevio.lgpd

import android.app.Activity
import android.os.AsyncTask
import androidx.appcompat.app.AppCompatActivity
import br.com.lannevio.FragmentExtended
import br.com.lannevio.configuracao.ProcessoConfiguracao
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RequestHelper
import br.com.lannevio.util.RetornoListaComCriticaWS
import com.androidquery.AQuery
import com.androidquery.callback.AjaxCallback
import com.androidquery.callback.AjaxStatus
import com.bradebex.vale.R
import java.io.File
import java.util.Date
import java.util.HashMap

class ProcessoDownloadLgpdPdf(private val activity: Activity) : AsyncTask<Void, String, Boolean>() {

    private var retornoUrlDownload: RetornoListaComCriticaWS<DownloadLgpdPdfTO?>? = null
    private val customizacaoCliente = CustomizacaoCliente(activity)

    override fun doInBackground(vararg params: Void?): Boolean? {
        try {
            if (FragmentExtended.isOnline(activity)) {
                val aQuery = AQuery(activity)
                // The name carries the current epoch milliseconds, so each request gets a new
                // file, such as <app name>_PDF_LGPD_1234567890123.pdf.
                val arquivoComprovante = File(
                    activity.getExternalFilesDir(null),
                    activity.getString(R.string.app_name) + "_PDF_LGPD_" + Date().time + ".pdf"
                )

                val url = customizacaoCliente.urlLanneVioLgpd + "pdf"

                val requestParams = HashMap<String, String>()
                requestParams["id_plataforma"] = "1"

                val requestHelper = RequestHelper(activity)
                val response = requestHelper.get("ProcessoDownloadLgpdPdf", url, requestParams)

                // Builds the generic type RetornoListaComCriticaWS<DownloadLgpdPdfTO> so the
                // mapper fills data with DownloadLgpdPdfTO items rather than untyped maps.
                val type = ProcessoConfiguracao.mapper.typeFactory
                    .constructParametricType(RetornoListaComCriticaWS::class.java, DownloadLgpdPdfTO::class.java)

                val retorno: RetornoListaComCriticaWS<DownloadLgpdPdfTO> = ProcessoConfiguracao.mapper.readValue(response, type)

                callback = object : AjaxCallback<File>() {
                    override fun callback(url: String?, file: File?, status: AjaxStatus?) {
                        // A cancelled task leaves the dialog in place and opens nothing. A null
                        // file means the download gave no result, so the PDF is not opened.
                        if (!isCancelled) {
                            closeDialogCarregando()

                            if (file != null) {
                                FragmentExtended.abrirPdf(activity, arquivoComprovante)
                            }
                        }
                    }
                }

                // Only the first entry of data is used. A false status or an empty list ends with
                // the dialog closed and no message.
                if (retorno.status && retorno.data.isNotEmpty()) {
                    aQuery.download(retorno.data[0].url, arquivoComprovante, callback)
                } else {
                    activity.runOnUiThread { closeDialogCarregando() }
                }
            } else {
                activity.runOnUiThread {
                    closeDialogCarregando()
                    FragmentExtended.toastResource(activity, com.bradebex.vale.R.string.popup_retry_message)
                }
            }
        } catch (e: Exception) {
            LogHelper.log(e)
            activity.runOnUiThread { closeDialogCarregando() }
            // Any exception in the request, the parsing or the file setup is logged and reported
            // as false. The other paths return true, even when the server status was false.
            return false
        }
        return true
    }

    /**
     * Assigned in doInBackground just before the download starts. It stays null when no download
     * was started, so onCancelled then has nothing to abort.
     */
    private var callback: AjaxCallback<File>? = null

    override fun onCancelled() {
        super.onCancelled()
        callback?.abort()
    }

    /**
     * Does nothing when the activity is not an AppCompatActivity or no fragment with that tag is
     * attached. Callers on the background thread wrap it in runOnUiThread.
     */
    private fun closeDialogCarregando() {
        val fm = (activity as? AppCompatActivity)?.supportFragmentManager
        val dialog = fm?.findFragmentByTag("DialogCarregando")
        if (dialog != null) {
            val ft = fm?.beginTransaction()
            ft?.remove(dialog)
            ft?.commit()
        }
    }
}
