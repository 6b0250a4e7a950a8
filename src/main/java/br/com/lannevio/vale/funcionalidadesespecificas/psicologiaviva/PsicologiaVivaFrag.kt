/*
 * Shows a screen that asks the backend for an access URL for the logged-in family member and opens
 * it in an external activity. onViewCreated first configures the WebView, then reads the logged
 * user from GrupoFamiliaDAO and enqueues the getUrl request. A single DialogCarregando instance is
 * the loading indicator: addFrag adds it under a tag unless it is already present. removeFrag
 * drops it when the request answers or fails, and when a WebView page finishes or a link is
 * intercepted. Failures end in a dialog with a fixed message.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.psicologiaviva

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import br.com.lannevio.FragmentExtended
import br.com.lannevio.androidlib.widget.DialogCarregando
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.to.GrupoFamiliaTO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RetornoSemListaGenericWS

import com.bradebex.vale.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PsicologiaVivaFrag : FragmentExtended() {

    private var psicologiaVivaWebview: WebView? = null
    /**
     * One instance is reused for every show and hide, so removeFrag removes exactly what addFrag
     * added.
     */
    private val frag = DialogCarregando()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.psicologia_viva_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configWebView(view)
        getUrlToLoadWebView(view)
    }

    private fun configWebView(view: View) {
        // Without a host activity and context the WebView stays null, and every later ?. call on
        // it is skipped.
        if (activity != null && context != null) {
            psicologiaVivaWebview = view.findViewById(R.id.psicologiaWebView)
            psicologiaVivaWebview?.apply {
                settings.javaScriptEnabled = true
                settings.loadWithOverviewMode = true
                settings.useWideViewPort = true
                webChromeClient = WebChromeClient()

                // Links are opened outside the app instead of inside the WebView
                webViewClient = object : WebViewClient() {
                    // Android calls the request-based overload on newer API levels and the String
                    // one on older ones. Returning true stops the WebView from loading the link
                    // itself.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        removeFrag()
                        openChromeClient(request.url.toString())
                        return true
                    }

                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        removeFrag()
                        openChromeClient(url)
                        return true
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                      addFrag()
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        removeFrag()
                    }
                }

            }
        }
    }

    private fun showDialogError() {
        if (activity != null)
            AlertAndroid.showConfirmDialogAndFinish(activity, "Serviço indisponível no momento. Por favor, tente novamente mais tarde.")
    }
    /**
     * isAdded guards startActivity because the network reply can arrive after the fragment is
     * detached, and starting an activity from a detached fragment throws.
     */
    private fun openChromeClient(url: String?) {
        val i = Intent(Intent.ACTION_VIEW)
        if (url != null && isAdded) {
            i.data = Uri.parse(url)
            startActivity(i)
        }
    }

    private fun getUrlToLoadWebView(view: View) {
        // The loading dialog is shown before the request and removed when it answers or fails.
        addFrag()
        if (activity != null) {
            val to: GrupoFamiliaTO = GrupoFamiliaDAO(activity).findLogado()
            val api = PsicologiaVivaDataSource.connect(requireContext())

            val matricula = to.matricula
            val nome = to.nome
            val telefone = to.telefone

            // Null profile fields are sent as empty strings and convenio is always "A", so the
            // request is never skipped for missing data.
            api.getUrl(matricula?:"",nome?:"",telefone?:"","A").enqueue(object : Callback<RetornoSemListaGenericWS<PsicologiaVivaTO, CriticaTO>>{
                override fun onResponse(call: Call<RetornoSemListaGenericWS<PsicologiaVivaTO, CriticaTO>>, response: Response<RetornoSemListaGenericWS<PsicologiaVivaTO, CriticaTO>>) {
                    removeFrag()
                    // A returned URL is opened outside the app rather than in the WebView; an
                    // error or a reply with no URL shows the error dialog.
                    val url = if (response.isSuccessful) response.body()?.data?.url else null
                    if (url != null) openChromeClient(url) else showDialogError()
                }
                // Network errors and reply conversion errors arrive here. The throwable is logged
                // before the dialog is removed and the error shown.
                override fun onFailure(call: Call<RetornoSemListaGenericWS<PsicologiaVivaTO, CriticaTO>>, t: Throwable) {
                    LogHelper.log(t)
                    removeFrag()
                    showDialogError()

                }
            })

        }

    }

    private fun addFrag() {
        // The tag lookup keeps the same dialog from being added twice, for example when a page
        // starts while the request dialog is still up. commitAllowingStateLoss lets the
        // transaction run even after the fragment state has been saved.
        if(fragmentManager?.findFragmentByTag("DialogCarregando") == null)
            fragmentManager?.beginTransaction()
                    ?.add(frag, "DialogCarregando")
                    ?.commitAllowingStateLoss()
    }

    private fun removeFrag() {
        fragmentManager?.beginTransaction()?.remove(frag)?.commitAllowingStateLoss()

    }

}
