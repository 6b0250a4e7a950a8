/*
 * Shows the image thumbnails of one history entry in a list. A non-null thumbnail is loaded with
 * Picasso, which shows a fallback drawable if the load fails, and tapping it passes the image to
 * onItemClick. An entry without a thumbnail gets an empty, unclickable view.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.ImagemHistorico

import com.bradebex.vale.R
import com.squareup.picasso.Picasso

import java.util.ArrayList

class AdapterImagensHistorico(
    private val activity: Activity,
    private val imagens: ArrayList<ImagemHistorico> = arrayListOf(),
    private val onItemClick: (ImagemHistorico) -> Unit
) :
    RecyclerView.Adapter<AdapterImagensHistorico.ImagemHistoricoViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagemHistoricoViewHolder {

        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ly_item_imagem_historico, parent, false)

        return ImagemHistoricoViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ImagemHistoricoViewHolder, position: Int) {

        val imagem: ImagemHistorico? = imagens[position]

        // The safe call means a null item is treated the same as an item without a thumbnail.
        if (imagem?.thumbnail != null) {

            Picasso.get()
                .load(imagem?.thumbnail)
                .error(R.drawable.rounded_ddd)
                .into(holder.imagem)

            holder.imagem.setOnClickListener { imagem?.let { onItemClick(it) } }

        } else {
            // Holders are recycled, so any load still pending for this view is cancelled first.
            // This stops an earlier image from arriving late, and the old image and click listener
            // are also cleared.
            Picasso.get().cancelRequest(holder.imagem)
            holder.imagem.setImageDrawable(null)
            holder.imagem.setOnClickListener(null)
        }

    }

    override fun getItemCount(): Int {
        return imagens.size
    }


    inner class ImagemHistoricoViewHolder(itemView: View, viewType: Int) :
        RecyclerView.ViewHolder(itemView) {

        internal val imagem: ImageView = itemView.findViewById(com.bradebex.mobile.R.id.id_imagem_historico_consulta)

    }
}
