/*
 * Renders each reimbursement detail item as a list row. getView reuses or inflates the row layout,
 * then fills its text views through AQuery from the item's getters. Optional parts (document note,
 * observation, value and quantity) are built only from fields that are not blank or not null.
 * ReembolsoST, resolved from the item's status id, picks both the status label and the color
 * shared by the status text and the reimbursed-value text.
 */
package br.com.lannevio.reembolso.detalhe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.lannevio.reembolso.ReembolsoST;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class ItemReembolsoAdapter extends ArrayAdapter<ReembolsoDetalheTO> {

	public ItemReembolsoAdapter(Context context, List<ReembolsoDetalheTO> lista) {
		// The resource id 0 is never inflated by ArrayAdapter, because getView is overridden and
		// inflates its own layout.
		super(context, 0, lista);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReembolsoDetalheTO item = getItem(position);
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.ly_item_recibo_reembolso,
					null);
		}

		AQuery aq = new AQuery(convertView);

		String nota = "";
		if (StringHelper.isNotBlank(item.getComprovanteTipoDocumento()))
			nota += item.getComprovanteTipoDocumento() + " ";
		if (StringHelper.isNotBlank(item.getComprovanteNumeroDocumento()))
			nota += " " + item.getComprovanteNumeroDocumento();

		// Rows are recycled, so both visibility branches must be set here and for the observation
		// block; otherwise a reused view would keep the previous row's state. Only the first row
		// hides the divider.
		if(position == 0){
			aq.id(R.id.divider).gone();
		}else{
			aq.id(R.id.divider).visible();
		}

		aq.id(R.id.textview_position).text(item.getProcedimentoGuiaItem().trim());
		aq.id(R.id.textview_nota).text(nota);
		aq.id(R.id.textview_data).text(item.getDtProcedimentoFormatada());
		aq.id(R.id.textview_procedimento_descricao).text(
				item.getProcedimentoDescricao());
		if (StringHelper.isNotBlank(item.getProcedimentoObservacao())) {
			aq.id(R.id.textview_observacao).text(
					item.getProcedimentoObservacao());
			aq.id(R.id.layout_observacao).visible();
		} else
			aq.id(R.id.layout_observacao).gone();

		// Example: a presented value of 150.5 and a quantity of 2 give the locale currency form of
		// 150.5, then " - 2 unid."; with only the quantity the text is "2 unid."; with neither it
		// is empty.
		String valor = "";
		if (item.getProcedimentoVlrApresentado() != null)
			valor += DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(
					item.getProcedimentoVlrApresentado());
		if (item.getProcedimentoVlrApresentado() != null && item.getProcedimentoQuantidade() != null)
			valor += " - ";
		if (item.getProcedimentoQuantidade() != null)
			valor += DecimalFormat.getNumberInstance().format(item.getProcedimentoQuantidade())
					+ " unid.";
		aq.id(R.id.textview_valor).text(valor);

		ReembolsoST reembolsoST = ReembolsoST.parse(item.getProcedimentoStatusId());
		aq.id(R.id.textview_valor_status).text(reembolsoST.getResDesc()).textColor(getContext().getResources().getColor(
				reembolsoST.getResColor()));
		aq.id(R.id.textview_valor_liberado).text(
				DecimalFormat.getCurrencyInstance(Locale.getDefault()).format(
						item.getProcedimentoVlrReembolso())).textColor(getContext().getResources().getColor(
				reembolsoST.getResColor()));

		return convertView;
	}

}
