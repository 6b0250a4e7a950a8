/*
 * Base fragment that builds a JSON payload describing the device and app, hands it to
 * Mosia.startChat, then closes the host activity. Subclasses supply the starting JSON through
 * getMosiainfo and the chat token through getMosiaToken. onCreate adds a mobile block with
 * platform, version, hash and both tokens to that JSON. getBasicMosiaInfo is separate and builds a
 * caller, allocation and version object from the caller saved in shared preferences.
 */
package br.com.lannevio.mosia

import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Toast

import br.com.lannevio.FragmentExtended
import br.com.lannevio.util.CustomizacaoCliente

import org.json.JSONObject

abstract class InicializaMosiaEspecifico : FragmentExtended() {

    open fun getMosiainfo(): String? {
        return "{}"
    }

    abstract fun getMosiaToken(): String?

    fun getBasicMosiaInfo(): JSONObject {
        var caller = JSONObject()
        val infoMosia = PreferenceManager.getDefaultSharedPreferences(context).getString("InfoMosia", null)
        // With no stored InfoMosia, caller stays an empty object.
        if (infoMosia != null) {
            caller = JSONObject(infoMosia).getJSONObject("caller")
        }
        var basic = JSONObject()
        basic.accumulate("caller", caller)
        basic.accumulate("allocation", null)
        basic.accumulate("version", "1.0.0")
        return basic
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val cliente = CustomizacaoCliente(requireContext())
        // An empty string is used when no push registration id is stored.
        val tokenPush = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_reg_id", "")
        val mosiainfo = getMosiainfo()
        var mosiaToken = getMosiaToken()

        val info: JSONObject
        try {
            // Invalid JSON from getMosiainfo lands in the catch, which shows a toast and returns
            // before the chat starts and without finishing the activity.
            info = JSONObject(mosiainfo)
            val mobile = JSONObject()
            mobile.accumulate("platform", "android")
            mobile.accumulate("version", com.bradebex.mobile.BuildConfig.VERSION_NAME)
            mobile.accumulate("mshash", cliente.getMsHash())
            mobile.accumulate("token_push", tokenPush)
            mobile.accumulate("token_chat", mosiaToken)
            info.accumulate("mobile", mobile)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Não foi possível iniciar a funcionalidade...", Toast.LENGTH_SHORT)
                    .show()
            return
        }

        Mosia.startChat(context, cliente.getMosiaUrl(), mosiaToken, info.toString(),
                cliente.getFontColorThemeAsString())
        // Runs only after the payload was built; on the error path the host activity stays open.
        requireActivity().finish()

    }

}
