/*
 * Renders a RecyclerView list of form rows using one of two layouts per item: a text-input row
 * with a title, an optional subtitle and a value, or a yes/no radio row with a title and two
 * option labels. getItemViewType turns each item's ItemFormType into its id, onCreateViewHolder
 * inflates the matching layout for that id, and onBindViewHolder casts the holder back by the same
 * id before copying the item's text in. The adapter only reads the list; nothing typed into the
 * rows is written back to it.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarobstetra

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.bradebex.vale.R

class AdapterAddObstetra(private val listInputAddObstetraTO: List<InputAddObstetraTO>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any view type other than the two known ids falls through to the form 3 layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            InputAddObstetraTO.ItemFormType.ITEM_FORM_3.id -> return getItemForm3(parent)
            InputAddObstetraTO.ItemFormType.ITEM_FORM_5.id -> return getItemForm5(parent)
        }

        return getItemForm3(parent)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val to = listInputAddObstetraTO[position]
        // The type is recomputed from the same list entry, so each cast below matches the holder
        // class that onCreateViewHolder built for that id.
        val viewType = getItemViewType(position)

        if (viewType == InputAddObstetraTO.ItemFormType.ITEM_FORM_3.id) {
            val itemForm3 = viewHolder as ItemForm3
            // Visibility is set on every bind because holders are reused between positions.
            itemForm3.lineDividerRecycler.visibility = View.VISIBLE

            itemForm3.tituloItem.text = to.titulo

            // A null subtitle hides the view with GONE so it takes no space, and both branches
            // reset visibility so a reused holder never keeps a stale state.
            if (to.subtitulo != null) {
                itemForm3.subtituloItem.visibility = View.VISIBLE
                itemForm3.subtituloItem.text = to.subtitulo
            } else {
                itemForm3.subtituloItem.visibility = View.GONE
            }

            // setText replaces whatever a reused holder showed before, so values from another
            // position do not leak in.
            itemForm3.valor.setText(to.valor)

        } else if (viewType == InputAddObstetraTO.ItemFormType.ITEM_FORM_5.id) {
            val itemForm5 = viewHolder as ItemForm5
            itemForm5.lineDividerRecycler.visibility = View.VISIBLE

            itemForm5.tituloItem.text = to.titulo
            itemForm5.opcaoSim.text = to.opcaoSimText
            itemForm5.opcaoNao.text = to.opcaoNaoText
        }
    }

    override fun getItemCount(): Int {
        return listInputAddObstetraTO.size
    }

    /**
     * The when has no else branch because it covers every ItemFormType value, so a new type needs
     * its own branch here and in the two methods above.
     */
    override fun getItemViewType(position: Int): Int {
        return when (listInputAddObstetraTO[position].type) {
            InputAddObstetraTO.ItemFormType.ITEM_FORM_3 -> InputAddObstetraTO.ItemFormType.ITEM_FORM_3.id
            InputAddObstetraTO.ItemFormType.ITEM_FORM_5 -> InputAddObstetraTO.ItemFormType.ITEM_FORM_5.id
        }
    }

    private fun getItemForm3(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView adds the row view itself; parent is
        // passed only so the layout params resolve.
        val view = layoutInflater.inflate(R.layout.ly_vale_gestantes_historico_pessoal_item_form_3, parent, false)
        return ItemForm3(view)
    }

    private fun getItemForm5(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.ly_vale_gestantes_historico_gestacao_item_form_5, parent, false)
        return ItemForm5(view)
    }

    /**
     * Views are looked up once when the holder is created, so binding does not search the view
     * tree again.
     */
    inner class ItemForm3(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val tituloItem: TextView = itemView.findViewById(R.id.titulo_item)
        internal val subtituloItem: TextView = itemView.findViewById(R.id.subtitulo_item)
        internal val valor: TextInputEditText = itemView.findViewById(R.id.valor)
        internal val lineDividerRecycler: View = itemView.findViewById(R.id.lineDivider)
    }

    inner class ItemForm5(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val tituloItem: TextView = itemView.findViewById(R.id.titulo_item)
        internal val opcaoSim: RadioButton = itemView.findViewById(R.id.opcao_sim)
        internal val opcaoNao: RadioButton = itemView.findViewById(R.id.opcao_nao)
        internal val lineDividerRecycler: View = itemView.findViewById(R.id.lineDivider)
    }
}
