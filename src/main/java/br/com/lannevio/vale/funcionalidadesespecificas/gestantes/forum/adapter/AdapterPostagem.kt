/*
 * Shows a growing list of forum posts as RecyclerView rows and hands user actions back through
 * three callbacks given to the constructor. Callers append posts with addPostagens, which redraws
 * the whole list. Each bind fills in author, date, title and text. It then picks the like icon by
 * matching the logged-in member's matricula against the post's likes and shows the counts plus a
 * preview of the last comment. Tapping the like area flips the icon and count on screen, records
 * the state in estadoCurtida, then calls curtida with the post id.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.Curtida
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.Postagem
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.util.Util

import com.bradebex.vale.R
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

class AdapterPostagem(
    val activity: Context,
    val itemSelecionado: (postagem: Postagem) -> (Unit),
    val curtida: (id: Int) -> (Unit),
    val comentar: (id: Int) -> (Unit)
) :
    RecyclerView.Adapter<AdapterPostagem.ItemHolder>() {

    /**
     * Starts empty and only grows through addPostagens; nothing here removes posts.
     */
    private var postagens = arrayListOf<Postagem>()

    /**
     * Appends without checking for posts already present, so passing the same posts twice shows
     * them twice; notifyDataSetChanged rebinds every row, not only the new ones.
     */
    fun addPostagens(postagens: ArrayList<Postagem>) {
        this.postagens.addAll(postagens)
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ly_vale_gestantes_item_forum_postagem, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int = postagens.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {

        val postagem = postagens[position]

        Picasso.get()
            .load(postagem?.usuario?.imagemPerfil)
            .placeholder(R.drawable.ic_avatar_forum_postagem)
            .error(R.drawable.ic_avatar_forum_postagem)
            .into(holder.imagemPostagem)

        holder.nomePostagem.text = postagem?.usuario?.nome
        holder.dataPostagem.text = Util.getDataHora(postagem?.data)
        holder.tituloPostagem.text = postagem?.titulo
        holder.conteudoPostagem.text = postagem?.conteudo

        holder.numeroCurtida.text = ""
        holder.numeroComentario.text = ""

        // A null curtidas list throws here through !!, so it must be non-null, though it may be
        // empty. The count is a local var captured by the click listener below, so each tap
        // adjusts it from the bound value: with 3 likes, a tap to like shows 4 and a second tap
        // shows 3.
        var numeroCurtida = postagem?.curtidas!!.size
        holder.numeroCurtida.text = numeroCurtida.toString()
        // A post counts as liked when any entry in curtidas was created by the logged-in member. A
        // null curtidas list counts as not liked.
        if (isCurtida(GrupoFamiliaDAO(activity).findLogado()?.matricula, postagem?.curtidas)) {
            holder.imagemCurtida.visibility = View.VISIBLE
            holder.imagemDescurtida.visibility = View.GONE
            // estadoCurtida is recomputed from curtidas on every bind, so a toggle made on screen
            // lasts only until the row is bound again, unless curtidas changes.
            postagem?.estadoCurtida = true
        } else {
            holder.imagemCurtida.visibility = View.GONE
            holder.imagemDescurtida.visibility = View.VISIBLE
            postagem?.estadoCurtida = false
        }

        // Toggles the like locally and reports the post id to the listener
        holder.containerCurtida.setOnClickListener {
            // The branch follows estadoCurtida rather than the icons, so both must stay in step as
            // the bind above sets them.
            if (postagem != null && postagem.estadoCurtida) {
                postagem.estadoCurtida = false

                holder.imagemCurtida.visibility = View.GONE
                holder.imagemDescurtida.visibility = View.VISIBLE

                numeroCurtida -= 1
                holder.numeroCurtida.text = (numeroCurtida).toString()
            } else {
                postagem?.estadoCurtida = true

                holder.imagemCurtida.visibility = View.VISIBLE
                holder.imagemDescurtida.visibility = View.GONE

                numeroCurtida += 1
                holder.numeroCurtida.text = (numeroCurtida).toString()
            }
            // Called after the screen is updated, with only the id and not the new state; a null
            // idPostagem throws.
            curtida(postagem?.idPostagem!!)
        }

        // Null and empty comment lists are handled alike: the preview is hidden and the count
        // reads 0.
        if (postagem?.comentarios != null) {
            if (postagem.comentarios.isNotEmpty()) {

                holder.containerUltimoComentario.visibility = View.VISIBLE

                // Only the last element of comentarios is previewed, while the full size gives the
                // count.
                Picasso.get()
                    .load(postagem.comentarios.last().usuario?.imagemPerfil)
                    .placeholder(R.drawable.ic_avatar_forum_postagem)
                    .error(R.drawable.ic_avatar_forum_postagem)
                    .into(holder.imagemPostagemComentario)

                holder.numeroComentario.text = postagem.comentarios.size.toString()
                holder.nomePostagemComentario.text = postagem.comentarios.last().usuario?.nome
                holder.ultimoComentarioPostagem.text = postagem.comentarios.last().cometario
            } else {
                holder.containerUltimoComentario.visibility = View.GONE
                holder.numeroComentario.text = "0"
            }
        } else {
            holder.containerUltimoComentario.visibility = View.GONE
            holder.numeroComentario.text = "0"
        }


        // Passes the whole Postagem, while the like and comment callbacks get only idPostagem.
        holder.abrirPostagem.setOnClickListener {
            itemSelecionado(postagem!!)
        }

        holder.comentar.setOnClickListener {
            comentar(postagem?.idPostagem!!)
        }
    }

    /**
     * Returns true on the first like whose createdBy equals the given matricula; the parameter
     * named postagens holds likes. A null matricula matches a like whose createdBy is also null.
     */
    private fun isCurtida(createdBy: String?, postagens: List<Curtida>?): Boolean {
        if (postagens != null) {
            postagens.forEach {
                if (createdBy == it.createdBy) return true
            }
        }
        return false
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val imagemPostagem: CircleImageView = itemView.findViewById(R.id.image_postagem)
        internal val nomePostagem: TextView = itemView.findViewById(R.id.txt_nome_postagem)
        internal val dataPostagem: TextView = itemView.findViewById(R.id.txt_data_postagem)
        internal val tituloPostagem: TextView = itemView.findViewById(R.id.txt_titulo_postagem)
        internal val conteudoPostagem: TextView = itemView.findViewById(R.id.txt_conteudo_postagem)

        internal val imagemCurtida: ImageView = itemView.findViewById(R.id.image_numero_curtida)
        internal val imagemDescurtida: ImageView = itemView.findViewById(R.id.image_numero_descurtida)
        /**
         * Clicks on this container, not on the icons themselves, toggle the like.
         */
        internal val containerCurtida: LinearLayout = itemView.findViewById(R.id.image_ly_curtida)
        internal val numeroCurtida: TextView = itemView.findViewById(R.id.txt_numero_curtida)

        /**
         * Tapping this icon calls comentar, while abrirPostagem below calls itemSelecionado.
         */
        internal val comentar: ImageView = itemView.findViewById(R.id.image_numero_comentario)
        internal val numeroComentario: TextView = itemView.findViewById(R.id.txt_numero_comentario)

        internal val containerUltimoComentario: ConstraintLayout =
            itemView.findViewById(R.id.ly_container_ultimo_comentario)
        internal val imagemPostagemComentario: CircleImageView =
            itemView.findViewById(R.id.image_postagem_cometario)
        internal val nomePostagemComentario: TextView =
            itemView.findViewById(R.id.txt_nome_postagem_ultimo_comentario)
        internal val ultimoComentarioPostagem: TextView =
            itemView.findViewById(R.id.txt_ultimo_comentario_postagem)
        internal val abrirPostagem: TextView = itemView.findViewById(R.id.bt_postagem_ver_mais_comentario)
    }
}
