/*
 * Hosts a web form in a WebView, first POSTing part of the logged-in user's login metadata to a
 * configured URL, then bridging the page's upload requests to a native file-picker activity.
 * onCreate sets up the WebView and starts the initial POST. The WebView client sends each
 * navigation through handleUrlLoadingOverride, which recognizes upload URLs, records the
 * JavaScript callback name and the file limit, and launches selection after a camera permission
 * check. Picker results are stored per callback name so a later selection for the same callback
 * starts with the earlier files, and their HTTPS URLs are handed back to the page by calling the
 * named JavaScript function. A loading dialog fragment is shown when a page starts and removed
 * when it finishes.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.epharma

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import br.com.lannevio.androidlib.widget.DialogCarregando
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.login.LoginTO
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig
import br.com.lannevio.to.GrupoFamiliaTO
import br.com.lannevio.util.CustomizacaoCliente

import com.bradebex.vale.R

import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

class FormularioPedidoActivity : AppCompatActivity() {
    companion object {
        private const val REQUEST_CODE_SELECT_FILE = 200
    }

    /**
     * Limit parsed from the third segment of an upload URL. It stays null until an upload URL
     * carries one, and later selections then reuse the last value.
     */
    private var maxFiles: Int? = null
    private var usuarioLogado: GrupoFamiliaTO? = null
    private var usuarioLogin: LoginTO? = null
    private val frag = DialogCarregando()
    private val urlFormulario: String by lazy { CustomizacaoCliente(this).urlFuncEspecifica5 }
    /**
     * Files returned by the picker, keyed by callback name. The entry is replaced on each
     * successful result and given back to the picker as its initial files next time.
     */
    private val hashAdicionados = HashMap<String, List<ArquivoTO>>()
    /**
     * True only until the first navigation reaches handleUrlLoadingOverride, which sets it to
     * false. onCreate reads it to decide whether to send the initial POST.
     */
    private var loadepharma: Boolean = true
    private var urlImages: ArrayList<String> = arrayListOf()
    /**
     * Name of the page's JavaScript function that receives the uploaded URLs. It is empty until an
     * upload URL sets it.
     */
    private var callbackName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_formulario_pedido_epharma)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow)
            title =
                CustomizacaoCliente(this@FormularioPedidoActivity).getLabelDashboard(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_5)
        }

        usuarioLogado = GrupoFamiliaDAO(this).findLogado()
        usuarioLogin = usuarioLogado?.loginTO

        setupWebview()
        // The flag is still true at this point, so the POST is attempted on every create.
        startWebviewLoading(loadepharma)
    }

    private fun startWebviewLoading(loadepharma: Boolean) {
        if (loadepharma) {
            val usuarioLogado = GrupoFamiliaDAO(this).findLogado()
            // META_LOGIN holds Base64-encoded JSON, and only its "epharma" member is sent,
            // URL-encoded, as the form field "json". If META_LOGIN is null, postData is null and
            // nothing is loaded.
            val postData: String? = usuarioLogado.loginTO?.META_LOGIN?.let {
                val base64Decoded = Base64.decode(it, Base64.DEFAULT)
                val decodedString = String(base64Decoded)
                val jsonObject = JSONObject(decodedString)

                "json=${URLEncoder.encode(jsonObject.get("epharma").toString(), "UTF-8")}"
            }
            postData?.let {
                findViewById<WebView>(com.bradebex.mobile.R.id.webview).postUrl(urlFormulario, it.toByteArray())
            }
        }
    }


    private fun setupWebview() {
        findViewById<WebView>(com.bradebex.mobile.R.id.webview).settings?.javaScriptEnabled = true
        findViewById<WebView>(com.bradebex.mobile.R.id.webview).settings?.domStorageEnabled = true
        findViewById<WebView>(com.bradebex.mobile.R.id.webview).webChromeClient = WebChromeClient()
        findViewById<WebView>(com.bradebex.mobile.R.id.webview).webViewClient =
            object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    // handleUrlLoadingOverride runs first and clears loadepharma, so the flag test
                    // after it always passes. Upload URLs therefore return true without loading.
                    // Any other URL is loaded into the same WebView, and true is returned either
                    // way so the system never opens it elsewhere.
                    return if (handleUrlLoadingOverride(request.url.toString()) &&
                        !this@FormularioPedidoActivity.loadepharma
                    ) {
                        true
                    } else {
                        findViewById<WebView>(com.bradebex.mobile.R.id.webview).loadUrl(request.url.toString())
                        true
                    }
                }

                // Same routing as above, for the string-based overload that older Android versions
                // call.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return if (handleUrlLoadingOverride(url.toString()) &&
                        !this@FormularioPedidoActivity.loadepharma
                    ) {
                        true
                    } else {
                        findViewById<WebView>(com.bradebex.mobile.R.id.webview).loadUrl(url.toString())
                        true
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    addFrag()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    removeFrag()
                }
            }
    }


    // URLs of the form "<scheme>//upload/<callbackName>/<maxFiles>" open the file selection
    private fun handleUrlLoadingOverride(url: String): Boolean {
        loadepharma = false
        val splitUrl = url.split("//").getOrElse(1) { "" }.split("/")
        return if (splitUrl[0] == "upload") {
            var actionName = ""
            var max: String? = null
            if (splitUrl.size > 1) {
                actionName = splitUrl[1]
                if (splitUrl.size > 2) {
                    max = splitUrl[2]
                }
            }
            callbackName = actionName
            max?.let { maxFiles = it.toInt() }
            startImageSelection()
            true
        } else {
            false
        }
    }

    private fun addFrag() {
        // The tag lookup stops the dialog from being added twice when a second page starts before
        // the first finishes. Allowing state loss lets the commit run from WebView callbacks even
        // after the activity's state has been saved.
        if (supportFragmentManager?.findFragmentByTag("DialogCarregando") == null) {
            supportFragmentManager?.beginTransaction()
                ?.add(frag, "DialogCarregando")
                ?.commitAllowingStateLoss()
        }
    }

    private fun removeFrag() {
        supportFragmentManager?.beginTransaction()
            ?.remove(frag)
            ?.commitAllowingStateLoss()
    }

    /**
     * The first call passes true. The retry from onRequestPermissionsResult passes false, so the
     * picker opens whether or not the permission was granted, and permission is not requested
     * again in a loop.
     */
    private fun startImageSelection(askForCameraPermission: Boolean = true) {
        val cameraPermission = ActivityCompat.checkSelfPermission(
            this@FormularioPedidoActivity,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        if (askForCameraPermission && !cameraPermission) {
            ActivityCompat.requestPermissions(
                this@FormularioPedidoActivity,
                arrayOf(Manifest.permission.CAMERA),
                REQUEST_CODE_SELECT_FILE
            )
        } else {
            val sendParam = SendArquivoConfig("com.bradebex.vale")
            sendParam.setIdentityPoolId("YOUR_IDENTITY_POOL_ID")
            sendParam.bucketName = "ms-temporario"
            sendParam.warningText = getString(R.string.selecionar_imagem_documento)
            sendParam.emptyText = getString(R.string.nenhum_arquivo_enviado)
            val preAdicionados = ArrayList<ArquivoTO>()
            val intent: Intent = Intent(this@FormularioPedidoActivity, SendActivity::class.java)

            // Copies the files previously returned for this callback so the picker starts with
            // them already added.
            hashAdicionados[callbackName]?.forEach {
                preAdicionados.add(it)
            }
            sendParam.arquivosIniciais = preAdicionados
            maxFiles?.let { sendParam.maxFiles = it }
            intent.putExtra("br.com.lannevio.sendarquivo.param", sendParam)
            startActivityForResult(intent, REQUEST_CODE_SELECT_FILE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any answer for this request code reopens selection. The grant results are not checked.
        if (requestCode == REQUEST_CODE_SELECT_FILE) startImageSelection(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_SELECT_FILE -> {
                    // The returned list replaces both the stored files for the current callback
                    // and the list of URLs sent to the page.
                    val sendResult =
                        (data?.getSerializableExtra("br.com.lannevio.sendarquivo.retornoparam")) as ArrayList<ArquivoTO>
                    urlImages.clear()

                    hashAdicionados[callbackName] = sendResult

                    sendResult.forEach {
                        urlImages.add(it.urlHttps)
                    }

                    // Builds a single-quoted JSON array literal, so the page function receives a
                    // string. For example, URLs a and b give '["a","b"]', and an empty result
                    // gives '[]'.
                    val jsonString = buildString {
                        append("'[")
                        for (i in urlImages.indices) {
                            append("\"")
                            append(urlImages[i])
                            append("\"")
                            if (i < urlImages.size - 1) {
                                append(",")
                            }
                        }
                        append("]'")
                    }

                    // Calls the page function named by the most recent upload URL.
                    findViewById<WebView>(com.bradebex.mobile.R.id.webview).loadUrl("javascript:$callbackName($jsonString)")
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation closes the form by finishing the activity instead of going to a parent
        // screen.
        finish()
        return false
    }
}
