package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.lannevio.util.LocationHelper;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Keeps a numeric field as an amount in the Brazilian format while the user types: the digits are
 * read as cents, so typing 1, 2, 3, 4, 5 shows "0,01" ... "123,45", and 123456 shows "1.234,56".
 */
public class MoneyTextWatcher implements TextWatcher {

    private final EditText editText;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String digitos = editable.toString().replaceAll("[^0-9]", "");
        // An emptied field stays empty, so it still reads as blank.
        String formatado = "";
        if (!digitos.isEmpty()) {
            NumberFormat format = NumberFormat.getNumberInstance(LocationHelper.LOCALE_BRASIL);
            format.setMinimumFractionDigits(2);
            format.setMaximumFractionDigits(2);
            formatado = format.format(new BigDecimal(digitos).movePointLeft(2));
        }
        if (!formatado.equals(editable.toString())) {
            // Removed while rewriting the text, so this change does not call the watcher again.
            editText.removeTextChangedListener(this);
            editText.setText(formatado);
            editText.setSelection(formatado.length());
            editText.addTextChangedListener(this);
        }
    }
}
