/*
 * Renders each reimbursement type as a row with its description, a radio button and a divider. The
 * adapter holds the selected item; a row's radio is checked when its id matches that item's id,
 * ignoring case. Radio taps are forwarded to the TipoReembolsoSelectListener, which is expected to
 * call setTipoReembolsoTOSelecionado and then notifyDataSetChanged so that every row redraws.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatRadioButton;

import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoReembolsoTO;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

public class TipoReembolsoAdapter extends ArrayAdapter<TipoReembolsoTO> {

    private TipoReembolsoSelectListener tipoReembolsoSelectListener;
    private TipoReembolsoTO tipoReembolsoTOSelecionado;

    public TipoReembolsoAdapter(Context context, List<TipoReembolsoTO> objects) {
        // Resource id 0 is passed because getView inflates its own layout instead of relying on
        // ArrayAdapter's default view.
        super(context, 0, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every field below is set again on each call.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.ly_reembolsocms_tipo_item, null);
        }

        final TipoReembolsoTO tipoReembolsoTO = getItem(position);

        AQuery aQuery = new AQuery(convertView);

        aQuery.id(R.id.textview_nome).visible().text(tipoReembolsoTO.getDescricao(), true);

        final AppCompatRadioButton radioButton = (AppCompatRadioButton) convertView.findViewById(R.id.radio);
        if (tipoReembolsoSelectListener != null) {
            // The listener is attached only when one has been set. The fragment sets it right
            // after constructing the adapter.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipoReembolsoSelectListener.onClick(tipoReembolsoTO);
                }
            });
        }

        // For example, if the selected id is "abc", a row with id "ABC" is checked.
        radioButton.setChecked(tipoReembolsoTOSelecionado != null && tipoReembolsoTOSelecionado.getIdTipoReembolso().equalsIgnoreCase(tipoReembolsoTO.getIdTipoReembolso()));

        // With 3 items, only position 2 hides its divider. Invisible still keeps the divider's
        // space, so row heights stay equal.
        final boolean ultimaPosicao = position == getCount() - 1;
        if (ultimaPosicao) {
            //última posição, não mostramos o divider
            aQuery.id(R.id.divider).invisible();
        } else {
            aQuery.id(R.id.divider).visible();
        }


        return convertView;
    }

    public void setTipoReembolsoTOSelecionado(TipoReembolsoTO tipoReembolsoTOSelecionado) {
        this.tipoReembolsoTOSelecionado = tipoReembolsoTOSelecionado;
    }

    public TipoReembolsoTO getTipoReembolsoTOSelecionado() {
        return tipoReembolsoTOSelecionado;
    }

    public void setTipoReembolsoSelectListener(TipoReembolsoSelectListener tipoReembolsoSelectListener) {
        this.tipoReembolsoSelectListener = tipoReembolsoSelectListener;
    }
}
