/*
 * Runs step "3" of "4": it lists the expenses added to the reimbursement and lets the user add one
 * through IncluirDespesaActivity or move on to DeclaracoesActivity. The fragment and each
 * DespesasAdapter share the same despesas list. onActivityResult adds to it, the adapter's remove
 * deletes from it, and despesasObserver reacts to that removal. updateButton enables the continue
 * button only while the list is non-empty. Only one expense is allowed: the add button refuses
 * while the list already holds one.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.FieldHelper;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DespesaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.EducacionalCrecheBabaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoReembolsoTO;

import com.bradebex.vale.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DespesasActivity extends ContainerFragActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setSubtitle(getString(R.string.etapa_x_de_y,"3","4"));
    }
	
	@Override
	public String getActivityTitle() {
		return getString(R.string.despesa);
	}
	
	
	@Override
	public Fragment getFragment() {
		Fragment fragment = new DespesasFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
	
	
	public static class DespesasFragment extends ListFragmentBase {
		
		/**
		 * Request code for the IncluirDespesaActivity result.
		 */
		static final int RESULT_INCLUIR = 1;
	    private TipoReembolsoTO 		tipoReembolsoTO;
	    private EducacionalCrecheBabaTO educacionalCrecheBabaTO;
		private View 					button;
		/**
		 * This same list object is passed to every DespesasAdapter, so a removal made there shows
		 * up here.
		 */
		private List<DespesaTO> 		despesas = new ArrayList<DespesaTO>();
		private View 					listheader;
		private View 					listfooter;
		/**
		 * A row removed through the adapter changes the list, so the button follows it.
		 */
		private final DataSetObserver 	despesasObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				updateButton();
			}
		};
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			init(inflater);

			tipoReembolsoTO = getArguments().getParcelable("TipoReembolsoTOParam");
			educacionalCrecheBabaTO = (EducacionalCrecheBabaTO) getArguments().getSerializable("EducacionalCrecheBabaTO");
			
			AnalyticsHelper analytics = new AnalyticsHelper(getActivity());
			analytics.trackScreen("Despesas Reembolso RH");
			
			TextView textview = (TextView) mainView.findViewById(R.id.textview);
			// The heading embeds the selected type's description.
			textview.setText(getString(R.string.despesas_reembolso_inclusao, tipoReembolsoTO.getDescricao()));
			
			button = mainView.findViewById(R.id.button);
			
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getActivity(),DeclaracoesActivity.class);
					intent.putExtra(DespesaTO.PARAM, (Serializable) despesas);
					intent.putExtra("TipoReembolsoTOParam", tipoReembolsoTO);
					intent.putExtra("EducacionalCrecheBabaTO", educacionalCrecheBabaTO);
					startActivity(intent);
				}
			});
			

			listheader = mainView.findViewById(R.id.listheader);
			listfooter = mainView.findViewById(R.id.listfooter);
			

			mainView.findViewById(R.id.adicionar_despesa).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					// Enforces at most one expense per reimbursement.
					if(!despesas.isEmpty()){
						Toast.makeText(getContext(), "Só é permitido no máximo uma despesa por reeembolso",Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent(getActivity(), IncluirDespesaActivity.class);
						intent.putExtra("TipoReembolsoTOParam", tipoReembolsoTO);
						startActivityForResult(intent, RESULT_INCLUIR);
					}
					
				}
			});
			
			// refresh does nothing in this fragment, so the online branch has no effect.
			if (FragmentExtended.isOnline(getActivity())) refresh();
			else waitConnection();
			
			listView.setAdapter(new DespesasAdapter(getActivity(), despesas));
			// Registered so that removing a row through the adapter updates the button.
			listView.getAdapter().registerDataSetObserver(despesasObserver);
			// The list starts empty, so the button starts disabled at alpha 0.4.
			updateButton();

			return mainView;
		}
		
		
		@Override
		protected void refresh() {}
		
		@Override
		public void onActivityResult( int requestCode, int resultCode, Intent data) {
			
			// Only an OK result for the add request is handled here. Every other result goes to
			// super.
			if( Activity.RESULT_OK == resultCode && (RESULT_INCLUIR == requestCode) ) {
				if( data != null && data.getSerializableExtra(DespesaTO.PARAM) != null ) {
					
					DespesaTO despesaTO = (DespesaTO) data.getSerializableExtra(DespesaTO.PARAM);

					despesas.add(despesaTO);
					
					// Each addition creates a new adapter, so the observer must be registered
					// again on it.
					listView.setAdapter(new DespesasAdapter(getActivity(), despesas));
					listView.getAdapter().registerDataSetObserver(despesasObserver);

					// The header and footer are shown once the first expense arrives.
					listheader.setVisibility(View.VISIBLE);
					listfooter.setVisibility(View.VISIBLE);
				}
			}else
				super.onActivityResult(requestCode, resultCode, data);
			
			// Runs for every result, including those passed to super.
			updateButton();
		}

		
		
		
		
		/**
		 * With no expenses the button gets alpha 0.4 and is disabled. With one or more it gets
		 * alpha 1 and is enabled.
		 */
		private void updateButton() {
			boolean hasDespesas = despesas.size() > 0 ;
			float alpha = hasDespesas ? 1f : 0.4f;
			FieldHelper.setAlpha(button,alpha );
			button.setEnabled(hasDespesas);
		}
		
		
		@Override
		public void onDestroy() {
			super.onDestroy();
		}
		
		
		@Override
		protected int getLayout() {
			return R.layout.ly_reembolso_rh_despesas;
		}

	}
}
