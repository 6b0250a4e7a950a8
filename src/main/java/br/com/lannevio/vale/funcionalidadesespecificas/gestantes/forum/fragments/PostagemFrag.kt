/*
 * Shows the detail screen of one forum post. It reads the post id from the fragment arguments and
 * asks PostagemViewModel to load that post. Once the post arrives, observers fill in the title,
 * content, author, date, avatar, counters and comment list. Liking updates the icon and count
 * locally first, then sends a RequestCurtida and blocks the screen with a progress bar and overlay
 * until the viewModel's curtir LiveData emits. A detail error shows an alert when its value is
 * non-null and closes the hosting activity when it is null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits.ResponderTopicoActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.adapter.AdapterComentario
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.Comentario
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.Curtida
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.RequestCurtida
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.util.Util
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.viewmodel.PostagemViewModel

import com.bradebex.mobile.R
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Builds instances through newInstance, because getParams reads the post id from the argument
 * bundle that newInstance fills.
 */
class PostagemFrag : FragmentExtended() {
    /**
     * Set once by getParams and then used only to start the detail request.
     */
    private var idPostagem: String? = null
    /**
     * Scoped to this fragment, so the detail and like LiveData live as long as the fragment does.
     */
    private val viewModel: PostagemViewModel by viewModels()

    companion object {
        fun newInstance(idPostagem: String?): PostagemFrag {
            val frag = PostagemFrag()
            val bundle = Bundle()
            // This key must match the one read in getParams.
            bundle.putSerializable("idDetalhePostagem", idPostagem)
            frag.arguments = bundle
            return frag
        }
    }

