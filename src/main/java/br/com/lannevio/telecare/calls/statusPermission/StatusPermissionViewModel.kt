/*
 * Turns a Permission into a JSON object and posts it to the server from a background coroutine.
 * The JSON body and the URL are built on the caller's thread. The blocking HTTP exchange runs on
 * the IO dispatcher inside viewModelScope, so clearing the ViewModel cancels work still pending.
 * The caller gets nothing back; only the logged response code or exception shows the outcome.
 */
package br.com.lannevio.telecare.calls.statusPermission

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.lannevio.Application
import br.com.lannevio.telecare.calls.model.Permission
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends the device's permission status for telecare calls to the server (POST JSON
 * telecare/permissao); a failure is only logged.
 */
class StatusPermissionViewModel : ViewModel() {

    fun sendPermissionStatus(permission: Permission) {
        val body = JSONObject()
            .put("callerKey", permission.callerKey)
            .put("camera", permission.camera)
            .put("microphone", permission.microphone)
            .put("battery", permission.battery)
            .toString()
        val url = CustomizacaoCliente(Application.getAppContext()).urlServidor + "telecare/permissao"
        // HttpURLConnection blocks, so it must stay off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                // use closes the stream after writing. Kotlin's toByteArray encodes in UTF-8,
                // which matches the charset in the Content-Type header.
                conn.outputStream.use { it.write(body.toByteArray()) }
                // Reading responseCode completes the request and waits for the server's status
                // line.
                LogHelper.log("StatusPermission", "HTTP " + conn.responseCode)
                conn.disconnect()
            } catch (e: Exception) {
                // Any exception from opening, writing or reading is logged here and not rethrown,
                // so the caller never learns that the post failed.
                LogHelper.log(e)
            }
        }
    }
}
