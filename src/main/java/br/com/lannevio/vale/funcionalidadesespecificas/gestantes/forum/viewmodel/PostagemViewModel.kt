/*
 * Runs the forum's post requests for the UI: post detail, paged post list, categories, creating a
 * post, commenting and liking. Each method enqueues one ForumServices call and publishes the
 * outcome to a pair of LiveData fields. On success, the response body's data (or its confirmation
 * message) goes to the result field. On failure, a message or null goes to the matching error
 * field. The service client is built once in init, and every method depends on it.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.lannevio.Application
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.extension.enqueue
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.util.ServiceBase
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.Categoria
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.Postagem
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.RequestComentario
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.RequestCurtida
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.RequestPostagem
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.ResponsePost
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.service.ForumServices

class PostagemViewModel : ViewModel() {

    /**
     * Created once in init and shared by every request method.
     */
    val service: ForumServices

    /**
     * Result fields are written with .value, which LiveData only accepts on the main thread, so
     * the enqueue callbacks must run there.
     */
    val postagemDetalhe = MutableLiveData<Postagem>()
    val postagens = MutableLiveData<ResponsePost>()
    val categorias = MutableLiveData<List<Categoria>>()
    val cadastrar = MutableLiveData<String>()
    val comentar = MutableLiveData<String>()
    val curtir = MutableLiveData<String>()

    /**
     * Each receives the HTTP status message when a response is unsuccessful or has no body. On a
     * call failure, errorPostagens gets the failure's message and every other field gets null.
     */
    val errorDetalhe = MutableLiveData<String>()
    val errorPostagens = MutableLiveData<String>()
    val errorCategorias = MutableLiveData<String>()
    val errorCadastrar = MutableLiveData<String>()
    val errorComentar = MutableLiveData<String>()
    val errorCurtir = MutableLiveData<String>()


    init {
        // The base URL comes from urlFuncEspecifica3, built from the application context.
        service = ServiceBase.instance(Application.getAppContext(), CustomizacaoCliente(Application.getAppContext()).urlFuncEspecifica3, ForumServices::class.java)
    }

    fun getDetalhePostagem(idPostagem: String) {
        service.getDetalhePostagem(idPostagem).enqueue(
            {
                // A successful status with a null body is still routed to the error field.
                if (it.isSuccessful && it.body() != null) {
                    postagemDetalhe.value = it.body()?.data
                } else {
                    errorDetalhe.value = it.message()
                }
            },
            {
                // Observers must treat a null emission as a failure signal, since no text is
                // provided.
                errorDetalhe.value = null
            }
        )
    }

    fun getPostagens(currentPage: Int, pageSize: Int) {
        // Paging values travel as strings, so page 2 with size 10 is sent as "2" and "10".
        service.getListaPostagem(currentPage.toString(), pageSize.toString()).enqueue(
            {
                if (it.isSuccessful && it.body() != null) {
                    postagens.value = it.body()?.data
                } else {
                    errorPostagens.value = it.message()
                }
            },
            {
                // Unlike the other failure handlers, this one forwards the failure's own message
                // text.
                errorPostagens.value = it.message
            }
        )
    }

    fun getCategorias() {
        service.getCategorias().enqueue(
            {
                if (it.isSuccessful && it.body() != null) {
                    categorias.value = it.body()?.data
                } else {
                    errorCategorias.value = it.message()
                }
            },
            {
                errorCategorias.value = null
            }
        )
    }

    fun cadastrarPostagem(requestPostagem: RequestPostagem) {
        service.cadastrarPostagem(requestPostagem).enqueue(
            {
                if (it.isSuccessful && it.body() != null) {
                    // Only the server's confirmation text is kept. A missing data or mensagem
                    // posts null to cadastrar.
                    cadastrar.value = it.body()?.data?.mensagem
                } else {
                    errorCadastrar.value = it.message()
                }
            },
            {
                errorCadastrar.value = null
            }
        )
    }

    fun comentarPostagem(requestComentario: RequestComentario) {
        service.comentarPostagem(requestComentario).enqueue(
            {
                if (it.isSuccessful && it.body() != null) {
                    // Like cadastrar, only the confirmation message is kept, and null is posted if
                    // data or mensagem is missing.
                    comentar.value = it.body()?.data?.mensagem
                } else {
                    errorComentar.value = it.message()
                }
            },
            {
                errorComentar.value = null
            }
        )
    }

    /**
     * On success the server message goes to curtir. Otherwise errorCurtir gets the HTTP status
     * message (null on a call failure), and curtir gets null so that its observers hide the
     * loading views.
     */
    fun curtirPostagem(requestCurtida: RequestCurtida) {
        service.curtirPostagem(requestCurtida).enqueue(
            {
                if (it.isSuccessful && it.body() != null) {
                    curtir.value = it.body()?.data?.mensagem
                } else {
                    errorCurtir.value = it.message()
                    curtir.value = null
                }
            },
            {
                errorCurtir.value = null
                curtir.value = null
            }
        )
    }

}
