/*
 * Holds one news item read by Gson, mapping JSON keys id_noticia, data and noticia to id,
 * dataNoticia and conteudo; Serializable, so it fits in a Bundle or Intent.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

data class NoticiaTO(
        @SerializedName("id_noticia") val id: Int,
        val imagem: String?,
        val titulo: String?,
        val subtitulo: String?,
        val autor: String?,
        @SerializedName("data") val dataNoticia: Date?,
        @SerializedName("noticia") val conteudo: String? = null,
        val categoria: String? = null) : Serializable {

    companion object {
        const val PARAM = "NoticiaTO"
    }
}
