/*
 * Shows the terms of use as HTML in a WebView, fetched through CadastroViewModel. The activity
 * passes its intent extras to the fragment as arguments. onCreateView creates a view model scoped
 * to the fragment. onViewCreated shows a blocking progress dialog, sets up the WebView, and
 * subscribes to dadosTermoUso. Only then does it call textoTermoUso to start the load. The
 * observer closes the dialog and renders the returned HTML, so the subscription must exist before
 * the request is made.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.FragmentExtended
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.TermoServico
import com.bradebex.vale.R

class TermosActivity : ContainerFragActivity() {

    /**
     * Intent extras are handed over unchanged as fragment arguments, and they may be null when the
     * activity was started without extras.
     */
    override fun getFragment(): Fragment = Frag().apply {
        val bundle = intent.extras
        arguments = bundle
    }

    override fun getActivityTitle() = "Termos de uso"

    class Frag : FragmentExtended() {

        private lateinit var formularioCadastroViewModel: CadastroViewModel
        /**
         * lazy delays creating the dialog until first use in onViewCreated, when the fragment is
         * attached and context is available.
         */
        private val progress by lazy { ProgressDialog(context) }


        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(
                R.layout.ly_vale_gestantes_termos_uso,
                container, false
            )

            // ViewModelProviders.of(this) ties the view model to this fragment, so it lives as
            // long as the fragment's ViewModelStore.
            formularioCadastroViewModel = ViewModelProviders.of(this).get(
                CadastroViewModel::class.java
            )

            return view

        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            progress.setMessage("Carregando...")
            // The dialog cannot be cancelled by the user, and the observer below is its only
            // dismiss path.
            progress.setCancelable(false)
            progress.show()

            //text_termos_uso

            requireView().findViewById<WebView>(com.bradebex.mobile.R.id.text_termos_uso).setBackgroundColor(Color.TRANSPARENT);
            // These WebView settings are applied before any content is loaded, so the first
            // rendering of the terms already uses them.
            requireView().findViewById<WebView>(com.bradebex.mobile.R.id.text_termos_uso).getSettings().setUseWideViewPort(false);
            requireView().findViewById<WebView>(com.bradebex.mobile.R.id.text_termos_uso).getSettings().setLoadWithOverviewMode(true);
            requireView().findViewById<WebView>(com.bradebex.mobile.R.id.text_termos_uso).getSettings().setTextSize(WebSettings.TextSize.NORMAL)
            requireView().findViewById<WebView>(com.bradebex.mobile.R.id.text_termos_uso).setWebChromeClient(WebChromeClient())

            val dadosTermoUso = formularioCadastroViewModel.dadosTermoUso
            // When dadosTermoUso is null no observer is registered. The observer is bound to the
            // fragment's lifecycle and only gets values while the fragment is at least started.
            dadosTermoUso?.observe(this) { servico: TermoServico? ->

                if (progress.isShowing) {
                    progress.dismiss()
                }
                //text_termos_uso
                if (servico != null) {
                    // The HTML in servico.termo is loaded with no base URL as UTF-8 text/html. A
                    // null servico closes the dialog but leaves the WebView empty.
                    requireView().findViewById<WebView>(com.bradebex.mobile.R.id.text_termos_uso).loadDataWithBaseURL(
                        null,
                        servico.termo,
                        "text/html",
                        "UTF-8",
                        null
                    )
                }
            }
            // This runs after observe is registered, so the result it publishes reaches the
            // observer above.
            formularioCadastroViewModel.textoTermoUso(requireContext())

        }

    }

}
