/*
 * Spinner variant that also fires its item-selected listener when a selection call repeats the
 * current position. Both setSelection overloads apply the same check before delegating to Spinner.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

/**
 * Spinner that notifies its listener again when the already selected position is selected.
 */
class ReselectedSpinner : Spinner {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun setSelection(position: Int, animate: Boolean) {
        // The comparison must happen before super, because afterwards the positions always match;
        // for example, with position 2 selected, setSelection(2) gives true, and the listener
        // receives position 2.
        val isSameSelection: Boolean = position == getSelectedItemPosition()
        super.setSelection(position, animate)
        if (isSameSelection) {
            onItemSelectedListener?.onItemSelected(this, selectedView, position, getSelectedItemId())
        }
    }

    override fun setSelection(position: Int) {
        val isSameSelection: Boolean = position == getSelectedItemPosition()
        super.setSelection(position)
        if (isSameSelection) {
            onItemSelectedListener?.onItemSelected(this, selectedView, position, getSelectedItemId())
        }
    }
}
