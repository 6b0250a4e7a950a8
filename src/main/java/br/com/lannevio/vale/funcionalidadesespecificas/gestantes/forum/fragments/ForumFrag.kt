/*
 * Shows a forum feed of posts page by page, behind a welcome panel that stays until the user taps
 * it once. onCreateView sets up the welcome state and the RecyclerView, asks PostagemViewModel for
 * the first page, and then attaches observers. Those observers add each page to AdapterPostagem
 * and hide the loading overlay. Scrolling the NestedScrollView to its bottom asks for the next
 * page while currentPage is below totalPage, a value the postagens observer keeps up to date. Taps
 * on a post, its like button or its comment button open PostagemActivity, send a like through the
 * view model, or open ResponderTopicoActivity.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits.NovaPostagemActvity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits.PostagemActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits.ResponderTopicoActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.adapter.AdapterPostagem
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.Postagem
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.RequestCurtida
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.viewmodel.PostagemViewModel

import com.bradebex.mobile.R

class ForumFrag : FragmentExtended(){
    /**
     * Scoped to this fragment by the viewModels delegate; its postagens, errorPostagens and curtir
     * streams drive every observer in setupObservers.
     */
    private val viewModel by viewModels<PostagemViewModel>()
    /**
     * Last page requested, counting from 1; the scroll listener raises it before each further
     * request.
     */
    private var currentPage = 1
    /**
     * Number of posts asked for in each request.
     */
    private var pageSize = 15
    /**
     * Page count from the last postagens response. It stays 0 until the first response, so the
     * scroll listener's currentPage < totalPage check blocks more loading until then.
     */
    private var totalPage = 0

    companion object {
        fun newInstance(): ForumFrag {
            return ForumFrag()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(com.bradebex.vale.R.layout.ly_vale_cartao_pre_natal_forum, container, false)
        // Without this call onCreateOptionsMenu is not invoked and the add item never appears.
        setHasOptionsMenu(true)



        // initRecycler must run before the postagens observer fires, because that observer casts
        // the RecyclerView's adapter to AdapterPostagem.
        initView(view)
        initRecycler(view)
        getPostagens(view, currentPage, pageSize)
        setupObservers(view)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(com.bradebex.vale.R.menu.menu_add, menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            com.bradebex.vale.R.id.menu_add -> {
                // Opens the new-post screen; returning true marks the item as handled.
                NovaPostagemActvity.open(requireActivity())
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Stores true under exibe_boas_vindas in the boas_vindas_forum preferences, so later calls to
     * initView skip the welcome panel; nothing is stored if the fragment has no activity.
     */
    private fun setBoasVindas() {
        // Obter as preferências compartilhadas
        val sharedPreferences = activity?.getSharedPreferences("boas_vindas_forum", Context.MODE_PRIVATE)
        val editor = sharedPreferences?.edit()

        // Definir o valor como true
        editor?.putBoolean("exibe_boas_vindas", true)

        // Aplicar as mudanças
        editor?.apply()
    }


    private fun getBoasVindas(): Boolean {
        val sharedPreferences = requireActivity().getSharedPreferences("boas_vindas_forum", Context.MODE_PRIVATE)
        // Defaults to false, so the welcome panel shows until setBoasVindas has run once.
        return sharedPreferences.getBoolean("exibe_boas_vindas", false)
    }


    private fun initView(view: View?) {
        // The welcome panel and the post list are shown one at a time, and the action bar is
        // hidden while the panel is visible.
        if (!getBoasVindas()) {
            (activity as AppCompatActivity).supportActionBar?.hide()
            view?.findViewById<View>(R.id.ly_vale_gestantes_forum_boas_vindas)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.ly_ccontainer_recycler)?.visibility = View.GONE
        } else {
            (activity as AppCompatActivity).supportActionBar?.show()
            view?.findViewById<View>(R.id.ly_vale_gestantes_forum_boas_vindas)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.ly_ccontainer_recycler)?.visibility = View.VISIBLE
        }
        // Tapping the panel saves the flag first and then switches to the list, so the panel does
        // not return the next time the view is created.
        view?.findViewById<View>(R.id.ly_vale_gestantes_forum_boas_vindas)?.setOnClickListener {
            setBoasVindas()
            (activity as AppCompatActivity).supportActionBar?.show()
            view?.findViewById<View>(R.id.ly_vale_gestantes_forum_boas_vindas)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.ly_ccontainer_recycler)?.visibility = View.VISIBLE
        }
    }


    /**
     * Chama a viewModel para buscar as postagens
     *
     * @param currentPage Número da página das postagens
     * @param pageSize Tamanho da página (Quantidade de postagens por chamada)
     */
    private fun getPostagens(view: View?, currentPage: Int, pageSize: Int) {
        //Mostra o Loading
        view?.findViewById<ProgressBar>(R.id.progress_bar_postagem_forum)?.visibility = View.VISIBLE
        // The overlay covers the screen together with the progress bar until one of the observers
        // hides both.
        view?.findViewById<View>(R.id.view_disable_layout)?.visibility = View.VISIBLE

        //Chama a viewModel para buscar as postagens
        viewModel.getPostagens(currentPage, pageSize)
    }


    /**
     * Chama a viewModel para curtir uma postagem
     *
     * @param idCurtida Id da postagem que será curtida
     */
    private fun curtirPostagem(view: View?, idCurtida: Int) {
        //Mostra o Loading
        view?.findViewById<ProgressBar>(R.id.progress_bar_postagem_forum)?.visibility = View.VISIBLE
        // Same overlay as when loading posts. The like request carries the logged-in member's
        // matricula, or an empty string when that is null, plus the post id.
        view?.findViewById<View>(R.id.view_disable_layout)?.visibility = View.VISIBLE

        //Cria o objeto Curtida e preenche com Id da postagem e matrícula do usuário
        val curtida = RequestCurtida(
            idParceiro = GrupoFamiliaDAO(context).findLogado().matricula ?: "",
            idPost = idCurtida
        )
        //Manda a requisição de curtir para o ViewModel
        viewModel.curtirPostagem(curtida)
    }


    /**
     * Opens the reply screen for the given post id, passing true as its third argument.
     */
    fun comentarPostagem(idComentario: Int) {
        ResponderTopicoActivity.open(requireActivity(), idComentario, true)
    }



    /**
     * Observers are bound to the fragment view's lifecycle.
     */
    private fun setupObservers(view: View?) {
        //Observa as postagens disponíveis
        viewModel.postagens.observe(viewLifecycleOwner) {
            if (it != null) {
                // A response with totalPages 4 sets totalPage to 4. Posts are appended to the
                // adapter rather than replacing it, so the list builds up page by page. A null
                // value adds nothing but still hides the loading overlay.
                totalPage = it.totalPages.toInt()

                // Atualiza lista de postagens existentes
                (view?.findViewById<RecyclerView>(R.id.recycler_vale_forum_postagens)?.adapter as AdapterPostagem).addPostagens(
                    it.postagens
                )
            }

            //Finaliza o Loading
            view?.findViewById<View>(R.id.view_disable_layout)?.visibility = View.GONE
            view?.findViewById<ProgressBar>(R.id.progress_bar_postagem_forum)?.visibility =
                View.GONE
        }
        //Observa erro de conexão
        viewModel.errorPostagens.observe(viewLifecycleOwner){
            // Loading is hidden first. A non-null error is shown with alert, while a null one
            // closes the host activity.
            view?.findViewById<ProgressBar>(R.id.progress_bar_postagem_forum)?.visibility = View.GONE
            view?.findViewById<View>(R.id.view_disable_layout)?.visibility = View.GONE
            if (it != null) {
                alert(it)
            } else {
                requireActivity().finish()
            }
        }
        //Observa quando a postagem é curtida
        viewModel.curtir.observe(viewLifecycleOwner) {
            // The overlay is hidden whether or not the like response is null; the post list itself
            // is not refreshed here.
            if (it != null) {
                //Finaliza o Loading
                view?.findViewById<ProgressBar>(R.id.progress_bar_postagem_forum)?.visibility = View.GONE
                view?.findViewById<View>(R.id.view_disable_layout)?.visibility = View.GONE
            }
            view?.findViewById<ProgressBar>(R.id.progress_bar_postagem_forum)?.visibility = View.GONE
            view?.findViewById<View>(R.id.view_disable_layout)?.visibility = View.GONE
        }
    }


    private fun initRecycler(view: View?) {
        // Each of these callbacks is handed to AdapterPostagem and runs when the user acts on an
        // item.
        val onClickPostagem: (postagem: Postagem) -> Unit = {
            PostagemActivity.open(requireActivity(), it.idPostagem.toString())
        }

        val onClickCurtir: (idCurtir: Int) -> Unit = {
            curtirPostagem(view, it)
        }

        val onClickComentario: (idComentario: Int) -> Unit = {
            comentarPostagem(it)
        }

        // The layout manager and adapter are set only when the layout contains the RecyclerView.
        if (view?.findViewById<RecyclerView>(R.id.recycler_vale_forum_postagens) != null) {
            view.findViewById<RecyclerView>(R.id.recycler_vale_forum_postagens).layoutManager =
                LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            view.findViewById<RecyclerView>(R.id.recycler_vale_forum_postagens).adapter =
                AdapterPostagem(
                    requireActivity(),
                    onClickPostagem,
                    onClickCurtir,
                    onClickComentario
                )
        }

        // Carrega a próxima página ao rolar até o fim da lista
        view?.findViewById<NestedScrollView>(R.id.forum_nest_scroll_view)
            ?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (currentPage < totalPage) {
                    // Bottom of the list is reached when scrollY equals the content height minus
                    // the viewport height: for example, with 2400 px of content and a 1600 px
                    // viewport, this fires at scrollY 800.
                    if (scrollY == (v as NestedScrollView).getChildAt(0)?.measuredHeight!! - v.measuredHeight) {
                        // Pre-increment means the request uses the new page: with currentPage 1
                        // and totalPage 3 this asks for page 2, and once page 3 has been asked
                        // for, further scrolling loads nothing more.
                        getPostagens(view, ++currentPage, pageSize)
                    }
                }
            }
    }

}
