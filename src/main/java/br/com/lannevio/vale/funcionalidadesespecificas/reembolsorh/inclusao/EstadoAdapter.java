/*
 * Gives a list widget a fixed set of 27 EstadoTO entries, each built from a full name and a
 * two-letter code and sorted by name. The constructor gives the superclass an empty list and then
 * swaps in the full list through setLista. getView shows each entry's getDescricao in a one-line
 * row.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.androidlib.widget.ListBaseAdapter;
import br.com.lannevio.atualizacaocadastral.inclusao.BeneficiarioSelectListener;
import br.com.lannevio.reembolsocms.to.EstadoTO;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EstadoAdapter extends ListBaseAdapter<EstadoTO> {
	private BeneficiarioSelectListener beneficiarioSelectListener;

	/**
	 * The entries are built fresh for each adapter, and their order here is the order the list
	 * shows. To add or reorder items, edit this block.
	 */
	public EstadoAdapter(Context context) {
		super(context, Collections.<EstadoTO> emptyList());
		List<EstadoTO> estados = new ArrayList<EstadoTO>();
		estados.add(new EstadoTO("Acre", "AC"));
		estados.add(new EstadoTO("Alagoas", "AL"));
		estados.add(new EstadoTO("Amapá", "AP"));
		estados.add(new EstadoTO("Amazonas", "AM"));
		estados.add(new EstadoTO("Bahia", "BA"));
		estados.add(new EstadoTO("Ceará", "CE"));
		estados.add(new EstadoTO("Distrito Federal", "DF"));
		estados.add(new EstadoTO("Espírito Santo", "ES"));
		estados.add(new EstadoTO("Goiás", "GO"));
		estados.add(new EstadoTO("Maranhão", "MA"));
		estados.add(new EstadoTO("Mato Grosso", "MT"));
		estados.add(new EstadoTO("Mato Grosso do Sul", "MS"));
		estados.add(new EstadoTO("Minas Gerais", "MG"));
		estados.add(new EstadoTO("Pará", "PA"));
		estados.add(new EstadoTO("Paraíba", "PB"));
		estados.add(new EstadoTO("Paraná", "PR"));
		estados.add(new EstadoTO("Pernambuco", "PE"));
		estados.add(new EstadoTO("Piauí", "PI"));
		estados.add(new EstadoTO("Rio de Janeiro", "RJ"));
		estados.add(new EstadoTO("Rio Grande do Norte", "RN"));
		estados.add(new EstadoTO("Rio Grande do Sul", "RS"));
		estados.add(new EstadoTO("Rondônia", "RO"));
		estados.add(new EstadoTO("Roraima", "RR"));
		estados.add(new EstadoTO("Santa Catarina", "SC"));
		estados.add(new EstadoTO("São Paulo", "SP"));
		estados.add(new EstadoTO("Sergipe", "SE"));
		estados.add(new EstadoTO("Tocantins", "TO"));
		this.setLista(estados);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Android passes a recycled row when it has one. The layout is inflated only when it
		// passes none, and each row is then refilled with the item at its position.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.ly_item_listagem_1_linha, null);
		}

		// The row is rebound on every call, so a recycled row never keeps the text of the item it
		// showed before.
		final EstadoTO item = this.getItem(position);
		AQuery aq = new AQuery(convertView);

		aq.id(R.id.textView1).text(item.getDescricao());
		return convertView;
	}

}
