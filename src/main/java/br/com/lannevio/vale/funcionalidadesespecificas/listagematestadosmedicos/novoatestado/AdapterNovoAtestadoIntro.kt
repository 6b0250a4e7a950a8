/*
 * Supplies a RecyclerView with numbered intro lines for the new-certificate screen. Each row shows
 * its 1-based position next to the string-array entry at that same position. The array is read
 * once from resources when the adapter is constructed, and the row count is fixed instead of being
 * taken from the array.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado

import android.content.Context
import android.content.res.TypedArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradebex.vale.R

class AdapterNovoAtestadoIntro(ctx: Context) : RecyclerView.Adapter<AdapterNovoAtestadoIntro.NovoAtestadoIntroViewHolder>() {

    /**
     * The adapter keeps this TypedArray for its whole lifetime and indexes it directly by adapter
     * position.
     */
    private val mListInfoAtestados: TypedArray =
            ctx.resources.obtainTypedArray(R.array.novo_atestado_item_intro)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovoAtestadoIntroViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.ly_vale_apresentacao_novo_atestado_item, parent, false)
        return NovoAtestadoIntroViewHolder(view)
    }

    override fun onBindViewHolder(holder: NovoAtestadoIntroViewHolder, position: Int) {
        // Positions 0, 1 and 2 are displayed as 1, 2 and 3.
        holder.textViewOrdem.text = (position + 1).toString()
        holder.textViewItem.text = mListInfoAtestados.getText(position)
    }

    override fun getItemCount(): Int {
        // The array must hold at least this many entries, because onBindViewHolder calls getText
        // for each position from 0 up to this count minus one.
        return 3 // Número de itens na lista do strings.xml que define a mensagem de introdução dessa tela.
    }

    inner class NovoAtestadoIntroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val textViewOrdem: TextView
        internal val textViewItem: TextView

        /**
         * Both views are looked up once per inflated row and reused on every rebind.
         */
        init {
            textViewOrdem = itemView.findViewById(R.id.textview_ordem)
            textViewItem = itemView.findViewById(R.id.textview_item)
        }

    }

}
