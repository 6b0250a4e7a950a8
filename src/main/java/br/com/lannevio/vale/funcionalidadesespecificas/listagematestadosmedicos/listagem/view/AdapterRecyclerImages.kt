/*
 * Lists attachment paths as rows, showing a name, a type and a size for each one. Paths that are
 * not PDFs are loaded into the row's image through Picasso, skipping both the memory and the
 * network caches. Each load finishes in the holder's Target, which sets the bitmap with a fade-in
 * and fills in the size label. PDF rows cancel any load still pending on the recycled holder and
 * clear the image and the size. Tapping a row opens the URI with ACTION_VIEW, typed as a PDF or as
 * an image by the same suffix check.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.util.LogHelper

import com.bradebex.vale.R
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class AdapterRecyclerImages(val context: Context, private val listImages: ArrayList<String>) : RecyclerView.Adapter<AdapterRecyclerImages.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterRecyclerImages.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ly_vale_list_item_imagem, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listImages.size
    }

    override fun onBindViewHolder(holder: AdapterRecyclerImages.ViewHolder, position: Int) {
        val path = listImages[position]
        val uri = Uri.parse(path)
        // Only the ".pdf" ending picks the else branch; any other path, including one with no
        // extension, is handed to Picasso.
        if (!path.endsWith(".pdf")) {
            Picasso.get().load(uri).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(holder.mContentTarget)
        } else {
            // A recycled holder may still have a load running from its earlier position, and
            // cancelling it keeps that bitmap from landing on this PDF row.
            Picasso.get().cancelRequest(holder.mContentTarget)
            holder.imgComprovante.setImageDrawable(null)
            holder.textComprovanteTamanho.text = ""
        }

        // Extracts the file name and extension from the path
        try {
            // The path is cut at its last slash and last dot. For "/dir/ab.jpg", the last dot is at 7
            // and the last slash is at 4, so the name is "ab" and the type is "jpg".
            val dotIndex = path.lastIndexOf(".")
            holder.textComprovanteNome.text = path.substring(path.lastIndexOf("/") + 1, dotIndex)
            holder.textComprovanteTipo.text = path.substring(dotIndex + 1).split("?")[0]
        } catch (e: Exception) {
            // A path without a dot, or with its last slash after the last dot, throws here. The error
            // is logged and the labels are cleared.
            holder.textComprovanteNome.text = ""
            holder.textComprovanteTipo.text = ""
            LogHelper.log(e)
        }

        holder.itemView.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            if (!path.endsWith(".pdf"))
                intent.setDataAndType(uri, "image/*")
            else {
                intent.setDataAndType(uri, "application/pdf")
            }
            // The intent names no package, so the system picks which installed app handles the
            // URI; it is started from the context given to the adapter.
            context.startActivity(intent)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val imgComprovante: ImageView = itemView.findViewById<ImageView>(R.id.imgComprovante)
        internal val textComprovanteNome: TextView = itemView.findViewById<TextView>(R.id.textComprovanteNome)
        internal val textComprovanteTipo: TextView = itemView.findViewById<TextView>(R.id.textComprovanteTipo)
        internal val textComprovanteTamanho: TextView = itemView.findViewById<TextView>(R.id.textComprovanteTamanho)

        /**
         * The Target is kept as a field of the holder because Picasso holds targets weakly, so a
         * Target held nowhere else could be collected before the image arrives.
         */
        internal val mContentTarget: Target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                // The fade runs from invisible to fully visible over 300 ms and speeds up toward
                // its end.
                val animation = AlphaAnimation(0.0f, 1.0f)
                animation.interpolator = AccelerateInterpolator()
                animation.duration = 300
                // A null bitmap counts as zero bytes; the count is multiplied by the constant and
                // passed as a float to the size string.
                val bytes  = bitmap?.byteCount ?: 0
                val megaBytes = (bytes * 9.5367432E-7).toFloat()
                textComprovanteTamanho.text = context.getString(R.string.detalhe_atestados_medicos_anexos_tamanho, megaBytes)
                imgComprovante.setImageBitmap(bitmap)
                imgComprovante.startAnimation(animation)
                imgComprovante.scaleType = ImageView.ScaleType.CENTER_CROP
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }
        }
    }
}
