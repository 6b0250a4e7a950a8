/*
 * Binds each DespesaTO to a row showing the user name, the expense type, the date without its
 * first three characters and the value in Brazilian currency format. The divider is hidden on the
 * last row. Each row's remove control asks for confirmation, then removes the expense with
 * ArrayAdapter.remove. That changes the list the adapter was built with and notifies registered
 * observers such as DespesasFragment's.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.LocationHelper;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DespesaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoReembolsoTO;
import br.com.tcsistemas.common.date.DataHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.NumberFormat;
import java.util.List;

public class DespesasAdapter extends ArrayAdapter<DespesaTO> {
	
	private TipoReembolsoTO tipoReembolsoTOSelecionado;

	public DespesasAdapter(Context context, List<DespesaTO> objects) {
		// The resource id is 0 because getView inflates its own row layout.
		super(context, 0, objects );
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
	        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.ly_reembolso_rh_despesas_item, null);
    	}
		
		// Final so the confirm listener removes this exact object, even if positions shift before
		// the user answers.
		final DespesaTO despesa = getItem(position);

		NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance(LocationHelper.LOCALE_BRASIL);
		String date = DataHelper.format(despesa.getData(), DataHelper.FormatoData.DDbrMMbrYYYY);

		AQuery query = new AQuery(view);
		
		
		query.id(R.id.textview_nome).text(despesa.getNomeaUtilizador(),true);
		query.id(R.id.textview_tipo_despesa).text(despesa.getTipoDespesaDescricao(),true);

		// substring(3) drops the first three characters of the formatted date. Text shorter than
		// three characters would throw.
		query.id(R.id.textview_data).text(date.substring(3),true);
		query.id(R.id.textview_valor).text(formatoMoeda.format(despesa.getValorDespesa()),true);
		
		// With three items, only position 2 hides its divider.
		if(position==getCount()-1){
			query.id(R.id.divider).invisible();
		}else{
			query.id(R.id.divider).visible();
		}
		

		LinearLayout btnRemover = (LinearLayout) view.findViewById(R.id.layout_remover);

		btnRemover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertAndroid.showYesNoDialog(getContext(), getContext().getString(R.string.confirmacao), getContext().getString(R.string.confirma_exclusao_despesa), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes by object identity from the shared list. ArrayAdapter then
						// reports the change to its observers.
						DespesasAdapter.this.remove(despesa);
					}
				}, null);
			}
		});
		return view;
	}

	public void setTipoReembolsoTOSelecionado(
			TipoReembolsoTO tipoReembolsoTOSelecionado) {
		this.tipoReembolsoTOSelecionado = tipoReembolsoTOSelecionado;
	}

	public TipoReembolsoTO getTipoReembolsoTOSelecionado() {
		
		return tipoReembolsoTOSelecionado;
	}
	
}
