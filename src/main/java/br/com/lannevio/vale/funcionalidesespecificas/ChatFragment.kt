/*
 * Runs entirely in onCreate: it builds an external chat URL with the logged-in family group's
 * matricula as the carteirinha query parameter, logs that URL, and opens it through
 * ChromeClientHelper tinted with the action bar colour.
 */
package br.com.lannevio.vale.funcionalidesespecificas

import android.os.Bundle

import androidx.core.content.ContextCompat

import br.com.lannevio.FragmentExtended
import br.com.lannevio.androidlib.ChromeClientHelper
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.AnalyticsHelper
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import br.com.tcsistemas.common.net.HttpHelper

import com.bradebex.vale.R

class ChatFragment : FragmentExtended() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        val activity = requireActivity()
        AnalyticsHelper(context).trackScreen(R.string.titulo_default_func_especifica_4)
        val cliente = CustomizacaoCliente(context)
        val params = HashMap<String, String?>()

        val dao = GrupoFamiliaDAO(activity)
        // When no logged-in record is found, the map stays empty and the URL carries no
        // carteirinha parameter.
        val grupoFamiliaDTO = dao.findLogado()

        if (grupoFamiliaDTO != null) {
            params["carteirinha"] = grupoFamiliaDTO.matricula
        }
        // The "?" is always appended, whatever the query string turns out to be.
        val url = cliente.urlFuncEspecifica4 + "?" + HttpHelper.getQueryString(params)
        val builder = ChromeClientHelper(activity)
        builder.withUrl(url)

        LogHelper.log("Extra 4", url)
        builder.withColor(ContextCompat.getColor(context, R.color.action_bar_background_color))
        // Opens the chat externally and closes the hosting activity
        builder.open()
        activity.finish()
    }
}
