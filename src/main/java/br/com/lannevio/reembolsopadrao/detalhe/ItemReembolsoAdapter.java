/*
 * Builds one list row per ItemReembolso. Each row shows the document type and number, date,
 * procedure, an optional observation, the presented value with quantity, the status and the
 * reimbursed value. Rows are recycled and their fields rewritten on each call.
 */
package br.com.lannevio.reembolsopadrao.detalhe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.lannevio.reembolsopadrao.model.ItemReembolso;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class ItemReembolsoAdapter extends ArrayAdapter<ItemReembolso> {

	public ItemReembolsoAdapter(Context context,
			List<ItemReembolso> lista) {
		// Resource id 0 is passed because getView inflates its own row layout.
		super(context, 0, lista);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemReembolso item = getItem(position);

		// A recycled row is reused, so each field below is set or toggled every time to avoid
		// showing stale data.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.ly_item_recibo_reembolso,
					null);
		}

		AQuery aq = new AQuery(convertView);

		// With both parts present there are two spaces between them, e.g. type "NF" and number
		// "123" give "NF  123".
		String nota = "";
		if (StringHelper.isNotBlank(item.getDocumentoTipo()))
			nota += item.getDocumentoTipo() + " ";

		if (StringHelper.isNotBlank(item.getDocumentoNumero()))
			nota += " " + item.getDocumentoNumero();

		// Only the first row hides its divider, so dividers appear between items.
		if (position == 0) {
			aq.id(R.id.divider).gone();
		} else {
			aq.id(R.id.divider).visible();
		}

		aq.id(R.id.textview_position).text(item.getItemId());
		aq.id(R.id.textview_nota).text(nota);
		aq.id(R.id.textview_data).text(item.getDataExecucaoFormatada());
		aq.id(R.id.textview_procedimento_descricao).text(
				item.getProcedimentoDescricao());

		if (StringHelper.isNotBlank(item.getObservacao())) {
			aq.id(R.id.textview_observacao).text(item.getObservacao());
			aq.id(R.id.layout_observacao).visible();
		} else {
			aq.id(R.id.layout_observacao).gone();
		}

		// The separator is added only when both parts exist. For example, 80.0 and quantity 2 give
		// "$80.00 - 2 unid." under en-US; if both are null the text is empty.
		String valor = "";
		if (item.getValorApresentadoDouble() != null)
			valor += DecimalFormat.getCurrencyInstance(Locale.getDefault())
					.format(item.getValorApresentadoDouble());

		if (item.getValorApresentadoDouble() != null
				&& item.getQuantidadeExecutada() != null)
			valor += " - ";

		if (item.getQuantidadeExecutada() != null) {
			valor += item.getQuantidadeExecutada() + " unid.";
		}

		aq.id(R.id.textview_valor).text(valor);
		aq.id(R.id.textview_valor_status).text(item.getStatusDescricao());

		aq.id(R.id.textview_valor_liberado).text(
				DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(
						item.getValorReembolsadoDouble()));

		return convertView;
	}

}
