/*
 * Array adapter that lists SelecaoCursosActivity.Curso items as one stock single-line row per
 * course, with the row text taken from the course name.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SelecaoCursosAdapter extends ArrayAdapter<SelecaoCursosActivity.Curso> {

    public SelecaoCursosAdapter(Context context, List<SelecaoCursosActivity.Curso> cursos) {
        // Resource id 0 is passed because getView inflates its own row, so ArrayAdapter's default
        // row creation is not used.
        super(context, 0, cursos);
    }

    /**
     * Reuses a recycled row when given one and otherwise inflates simple_list_item_1; position 2
     * shows the third course's getNome(). Each list element must be non-null, since getNome() is
     * called on it directly.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
        }
        SelecaoCursosActivity.Curso curso = getItem(position);

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(curso.getNome());

        return convertView;
    }
}
