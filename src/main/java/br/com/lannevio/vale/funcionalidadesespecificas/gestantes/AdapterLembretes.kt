/*
 * Shows a list of reminder strings in a RecyclerView, one inflated row per string. Each holder
 * looks up its text view once, and binding copies the string at the given position into it.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradebex.vale.R

class AdapterLembretes(val lista: List<String>) :
    RecyclerView.Adapter<AdapterLembretes.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ly_vale_gestantes_meu_parto_lista, parent, false)

        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lista.count()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val lembrete = lista[position]

        holder.textInfoLembrete?.text = lembrete
    }

    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * If the layout has no view with this id, the field is null and the safe call in
         * onBindViewHolder leaves the row's text unset.
         */
        val textInfoLembrete: TextView? = v.findViewById<TextView>(com.bradebex.mobile.R.id.text_info_lembrete)
    }

}
