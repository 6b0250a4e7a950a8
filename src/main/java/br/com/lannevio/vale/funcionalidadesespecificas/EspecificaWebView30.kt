/*
 * Opens the client-configured URL for specific feature 30 in an external browser, then closes
 * itself. The activity takes its title from CustomizacaoCliente and hosts Frag, passing its intent
 * extras along. Frag does all its work in onViewCreated: it sets up the WebView, shows the info
 * text and dotted dividers, fires the ACTION_VIEW intent, logs the URL and finishes the activity.
 * The activity's back handling walks the WebView history before closing, and dialogInterface lets
 * onStop dismiss the fragment's error dialog.
 */
package br.com.lannevio.vale.funcionalidadesespecificas

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.FragmentExtended
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import com.bradebex.mobile.R.id.progress
import com.bradebex.mobile.R.id.txtInfo
import com.bradebex.mobile.R.id.vDotted1
import com.bradebex.mobile.R.id.vDotted2
import com.bradebex.mobile.R.id.webview
import com.bradebex.vale.R

class EspecificaWebView30 : ContainerFragActivity() {
    override fun getActivityTitle(): String {
        val customizacaoCliente = CustomizacaoCliente(this)

        return customizacaoCliente.getTituloFuncionalidade(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_30)
    }

    override fun getFragment(): Fragment {
        val fragment = Frag()
        // Passing the extras as arguments gives Frag the same launch data as the activity.
        fragment.arguments = intent.extras
        return fragment
    }

    override fun onStop() {
        super.onStop()
        // Dismisses a dialog that Frag.showCritica stored; while the field is null the safe call
        // does nothing.
        dialogInterface?.dismiss()
    }

    var dialogInterface: DialogInterface? = null

    class Frag : FragmentExtended() {
        private val mCustomizacaoCliente by lazy {
            CustomizacaoCliente(requireContext())
        }

        /**
         * Scoped to the host activity, so every fragment of that activity shares this instance.
         */
        private val viewModel : EspecificaWebViewModel by activityViewModels()

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.ly_especifica_webview, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val webView = view.findViewById<WebView>(webview)
            webView.settings?.javaScriptEnabled = true
            webView.settings?.domStorageEnabled = true
            webView.webChromeClient = WebChromeClient()
            // Returning false from both overloads keeps link navigation inside the WebView; the
            // String overload serves older API levels.
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    return false
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return false
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // A finished page makes the WebView visible and hides the progress bar.
                    showContent(true, false)
                }
            }

            requireView().findViewById<TextView>(txtInfo).visibility = View.VISIBLE
            requireView().findViewById<View>(vDotted1).visibility = View.VISIBLE
            requireView().findViewById<View>(vDotted2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(txtInfo).text = getString(R.string.func_especifica30_info)


            // The URL is opened in the external browser and this screen is closed
            val url = mCustomizacaoCliente.urlFuncEspecifica30
            // If no app can take the intent, the exception is caught with no action, and the flow
            // still reaches finish below.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Starts the browser in its own task, apart from this activity's.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {

            }

            LogHelper.log("URL ESPECIFICA 30", "URL = ${mCustomizacaoCliente.urlFuncEspecifica30}")

            // Closes this screen right after launching the browser; if the fragment is detached,
            // activity is null and nothing is finished.
            activity?.finish()

        }

        private fun showContent(showWebView: Boolean, showProgress: Boolean) {
            requireView().findViewById<WebView>(webview).visibility = if (showWebView) View.VISIBLE else View.GONE
            requireView().findViewById<ProgressBar>(progress).visibility = if (showProgress) View.VISIBLE else View.GONE
        }

        private fun showCritica(error: String) {
            val critica = CriticaTO()
            critica.descricao = error
            // The callback stores the dialog on the host, which must be EspecificaWebView30 for
            // the cast to succeed, then finishes the activity.
            AlertAndroid.showCriticaDialogAndFinishWithSomething(requireActivity(), listOf(critica)) { dialogInterface, _ ->
                (requireActivity() as EspecificaWebView30).dialogInterface = dialogInterface
                requireActivity().finish()
            }
        }
    }

    /**
     * Back steps through the WebView history and finishes the activity when there is none left.
     * Back is consumed here; super.onKeyDown handles every other key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (findViewById<WebView>(webview).canGoBack()) {
                        findViewById<WebView>(webview).goBack()
                    } else {
                        finish()
                    }
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)

    }

    override fun onBackPressed() {
        // Follows the same history-first rule as onKeyDown, but falls back to the default back
        // behaviour instead of calling finish directly.
        if (findViewById<WebView>(webview).canGoBack()) {
            findViewById<WebView>(webview).goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val TAG = "EspecificaWebView30"
    }
}
