/*
 * A BaseAdapter that keeps two lists: original, the full data, and itens, what the list shows. The
 * Filter builds a new list from original and keeps the items that match the normalized, trimmed
 * constraint. publishResults then swaps that list into itens and refreshes the view. Subclasses
 * supply getView and may override match with their own rule.
 */
package br.com.lannevio.androidlib.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a list that the user can filter: match() says whether an item answers the filter
 * (by default, whether its text contains it), both compared through normalize() (lower case, no
 * accents).
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter implements Filterable {

    protected Context context;
    /**
     * Every filter starts from this list. The constructor and setLista store the caller's list
     * itself, not a copy.
     */
    private List<T> original;
    private List<T> itens;

    public ListBaseAdapter(Context context, List<T> itens) {
        this.context = context;
        this.original = itens;
        this.itens = itens;
    }

    public boolean match(T item, String filtro) {
        // filtro arrives already normalized. String.valueOf turns a null item into "null".
        return normalize(String.valueOf(item)).contains(filtro);
    }

    protected String normalize(String texto) {
        if (texto == null) {
            return "";
        }
        // NFD splits each accented letter into a base letter and a combining mark, and \p{M} drops
        // the marks, so "São" becomes "sao".
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    public List<T> getLista() {
        return itens;
    }

    /** Replaces the list, which is also what later filters start from. */
    public void setLista(List<T> lista) {
        this.original = lista;
        this.itens = lista;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public T getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filtro = normalize(constraint == null ? null : constraint.toString().trim());
                List<T> resultado = new ArrayList<>();
                for (T item : original) {
                    // A blank constraint keeps every item, which restores the full list.
                    if (filtro.isEmpty() || match(item, filtro)) {
                        resultado.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = resultado;
                results.count = resultado.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering finishes on a worker thread; from
                // here on, getCount and getItem read the filtered list.
                itens = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
