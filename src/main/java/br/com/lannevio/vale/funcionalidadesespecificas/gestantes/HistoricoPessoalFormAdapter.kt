/*
 * Shows a questionnaire as a RecyclerView: one row for each HistoricoPessoalItemForm in lista,
 * plus one footer row after them that holds a finish button. The view type comes from each item's
 * tipoItem() and picks the layout. ItemViewHolder then binds a yes/no group, a single-choice
 * group, a grid of checkboxes or a text field, and user input is written straight back into the
 * item's valor. The footer button calls OnClickListener. Yes answers on some fields call the
 * listener's hide/show or IAddRemoveViewFromList. All holders share the itensEscondidos flag and
 * the layoutManager captured on attach.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.androidlib.FieldHelper
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.HistoricoPessoalItemForm
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.ItemInputTexto
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoMultiplaEscolha
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoMultiplaEscolhaCheckbox
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoPositivoNegativo
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoSimOuNao

import com.google.android.material.textfield.TextInputEditText
import com.bradebex.vale.R

/**
 * lista is read by index and its item objects are changed in place, so the caller's items hold the
 * answers when the footer button is pressed.
 */
class HistoricoPessoalFormAdapter(
    val context: Context,
    val lista: List<HistoricoPessoalItemForm>,
    private val clickListener: OnClickListener,
    private val iAddRemoveViewFromList: IAddRemoveViewFromList
) :

    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var inflater = LayoutInflater.from(context)
    /**
     * Shared by every holder: true after hide() has been sent and until show() is sent, so each
     * call fires only on a change of state.
     */
    private var itensEscondidos: Boolean = false
    /**
     * Stays null until onAttachedToRecyclerView runs; the editor-action handler checks for null
     * before casting it to LinearLayoutManager.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null


    /**
     * Any view type not matched here, such as the text-input type, falls to the form_3 layout.
     * Every non-footer layout gets the same ItemViewHolder, which is why that holder's view
     * lookups are all nullable.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View

        when (viewType) {
            HistoricoPessoalItemForm.OPCAO_SIM_OU_NAO -> view = inflater.inflate(
                R.layout.ly_vale_gestantes_historico_pessoal_item_form_1,
                parent,
                false
            )
            HistoricoPessoalItemForm.ITEM_MULTIPLA_ESCOLHA -> view = inflater.inflate(
                R.layout.ly_vale_gestantes_historico_pessoal_item_form_2,
                parent,
                false
            )
            HistoricoPessoalItemForm.ITEM_MULTIPLA_ESCOLHA_CHECKBOX -> view = inflater.inflate(
                R.layout.ly_vale_gestantes_historico_gestacao_item_form_4,
                parent,
                false
            )
            HistoricoPessoalItemForm.ITEM_POSITIVO_NEGATIVO -> view = inflater.inflate(
                R.layout.ly_vale_gestantes_historico_gestacao_item_form_5,
                parent,
                false
            )
            FOOTER_VIEW -> view = inflater.inflate(
                R.layout.ly_vale_gestantes_form_historico_pessoal_footer_view,
                parent,
                false
            )
            else -> view = inflater.inflate(
                R.layout.ly_vale_gestantes_historico_pessoal_item_form_3,
                parent,
                false
            )
        }

        if (viewType == FOOTER_VIEW) {
            return FooterViewHolder(view, clickListener)
        }

        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The extra slot is the footer, so an empty list still shows the footer alone (count 1).
        return lista.size + 1;
    }

    /**
     * Positions below lista.size are items and the last one is the footer, matching
     * getItemViewType. Item rows are bound with holder.adapterPosition rather than the position
     * argument.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < lista.size) {
            val myHolder: ItemViewHolder = holder as ItemViewHolder
            myHolder.setData(myHolder.adapterPosition)
        } else {
            val myHolder: FooterViewHolder = holder as FooterViewHolder
            myHolder.init()
        }
    }


    companion object {
            /**
             * Must differ from every value tipoItem() returns, or that item would get the footer
             * layout and a FooterViewHolder.
             */
            const val FOOTER_VIEW = 1000
    }


    override fun getItemViewType(position: Int): Int {
        // The last position is the footer; the other ones use the item's own type
        return if (position == lista.size) {
            FOOTER_VIEW
        } else {
            lista[position].tipoItem()
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Makes each attached row focusable again. This matters because the editor-action handler
        // below can turn focusability off on a field.
        holder.itemView?.isFocusable = true
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        layoutManager = recyclerView.layoutManager
    }

    inner class FooterViewHolder(val view: View, private val clickListener: OnClickListener) : RecyclerView.ViewHolder(view) {


        /**
         * Nullable because the lookup returns null if the footer layout has no btn_finalizar.
         */
        private val botaoFinalizar: Button? = view.findViewById(R.id.btn_finalizar)

        fun init() {
            // Runs on every bind; each call replaces the previous click listener instead of adding
            // another one.
            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.divider))
            botaoFinalizar?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickListener.onClick()
                }
            })

        }
    }


    inner class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {


        val titulo: TextView? = view.findViewById(R.id.titulo_item)
        val subtitulo: TextView? = view.findViewById(R.id.subtitulo_item)
        val opcoes: RadioGroup? = view.findViewById(R.id.radio_group)
        val linearInfoInputTexto: LinearLayout? = view.findViewById(R.id.linear_info_input_texto)
        private val opcoesMulti: RadioGroup? = view?.findViewById(R.id.radio_group_multi)
        /**
         * The EditText's inputType and filters are captured once, when the holder is built, before
         * any item changes them. A reused holder can then restore them for an item that has no
         * numerico flag or maxLength.
         */
        private val inputTypeOriginal: Int? = view.findViewById<EditText>(R.id.valor)?.inputType
        private val filtrosOriginais: Array<InputFilter>? = view.findViewById<EditText>(R.id.valor)?.filters

        /**
         * Acts only when the RadioButton for opcao exists in the group and is checked. For
         * "primeira_gestacao", and only when clickListener also implements
         * ShowHideItensOnClickListener, "sim" calls hide() and "nao" calls show(). For
         * "consome_alcool", "sim" calls add(item) and "nao" calls remove(item), and this method
         * does not stop repeated calls.
         */
        fun hideOrShowFields(item: HistoricoPessoalItemForm, opcao: Int) {
            val button: RadioButton? = opcoes?.findViewById(opcao)
            if (item.nomeCampo == "primeira_gestacao" && clickListener is ShowHideItensOnClickListener) {
                if (!itensEscondidos && opcao == R.id.opcao_sim && button != null && button.isChecked) {
                    itensEscondidos = true
                    clickListener.hide()
                } else if (itensEscondidos && opcao == R.id.opcao_nao && button != null && button.isChecked) {
                    itensEscondidos = false
                    clickListener.show()
                }
            } else if (item.nomeCampo == "consome_alcool") {
                if (opcao == R.id.opcao_sim && button != null && button.isChecked) {
                    iAddRemoveViewFromList.add(item)
                } else if (opcao == R.id.opcao_nao && button != null && button.isChecked) {
                    iAddRemoveViewFromList.remove(item)
                }
            }
        }

        /**
         * Kept per holder so the next bind can detach them before attaching new ones. Otherwise a
         * recycled field would keep writing into the previous item.
         */
        private var watcherMask: TextWatcher? = null
        private var watcherTexto: TextWatcher? = null

        /**
         * Builds a watcher that reformats the text into mask, where each '#' takes the next
         * character of the unmasked text and any other character is copied as it is. Example: mask
         * "##-##" with unmasked "123" gives 1, 2, then '-', then 3; at the fourth '#', str.get(3)
         * throws and the loop stops, giving "12-3". With "12" the result is "12-", because the
         * literal is added before the loop runs out of characters.
         */
        private fun createMask(mask: String?, ediTxt: EditText?, item: HistoricoPessoalItemForm): TextWatcher {
            return object : TextWatcher {
                var isUpdating: Boolean = false
                var old = ""
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val str: String = FieldHelper.unmask(s.toString())

                    // setText below calls this method again on the same watcher; that nested call
                    // only records the new unmasked text as old and clears the flag.
                    if (isUpdating) {
                        old = str
                        isUpdating = false
                        return
                    }

                    var i = 0
                    var newStr: String = ""
                    // The mask is applied only when the unmasked text grew. When deleting, the
                    // text is kept as typed, so separators are not put back while the user erases.
                    if (str.length > old.length) {
                        for (m in mask!!.toCharArray()) {
                            if (m != '#') {
                                newStr += m
                                continue
                            }
                            // An index past the end of str is how the loop learns that the input
                            // has run out.
                            try {
                                newStr += str.get(i)
                            } catch (e: Exception) {
                                break
                            }
                            i++
                        }
                    } else {
                        newStr = s.toString()
                    }

                    // Set before setText so that the nested onTextChanged it triggers is skipped.
                    isUpdating = true

                    ediTxt?.setText(newStr)
                    ediTxt?.setSelection(newStr?.length!!)
                    // The item stores the masked text, separators included.
                    item.valor = newStr!!
                }

                override fun afterTextChanged(s: Editable) {
                }
            }
        }

        fun setData(position: Int) {
            var item = lista.get(position)
            when (item.tipoItem()) {
                HistoricoPessoalItemForm.OPCAO_SIM_OU_NAO -> {
                    // The listener is attached before the saved value is restored. The check()
                    // call below can therefore fire it, which writes valor again and runs
                    // hideOrShowFields on every bind that changes the checked state.
                    opcoes?.setOnCheckedChangeListener { group, checkedId ->
                        when (checkedId) {
                            R.id.opcao_sim -> {
                                hideOrShowFields(item, R.id.opcao_sim)
                                item.valor = "1"
                            }
                            R.id.opcao_nao -> {
                                hideOrShowFields(item, R.id.opcao_nao)
                                item.valor = "0"
                            }
                            else -> {
                                item.valor = null
                            }

                        }
                    }
                    if (item.valor != null) {
                        // Any non-null value other than "1" is shown as the "nao" option.
                        if (item.valor.equals("1"))
                            opcoes?.check(R.id.opcao_sim)
                        else {
                            opcoes?.check(R.id.opcao_nao)
                        }

                    } else
                        opcoes?.clearCheck()

                    // The first two children of the group must be RadioButtons; they are
                    // relabelled with the sim/nao strings on each bind.
                    titulo?.text = (item as OpcaoSimOuNao).titulo
                    (opcoes?.getChildAt(0) as RadioButton).text = view.context?.resources?.getString(R.string.sim)
                    (opcoes?.getChildAt(1) as RadioButton).text = view.context?.resources?.getString(R.string.nao)

                }
                // Unlike the yes/no case, the listener is removed while the saved choice is
                // restored, so restoring does not write back into this or a recycled item.
                HistoricoPessoalItemForm.ITEM_MULTIPLA_ESCOLHA -> {
                    titulo?.text = (item as OpcaoMultiplaEscolha).titulo
                    subtitulo?.visibility = View.GONE

                    val subtit = (item as OpcaoMultiplaEscolha).subtitulo
                    if (subtit != null) {
                        subtitulo?.text = subtit
                        subtitulo?.visibility = View.VISIBLE
                    }
                    // Each option sets the label of the RadioButton at the same index, so the
                    // group needs at least as many RadioButton children as the item has options.
                    item.itens.forEachIndexed { index, itemMultiplaEscolha ->
                        val radio: RadioButton = opcoesMulti?.getChildAt(index) as RadioButton
                        radio.text = itemMultiplaEscolha.texto
                    }

                    opcoesMulti?.setOnCheckedChangeListener(null)
                    if (item.valor != null) {
                        // "1" to "3" select opcao_1 to opcao_3; any other non-null value, "4"
                        // included, selects opcao_4.
                        var opt = when (item.valor) {
                            "1" -> R.id.opcao_1
                            "2" -> R.id.opcao_2
                            "3" -> R.id.opcao_3
                            else -> R.id.opcao_4
                        }
                        opcoesMulti?.check(opt)

                    } else
                        opcoesMulti?.clearCheck()
                    opcoesMulti?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                            // This reverses the mapping above; a cleared group (checkedId -1)
                            // stores null.
                            item.valor = when (checkedId) {
                                R.id.opcao_1 -> "1"
                                R.id.opcao_2 -> "2"
                                R.id.opcao_3 -> "3"
                                R.id.opcao_4 -> "4"
                                else -> null
                            }
                        }
                    })
                }
                // Each checkbox has the id 100 * (tipoItem() + index). When the holder already
                // holds checkboxes under those ids, they are updated in place. Otherwise new ones
                // are created and packed into row layouts added to checkbox_multi.
                HistoricoPessoalItemForm.ITEM_MULTIPLA_ESCOLHA_CHECKBOX -> {

                    val checkboxMulti: LinearLayout? = view?.findViewById(R.id.checkbox_multi)
                    // This is the row currently being filled; later rows set HORIZONTAL
                    // explicitly, which is also the LinearLayout default for this first one.
                    var linLayout: LinearLayout = LinearLayout(this@HistoricoPessoalFormAdapter.context)
                    titulo?.text = (item as OpcaoMultiplaEscolhaCheckbox).titulo
                    subtitulo?.visibility = View.GONE

                    val subtit = (item as OpcaoMultiplaEscolhaCheckbox).subtitulo
                    if (subtit != null) {
                        subtitulo?.text = subtit
                        subtitulo?.visibility = View.VISIBLE
                    }
                    item.itens.forEachIndexed { index, itemMultiplaEscolha ->
                        val checkbox =
                            view.findViewById<AppCompatCheckBox>(
                                (100 * (item.tipoItem() + index))
                            )
                        if (checkbox != null) {
                            checkbox.text = itemMultiplaEscolha.texto
                            // Each option keeps its own valor, "1" for checked and "0" for
                            // unchecked; the item's own valor is not touched here.
                            checkbox.isChecked = (itemMultiplaEscolha.valor == "1")
                            checkbox.setOnClickListener { v ->
                                if (v is AppCompatCheckBox) {
                                    itemMultiplaEscolha.valor = if (v.isChecked) "1" else "0"
                                }
                            }
                        } else {
                            val checkBox: AppCompatCheckBox = AppCompatCheckBox(this@HistoricoPessoalFormAdapter.context)
                            // Zero width with weight 1 makes the checkboxes in one row share its
                            // width equally.
                            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                            checkBox.layoutParams = layoutParams
                            checkBox.isSingleLine = false
                            checkBox.text = itemMultiplaEscolha.texto
                            checkBox.id = (100 * (item.tipoItem() + index))
                            checkBox.isChecked = (itemMultiplaEscolha.valor == "1")
                            checkBox.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (v is AppCompatCheckBox) {
                                        itemMultiplaEscolha.valor = if (v.isChecked) "1" else "0"
                                    }
                                }

                            })
                            linLayout.addView(checkBox)
                            // A row closes after each odd index (two boxes per row) or after any
                            // label longer than 20 characters. Example: short labels 0 to 3 give
                            // rows [0,1] and [2,3]. If label 0 is 25 characters long, the rows are
                            // [0] and [1].
                            if (index % 2 != 0 || itemMultiplaEscolha.texto.length > 20) {
                                checkboxMulti?.addView(linLayout)
                                linLayout = LinearLayout(this@HistoricoPessoalFormAdapter.context)
                                linLayout.orientation = LinearLayout.HORIZONTAL
                            }
                        }
                    }
                    // Adds the last, partly filled row, for example option 2 alone when there are
                    // three options.
                    if (linLayout.childCount > 0) {
                        checkboxMulti?.addView(linLayout)
                    }

                }
                // Same flow as the yes/no case but labelled positivo/negativo. hideOrShowFields
                // still only reacts to the two field names it checks.
                HistoricoPessoalItemForm.ITEM_POSITIVO_NEGATIVO -> {

                    opcoes?.setOnCheckedChangeListener { group, checkedId ->
                        when (checkedId) {
                            R.id.opcao_sim -> {
                                hideOrShowFields(item, R.id.opcao_sim)
                                item.valor = "1"
                            }
                            R.id.opcao_nao -> {
                                hideOrShowFields(item, R.id.opcao_nao)
                                item.valor = "0"
                            }
                            else -> {
                                item.valor = null
                            }

                        }
                    }
                    if (item.valor != null) {
                        if (item.valor.equals("1"))
                            opcoes?.check(R.id.opcao_sim)
                        else {
                            opcoes?.check(R.id.opcao_nao)
                        }

                    } else
                        opcoes?.clearCheck()

                    titulo?.text = (item as OpcaoPositivoNegativo).titulo
                    (opcoes?.getChildAt(0) as RadioButton).text = view.context?.resources?.getString(R.string.positivo)
                    (opcoes?.getChildAt(1) as RadioButton).text = view.context?.resources?.getString(R.string.negativo)

                }
                else -> {
                    titulo?.text = (item as ItemInputTexto).titulo

                    subtitulo?.visibility = View.GONE

                    val subtit = (item as ItemInputTexto).subtitulo
                    if (subtit != null) {
                        subtitulo?.text = subtit
                        subtitulo?.visibility = View.VISIBLE
                    }

                    //preenche o campo de retorno com o valor da entrada se houver
                    val edit: EditText? = view?.findViewById(R.id.valor)
                    // Both watchers are detached before the new value is set. Otherwise setText
                    // would write this item's text through the listeners into the item bound
                    // before, and would run the mask over a plain restore.
                    edit?.removeTextChangedListener(watcherMask)
                    edit?.removeTextChangedListener(watcherTexto)

                    edit?.setText(item.valor)
                    watcherTexto = object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // Clearing the field stores "" rather than null.
                            if (s != null) {
                                if (s.length > 0)
                                    item.valor = s.toString()
                                else
                                    item.valor = ""
                            }
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }

                    }
                    edit?.addTextChangedListener(watcherTexto)

                    // Tapping the info area moves focus to the field and asks the input method to
                    // show the keyboard.
                    if (linearInfoInputTexto != null) {
                        linearInfoInputTexto?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                edit?.requestFocus()
                                val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
                            }
                        })
                    }

                    // Sets the text a second time, now with watcherTexto attached, which writes
                    // the same value back into item.valor.
                    if (item.valor != null && !item.valor.isNullOrEmpty() && edit != null) {
                        edit.setText(item.valor)
                    }

                    // The mask watcher is attached only after the stored text is in place, so an
                    // existing value is not reformatted on bind; items without a mask get none,
                    // since the old one was detached above.
                    if ((item as ItemInputTexto).mask != null) {
                        watcherMask = createMask(item.mask, edit, item)
                        if (watcherMask != null && edit != null)
                            edit.addTextChangedListener(watcherMask)
                    }

                    // A numeric item forces number input; any other item gets back the inputType
                    // captured when the holder was built.
                    if (item.numerico && edit != null) {
                        edit.inputType = InputType.TYPE_CLASS_NUMBER
                    } else if (edit != null && inputTypeOriginal != null) {
                        edit.inputType = inputTypeOriginal
                    }

                    // A null maxLength or -1 means no limit, and the holder's original filters are
                    // restored. Otherwise a single LengthFilter replaces them.
                    if (item.maxLength != null && item.maxLength!! != -1) {
                        val fArray = arrayOf<InputFilter>(InputFilter.LengthFilter(item.maxLength!!))
                        view?.findViewById<TextInputEditText>(R.id.valor)?.setFilters(fArray)
                    } else if (filtrosOriginais != null) {
                        edit?.filters = filtrosOriginais
                    }

                    // On IME "next", the handler checks three things: a focusable view exists
                    // above, the layoutManager is known, and the last fully visible position is
                    // past this row's bound position. In that case the field is made non-focusable
                    // and false is returned, so the default next-focus handling runs. Example:
                    // bound at 4 with 7 last fully visible gives 7 > 4, so false. Every other
                    // action, or any failed check, returns true and consumes the action.
                    view.findViewById<EditText>(R.id.valor)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                            val isActionNext = (actionId == EditorInfo.IME_ACTION_NEXT)
                            if (isActionNext) {
                                val temViewAcima = (v as TextView).focusSearch(View.FOCUS_UP) != null && layoutManager != null

                                if (temViewAcima) {
                                    val value = (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                                    if(value>position){
                                        v.isFocusable = false
                                     return   false
                                    }
                                }

                            }
                            return true
                        }
                    })


                }
            }

        }
    }

    interface OnClickListener {
        fun onClick()
    }

    /**
     * The adapter only uses this if the OnClickListener passed in also implements it, which it
     * checks at run time.
     */
    interface ShowHideItensOnClickListener {
        fun hide()
        fun show()
    }

    /**
     * Called with the "consome_alcool" item when "sim" (add) or "nao" (remove) is checked.
     */
    interface IAddRemoveViewFromList {
        fun add(item: HistoricoPessoalItemForm)
        fun remove(item: HistoricoPessoalItemForm)
    }

}
