/*
 * Shows Autorizacao records in a RecyclerView, one ly_vale_autorizacao row each, and reports a
 * tapped row through onItemClick. Each ItemHolder looks up its four TextViews once when its row is
 * inflated, and onBindViewHolder fills them from the item at the bound position.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.lannevio.solicitacaoautorizacaodedicado.model.Autorizacao
import com.bradebex.vale.R

class AutorizacaoBeneficiarioAdapter(
    private val context: Context,
    private val autorizacoes: List<Autorizacao>,
    private val onItemClick: (Autorizacao) -> Unit ):
    RecyclerView.Adapter<AutorizacaoBeneficiarioAdapter.ItemHolder>() {
        
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ly_vale_autorizacao, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return autorizacoes.count()
    }

    inner class ItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
         internal val senha = itemView.findViewById<TextView>(R.id.txt_aoturozacao_senha)
         internal val tipoAutorizacao = itemView.findViewById<TextView>(R.id.txt_tipo_autorizacao)
         internal val mensagem = itemView.findViewById<TextView>(R.id.txt_mensagem_beneficiario)
         internal val dataHora = itemView.findViewById<TextView>(R.id.txt_aoturozacao_data_hora)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val autorizacao = autorizacoes[position]
        // Rows are recycled, so all four fields are cleared first; otherwise a row could keep text
        // from an earlier item.
        with(holder) {
            senha.text = ""
            tipoAutorizacao.text = ""
            mensagem.text = ""
            dataHora.text = ""
        }
        // The password line is filled only for a non-null, non-empty senha; for example, "123"
        // shows "N° da Senha: 123", while null or "" leaves the field empty.
        if(autorizacao?.senha != null && autorizacao?.senha != "") {
            holder.senha.visibility = View.VISIBLE
            holder.senha.text = "N° da Senha: ${autorizacao?.senha}"
        }
        holder.tipoAutorizacao.text = autorizacao?.tipoDeSenha
        holder.mensagem.text = autorizacao?.mensagem
        holder.dataHora.text = autorizacao?.dataHoraSenha
        // The listener is set again on every bind, so a recycled row reports its current item
        // rather than an earlier one.
        holder.itemView.setOnClickListener { onItemClick.invoke(autorizacao!!) }
    }
}
