/*
 * Gson-mapped reply carrying a status flag, defaulting to false, and a message.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

import com.google.gson.annotations.SerializedName

data class DesativarPerfilPrograma (@SerializedName("status") val isStatus: Boolean = false,
                                    @SerializedName("mensagem") val mensagem: String)
