/*
 * Declares the forum's HTTP endpoints for Retrofit: a paged list of posts, one post's details, the
 * category list, and three JSON POSTs that create a post, comment on a post and like a post. Each
 * method only builds a Call, and nothing is sent until the caller executes or enqueues it. Every
 * response is wrapped in a generic return type whose second type argument is CriticaTO for the
 * list and categories, and String for the others.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.service

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.RetornoSemListaGenericaCriticaWS
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.Categoria
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.Postagem
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.RequestComentario
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.RequestCurtida
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.RequestPostagem
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.ResponsePost
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.ResponsePostagem

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ForumServices {

    /**
     * Both paging values are sent as strings in the query, so the caller formats the numbers.
     */
    @GET("forum/listarTodosPosts")
    fun getListaPostagem(
        @Query("pagina_atual") paginaAtual: String,
        @Query("tamanho_pagina") tamanhoPagina: String
    ): Call<RetornoSemListaGenericaCriticaWS<ResponsePost, CriticaTO>>

    @GET("forum/recuperarPost")
    fun getDetalhePostagem(
        @Query("id_post") idPostagem: String
    ): Call<RetornoSemListaGenericaCriticaWS<Postagem, String>>

    @GET("forum/categorias")
    fun getCategorias(): Call<RetornoListaComCriticaGenericWS<Categoria, CriticaTO>>

    /**
     * The body is serialized by the Retrofit instance's converter, with this header declaring it
     * as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("forum/cadastrarPost")
    fun cadastrarPostagem(
        @Body requestPostagem: RequestPostagem
    ): Call<RetornoSemListaGenericaCriticaWS<ResponsePostagem, String>>

    /**
     * Commenting and liking return the same wrapper type as creating a post.
     */
    @Headers("Content-Type: application/json")
    @POST("forum/comentarPost")
    fun comentarPostagem(
        @Body requestComentario: RequestComentario
    ): Call<RetornoSemListaGenericaCriticaWS<ResponsePostagem, String>>

    @Headers("Content-Type: application/json")
    @POST("forum/curtirPost")
    fun curtirPostagem(
        @Body requestCurtida: RequestCurtida
    ): Call<RetornoSemListaGenericaCriticaWS<ResponsePostagem, String>>

}
