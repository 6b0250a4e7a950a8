package br.com.lannevio.reembolso.historico;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

/**
 * One row per status change: "date - time - status", with the server's note below when there is
 * one (the reembolsopadrao adapter of the same name, over this module's ReembolsoHistoricoTO).
 */
public class HistoricoReembolsoAdapter extends ArrayAdapter<ReembolsoHistoricoTO> {

	public HistoricoReembolsoAdapter(Context context, List<ReembolsoHistoricoTO> lista) {
		super(context, 0, lista);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReembolsoHistoricoTO item = getItem(position);

		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.ly_item_historico_reembolso, null);
		}

		AQuery aq = new AQuery(view);
		aq.id(R.id.textview_status).text(StringHelper.mergeSeparator(" - ", item.getDtFormatada(),
				item.getHistoricoHora(), item.getHistoricoStatusDescricao()));
		if (StringHelper.isNotBlank(item.getHistoricoObservacao())) {
			aq.id(R.id.textview_observacao).text(item.getHistoricoObservacao()).visible();
		} else {
			aq.id(R.id.textview_observacao).gone();
		}
		return view;
	}
}
