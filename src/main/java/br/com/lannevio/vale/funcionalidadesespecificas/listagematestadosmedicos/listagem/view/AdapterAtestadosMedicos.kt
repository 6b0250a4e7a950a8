/*
 * Shows medical certificate requests in a RecyclerView, with one row for each entry of
 * listAtestados. For each row, onBindViewHolder finds the status group whose valor equals the
 * entry's status. It takes the row color from the entry for that group, then fills in the name,
 * protocol, status text, date and color bar. Tapping a row opens DetalheAtestadoActivity with that
 * entry and its group.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosGrupoStatusTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosTO
import br.com.tcsistemas.common.date.DataHelper

import com.bradebex.vale.R

/**
 * listGrupoStatus is only searched to find a group for each entry, while listAtestados alone
 * decides how many rows there are and in what order.
 */
internal class AdapterAtestadosMedicos(private val context: Context, private val listGrupoStatus: List<AtestadosMedicosGrupoStatusTO>,
                                       private val listAtestados: List<AtestadosMedicosTO>)
    : RecyclerView.Adapter<AdapterAtestadosMedicos.AtestadosMedicosViewHolder>() {

    /**
     * Each row's views are looked up once, when the holder is created, so binding a recycled row
     * does not search the layout again.
     */
    inner class AtestadosMedicosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val viewStatusSolicitacaoAtestado: View = itemView.findViewById<View>(R.id.viewStatusSoliticacaoAtestado)
        internal val textNomeAtestado: TextView = itemView.findViewById<TextView>(R.id.textNomeAtestado)
        internal val textProtocoloAtestado: TextView = itemView.findViewById<TextView>(R.id.textProtocoloAtestado)
        internal val textSituacaoSolicitacao: TextView = itemView.findViewById<TextView>(R.id.textSituacaoSolicitacao)
        internal val textDataSolicitacao: TextView = itemView.findViewById<TextView>(R.id.textDataSolicitacao)
        internal val constraintItemViewAtestado: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.constraintItemViewAtestado)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AtestadosMedicosViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ly_vale_item_listagem_atestados_medicos, parent, false)
        return AtestadosMedicosViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listAtestados.size
    }

    override fun onBindViewHolder(holder: AtestadosMedicosViewHolder, position: Int) {
        val atestado = listAtestados[position]
        // If no group has a valor equal to the entry's status, grupo is null: the status label is
        // then given null and the detail screen receives a null group.
        val grupo = listGrupoStatus.firstOrNull { it.valor == atestado.status }
        val colorStatus = atestado.getColorStatus(context, grupo)
        holder.textNomeAtestado.text = atestado.nomeEmpregado
        holder.textProtocoloAtestado.text = context.getString(R.string.listagem_atestados_medicos_protocolo_valor, atestado.protocolo)
        holder.textSituacaoSolicitacao.text = grupo?.descricao
        // The request date is parsed with the YYYYtcMMtcDDHHmmss pattern and shown again in the
        // DDbrMMbrYYYY format.
        holder.textDataSolicitacao.text = DataHelper.format(DataHelper.parse(atestado.dataSolicitacao, DataHelper.FormatoData.YYYYtcMMtcDDHHmmss.formato), DataHelper.FormatoData.DDbrMMbrYYYY)
        holder.viewStatusSolicitacaoAtestado.setBackgroundColor(colorStatus)
        holder.textSituacaoSolicitacao.setTextColor(colorStatus)
        // The listener is replaced on every bind, so a recycled row always opens the entry and
        // group it currently shows.
        holder.constraintItemViewAtestado.setOnClickListener {
            DetalheAtestadoActivity.open(context, atestado, grupo)
        }
    }
}
