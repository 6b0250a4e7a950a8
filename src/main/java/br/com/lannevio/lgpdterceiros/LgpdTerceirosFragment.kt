/*
 * Shows the third-party terms page in a WebView. It uses the URL cached in LgpdTerceirosPrefs
 * unless that URL is missing, blank or older than an hour. In those cases ProcessoTermosTerceiros
 * runs on the thread pool. Its success callback replaces the cached data and its failure callback
 * keeps it, and both then call updateViews on the UI thread. updateViews hides the progress bar,
 * sets up the WebView and loads whichever URL is held.
 */
package br.com.lannevio.lgpdterceiros

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import br.com.lannevio.FragmentExtended
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import com.bradebex.vale.R
import java.io.IOException

class LgpdTerceirosFragment : FragmentExtended() {

    private lateinit var webView: WebView
    private var customizacaoCliente: CustomizacaoCliente? = null
    private var urlTermosUsoTerceirosTO: UrlTermosUsoTerceirosTO? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.ly_lgpd_terceiros_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Nothing is set up while the fragment has no context.
        context?.let {
            customizacaoCliente = CustomizacaoCliente(it)

            urlTermosUsoTerceirosTO = UrlTermosUsoTerceirosTO().apply {
                url = LgpdTerceirosPrefs.getLgpdTerceirosUrl(it)
                consentimentosPendentes = LgpdTerceirosPrefs.getLgpdTerceirosConsentimentosPendentes(it)
            }

            // Sem data válida da última verificação, os termos são buscados de novo
            val atualizarTermos = LgpdTerceirosPrefs.getLgpdTerceirosDataUltTermoVerif(it).let { dataUltTermos ->
                try {
                    val dataAgora = System.currentTimeMillis()
                    // One hour, as in the dashboard's check.
                    val tempoAnterior = 3600000L

                    // Example: a last check stored as "1000000" with now at 4700000 gives 4700000
                    // > 4600000, so the terms are refreshed. A null value makes !! throw and lands
                    // in the catch, which also gives true.
                    dataAgora > dataUltTermos!!.toLong() + tempoAnterior
                } catch (e: Exception) {
                    LogHelper.log(e)
                    true
                }
            }

            // The isBlank test adds whitespace-only URLs to the empty case, so any unusable cached
            // URL triggers a fetch regardless of its age.
            if ((urlTermosUsoTerceirosTO?.url.isNullOrEmpty() || urlTermosUsoTerceirosTO?.url?.isBlank() == true || atualizarTermos)) {
                    val processo = ProcessoTermosTerceiros(it, object : ProcessoTermosTerceiros.OnPostExecuteFinished {
                        override fun onFinished(urlTermosTerceiros: UrlTermosUsoTerceirosTO) {
                            runOnUiThread {
                                // Replaces the values read from preferences with the fetched ones
                                // before the page is loaded.
                                urlTermosUsoTerceirosTO = urlTermosTerceiros
                                updateViews()
                            }
                        }

                        // Without new terms, the ones stored from the last check are shown.
                        override fun onFailed() {
                            runOnUiThread { updateViews() }
                        }
                    })

                    processo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                updateViews()
            }
        }
    }

    fun updateViews() {
        context?.let {
            // Runs only while the fragment is attached, since it can be called back after the
            // background fetch finishes.
            setHasOptionsMenu(true)

            requireView().findViewById<ProgressBar>(com.bradebex.mobile.R.id.progressCarregaTermos)?.apply {
                visibility = View.GONE
            }

            webView = findViewById(R.id.webview) as WebView

            webView.settings.run {
                javaScriptEnabled = true
            }
            // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser app.
            webView.webViewClient = object : WebViewClient() {}

            try {
                // A null URL leaves the WebView empty.
                urlTermosUsoTerceirosTO?.url?.let { webView.loadUrl(it) }
            } catch (e: IOException) {
                LogHelper.log(e)
            }
        }
    }

    companion object {
        fun newInstance(): Fragment {
            return LgpdTerceirosFragment()
        }
    }
}
