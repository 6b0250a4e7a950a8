/*
 * List adapter that shows each expense type's description as a single-line row on the expense-type
 * selection screen.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.androidlib.widget.ListBaseAdapter;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoDespesaTO;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

public class TipoDespesaAdapter extends ListBaseAdapter<TipoDespesaTO> {

    public TipoDespesaAdapter(Context context, List<TipoDespesaTO> data) {
        super(context, data);
        setLista(data);
    }

    /**
     * Reuses a recycled row when given one; otherwise it inflates ly_item_listagem_1_linha without
     * a parent. The row's textView1 then shows the description of the item at that position, so
     * every list entry must be non-null.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ly_item_listagem_1_linha, null);
        }
        TipoDespesaTO tipoDespesaTO = getItem(position);

        AQuery query = new AQuery(convertView);

        query.id(R.id.textView1).text(tipoDespesaTO.getDescricao());
        return convertView;
    }
}
