/*
 * Shows one titled section of a sectioned RecyclerView that lists vaccines. Each row is a checkbox
 * with the vaccine name and its stored date reformatted to dd/MM/yyyy. Tapping a row's checkbox
 * forces it checked and opens a dialog whose date field can only be filled through a
 * DatePickerDialog. Saving a non-empty date writes it into the row and passes it, with the row's
 * Historico, to the salvarVacina callback. Cancel only dismisses the dialog.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.adapter

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.model.Historico

import com.bradebex.vale.R

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The item, header and dialog layouts must contain the view ids the holders and initViews look up.
 * The Activity supplies the layoutInflater and hosts the dialogs.
 */
class AdapterHistoricoVacinal(
    val context: Activity,
    val titulo: String,
    val historicos: List<Historico>,
    val salvarVacina: (dataVacina: String, historico: Historico) -> Unit
) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.ly_vale_cartao_pre_natal_historico_vacinal_card)
        .headerResourceId(R.layout.ly_vale_cartao_pre_natal_historico_vacinal_card_title)
        .build()
) {

    override fun getContentItemsTotal(): Int = historicos.size

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = ItemHolder(view)

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because getItemViewHolder only ever creates an ItemHolder.
        val itemHolder = holder as ItemHolder
        val item: Historico? = historicos[position]

        // Only ja_vacinada == 1 ticks the box. A null or any other value clears the box.
        if(item != null && item.jaVacinada != null && item.jaVacinada == 1){
            itemHolder.check.isChecked = true
        }else{
            itemHolder.check.isChecked = false
        }

        itemHolder.check.text = item?.nome
        // Stored dates are expected as yyyy-MM-dd. formatarData turns a null or unparseable value
        // into an empty label.
        itemHolder.data.text = formatarData(
            if(item != null){
                item.dataVacina
            }else{
                null
            }
        )

        // The listener is set again on every bind and replaces the one from the row's previous
        // item, so it acts on the item and holder bound now.
        itemHolder.check.setOnClickListener {
            // Keeps the item checked whatever its current state
            if(!itemHolder.check.isChecked || itemHolder.check.isChecked){
                itemHolder.check.isChecked = true
            }


            // ALERTA PARA INSERIR A DATA DA VACINA
            val inflater = this@AdapterHistoricoVacinal.context.layoutInflater
            val convertView = inflater.inflate(R.layout.ly_salvar_historico_vacinal, null)
            val alertDialog = AlertDialog.Builder(
                this@AdapterHistoricoVacinal.context,
                R.style.CustomAlertDialog
            ).apply {
                setView(convertView)
            }

            alertDialog.create()

            val dialog = alertDialog.show()
            // INICIA A DATA
            initViews(convertView)

            // INFORMA O NOME DA VACINA
            convertView.findViewById<TextView>(R.id.txt_titulo).text = item?.nome

            // AÇÃO PARA 'CANCELAR' O POP UP
            val btnCancelar = convertView.findViewById<Button>(R.id.button_cancelar)
            btnCancelar.setOnClickListener {
                dialog.dismiss()
            }

            // AÇÃO PARA SALVAR O POP UP
            val btnSalvar = convertView.findViewById<Button>(R.id.button_salvar)
            btnSalvar.setOnClickListener {
                val data =
                    convertView.findViewById<TextView>(R.id.txt_data_historico_vacinal).text.toString()

                // The field starts empty and cannot be typed into, so a non-empty value means a
                // date was picked in dd/MM/yyyy form. That text is passed on unchanged.
                if (data != "") {
                    // Only the row label is updated here, not the Historico fields. A later rebind
                    // shows whatever the item holds after the callback runs.
                    itemHolder.data.text = data
                    salvarVacina(data,item!!)
                    dialog.dismiss()
                } else {
                    Toast.makeText(this@AdapterHistoricoVacinal.context, "Informe a data!", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val check: CheckBox = itemView.findViewById(R.id.check_item_historico_vacinao)
        internal val data: TextView = itemView.findViewById(R.id.txt_item_data_historico_vacinao)
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder = ItemHolderTitle(view)

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        // The cast holds because getHeaderViewHolder only creates an ItemHolderTitle.
        val itemTitulo = holder as ItemHolderTitle
        itemTitulo.titulo.text = titulo
    }

    inner class ItemHolderTitle(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val titulo: TextView = itemView.findViewById(R.id.txt_item_historico_vacinao_titulo)
    }

    /**
     * Parses yyyy-MM-dd and rewrites it as dd/MM/yyyy. parse reads from the start of the string,
     * so trailing text such as a time does not make it fail.
     */
    private fun formatarData(data: String?): String {
        return if(data != null) {
            try {
                val formatDate = SimpleDateFormat("yyyy-MM-dd").parse(data)
                SimpleDateFormat("dd/MM/yyyy").format(formatDate)
            } catch (e: ParseException) {
               ""
            }
        }else ""

    }

    private fun initViews(convertView: View?) {

        // Taken once per dialog, so the picker opens on the date when the dialog was created.
        val calendar = Calendar.getInstance()

        val etDataVacina = convertView?.findViewById<TextView>(R.id.txt_data_historico_vacinal)
        // With no key listener the keyboard cannot edit the field, so its text changes only
        // through dataVacinaListener.
        etDataVacina?.keyListener = null

        val dataVacinaListener = DatePickerDialog.OnDateSetListener() { _, year, month, dayOfMonth ->
            var mDay = dayOfMonth.toString()
            if(dayOfMonth < 10) mDay = "0${dayOfMonth}"

            // DatePicker months are zero-based, hence the +1. Day and month are zero-padded, so
            // day 5 of month index 2 becomes 05/03 followed by the year.
            var mMonth = (month + 1).toString()
            if ((month + 1) < 10) mMonth = "0${(month + 1)}"

            convertView?.findViewById<TextView>(R.id.txt_data_historico_vacinal)?.text = "$mDay/$mMonth/$year"
            convertView?.findViewById<TextView>(R.id.txt_data_historico_vacinal)?.error = null
        }

        convertView?.findViewById<TextView>(R.id.txt_data_historico_vacinal)?.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                    context, dataVacinaListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            )

            datePickerDialog.show()
        }
    }

}
