/*
 * Groups the chat URL, the landing pages and the menu. chat_url has no SerializedName, so Gson
 * reads it from a JSON key of that same name.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConfiguracaoTO(
    val chat_url: String,
    val landpages: List<LandpageTO>,
    @SerializedName("menu")
    val menu: MenuTO
): Serializable {

    companion object {
        const val PARAM = "ConfiguracaoTO"
    }
}
