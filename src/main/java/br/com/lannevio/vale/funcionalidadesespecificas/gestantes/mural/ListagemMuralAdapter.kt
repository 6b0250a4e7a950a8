/*
 * Binds a fixed list of NoticiaTO items to rows inflated from
 * ly_vale_gestantes_item_listagem_mural, one row per item. NoticiaViewHolder finds its views once
 * when the holder is created. Its bindData fills those views for the current item and hides the
 * image block, subtitle, author or date when that field has no usable value. Tapping a row opens
 * NoticiaDetalheActivity with the bound item passed under the "NoticiaTO" extra.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.mural

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.androidlib.AndroidUtils
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.ImageHelper
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.NoticiaTO
import br.com.tcsistemas.common.date.DataHelper

import com.androidquery.AQuery
import com.bradebex.vale.R

import java.text.SimpleDateFormat
import java.util.Locale

class ListagemMuralAdapter(val context: Context, val items: List<NoticiaTO>) : RecyclerView.Adapter<ListagemMuralAdapter.NoticiaViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticiaViewHolder {
        return NoticiaViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.ly_vale_gestantes_item_listagem_mural, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: NoticiaViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    inner class NoticiaViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The views are looked up once per holder, so rebinding a recycled row reuses them without
         * searching again.
         */
        private var layoutImagem: View = view.findViewById(R.id.layout_image)
        var imagem: ImageView = view.findViewById(R.id.imageview)
        var progress: ProgressBar = view.findViewById(R.id.progress)
        var titulo: TextView = view.findViewById(R.id.textview3)
        var subtitulo: TextView = view.findViewById(R.id.textview4)
        private var autor: TextView = view.findViewById(R.id.textview_autor)
        var data: TextView = view.findViewById(R.id.textview_data)

        fun bindData(item: NoticiaTO) {
            val aq = AQuery(view)
            // The image block shows only for a non-null, non-empty path; otherwise the whole
            // layout_image container is hidden.
            if (item.imagem?.isNotEmpty() == true) {
                layoutImagem.visibility = View.VISIBLE
                // The requested size is half of the second value returned by
                // getDisplayLengthInPixels, so 1920 gives 960.
                val linkResize = ImageHelper.getLinkResize(CustomizacaoCliente(context).urlBaseCMS,
                        item.imagem, AndroidUtils.getDisplayLengthInPixels(context)[1] / 2)
                // AQuery loads the resized image into imageview and shows the progress bar while
                // it loads.
                aq.id(R.id.imageview).progress(R.id.progress).image(linkResize)
            } else
                layoutImagem.visibility = View.GONE

            titulo.text = item.titulo
            // The font is read from assets again on every bind.
            titulo.typeface = Typeface.createFromAsset(context.assets, "fonts/Roboto-Medium.ttf")
            // A null, empty or whitespace-only subtitle hides the view, so a recycled row never
            // keeps the previous item's text; the same applies to the author.
            if (!item.subtitulo.isNullOrBlank()) {
                subtitulo.text = item.subtitulo
                subtitulo.visibility = View.VISIBLE
            } else
                subtitulo.visibility = View.GONE

            if (!item.autor.isNullOrBlank()) {
                autor.text = item.autor
                autor.visibility = View.VISIBLE
            } else
                autor.visibility = View.GONE

            if (item.dataNoticia != null) {
                // A formatting exception hides the date instead of failing the whole bind.
                try {
                    val dataForm = SimpleDateFormat(DataHelper.FormatoData.DDbrMMbrYYYY.formato,
                            Locale.getDefault()).format(item.dataNoticia)
                    data.text = dataForm
                    data.visibility = View.VISIBLE
                } catch (e: Exception) {
                    data.visibility = View.GONE
                }

            } else
                data.visibility = View.GONE

            // The listener is set again on each bind, so a recycled row opens the item it is
            // showing now.
            view.setOnClickListener {
                val intent = Intent(context, NoticiaDetalheActivity::class.java)
                intent.putExtra("NoticiaTO", item)
                context.startActivity(intent)
            }
        }
    }
}