    /**
     * getParams runs before getDetalePostagem because the request depends on idPostagem, which
     * getParams sets.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(com.bradebex.vale.R.layout.ly_vale_gestantes_forum_postagem, container, false)
        getParams()
        getDetalePostagem()
        setupObservers(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun getParams() {
        // Takes the value stored under the same key that newInstance wrote.
        idPostagem = arguments?.get("idDetalhePostagem") as String
    }

    //obtem informações do topico
    private fun getDetalePostagem() {
        // With a null id no request is made, and the progress bar that setupObservers shows stays
        // visible.
        idPostagem?.let { viewModel.getDetalhePostagem(it) }
    }

    private fun setupObservers(view: View?) {
        // Shown before any data arrives and hidden again at the end of the detail observer.
        view?.findViewById<ProgressBar>(R.id.progress_bar_postagem)?.visibility = View.VISIBLE
        // Each emission writes every field again and attaches new click listeners that capture
        // this emission's post object and counter.
        viewModel.postagemDetalhe.observe(viewLifecycleOwner) { postagem ->
            requireView().findViewById<ConstraintLayout>(R.id.ly_container_detalhe_postagem).visibility = View.VISIBLE
            // Binds the add-reply card to this post's id, so the card does nothing until a detail
            // has arrived.
            responderTopico(view, postagem.idPostagem)
            requireView().findViewById<TextView>(R.id.txt_titulo_postagem).text = postagem.titulo
            requireView().findViewById<TextView>(R.id.txt_conteudo_postagem).text = postagem.conteudo
            requireView().findViewById<TextView>(R.id.txt_nome_postagem).text = postagem.usuario?.nome ?: ""
            requireView().findViewById<TextView>(R.id.txt_data_postagem).text = Util.getDataHora(postagem.data) ?: " "

            Picasso.get()
                    .load(postagem.usuario?.imagemPerfil)
                    .placeholder(com.bradebex.vale.R.drawable.ic_avatar_forum_postagem)
                    .error(com.bradebex.vale.R.drawable.ic_avatar_forum_postagem)
                    .into(requireView().findViewById<CircleImageView>(R.id.image_postagem_postagem))

            // A null comment list makes both comment counters show the text "null".
            requireView().findViewById<TextView>(R.id.txt_numero_comentario).text = postagem.comentarios?.size.toString()
            requireView().findViewById<TextView>(R.id.txt_numero_resposatas).text = postagem.comentarios?.size.toString() + " respostas"
            // A local counter that the like listener changes. With 3 likes, a tap on an unliked
            // post shows 4, and a second tap shows 3 again. The server reply never sets this
            // value.
            var numeroCurtida = postagem.curtidas.size
            requireView().findViewById<TextView>(R.id.txt_numero_curtida).text = numeroCurtida.toString()

            // Liked means some entry in curtidas was created by the logged-in member. A null or
            // empty list means not liked. estadoCurtida is then seeded from this result.
            if (isCurtida(GrupoFamiliaDAO(context).findLogado()?.matricula, postagem.curtidas)) {
                requireView().findViewById<ImageView>(R.id.image_numero_postagem_curtida).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.image_numero_postagem_descurtida).visibility = View.GONE
                postagem?.estadoCurtida = true
            } else {
                requireView().findViewById<ImageView>(R.id.image_numero_postagem_curtida).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.image_numero_postagem_descurtida).visibility = View.VISIBLE
                postagem?.estadoCurtida = false
            }
            requireView().findViewById<LinearLayout>(R.id.image_ly_postagem_curtida).setOnClickListener {
                // estadoCurtida on the post object holds the toggle state between taps. It starts
                // from the isCurtida result above.
                if (postagem?.estadoCurtida == true) {
                    postagem.estadoCurtida = false
                    requireView().findViewById<ImageView>(R.id.image_numero_postagem_curtida).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.image_numero_postagem_descurtida).visibility = View.VISIBLE
                    numeroCurtida--
                    requireView().findViewById<TextView>(R.id.txt_numero_curtida).text = numeroCurtida.toString()
                } else {
                    postagem?.estadoCurtida = true
                    requireView().findViewById<ImageView>(R.id.image_numero_postagem_curtida).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.image_numero_postagem_descurtida).visibility = View.GONE
                    numeroCurtida++
                    requireView().findViewById<TextView>(R.id.txt_numero_curtida).text = numeroCurtida.toString()
                }
                // The same call is sent whether the tap liked or unliked the post. The post id is
                // sent as the RequestCurtida's second value.
                curtir(postagem?.idPostagem!!)
            }
            // inicializar comentarios-recycler
            postagem.comentarios?.let { initRecycler(view, it) }

            // Hidden last, so the spinner stays up while the views and the comment list are being
            // filled.
            view?.findViewById<ProgressBar>(R.id.progress_bar_postagem)?.visibility = View.GONE
        }

        // A null error value closes the whole activity instead of showing an alert.
        viewModel.errorDetalhe.observe(viewLifecycleOwner) { s ->
            s?.let {
                alert(it)
            } ?: requireActivity().finish()
        }

        //observer curtir
        viewModel.curtir.observe(viewLifecycleOwner, Observer { s ->
            s?.let {
                // Both views are hidden whatever the emitted value is, because the lines after
                // this block repeat the same hiding.
                requireView().findViewById<ProgressBar>(R.id.progress_bar_postagem).visibility = View.GONE
                requireView().findViewById<View>(R.id.view_disable_layout).visibility = View.GONE
            }
            requireView().findViewById<ProgressBar>(R.id.progress_bar_postagem).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_disable_layout).visibility = View.GONE
        })
    }

    /**
     * Scans the list and returns true at the first entry whose createdBy equals the given value.
     * For example, "A" against entries created by "B" and then "A" is true at the second entry. A
     * null createdBy matches an entry whose createdBy is also null.
     */
    private fun isCurtida(createdBy: String?, postagens: List<Curtida>?): Boolean {
        postagens?.let {
            postagens.forEach { curtida ->
                if (createdBy == curtida.createdBy) {
                    return true
                }
            }
            return false
        }
        // Reached only when the list itself is null.
        return false
    }

    /**
     * The parameter holds the post id, not a like id, as the call at the like listener shows.
     */
    private fun curtir(idCurtida: Int) {
        // The overlay blocks further taps until the curtir observer hides it again.
        requireView().findViewById<ProgressBar>(R.id.progress_bar_postagem).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.view_disable_layout).visibility = View.VISIBLE

        // An empty string is sent when the logged-in member has no matricula.
        val curtida = RequestCurtida(GrupoFamiliaDAO(context).findLogado().matricula
                ?: "", idCurtida)
        viewModel.curtirPostagem(curtida)
    }

    //adiciona resposta na postagem
    private fun responderTopico(view: View?, idTopico: Int?) {
        // Looks up the card on the inflated view passed in, so no listener is set when that view
        // is null.
        view?.let {
            view.findViewById<CardView>(R.id.card_view_adicionar_resposta)
                    ?.setOnClickListener(View.OnClickListener {
                        ResponderTopicoActivity.open(requireActivity(), idTopico, false)
                    })
        }
    }

    //instanciar recycler
    private fun initRecycler(view: View?, comentarios: List<Comentario>) {
        // Each detail emission sets a new vertical layout manager and a new adapter holding the
        // full comment list.
        view?.findViewById<RecyclerView>(R.id.recycler_vale_forum_comentarios)?.let {
            it.findViewById<RecyclerView>(R.id.recycler_vale_forum_comentarios).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            it.findViewById<RecyclerView>(R.id.recycler_vale_forum_comentarios).adapter = AdapterComentario(requireActivity(), comentarios)
        }
    }
}
