/*
 * Lists Procedimento entries in a RecyclerView, one row each with description, code and quantity.
 * ItemHolder finds the three TextViews once when its row is inflated. onBindViewHolder writes all
 * three fields on every bind, so a recycled row never keeps values from an earlier item.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.lannevio.solicitacaoautorizacaodedicado.model.Procedimento
import com.bradebex.vale.R

class ProcedimentoAdapter(
    private val context: Context,
    private val procedimentos: List<Procedimento> ):
    RecyclerView.Adapter<ProcedimentoAdapter.ItemHolder>() {
        
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ly_vale_solicitacao_autorizacao_procedimento, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return procedimentos.count()
    }

    inner class ItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
         internal val descricao = itemView.findViewById<TextView>(R.id.txt_descricao_procedimento)
         internal val codigo = itemView.findViewById<TextView>(R.id.codigo_procedimento)
         internal val qtd = itemView.findViewById<TextView>(R.id.qtd_procedimento)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val procedimento = procedimentos[position]
        // A null value is shown as a single space, so the field is still overwritten on each bind.
        holder.descricao.setText(procedimento?.procedimento ?: " ")
        holder.codigo.setText(procedimento?.codigoProcedimento ?: " ")
        // The quantity is turned into text first; for example, 2 shows "2", and null shows " ".
        holder.qtd.setText(procedimento?.qtdProcedimento?.toString() ?: " ")
    }
}
