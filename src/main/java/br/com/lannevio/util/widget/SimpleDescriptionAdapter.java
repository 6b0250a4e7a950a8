package br.com.lannevio.util.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import br.com.lannevio.util.HasDescription;

/**
 * A one-line list of items by their description, filtered by the text typed in a search
 * (case and accents ignored).
 */
public class SimpleDescriptionAdapter<T extends HasDescription> extends BaseAdapter implements Filterable {

    private final Context context;
    private final List<T> todos;
    private List<T> itens;

    public SimpleDescriptionAdapter(Context context, List<T> itens) {
        this.context = context;
        this.todos = itens == null ? new ArrayList<T>() : itens;
        this.itens = this.todos;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getDescricao());
        return convertView;
    }

    static String normaliza(CharSequence s) {
        return Normalizer.normalize(String.valueOf(s), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> filtrados = new ArrayList<>();
                String busca = constraint == null ? "" : normaliza(constraint);
                for (T item : todos) {
                    if (busca.isEmpty() || (item.getDescricao() != null && normaliza(item.getDescricao()).contains(busca))) {
                        filtrados.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtrados;
                results.count = filtrados.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                itens = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
