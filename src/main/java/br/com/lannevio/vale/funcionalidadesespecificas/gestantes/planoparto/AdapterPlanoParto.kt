/*
 * Binds the PlanoParto form list into a RecyclerView with two kinds of row: header rows that show
 * a title, and rows that offer a two-option radio choice. Each item's tipoItem() picks the view
 * type. onCreateViewHolder builds a header holder for ITEM_HEADER and a two-value holder for
 * anything else, while onBindViewHolder fills only ITEM_HEADER and ITEM_DOIS_VALORES rows. A
 * choice is not written into the item here; it is reported through IPlanoPartoChange.onChange with
 * the row position, a value code and the item's nomeCampo.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.HistoricoPessoalItemForm
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoDoisValores
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoHeader

import com.bradebex.vale.R

class AdapterPlanoParto(private val context: Context, private val listForm: List<HistoricoPessoalItemForm>,
                        private val onPlanoParto: IPlanoPartoChange)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            HistoricoPessoalItemForm.ITEM_HEADER -> return getHeaderViewHolder(parent)
            else -> return getDoisValoresViewHolder(parent)
        }
    }

    override fun getItemCount(): Int {
        return listForm.size
    }

    /**
     * The same code decides the holder type in onCreateViewHolder and the branch taken in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return listForm.get(position).tipoItem()
    }

    override fun onBindViewHolder(itemHolder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            HistoricoPessoalItemForm.ITEM_HEADER -> {
                // Because of the safe cast, an item that is not an OpcaoHeader leaves the recycled
                // row with whatever title it showed before.
                val item = listForm[position] as? OpcaoHeader
                val holder = itemHolder as HeaderViewHolder
                item?.let {
                    holder.title?.text = item.titulo
                }
            }
            HistoricoPessoalItemForm.ITEM_DOIS_VALORES -> {
                val item = listForm[position] as? OpcaoDoisValores
                val holder = itemHolder as DoisValoresViewHolder

                item?.let { item ->
                    holder.tituloItem?.text = item.titulo
                    // opcaoSim and opcaoNao are string resource ids, resolved through the
                    // adapter's context.
                    holder.opcaoSim?.text = context.getString(item.opcaoSim)
                    holder.opcaoNao?.text = context.getString(item.opcaoNao)
                    // "0" and "2" both check Não. Any other value clears a recycled row. The
                    // previous row's listener is removed first, so checking does not answer for it.
                    holder.radioGroup?.setOnCheckedChangeListener(null)
                    when (item.valor) {
                        "1" -> holder.opcaoSim!!.isChecked = true
                        "0" -> holder.opcaoNao!!.isChecked = true
                        "2" -> holder.opcaoNao!!.isChecked = true
                        else -> holder.radioGroup?.clearCheck()
                    }
                     // The listener captures the position and item at bind time, so a row reports
                     // the position it was last bound at.
                     holder.radioGroup?.setOnCheckedChangeListener { _, checkedId ->
                         when (checkedId){
                             R.id.opcao_sim -> onPlanoParto.onChange(position, "1", item.nomeCampo)
                             R.id.opcao_nao -> {
                                 // A Não button labelled with R.string.nao reports "0" and any
                                 // other label reports "2"; binding maps both codes back to the
                                 // Não button.
                                 val valor = if (item.opcaoNao != R.string.nao) "2" else "0"
                                 onPlanoParto.onChange(position,valor, item.nomeCampo)
                             }
                         }
                     }

                }
            }
        }
    }

    private fun getHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ly_vale_gestantes_meu_parto_item_header, parent, false)
        return HeaderViewHolder(view)
    }

    private fun getDoisValoresViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ly_vale_gestantes_meu_parto_item_form_1, parent, false)
        return DoisValoresViewHolder(view)
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and are nullable, so a layout without the id leaves
         * the field null.
         */
        internal val title: TextView? = itemView.findViewById(R.id.txtHeaderMeuParto)
    }

    inner class DoisValoresViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val tituloItem: TextView? = itemView.findViewById(R.id.titulo_item)
        internal val radioGroup: RadioGroup? = itemView.findViewById(R.id.radio_group)
        internal val opcaoSim: RadioButton? = itemView.findViewById(R.id.opcao_sim)
        internal val opcaoNao: RadioButton? = itemView.findViewById(R.id.opcao_nao)
    }
    /**
     * valor is "1" for Sim, and "0" or "2" for Não, as chosen in onBindViewHolder.
     */
    interface IPlanoPartoChange{
        fun onChange(position: Int, valor:String, nomeCampo: String?)
    }
}
