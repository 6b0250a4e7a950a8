/*
 * Shows a fixed list of pregnancy history entries in a RecyclerView, one row per entry. Each row
 * has the day/month date and the gestational age in weeks. Tapping a row passes its entry to
 * onItemClick. Null entries show as blank rows that cannot be tapped.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.HistoricoGestacao

import com.bradebex.vale.R

import java.text.SimpleDateFormat
import java.util.Date

class InfoImagemAdapter(
    private val context: Context,
    private val listDetailImages: List<HistoricoGestacao?>,
    private val onItemClick: (HistoricoGestacao) -> Unit
) : RecyclerView.Adapter<InfoImagemAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Ids come from com.bradebex.mobile.R while the layout comes from com.bradebex.vale.R, so these
         * ids must exist in that layout.
         */
        val dataImages: TextView = itemView.findViewById(com.bradebex.mobile.R.id.data_imagem)
        val numeroSemanas: TextView = itemView.findViewById(com.bradebex.mobile.R.id.info_imagem)
        val container: LinearLayout = itemView.findViewById(com.bradebex.mobile.R.id.ly_container_principal)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(LayoutInflater.from(parent.context)
            .inflate(
                R.layout.ly_vale_gestantes_cartao_prenatal_info_iamgens,
                parent,
                false
            )
        )


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Entries may be null, because the list is typed List<HistoricoGestacao?>.
        val gestacao = listDetailImages[position]
        // data imagem
        if (gestacao != null) {
            holder.dataImages.text = getData(gestacao.realizacao)
            // For example, an idadeGestacional of 12 shows as "12 semanas".
            holder.numeroSemanas.text = "${gestacao.idadeGestacional} semanas"
            holder.container.setOnClickListener {
                onItemClick(gestacao)
            }
        } else {
            holder.dataImages.text = ""
            holder.numeroSemanas.text = ""
            // Holders are recycled, so without this a blank row would keep the listener from an
            // earlier entry and report that entry when tapped.
            holder.container.setOnClickListener(null)
        }
    }


    override fun getItemCount(): Int {
        // Null entries are counted too, since each one still takes up a blank row.
        return listDetailImages.size
    }

    /**
     * Uses the pattern dd/MM with no year, in the default locale and time zone, so 5 March gives
     * "05/03". A null date gives a single space rather than an empty string.
     */
    fun getData(data: Date?): String {
        data?.let {
            return SimpleDateFormat("dd/MM").format(data.time).toString()
        }
        return " "
    }
}
