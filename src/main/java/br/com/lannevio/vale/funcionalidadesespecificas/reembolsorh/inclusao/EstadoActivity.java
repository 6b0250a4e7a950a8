/*
 * A picker that lists EstadoTO entries from EstadoAdapter. On a tap it returns the chosen entry to
 * the caller under "estadoTOPara" with RESULT_OK and closes, so it must be started for a result.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.reembolsocms.to.EstadoTO;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.widget.ListFragmentBase;

import com.bradebex.vale.R;

public class EstadoActivity extends ContainerFragActivity {

	private CustomizacaoCliente customizacaoCliente;
	
	
	
	@Override
	public String getActivityTitle() {
		return getString(R.string.estado);
	}
	
	
	@Override
	public Fragment getFragment() {
		Fragment fragment = new EstadoFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
	
	
	public static class EstadoFragment extends ListFragmentBase {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
			init(inflater);
	
			AnalyticsHelper analytics = new AnalyticsHelper(getActivity());
			analytics.trackScreen("Estado Reembolso");
			
			// EstadoAdapter receives only the activity, so the items come from the adapter itself.
			listView.setAdapter(new EstadoAdapter(getActivity()));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
					
					// Casts the item to EstadoTO, relying on EstadoAdapter's getItem returning
					// that type.
					EstadoTO estadoTO = (EstadoTO)parent.getAdapter().getItem(position);
					
					Intent intent = new Intent();
					intent.putExtra("estadoTOPara", estadoTO);
					// The caller reads "estadoTOPara" from the result intent in its
					// onActivityResult.
					getActivity().setResult(RESULT_OK, intent);
					getActivity().finish();
				}
			});
			
			return mainView;
		}
		
		
		
		
		/**
		 * There is nothing to reload, since the list is fixed by the adapter.
		 */
		@Override
		protected void refresh() {}
		
		
		
		@Override
		public void onDestroy() { 
			super.onDestroy();
		}
	}

	
}
