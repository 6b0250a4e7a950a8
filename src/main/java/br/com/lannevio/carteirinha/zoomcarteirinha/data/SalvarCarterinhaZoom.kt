/*
 * Caches the front and back card PDFs of each active family-group member. The service is built
 * once at construction, using a configured base URL. For each member, two URL requests are made:
 * one for "frente" and one for "verso". Each successful URL response chains into a download, and
 * each downloaded PDF is stored as Base64 in the default SharedPreferences. The key is the side
 * name plus the matricula, which is the key ZoomCarteirinha reads. Failed or unsuccessful
 * responses are ignored, so any earlier cached entry stays as it was.
 */
package br.com.lannevio.carteirinha.zoomcarteirinha.data

import android.app.Activity
import android.util.Base64
import androidx.preference.PreferenceManager
import br.com.lannevio.Application
import br.com.lannevio.carteirinha.zoomcarteirinha.model.ResponseBeneficiario
import br.com.lannevio.carteirinha.zoomcarteirinha.service.ZoomCarterinhaService
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.telecare.utils.ServiceBase
import br.com.lannevio.util.extension.enqueue
import java.io.IOException
import okhttp3.ResponseBody

/**
 * Chama o serviço para salvar em cache a carteirinha em PDF no formato frente e verso
 *
 * @param activity -> Activity que deseja salvar
 * @param customizacaoCliente -> Customizacao cliente que obtem o id da operadora e o endereço
 */
class SalvarCarterinhaZoom(val activity: Activity,
                           val customizacaoCliente: CustomizacaoCliente) {

    val service: ZoomCarterinhaService

    private val URL_BACKENDCASSI = "url_backendcassi"

    private val ZOOM_FRENTE = "frente"
    private val ZOOM_VERSO = "verso"

    init {
        // If the configurator has no value for this parameter, the fixed fallback base URL is
        // used.
        val baseUrl = customizacaoCliente.getParametroConfigurador(URL_BACKENDCASSI)
        service = ServiceBase.instance(
                Application.getAppContext(),
                baseUrl ?: "https://backend.example/",
                ZoomCarterinhaService::class.java)
    }

    /**
     * Obtem todas as urls dos beneficiario tanto para frente quanto para verso
     */
    fun obterUrlPassandoBeneficiariosFrenteVerso() {
        val grupoFamiliaTOLista = GrupoFamiliaDAO(activity).findAtivo()

        for (grupoFamiliaTO in grupoFamiliaTOLista) {
            // toInt throws NumberFormatException for a non-numeric operator id, which ends the
            // loop for all remaining members.
            val operadora = customizacaoCliente.getIdOperadora()
            //Pega a URl para visualização deste beneficario.
            getUrlArquivo(ZOOM_FRENTE + grupoFamiliaTO.matricula,
                    ResponseBeneficiario(operadora.toInt(), grupoFamiliaTO.loginTO, ZOOM_FRENTE, grupoFamiliaTO.nickname))

            // Example: matricula "123" gives the keys "frente123" and "verso123", one request for
            // each side.
            getUrlArquivo(ZOOM_VERSO + grupoFamiliaTO.matricula,
                    ResponseBeneficiario(operadora.toInt(), grupoFamiliaTO.loginTO, ZOOM_VERSO, grupoFamiliaTO.nickname))
        }
    }

    private fun getUrlArquivo(chave: String, responseBeneficiario: ResponseBeneficiario) {
        // The second lambda is empty, so only a successful response with a non-null urlPdf leads
        // on to the download.
        service.getUrl(responseBeneficiario).enqueue({ response ->
            if (response.isSuccessful && response.body() != null) {
                response.body()?.data?.urlPdf?.let { getArquivo(chave, it) }
            }
        }, {})

    }

    private fun getArquivo(chave: String, urlArquivo: String) {
        // The URL returned by the previous call is used whole, not resolved against the service
        // base URL by this code.
        service.downloadFileWithDynamicUrlSync(urlArquivo)
                .enqueue({ response ->
                    if (response.isSuccessful && response.body() != null) {
                        salvarBase64Preferences(chave, response.body())
                    }
                }, {
                })
    }

    private fun salvarBase64Preferences(idCarterinha: String?, arquivo: ResponseBody?) {
        arquivo?.let {
            // bytes() reads the whole body into memory. DEFAULT encoding adds line breaks, which
            // the DEFAULT decode in ZoomCarteirinha accepts.
            val base64 = Base64.encodeToString(it.bytes(), Base64.DEFAULT)
            val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()

            try {
                editor.putString(idCarterinha, base64)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // apply stores the value asynchronously, and a later download for the same key
            // replaces it.
            editor.apply()
        }
    }

}
