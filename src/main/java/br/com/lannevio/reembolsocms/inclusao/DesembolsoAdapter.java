/*
 * Binds each DesembolsoTO's label into a single-line row layout. The selected item and the
 * listener are only stored and returned through their setters and getter; getView reads neither of
 * them.
 */
package br.com.lannevio.reembolsocms.inclusao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.androidlib.widget.ListBaseAdapter;
import br.com.lannevio.reembolsocms.to.DesembolsoTO;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

public class DesembolsoAdapter extends ListBaseAdapter<DesembolsoTO> {
    private DesembolsoSelectListener desembolsoSelectListener;
    private DesembolsoTO desembolsoTOSelecionado;

    public DesembolsoAdapter(Context context, List<DesembolsoTO> dataSource) {
        super(context, dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is given.
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ly_item_listagem_1_linha, null);
        }
        final DesembolsoTO item = this.getItem(position);
        AQuery aQuery = new AQuery(view);
        // Only the label is shown, in textView1 of the row layout.
        aQuery
                .id(R.id.textView1).text(item.getLabel())
        ;
        return view;
    }

    public void setDesembolsoTOSelecionado(DesembolsoTO desembolsoTOSelecionado) {
        this.desembolsoTOSelecionado = desembolsoTOSelecionado;
    }

    public DesembolsoTO getDesembolsoTOSelecionado() {
        return desembolsoTOSelecionado;
    }

    public void setDesembolsoSelectListener(DesembolsoSelectListener desembolsoSelectListener) {
        this.desembolsoSelectListener = desembolsoSelectListener;
    }
}
