/*
 * Binds a fixed list of Comentario objects to RecyclerView rows, one row per comment.
 * onCreateViewHolder inflates the comment row layout, and ItemHolder looks up its three views once
 * per inflated row. onBindViewHolder then fills the avatar through Picasso and sets the author
 * name and comment text.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.model.Comentario

import com.bradebex.vale.R
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list is read as given: no method here adds or removes items or calls a notify method, so the
 * row count is always comentarios.size.
 */
class AdapterComentario(
    val activity: Context,
    val comentarios: List<Comentario>
) :
    RecyclerView.Adapter<AdapterComentario.ItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {

        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ly_vale_gestantes_item_forum_comentario, parent, false)

        return ItemHolder(view)
    }

    override fun getItemCount(): Int = comentarios.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val comentario = comentarios[position]

        // While the image loads, and when the load fails, the row shows the same default forum
        // avatar.
        Picasso.get()
            .load(comentario?.usuario?.imagemPerfil)
            .placeholder(R.drawable.ic_avatar_forum_postagem)
            .error(R.drawable.ic_avatar_forum_postagem)
            .into(holder.imagemPostagem)

        // A missing user or name leaves the text null, which clears whatever a recycled row showed
        // before.
        holder.nomePostagem.text = comentario?.usuario?.nome
        holder.comentarioPostagem.text = comentario?.cometario
    }

    /**
     * Views are found once when the row is inflated and reused on every later bind.
     */
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val imagemPostagem: CircleImageView = itemView.findViewById(R.id.image_postagem_cometario)
        internal val nomePostagem: TextView = itemView.findViewById(R.id.txt_nome_postagem_comentario)
        internal val comentarioPostagem: TextView = itemView.findViewById(R.id.txt_comentario_postagem)
    }

}
