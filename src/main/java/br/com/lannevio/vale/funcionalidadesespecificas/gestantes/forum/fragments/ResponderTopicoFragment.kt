/*
 * Fragment that lets the user write and send a reply to a forum post, then either goes to a
 * refreshed forum list or to a refreshed post screen. It reads the post id and a list flag from
 * its arguments, which newInstance fills. A button click shows the progress bar and builds a
 * RequestComentario from the logged-in user's matricula, the typed text and the post id. If the
 * text is not empty, the request goes to PostagemViewModel. Observers on comentar and
 * errorComentar hide the progress bar and then either navigate or show an alert.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits.ForumActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits.PostagemActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.RequestComentario
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.viewmodel.PostagemViewModel

import com.google.android.material.textfield.TextInputEditText
import com.bradebex.vale.R

class ResponderTopicoFragment : FragmentExtended() {
    /**
     * Stays 0 until getParams runs; it is sent in the request and passed as a string to
     * PostagemActivity.openRefresh.
     */
    private var idPost: Int = 0
    /**
     * True sends the user to ForumActivity after a successful reply; false reopens
     * PostagemActivity for idPost.
     */
    private var listaPost: Boolean = false
    private val viewModel: PostagemViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ly_vale_gestantes_forum_responder_topico, container, false)
        // Both casts throw if arguments are null or a key holds null, so the fragment must come
        // from newInstance with non-null values.
        getParams()
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are tied to viewLifecycleOwner, so they are registered only after the view
        // exists.
        setupObservers()
    }

    private fun getParams(){
        this.idPost = arguments?.get("idPostForum") as Int
        this.listaPost = arguments?.get("ListaForumPostagem") as Boolean
    }

    private fun initView(view: View?) {
        view?.findViewById<Button>(R.id.button_responder_topico)?.setOnClickListener({ enviarComentario(view) })
    }

    private fun setupObservers() {
        // The view lifecycle owns these observers; a value already held when they register is not
        // handled again.
        val comentarAtual = viewModel.comentar.value
        var comentarVisto = false
        viewModel.comentar.observe(viewLifecycleOwner, Observer {
            // For example, if comentar still holds result R from an earlier send, LiveData hands R
            // back on registration; repetido is true for that first call only, so the screen does
            // not navigate a second time.
            val repetido = !comentarVisto && it === comentarAtual
            comentarVisto = true
            if (it != null && !repetido) {
                view?.findViewById<ProgressBar>(R.id.progress_bar_resposta_forum)?.visibility = View.GONE
                if (listaPost)
                    ForumActivity.openRefresh(activity)
                else
                    PostagemActivity.openRefresh(activity, idPost.toString())
            }
        })
        val erroAtual = viewModel.errorComentar.value
        var erroVisto = false
        viewModel.errorComentar.observe(viewLifecycleOwner, Observer {
            // Unlike comentar, a stored null is never treated as a repeat, so a null delivered on
            // registration still reaches the "Erro" branch.
            val repetido = !erroVisto && erroAtual != null && it === erroAtual
            erroVisto = true
            if (repetido) return@Observer
            if (it != null) {
                view?.findViewById<ProgressBar>(R.id.progress_bar_resposta_forum)?.visibility = View.GONE
                alert(it)
            } else {
                alert("Erro")
                view?.findViewById<ProgressBar>(R.id.progress_bar_resposta_forum)?.visibility = View.GONE
            }
        })
    }

    private fun enviarComentario(view: View?) {
        view?.findViewById<ProgressBar>(R.id.progress_bar_resposta_forum)?.visibility = View.VISIBLE
        val grupoFamiliaDAO = GrupoFamiliaDAO(context)
        // If the logged-in record has no matricula, an empty string is sent in its place.
        val matricula = grupoFamiliaDAO.findLogado().matricula ?: ""
        val comentario = view?.findViewById<TextInputEditText>(R.id.tx_forum_mensagem)?.text.toString()
        val request = RequestComentario(
            matricula,
            comentario,
            idPost
        )
        // Only an exactly empty string is rejected; text made only of spaces is still sent.
        if (validar(comentario))
            viewModel.comentarPostagem(request)
        else {
            // No request is made here, so the progress bar shown at the start is hidden again.
            view?.findViewById<ProgressBar>(R.id.progress_bar_resposta_forum)?.visibility = View.GONE
            alert("Preencha todos os campos")
        }
    }

    private fun validar(comentario: String) = comentario != ""

    companion object {
        /**
         * Stored as Serializable, so nulls are accepted here but make getParams throw.
         */
        fun newInstance(idPostagem: Int?, listaForum: Boolean?) =
            ResponderTopicoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("idPostForum", idPostagem)
                    putSerializable("ListaForumPostagem", listaForum)
                }
            }
    }
}
