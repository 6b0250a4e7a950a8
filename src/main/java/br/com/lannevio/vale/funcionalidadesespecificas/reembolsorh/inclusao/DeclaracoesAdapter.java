/*
 * Shows each DeclaracaoTO as a row with its description and a switch. Toggling the switch calls
 * setMarcado on the item, and DeclaracoesFragment.declaracoesOk and the next screen read that
 * flag. A switch is enabled only when the item's obrigatoriedade is 1.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import br.com.lannevio.androidlib.widget.ListBaseAdapter;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DeclaracaoTO;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

public class DeclaracoesAdapter extends ListBaseAdapter<DeclaracaoTO> {
	
	
	public DeclaracoesAdapter(Context context, List<DeclaracaoTO> objects) {
		super(context,objects);
		setLista(objects);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.ly_declaracao_item, null);
    	}
		
		DeclaracaoTO declaracao = getItem(position);
		AQuery aquery = new AQuery(view);
		DeclaracaoHolder declaracaoHolder = new DeclaracaoHolder();
		
		declaracaoHolder.descricao = aquery.id(R.id.textView1).getTextView();
		declaracaoHolder.aceiteSwitch = (Switch) aquery.id(R.id.switch_).getView();
		
		declaracaoHolder.descricao.setText(declaracao.getDescricao());
		declaracaoHolder.aceite = declaracao.getIdDeclaracao();
		
		// The listener is replaced before setChecked. On a recycled view, setChecked therefore
		// writes this row's own value back to its own item instead of firing the previous row's
		// listener.
		declaracaoHolder.aceiteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getItem(position).setMarcado(isChecked);
			}
		});
		declaracaoHolder.aceiteSwitch.setChecked(declaracao.isMarcado());
		
		// A non-mandatory row shows a disabled switch. declaracoesOk ignores those rows anyway.
		declaracaoHolder.aceiteSwitch.setEnabled(Enable(getItem(position).getObrigatoriedade()));
		
		view.setTag(declaracaoHolder);
		
		return view;
	}

	
	/**
	 * Returns true only for 1. Any other value, such as 0, disables the switch.
	 */
	public boolean Enable(int obrigatoriedade){
		boolean result;
		
		if(obrigatoriedade==1)
			result = true;
		else result= false; 
		
		return result;
	}
	
	
	/**
	 * Filled in getView and attached to the row as its tag. aceite holds the declaration id.
	 */
	public class DeclaracaoHolder{
		int 	aceite;
		TextView descricao;
		Switch 	aceiteSwitch;
	}
}
