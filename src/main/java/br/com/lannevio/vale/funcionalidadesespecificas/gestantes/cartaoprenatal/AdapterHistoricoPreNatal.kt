/*
 * Renders a pregnancy history list as a vertical timeline. getItemViewType gets a line type from
 * TimelineView based on the position and the item count. onCreateViewHolder passes that type to
 * the holder, which draws its line once. onBindViewHolder shows either an image-only entry or a
 * full consultation, formats the date and measurements, and attaches a horizontal
 * AdapterImagensHistorico for the entry's files. Tapping an image opens
 * VisualizacaoImagesActivity, and the edit button passes the entry to onItemClick.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal

import android.app.Activity
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.VisualizacaoImagesActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.HistoricoGestacao

import com.github.vipulasri.timelineview.TimelineView
import com.bradebex.vale.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * The activity is used to convert dp, to build the nested layout manager and to launch the image
 * viewer.
 */
class AdapterHistoricoPreNatal(
    private val activity: Activity,
    private val historicos: ArrayList<HistoricoGestacao> = arrayListOf(),
    private val onItemClick: (HistoricoGestacao) -> Unit
) :
    RecyclerView.Adapter<AdapterHistoricoPreNatal.HistoricoPreNatalViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoricoPreNatalViewHolder {

        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ly_vale_gestantes_item_historico_pre_natal, parent, false)

        // RecyclerView reuses a holder only for items with the same view type, so the line set up
        // in the holder's init stays correct when the holder is bound again.
        return HistoricoPreNatalViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: HistoricoPreNatalViewHolder, position: Int) {

        // Every item after the first gets a marker padding of 25 and a top margin of 20dp.
        // Position 0 keeps the layout's own spacing.
        if (position > 0) {
            holder.timelineHistoricoPreNatal.setMarkerPaddingTop(25)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Example: 20dp at a display density of 2.0 becomes 40 px.
            params.topMargin = convertDpToPixel(20F, activity)
            holder.llDatasHistorico.layoutParams = params

        }

        val historico: HistoricoGestacao? = historicos[position]

        if (historico != null) {
            // Only a true value takes this branch; false or null shows the consultation layout.
            if (historico.imageOnly == true) {
                holder.cardIdadeeEdit.visibility = View.GONE
                holder.numeroSemanas.visibility = View.GONE
                holder.cardDados.visibility = View.GONE
                holder.observacao.visibility = View.GONE

                // An image-only entry hides every consultation view and shows just a fixed label
                // and the date.
                holder.tipoHistorico.text = "Envio de imagens"
                holder.dataHistorico.text = datanormal(historico.realizacao)

            } else {

                holder.tipoHistorico.text = "Consulta"
                holder.cardIdadeeEdit.visibility = View.VISIBLE
                holder.numeroSemanas.visibility = View.VISIBLE
                holder.cardDados.visibility = View.VISIBLE
                holder.observacao.visibility = View.VISIBLE

                holder.dataHistorico.text = datanormal(historico.realizacao)
                holder.numeroSemanas.text =
                    "${historico.idadeGestacional} semanas"

                holder.presaoArterial.text =
                    "${historico.pressaoArterial}"

                holder.bpm.text =
                    "${historico.bfc} bpm"

                holder.observacao.text =
                    "Observações: ${historico.observacoes}"

                // The decimal point becomes a comma, so 65.5 is shown as "65,5 Kg".
                holder.peso.text =
                    "${historico.peso.toString().replace(".", ",")} Kg"

                holder.au.text =
                    "${historico.alturaUterina.toString().replace(".", ",")} cm"

                // The edit listener is set only in the consultation branch.
                holder.editHistorico.setOnClickListener { onItemClick(historico) }
            }

            // The image list is built for both kinds of entry. The !! requires arquivosConsultas
            // to be non-null, or binding throws. Tapping an image opens the viewer with that image
            // and the whole list.
            if (holder.adapterImagens != null) {
                holder.adapterImagens.layoutManager =
                    LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false)
                holder.adapterImagens.adapter = AdapterImagensHistorico(
                    activity,
                    historico.arquivosConsultas!!
                ) {
                    VisualizacaoImagesActivity.open(activity, it, historico.arquivosConsultas)
                }
            }

        }

    }

    /**
     * Formats the date as day/month with the default locale and time zone, so day 7 of month 3
     * becomes "07/03". A null date returns a single space.
     */
    fun datanormal(realizacao: Date?): String {

        if (realizacao != null) {

            val dateFormat = SimpleDateFormat("dd/MM")

            return dateFormat.format(realizacao)
        }
        return " "
    }

    override fun getItemCount(): Int {
        return historicos.size
    }

    override fun getItemViewType(position: Int): Int {
        return TimelineView.getTimeLineViewType(position, itemCount)
    }

    /**
     * Fills DisplayMetrics from the activity's default display. applyDimension with
     * COMPLEX_UNIT_DIP then multiplies dp by the display density, and the result is rounded to the
     * nearest int.
     */
    private fun convertDpToPixel(dp: Float, activity: Activity): Int {
        val metrics = DisplayMetrics()
        val wm = activity
            .windowManager
        wm?.defaultDisplay?.getMetrics(metrics)
        return Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                metrics
            )
        )
    }

    /**
     * All child views are looked up once here, so binding only sets their values.
     */
    inner class HistoricoPreNatalViewHolder(itemView: View, viewType: Int) :
        RecyclerView.ViewHolder(itemView) {

        internal val timelineHistoricoPreNatal: TimelineView =
            itemView.findViewById(com.bradebex.mobile.R.id.timelineHistoricoPreNatal)
        internal val llDatasHistorico: LinearLayout =
            itemView.findViewById(com.bradebex.mobile.R.id.llDatasHistorico)

        internal val dataHistorico: TextView = itemView.findViewById(com.bradebex.mobile.R.id.txtDataHistorico)
        internal val tipoHistorico: TextView = itemView.findViewById(com.bradebex.mobile.R.id.txtTipoHistorico)
        internal val editHistorico: ImageButton = itemView.findViewById(com.bradebex.mobile.R.id.btnEditHistorico)
        internal val numeroSemanas: TextView = itemView.findViewById(com.bradebex.mobile.R.id.txtIdadeGestacionalValor)
        internal val peso: TextView = itemView.findViewById(com.bradebex.mobile.R.id.txtHistoricoPeso)
        internal val presaoArterial: TextView = itemView.findViewById(com.bradebex.mobile.R.id.txtHistoricoPresaoArterial)
        internal val bpm: TextView = itemView.findViewById(com.bradebex.mobile.R.id.txtHistoricoBpm)
        internal val au: TextView = itemView.findViewById(com.bradebex.mobile.R.id.txtHistoricoAu)
        internal val observacao: TextView = itemView.findViewById(com.bradebex.mobile.R.id.txtObservacoes)
        internal val cardIdadeeEdit: LinearLayout = itemView.findViewById(com.bradebex.mobile.R.id.ly_card_label_idade_e_edit)
        internal val cardDados: LinearLayout = itemView.findViewById(com.bradebex.mobile.R.id.ly_card_dados)

        internal val adapterImagens: RecyclerView = itemView.findViewById(com.bradebex.mobile.R.id.recyclerImagensHistoricoPreNatal)

        init {
            // This uses the view type given at creation, so the line shape stays fixed for the
            // whole life of the holder.
            timelineHistoricoPreNatal.initLine(viewType)
        }
    }
}
