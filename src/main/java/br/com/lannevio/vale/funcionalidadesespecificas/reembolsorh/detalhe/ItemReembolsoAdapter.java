/*
 * Turns each DespesaTO of a list into one row of ly_reembolso_rh_item_despesa, with name, expense
 * type, month, expense and reimbursed amounts in Brazilian currency, and the number of attached
 * files. Rows are recycled: getView inflates only when no convertView is offered and otherwise
 * rebinds every field, so no text from an earlier expense stays behind. The attachments line gets
 * a new listener on each bind, and that listener holds that row's expense and file count.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.detalhe;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.lannevio.util.LocationHelper;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DespesaTO;
import br.com.tcsistemas.common.date.DataHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * Expense rows of a reimbursement's detail. Tapping the attachments line of a row with files opens
 * AnexoActivity with that expense.
 */
public class ItemReembolsoAdapter extends ArrayAdapter<DespesaTO> {

	public ItemReembolsoAdapter(Context context, List<DespesaTO> despesas) {
		// Resource 0 is passed because getView inflates its own layout and never lets ArrayAdapter
		// build the view.
		super(context, 0, despesas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ly_reembolso_rh_item_despesa, null);
		}
		final DespesaTO despesa = getItem(position);
		// Built on each call with the Brazilian locale, so amounts come out with a comma before
		// the cents and dots between thousands.
		NumberFormat format = NumberFormat.getCurrencyInstance(LocationHelper.LOCALE_BRASIL);

		AQuery aq = new AQuery(convertView);
		// The true argument asks AQuery to hide the view when the text is empty.
		aq.id(R.id.textview_nome).text(despesa.getNomeaUtilizador(), true);
		aq.id(R.id.textview_tipo_despesa).text(despesa.getTipoDespesaDescricao(), true);
		// The expense is of a month, so only MM/yyyy of the date is shown.
		aq.id(R.id.textview_data).text(despesa.getData() == null ? "-" : DataHelper.format(despesa.getData(), "MM/yyyy"));
		aq.id(R.id.textview_valor).text(format.format(despesa.getValorDespesa()));
		aq.id(R.id.textview_valor_reembolsado).text(format.format(despesa.getValorReembolso()));

		// A null file list counts as zero, so the label ends in "(0)" and a tap on the line does
		// nothing.
		final int arquivos = despesa.getArquivos() == null ? 0 : despesa.getArquivos().size();
		aq.id(R.id.textview_anexos).text(getContext().getString(R.string.anexos) + " (" + arquivos + ")");
		aq.id(R.id.layout_anexos).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only rows with at least one file open AnexoActivity. The expense goes as the
				// DespesaTO.PARAM extra, which putExtra accepts only because DespesaTO is
				// serializable or parcelable.
				if (arquivos > 0) {
					Intent intent = new Intent(getContext(), AnexoActivity.class);
					intent.putExtra(DespesaTO.PARAM, despesa);
					getContext().startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
