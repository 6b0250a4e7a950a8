/*
 * Shows each ArquivoDetalheTO as a row with its name. Tapping a row opens ImageViewActivity with
 * that item when the device is online and shows a standard dialog when it is not.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.detalhe;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ArquivoDetalheTO;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

public class AnexoAdapter extends ArrayAdapter<ArquivoDetalheTO> {

	public AnexoAdapter(Context context, List<ArquivoDetalheTO> itens) {
		// The layout id is 0 because getView inflates its own row layout.
		super(context, 0, itens);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates only when no recycled row is given. With a null root, layout params set on
			// the root view in the XML are ignored.
			convertView = inflater.inflate(R.layout.ly_reembolsocms_item_anexo, null);
		}
		final ArquivoDetalheTO item = getItem(position);
		AQuery aq = new AQuery(convertView);
		aq.id(R.id.textview_nome).text(item.getNome());
		// The listener is set again on every bind, so a recycled row opens the item at its current
		// position and not the one it showed before.
		aq.id(R.id.layout_anexo).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked at tap time, not when the row is bound.
				if (FragmentExtended.isOnline(getContext())) {
					Intent intent = new Intent(getContext(), ImageViewActivity.class);
					// The item itself goes under ArquivoDetalheTO.PARAM for ImageViewActivity to
					// read.
					intent.putExtra(ArquivoDetalheTO.PARAM, item);
					getContext().startActivity(intent);
				} else {
					AlertAndroid.showConfirmDialogPadrao(getContext(), R.string.nao_foi_possivel_buscar_dados_pela_internet);
				}
			}
		});
		return convertView;
	}

}
