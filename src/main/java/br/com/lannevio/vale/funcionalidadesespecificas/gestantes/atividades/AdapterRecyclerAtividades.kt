/*
 * Feeds a RecyclerView with a fixed header row at position 0, followed by one row per AtividadesTO
 * in list order. Each item row shows its title and a check icon. It also shows either the
 * completion date and time or an "add alarm" button. Tapping the row area or the icon flips the
 * item's status and reports the item and its adapter position to AtividadeOnClick. The alarm
 * button opens EditAlarmeActivity with the activity title.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.atividades

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.lannevio.alarme.EditAlarmeActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.AtividadesTO
import br.com.tcsistemas.common.date.DataHelper
import com.bradebex.vale.R

/**
 * mContext is used to start EditAlarmeActivity, and mAtividadeOnClick receives every status
 * toggle.
 */
class AdapterRecyclerAtividades(
    private val mContext: Context,
    private val mListAtividades: List<AtividadesTO>,
    private val mAtividadeOnClick: AtividadeOnClick
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * viewType comes from getItemViewType, so position 0 gets the header holder and every other
     * position gets an ItemHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == NOT_ITEM_HOLDER) {
            getNotItemHolder(parent, inflater)
        } else {
            getItemHolder(parent, inflater)
        }
    }

    override fun getItemCount(): Int {
        // One extra slot for the header row, so an empty list still shows one row, the header
        // only.
        return 1 + mListAtividades.size
    }

    override fun onBindViewHolder(itemHolder: RecyclerView.ViewHolder, position: Int) {

        // Adapter positions are shifted by one against the list, so position 3 maps to
        // mListAtividades[2], while position 0 leaves atividade null.
        var atividade: AtividadesTO? = null

        if (position != 0) {
            atividade = mListAtividades[position - 1]
        }

        // Header rows carry no data, so binding does nothing for them.
        if (getItemViewType(position) == ITEM_HOLDER) {
            val holder = itemHolder as ItemHolder

            atividade?.let { atividade ->
                holder.textViewTitleAtividade.text = atividade.titulo

                // The icon follows isChecked, which this code reads but never sets directly.
                if (atividade.isChecked) {
                    holder.checkItemAtividades.setImageResource(R.drawable.icon_label_check_on)
                } else {
                    holder.checkItemAtividades.setImageResource(R.drawable.icon_label_check_off)
                }

                // The date is shown only for checked items that have a dataRealizacao. The
                // formatted text is split at the space, with part 0 shown as the date and part 1
                // as the time.
                if (atividade.dataRealizacao != null && atividade.isChecked) {
                    val anotherDate = DataHelper.format(
                        atividade.dataRealizacao,
                        DataHelper.FormatoData.DDbrMMbrYYYYHHmm
                    )
                        .split(" ")
                    holder.textViewInfoDataAtividade.text = anotherDate[0]
                    holder.textViewInfoHoraAtividade.text = anotherDate[1]
                    holder.linearAtividadeData.visibility = View.VISIBLE
                    // INVISIBLE keeps the hidden view's space, so the row keeps the same layout
                    // whichever of the two views is shown.
                    holder.adicionarNovoAlarme.visibility = View.INVISIBLE
                } else {
                    holder.linearAtividadeData.visibility = View.INVISIBLE
                    holder.adicionarNovoAlarme.visibility = View.VISIBLE
                }

                holder.linearChangeStatusAtividade.setOnClickListener {
                    // Status flips between 1 and 0, and any value other than 1 becomes 1. The icon
                    // is not redrawn here; it changes only when the row is bound again.
                    atividade.status = if (atividade.status == 1) 0 else 1
                    mAtividadeOnClick.onItemClick(atividade, position)
                }

                // Listeners are set again on every bind, so a recycled holder always acts on the
                // item and position it currently shows.
                holder.checkbox_item_atividades.setOnClickListener {
                    atividade.status = if (atividade.status == 1) 0 else 1
                    mAtividadeOnClick.onItemClick(atividade, position)
                }

                holder.adicionarNovoAlarme.setOnClickListener {
                    val intent = Intent(mContext, EditAlarmeActivity::class.java)
                    // The title travels under the "atividade_alarme" extra.
                    intent.putExtra("atividade_alarme", atividade.titulo)
                    mContext.startActivity(intent)
                }
            }
        }
    }

    private fun getNotItemHolder(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): NotItemHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.ly_vale_gestantes_atividade_adapter_recycler_not_item,
                parent,
                false
            )
        return NotItemHolder(view)
    }

    private fun getItemHolder(parent: ViewGroup, inflater: LayoutInflater): ItemHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ly_vale_gestantes_atividades_adapter_recycler, parent, false)
        return ItemHolder(view)
    }

    override fun getItemViewType(position: Int): Int =
        if (position == 0) NOT_ITEM_HOLDER else ITEM_HOLDER


    inner class ItemHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * checkItemAtividades and checkbox_item_atividades are looked up by the same id, so they
         * are the same ImageButton. The first receives the icon and the second the click listener.
         */
        internal val checkItemAtividades: ImageButton = itemView.findViewById(com.bradebex.mobile.R.id.checkbox_item_atividades)
        internal val textViewTitleAtividade: TextView = itemView.findViewById(com.bradebex.mobile.R.id.textview_title_atividade)
        internal val textViewInfoDataAtividade: TextView =
            itemView.findViewById(com.bradebex.mobile.R.id.textview_info_data_atividade)
        internal val textViewInfoHoraAtividade: TextView =
            itemView.findViewById(com.bradebex.mobile.R.id.textview_info_hora_atividade)
        internal val linearAtividadeData: LinearLayout = itemView.findViewById(com.bradebex.mobile.R.id.linear_data_atividade)
        internal val linearChangeStatusAtividade: LinearLayout =
            itemView.findViewById(com.bradebex.mobile.R.id.linear_change_status_atividade)
        internal val checkbox_item_atividades: ImageButton =
            itemView.findViewById(com.bradebex.mobile.R.id.checkbox_item_atividades)
        internal val adicionarNovoAlarme: Button =
            itemView.findViewById(com.bradebex.mobile.R.id.button_adicionar_novo_alarme)
    }

    /**
     * The header holder needs no view references because nothing is bound into it.
     */
    inner class NotItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * Values returned by getItemViewType: 0 for the header at position 0 and 1 for every item
         * row.
         */
        private const val ITEM_HOLDER = 1
        private const val NOT_ITEM_HOLDER = 0
    }

}
