/*
 * Author details parsed by Gson: a name and a profile image value, both optional.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model

import com.google.gson.annotations.SerializedName

data class Usuario(
        @SerializedName("nome")
        val nome: String? = null,
        @SerializedName("imagem_perfil")
        val imagemPerfil: String? = null
)
