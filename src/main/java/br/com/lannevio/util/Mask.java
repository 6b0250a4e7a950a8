package br.com.lannevio.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks.
 */
public class Mask {

    /**
     * The digits of a masked value: "(31) 99999-0000" gives "31999990000".
     */
    public static String unmask(String s) {
        return s == null ? null : s.replaceAll("[^0-9]", "");
    }

    /**
     * Brazilian phone as typed: "(99) 9999-9999", or "(99) 99999-9999" for 11 digits.
     */
    static String maskTelefone(String digits) {
        StringBuilder sb = new StringBuilder();
        int split = digits.length() > 10 ? 7 : 6;
        for (int i = 0; i < digits.length() && i < 11; i++) {
            if (i == 0) sb.append('(');
            if (i == 2) sb.append(") ");
            if (i == split) sb.append('-');
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Keeps the field masked as a phone while the user types.
     */
    public static class TelefoneTextWatcher implements TextWatcher {

        private final EditText editText;
        private boolean atualizando;
        private String anterior = "";
        private int inicio;

        public TelefoneTextWatcher(EditText editText) {
            this.editText = editText;
        }

        /**
         * Forgets the last text, so a value set next is masked from scratch.
         */
        public void reset() {
            atualizando = false;
            anterior = "";
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inicio = start;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (atualizando) {
                return;
            }
            String digits = unmask(s.toString());
            // Erasing a mask character erases the digit before it too.
            if (s.length() < anterior.length() && digits.equals(unmask(anterior)) && !digits.isEmpty()) {
                int pos = unmask(s.subSequence(0, Math.min(inicio, s.length())).toString()).length();
                if (pos > 0) {
                    digits = digits.substring(0, pos - 1) + digits.substring(pos);
                }
            }
            String masked = maskTelefone(digits);
            anterior = masked;
            if (!masked.equals(s.toString())) {
                atualizando = true;
                editText.setText(masked);
                editText.setSelection(masked.length());
                atualizando = false;
            }
        }
    }
}
