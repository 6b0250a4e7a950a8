/*
 * One landing page step, with step, texto and title mapped by Gson from keys of the same names.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to

import java.io.Serializable

data class LandpageTO(
    val step: Int,
    val texto: String,
    val title: String
): Serializable {

    companion object {
        const val PARAM = "LandpageTO"
    }
}
