/*
 * Renders each ServicoReembolsoTO of a list as one ly_item_reembolso_inclusao row, filling number,
 * date, position, procedure and value text through AQuery.
 */
package br.com.lannevio.reembolso.inclusao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.tcsistemas.common.date.DataHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class ServicoReembolsoAdapter extends ArrayAdapter<ServicoReembolsoTO> {

	public ServicoReembolsoAdapter(Context context, List<ServicoReembolsoTO> lista) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the
		// ArrayAdapter default view.
		super(context, 0, lista);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServicoReembolsoTO item = getItem(position);

		// A recycled row is reused as it is. Every field below is overwritten on each call, so
		// nothing stale from an earlier position remains.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ly_item_reembolso_inclusao, null);
		}

		AQuery aq = new AQuery(convertView);

		// The divider is hidden only on the first row, so dividers appear between rows.
		if (position == 0) {
			aq.id(R.id.divider).gone();
		} else {
			aq.id(R.id.divider).visible();
		}

		aq.id(R.id.textview_protocolo).text("# " + item.getNumero());
		aq.id(R.id.textview_data).text(DataHelper.format(item.getData()));
		// The label is 1-based, so position 0 shows "1".
		aq.id(R.id.textview_position).text(String.valueOf(position + 1));
		aq.id(R.id.textview_nota).text(getContext().getString(R.string.nota_fiscal__, item.getNumero()));
		aq.id(R.id.textview_procedimento_descricao).text(item.getProcedimentoReembolsoTO().getDescricao().trim());

		String valor = DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(item.getValor()) + " - ";

		// The quantity truncated to int selects the plural form, and the full quantity object is
		// the format argument. The currency part before " - " follows the default locale.
		valor += getContext().getResources().getQuantityString(R.plurals.unidade, item.getQuantidade().intValue(), item.getQuantidade());

		aq.id(R.id.textview_valor).text(valor);

		return convertView;
	}
}
