package br.com.lannevio.util;

import android.graphics.Color;
import android.widget.SearchView;
import android.widget.TextView;

/**
 * Colours of a SearchView shown on the coloured action bar.
 */
public class SearchViewFormatter {

    public static final SearchViewFormatter formatterDefault = new SearchViewFormatter(Color.WHITE, 0xB3FFFFFF);

    private final int textColor;
    private final int hintColor;

    public SearchViewFormatter(int textColor, int hintColor) {
        this.textColor = textColor;
        this.hintColor = hintColor;
    }

    public void format(SearchView searchView) {
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView texto = searchView.findViewById(id);
        if (texto != null) {
            texto.setTextColor(textColor);
            texto.setHintTextColor(hintColor);
        }
    }
}
