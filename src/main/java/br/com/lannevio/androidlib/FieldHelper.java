/*
 * Helpers for EditText fields: a blank check and a live input mask. insertMask registers a
 * TextWatcher that runs after each edit. It strips the text with unmask, rebuilds it with
 * aplicaMascara, and writes it back only when the result differs. The watcher is returned so the
 * caller can remove it.
 */
package br.com.lannevio.androidlib;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class FieldHelper {

    public static boolean isBlank(EditText editText) {
        return editText.getText() == null || editText.getText().toString().trim().isEmpty();
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * The text without the mask's characters: what remains are its letters and digits.
     */
    public static String unmask(String text) {
        // Removes every character that is not a Unicode letter or decimal digit, and turns null
        // into empty: "12/03/1990" gives "12031990".
        return text == null ? "" : text.replaceAll("[^\\p{L}\\p{Nd}]", "");
    }

    /**
     * Formats what is typed in the field with the mask, where each '#' takes one typed character
     * and every other character of the mask is put in by itself, e.g. "##/##/####".
     */
    public static TextWatcher insertMask(final String mask, final EditText editText) {
        TextWatcher watcher = new TextWatcher() {
            private boolean atualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires afterTextChanged again; this flag makes that nested call
                // return at once instead of looping.
                if (atualizando) {
                    return;
                }
                String mascarado = aplicaMascara(mask, unmask(s.toString()));
                if (!mascarado.equals(s.toString())) {
                    atualizando = true;
                    editText.setText(mascarado);
                    // The cursor goes to the end because the inserted mask characters shift the
                    // positions.
                    editText.setSelection(mascarado.length());
                    atualizando = false;
                }
            }
        };
        editText.addTextChangedListener(watcher);
        return watcher;
    }

    static String aplicaMascara(String mask, String valor) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (char m : mask.toCharArray()) {
            // The loop stops once the typed characters run out, so no trailing literal is added:
            // mask "##/##/####" with "1203" gives "12/03", not "12/03/". Characters beyond the
            // mask's last '#' are dropped.
            if (i >= valor.length()) {
                break;
            }
            if (m == '#') {
                sb.append(valor.charAt(i++));
            } else {
                sb.append(m);
            }
        }
        return sb.toString();
    }
}
