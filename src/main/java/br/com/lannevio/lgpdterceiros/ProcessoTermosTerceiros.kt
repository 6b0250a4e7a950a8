/*
 * Fetches, on a background thread, the third-party terms-of-use link for the logged-in member and
 * delivers it to a listener on the main thread. doInBackground posts the member's matricula and
 * cpf to the client's LGPD domain, then parses the JSON reply with Jackson into a generic wrapper
 * kept in a field. onPostExecute reads that field only when the background step returned true. It
 * then saves the pending consents and the URL through LgpdTerceirosPrefs and calls onFinished, or
 * calls onFailed otherwise.
 */
package br.com.lannevio.lgpdterceiros

import android.content.Context
import android.os.AsyncTask
import br.com.lannevio.configuracao.ProcessoConfiguracao
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.to.CriticaMensageriaTO
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RequestHelper
import br.com.lannevio.util.RetornoSemListaGenericWS
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException

@Suppress("DEPRECATION")
class ProcessoTermosTerceiros(
    private val context: Context,
    private val onPostExecuteFinished: OnPostExecuteFinished) : AsyncTask<Void, Void, Boolean>() {

    /**
     * Assigned only when doInBackground reaches the parse step. onPostExecute checks result ==
     * true first, and the && short-circuit keeps this field from being read when it was never set.
     */
    private lateinit var retornoAceitoTermosUsoTerceiros: RetornoSemListaGenericWS<UrlTermosUsoTerceirosTO, CriticaMensageriaTO>
    private val customizacaoCliente = CustomizacaoCliente(context)

    /**
     * Being a fun interface, a lambda can supply onFinished alone; onFailed then falls back to its
     * empty default and failures go unnoticed.
     */
    fun interface OnPostExecuteFinished {
        fun onFinished(urlTermosUsoTerceirosTO: UrlTermosUsoTerceirosTO)

        /** No terms came back: offline, a failed request or a refusal. */
        fun onFailed() {}
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg voids: Void?): Boolean {
        return try {
            val requestParams: MutableMap<String, String> = HashMap()
            // The endpoint is the client-specific LGPD domain with "url" appended.
            val url = customizacaoCliente.dominioLgpdEspecifico + "url"

            val grupoFamiliaTO = GrupoFamiliaDAO(context).findLogado()

            // Without a logged-in member no request is sent. The task returns false, so the
            // listener is told it failed.
            if (grupoFamiliaTO != null) {
                requestParams["paramMatri"] = grupoFamiliaTO.matricula
            }else{
                return false
            }

            requestParams["paramDoc"] = grupoFamiliaTO.cpf

            val result = RequestHelper(context).post("ProcessoTermosTerceiros", url, requestParams)

            val mapper: ObjectMapper = ProcessoConfiguracao.mapper
            // Builds the full type RetornoSemListaGenericWS<UrlTermosUsoTerceirosTO,
            // CriticaMensageriaTO> at runtime, because a plain class literal cannot carry the two
            // type arguments Jackson needs to build the nested objects.
            val type: JavaType = mapper.typeFactory.constructParametricType(
                RetornoSemListaGenericWS::class.java,
                UrlTermosUsoTerceirosTO::class.java, CriticaMensageriaTO::class.java)
            retornoAceitoTermosUsoTerceiros = ProcessoConfiguracao.mapper.readValue(result, type)

            true
        }catch (e: IOException){
            LogHelper.log(e)
            false
        }
    }

    override fun onPostExecute(result: Boolean?) {
        if (result == true && retornoAceitoTermosUsoTerceiros.status) {
            // When status is true but data is null, neither onFinished nor onFailed is called.
            retornoAceitoTermosUsoTerceiros.data?.let {
                LgpdTerceirosPrefs.setLgpdTerceirosPrefs(context, it.consentimentosPendentes!!, it.url!!)
                onPostExecuteFinished.onFinished(it)
            }
        } else {
            // Reached both when the background step returned false and when the reply's status is
            // false.
            onPostExecuteFinished.onFailed()
        }
    }
}
