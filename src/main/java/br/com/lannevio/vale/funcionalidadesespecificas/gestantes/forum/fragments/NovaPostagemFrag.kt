/*
 * Shows a form for writing a new forum post: it loads the categories through PostagemViewModel,
 * lets the user pick one from a dialog, then validates and sends the title, message and chosen
 * category. onCreateView registers the LiveData observers and click handlers, and onViewCreated
 * then requests the categories. Every request shows the progress bar, and every observer hides it
 * again, whether the result is a success or an error. The chosen category id is kept in
 * categoriaSelecionada and the loaded list in categorias; the dialog and the validation both read
 * them. A successful post hands control to ForumActivity.openRefresh.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits.ForumActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.Categoria
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.RequestPostagem
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.viewmodel.PostagemViewModel

import com.google.android.material.textfield.TextInputEditText
import com.bradebex.vale.R

class NovaPostagemFrag: FragmentExtended() {

    private val viewModel: PostagemViewModel by viewModels()
    /**
     * 0 means no category has been picked yet, and validar refuses to submit until the dialog
     * stores a real id here.
     */
    private var categoriaSelecionada = 0
    /**
     * This stays null until the categorias LiveData emits, and while it is null, tapping the
     * category label does nothing.
     */
    private var categorias : List<Categoria>? = null

    companion object {
        fun newInstance() = NovaPostagemFrag()
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View =  inflater.inflate(R.layout.ly_vale_gestacao_adicionar_forum, container, false)
        setupObservers(view)
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here rather than in onCreateView because getCategorias finds the progress bar
        // through the fragment's view property, which is only set after onCreateView returns.
        getCategorias()
    }


    private fun setupObservers(view: View?) {
        viewModel.categorias.observe(viewLifecycleOwner, Observer {
            val progressbar = view?.findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_postagem)
            progressbar?.visibility = ProgressBar.GONE
            this.categorias = it
        })

        viewModel.cadastrar.observe(viewLifecycleOwner, Observer {
            val progressbar = view?.findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_postagem)
            progressbar?.visibility = ProgressBar.GONE
            ForumActivity.openRefresh(activity)
        })

        viewModel.errorCategorias.observe(viewLifecycleOwner, Observer {
            val progressbar = view?.findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_postagem)
            progressbar?.visibility = ProgressBar.GONE
            // A non-null message is shown and the screen stays open. A null error closes the host
            // activity, because there is no category list to offer.
            if (it != null) {
                alert(it)
            } else {
                requireActivity().finish()
            }
        })

        viewModel.errorCadastrar.observe(viewLifecycleOwner, Observer {
            val progressbar = view?.findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_postagem)
            progressbar?.visibility = ProgressBar.GONE
            if (it != null) {
                alert(it)
            } else {
                // If no message is given, a generic alert is still shown so that the failed post
                // is not silent.
                alert("Erro")
            }
        })
    }

    private fun getCategorias() {
        val progressbar = view?.findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_postagem)
        progressbar?.visibility = ProgressBar.VISIBLE
        viewModel.getCategorias()
    }

    private fun campoSelecaoCategoria(view: View?){
        this.categorias?.let {
            if(it.isNotEmpty()) {
                val listItems: Array<CharSequence?> =
                    Array(it.size) { i -> it[i].categoria }

                val mBuilder = AlertDialog.Builder(requireActivity())
                mBuilder.setItems(listItems) { _, which ->
                    categoriaSelecionada = categorias!![which].idCategoria!!
                    view?.findViewById<TextView>(com.bradebex.mobile.R.id.txt_categoria_check)?.setText(categorias!![which].categoria)
                }
                mBuilder.show()
            }
        }
    }


    private fun initView(view: View?) {
        view?.findViewById<Button>(com.bradebex.mobile.R.id.button_postar_topico)?.setOnClickListener {
           enviarPostagem(view)
        }

        view?.findViewById<LinearLayout>(com.bradebex.mobile.R.id.txt_forum_label_categoria)?.setOnClickListener {
            categorias?.let { campoSelecaoCategoria(view) }
        }
    }

    private fun enviarPostagem(view: View?) {
        view?.findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_postagem)?.visibility =
            ProgressBar.VISIBLE
        // The logged-in holder read here supplies the author's matricula, and an empty string is
        // used if it is null.
        val grupoFamiliaDAO = GrupoFamiliaDAO(context)
        val titular = grupoFamiliaDAO.findLogado()

        val titulo =
            view?.findViewById<TextInputEditText>(com.bradebex.mobile.R.id.tx_forum_titulo)?.text.toString()
        val conteudo =
            view?.findViewById<TextInputEditText>(com.bradebex.mobile.R.id.tx_forum_mensagem)?.text.toString()

        val matricula = titular.matricula ?: ""
        val postagem = RequestPostagem(matricula, titulo, conteudo, categoriaSelecionada, 2)

        // If validation fails, no request is sent: the spinner that was just shown is hidden again
        // and a toast asks the user to fill in the fields.
        if (validar(titulo, conteudo)){
            viewModel.cadastrarPostagem(postagem)
        }else{
            view?.findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress_bar_adicionar_postagem)?.visibility =
                ProgressBar.GONE
            toast("Preencha todos os campos")
        }
    }

    private fun validar(titulo : String, conteudo : String): Boolean {
        // Only exact empty strings are rejected, so a title of " " passes this check.
        if (titulo == "" || conteudo == "") return false
        if (categoriaSelecionada == 0) return  false
        return true
    }

}
