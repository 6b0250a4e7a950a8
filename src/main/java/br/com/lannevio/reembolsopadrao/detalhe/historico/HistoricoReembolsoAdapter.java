/*
 * Renders each reimbursement history entry as a single status line built from its formatted date,
 * time and status description. Recycled rows are reused, and the observation view is hidden on
 * every bind.
 */
package br.com.lannevio.reembolsopadrao.detalhe.historico;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.lannevio.reembolsopadrao.model.ReembolsoHistorico;
import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class HistoricoReembolsoAdapter extends ArrayAdapter<ReembolsoHistorico> {

	public HistoricoReembolsoAdapter(Context context, List<ReembolsoHistorico> lista) {
		super(context, 0, lista);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReembolsoHistorico item = getItem(position);

		View view = convertView;
		if (view == null) {
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.ly_item_historico_reembolso, null);
		}

		AQuery aq = new AQuery(view);

		aq.id(R.id.textview_observacao).gone();

		String data = null;
		String hora = null;
		Date dataHora;
		// The timestamp is parsed with the library format constant and rewritten as dd/MM/yyyy and
		// HH:mm; on a parse failure, both strings stay null and the exception is dropped.
		try {
			dataHora = DataHelper.parse(item.getDataHora(), DataHelper.FormatoData.YYYYtcMMtcDDHHmmss);
			data = DataHelper.format(dataHora,"dd/MM/yyyy");
			hora = DataHelper.format(dataHora,"HH:mm");
		} catch (ParseException e) {
		}

		// The parts are joined with " - ", so a parsed entry reads as dd/MM/yyyy - HH:mm -
		// description.
		aq.id(R.id.textview_status).text(StringHelper.mergeSeparator(" - ", data, hora, item.getStatusDescricao()));


		return view;
	}

}
