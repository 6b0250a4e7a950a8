/*
 * Adapter for the receipt-type list. Each row shows the item's description in a one-line layout,
 * and match decides whether an item passes the search filter.
 */
package br.com.lannevio.reembolso.inclusao.tipocomprovante;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.androidlib.widget.ListBaseAdapter;
import br.com.lannevio.to.TipoComprovanteReembolsoTO;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

public class TipoComprovanteAdapter extends ListBaseAdapter<TipoComprovanteReembolsoTO> {

	public TipoComprovanteAdapter(Context context, List<TipoComprovanteReembolsoTO> lista) {
		super(context, lista);
	}

	// mostra na tela
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TipoComprovanteReembolsoTO item = getItem(position);

		// A recycled row view is reused as is; a new row is inflated only when none is passed in.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ly_item_listagem_1_linha,
					null);
		}

		AQuery aq = new AQuery(convertView);
		aq.id(R.id.textView1).text(item.getDescricao());

		return convertView;
	}

	@Override
	public boolean match(TipoComprovanteReembolsoTO item, String filtro) {
		// Only the description goes through normalize; filtro is compared as given, so it matches
		// only when it is already in the form normalize produces.
		return normalize(item.getDescricao()).contains(filtro);
	}
}
