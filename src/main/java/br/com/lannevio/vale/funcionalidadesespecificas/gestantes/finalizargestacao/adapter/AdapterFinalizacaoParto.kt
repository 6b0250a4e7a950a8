/*
 * Shows a list of form questions as RecyclerView rows of three kinds (a text field, a five-option
 * choice and a 1-to-10 score) and reports each answer through the valor callback as the row's
 * position and a string. getItemViewType turns each item's type into a view type id,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row and wires
 * its listener. Each bind first shows the item's stored resposta with the row's listener removed,
 * then attaches a new listener, so a recycled view neither reports for its previous position nor
 * echoes the restored value. This adapter only reads resposta, so a rebind shows an answer only if
 * something else has stored it.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.InputAddFormularioTO

import com.google.android.material.textfield.TextInputEditText
import com.bradebex.vale.R

/**
 * valor receives the adapter position captured at bind time and the answer string: the whole field
 * text for text rows, the chosen option's value for five-option rows, and "1" to "10" for score
 * rows.
 */
class AdapterFinalizacaoParto(private val listInput: List<InputAddFormularioTO>, val valor: (Int, String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A view type matching none of the three ids gets the text layout, though getItemViewType only
     * returns those three.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            InputAddFormularioTO.ItemFormType.ITEM_FORM_3.id -> getItemForm3(parent)
            InputAddFormularioTO.ItemFormType.ITEM_FORM_5.id -> getItemForm5(parent)
            InputAddFormularioTO.ItemFormType.ITEM_FORM_6.id -> getItemForm6(parent)
            else -> getItemForm3(parent)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = listInput[position]
        val viewType = getItemViewType(position)

        if (viewType == InputAddFormularioTO.ItemFormType.ITEM_FORM_3.id) {
            val viewHolderItemForm3 = viewHolder as ItemForm3

            viewHolderItemForm3.lineDividerRecycler.visibility = View.VISIBLE

            viewHolderItemForm3.tituloItem.text = item.titulo

            // A null subtitle hides the view so a recycled row does not keep the previous item's
            // subtitle, while an empty string still leaves it visible and blank.
            if (item.subtitulo != null) {
                viewHolderItemForm3.subtituloItem.visibility = View.VISIBLE
                viewHolderItemForm3.subtituloItem.text = item.subtitulo
            } else {
                viewHolderItemForm3.subtituloItem.visibility = View.GONE
            }

            (viewHolderItemForm3.valor.tag as? TextWatcher)?.let { viewHolderItemForm3.valor.removeTextChangedListener(it) }
            // A recycled row shows this question's own answer, set before its watcher is added.
            viewHolderItemForm3.valor.setText(item.resposta)
            // The watcher is kept in the field's tag so the next bind of this holder can find and
            // remove it; without that, watchers pile up and one edit would report to every
            // position the holder has shown.
            viewHolderItemForm3.valor.tag = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Reads the field's full current text rather than the changed span, so the
                    // callback fires on every edit with the complete answer.
                    valor.invoke(position, viewHolderItemForm3.valor.text.toString())
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

            }
            // Added only after setText, so restoring the stored answer does not fire the callback.
            viewHolderItemForm3.valor.addTextChangedListener(viewHolderItemForm3.valor.tag as TextWatcher)

        } else if (viewType == InputAddFormularioTO.ItemFormType.ITEM_FORM_5.id) {
            val viewHolderItemForm5 = viewHolder as ItemForm5

            viewHolderItemForm5.lineDividerRecycler.visibility = View.VISIBLE

            viewHolderItemForm5.tituloItem.text = item.titulo

            viewHolderItemForm5.opcao1.text = item.opcao1Text
            viewHolderItemForm5.opcao2.text = item.opcao2Text
            viewHolderItemForm5.opcao3.text = item.opcao3Text
            viewHolderItemForm5.opcao4.text = item.opcao4Text
            viewHolderItemForm5.opcao5.text = item.opcao5Text

            // A recycled row shows this question's own answer, or none. The previous row's
            // listener is removed first, so this does not answer for it.
            viewHolderItemForm5.radioGroup.setOnCheckedChangeListener(null)
            // Matches by value in option order, so if two option values are equal the first one is
            // checked; resposta equal to opcao3Valor checks opcao3, and null or any unmatched
            // value clears the group.
            when (item.resposta) {
                null -> viewHolderItemForm5.radioGroup.clearCheck()
                item.opcao1Valor -> viewHolderItemForm5.opcao1.isChecked = true
                item.opcao2Valor -> viewHolderItemForm5.opcao2.isChecked = true
                item.opcao3Valor -> viewHolderItemForm5.opcao3.isChecked = true
                item.opcao4Valor -> viewHolderItemForm5.opcao4.isChecked = true
                item.opcao5Valor -> viewHolderItemForm5.opcao5.isChecked = true
                else -> viewHolderItemForm5.radioGroup.clearCheck()
            }

            // A checked id matching none of the five branches, or an option whose value is null,
            // reports nothing.
            viewHolderItemForm5.radioGroup.setOnCheckedChangeListener { _, checkedId ->
                when(checkedId) {
                    R.id.opcao_1 -> item.opcao1Valor?.let {
                        valor.invoke(position, it) }
                    R.id.opcao_2 -> item.opcao2Valor?.let { valor.invoke(position, it) }
                    R.id.opcao_3 -> item.opcao3Valor?.let { valor.invoke(position, it) }
                    R.id.opcao_4 -> item.opcao4Valor?.let { valor.invoke(position, it) }
                    R.id.opcao_5 -> item.opcao5Valor?.let { valor.invoke(position, it) }
                }

            }

        } else if (viewType == InputAddFormularioTO.ItemFormType.ITEM_FORM_6.id) {
            val viewHolderItemForm6 = viewHolder as ItemForm6

            viewHolderItemForm6.lineDividerRecycler.visibility = View.VISIBLE

            viewHolderItemForm6.tituloItem.text = item.titulo

            // The buttons are laid out from highest to lowest score: opcao_01 is 10, opcao_10 is 1.
            // A recycled row shows this question's own score, or none, before its listener is set.
            viewHolderItemForm6.radioGroup.setOnCheckedChangeListener(null)
            // Maps a stored score to its button by position, 11 minus the score: "7" checks
            // opcao_04 and "1" checks opcao_10. Null, "0", "11" or any other string clears the
            // group.
            when (item.resposta) {
                "10" -> viewHolderItemForm6.radioGroup.check(R.id.opcao_01)
                "9" -> viewHolderItemForm6.radioGroup.check(R.id.opcao_02)
                "8" -> viewHolderItemForm6.radioGroup.check(R.id.opcao_03)
                "7" -> viewHolderItemForm6.radioGroup.check(R.id.opcao_04)
                "6" -> viewHolderItemForm6.radioGroup.check(R.id.opcao_05)
                "5" -> viewHolderItemForm6.radioGroup.check(R.id.opcao_06)
                "4" -> viewHolderItemForm6.radioGroup.check(R.id.opcao_07)
                "3" -> viewHolderItemForm6.radioGroup.check(R.id.opcao_08)
                "2" -> viewHolderItemForm6.radioGroup.check(R.id.opcao_09)
                "1" -> viewHolderItemForm6.radioGroup.check(R.id.opcao_10)
                else -> viewHolderItemForm6.radioGroup.clearCheck()
            }
            // The reverse of the mapping above: checking opcao_03 reports "8". Since the listener
            // is attached after the restore, only a user's choice reaches valor.
            viewHolderItemForm6.radioGroup.setOnCheckedChangeListener { _, checkedId ->
                when(checkedId) {
                    R.id.opcao_01, -> valor.invoke(position, "10")
                    R.id.opcao_02, -> valor.invoke(position, "9")
                    R.id.opcao_03, -> valor.invoke(position, "8")
                    R.id.opcao_04, -> valor.invoke(position, "7")
                    R.id.opcao_05, -> valor.invoke(position, "6")
                    R.id.opcao_06, -> valor.invoke(position, "5")
                    R.id.opcao_07, -> valor.invoke(position, "4")
                    R.id.opcao_08, -> valor.invoke(position, "3")
                    R.id.opcao_09, -> valor.invoke(position, "2")
                    R.id.opcao_10, -> valor.invoke(position, "1")
                }
            }
        }
    }

    /**
     * One row per list item; an empty list shows no rows.
     */
    override fun getItemCount(): Int = listInput.size

    /**
     * The when covers the enum with no else branch, so a new ItemFormType fails to compile until
     * it is given a branch here and a layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when(listInput[position].type){
            InputAddFormularioTO.ItemFormType.ITEM_FORM_3 -> InputAddFormularioTO.ItemFormType.ITEM_FORM_3.id
            InputAddFormularioTO.ItemFormType.ITEM_FORM_5 -> InputAddFormularioTO.ItemFormType.ITEM_FORM_5.id
            InputAddFormularioTO.ItemFormType.ITEM_FORM_6 -> InputAddFormularioTO.ItemFormType.ITEM_FORM_6.id
        }
    }

    /**
     * Holds the text row's views; the field is re-bound on each bind, and its tag carries the
     * active watcher between binds.
     */
    inner class ItemForm3(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val tituloItem: TextView = itemView.findViewById(R.id.titulo_item)
        internal val subtituloItem: TextView = itemView.findViewById(com.bradebex.mobile.R.id.subtitulo_item)
        internal val valor: TextInputEditText = itemView.findViewById(com.bradebex.mobile.R.id.valor)
        internal val lineDividerRecycler: View = itemView.findViewById(R.id.lineDivider)
    }

    /**
     * Holds the five-option row; the buttons are kept so bind can set their labels and check one
     * directly.
     */
    inner class ItemForm5(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val tituloItem: TextView = itemView.findViewById(R.id.titulo_item)

        internal val radioGroup: RadioGroup = itemView.findViewById(com.bradebex.mobile.R.id.radio_group_radio)
        internal val opcao1: RadioButton = itemView.findViewById(com.bradebex.mobile.R.id.opcao_1)
        internal val opcao2: RadioButton = itemView.findViewById(com.bradebex.mobile.R.id.opcao_2)
        internal val opcao3: RadioButton = itemView.findViewById(com.bradebex.mobile.R.id.opcao_3)
        internal val opcao4: RadioButton = itemView.findViewById(com.bradebex.mobile.R.id.opcao_4)
        internal val opcao5: RadioButton = itemView.findViewById(com.bradebex.mobile.R.id.opcao_5)

        internal val lineDividerRecycler: View = itemView.findViewById(R.id.lineDivider)
    }

    /**
     * Only the group is held for the score row; bind reaches its ten buttons by id through check()
     * and the checked id.
     */
    inner class ItemForm6(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val tituloItem: TextView = itemView.findViewById(R.id.titulo_item)

        internal val radioGroup: RadioGroup = itemView.findViewById(com.bradebex.mobile.R.id.radio_group_10)

        internal val lineDividerRecycler: View = itemView.findViewById(R.id.lineDivider)
    }

    /**
     * Inflating with the parent but without attaching gives the row the parent's layout params,
     * while RecyclerView attaches it itself.
     */
    private fun getItemForm3(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ly_vale_gestantes_historico_pessoal_item_form_3, parent, false)
        return ItemForm3(view)
    }

    /**
     * Layout for the five-option row, whose buttons bind labels from opcao1Text to opcao5Text.
     */
    private fun getItemForm5(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ly_vale_gestantes_finalizar_gestacao_check, parent, false)
        return ItemForm5(view)
    }

    /**
     * Layout for the score row, with the ten buttons that bind maps to scores 10 down to 1.
     */
    private fun getItemForm6(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ly_vale_gestantes_finalizar_gestacao_num, parent, false)
        return ItemForm6(view)
    }
}
