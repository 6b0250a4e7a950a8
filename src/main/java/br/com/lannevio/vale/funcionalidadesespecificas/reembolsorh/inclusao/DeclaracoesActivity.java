/*
 * Runs the last step ("4" of "4") of adding a reimbursement: the fragment fetches the declarations
 * for the chosen reimbursement type and lists each one with a switch. It continues to
 * ConclusaoActivity only when every mandatory declaration is checked. The fragment reads the
 * reimbursement type, the expense list and the EducacionalCrecheBabaTO from its arguments, and a
 * Processo AsyncTask loads the declarations into the shared DeclaracoesAdapter. When the button is
 * clicked, the handler reads back the marked flags that the adapter's switches wrote into the
 * items, then forwards those items along with the earlier data.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.AndroidUtils;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DeclaracaoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DespesaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.EducacionalCrecheBabaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoReembolsoTO;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeclaracoesActivity extends ContainerFragActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setSubtitle(getString(R.string.etapa_x_de_y,"4","4"));
    }
	
	
	@Override
	public Fragment getFragment() {
		Fragment fragment = new DeclaracoesFragment();
		// Handing the intent extras over as arguments is how the fragment gets the parameters it
		// reads in onCreateView.
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
	
	
	@Override
	public String getActivityTitle() {
		return "Declarações";
	}
	
	
	public static class DeclaracoesFragment extends ListFragmentBase {
		/**
		 * Also used as the request tag in RequestHelper.get.
		 */
		final static String				TAG						= "DeclaracoesActivity";
		private View 					button;
		
	    private TipoReembolsoTO 		tipoReembolsoTO;
	    private EducacionalCrecheBabaTO educacionalCrecheBabaTO;
	    /**
	     * Never changed here; it is only forwarded to the next screen.
	     */
	    List<DespesaTO> 				despesas;
		/**
		 * The fetch in flight, kept so that refresh and onDestroy can cancel it.
		 */
		private Processo 				processo;
		private DeclaracoesAdapter 		adapter;
		private CustomizacaoCliente 	customizacaoCliente;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			init(inflater);
			
			customizacaoCliente = new CustomizacaoCliente(getContext());
			// These keys must match the ones DespesasActivity puts into its intent.
			tipoReembolsoTO 		= getArguments().getParcelable("TipoReembolsoTOParam");
			despesas 				= (ArrayList<DespesaTO>) 		getArguments().getSerializable(DespesaTO.PARAM);
			educacionalCrecheBabaTO = (EducacionalCrecheBabaTO) 	getArguments().getSerializable("EducacionalCrecheBabaTO");
			
			AnalyticsHelper analytics = new AnalyticsHelper(getActivity());
			analytics.trackScreen("Declaracoes Reembolso Educacional, Creche e Babá");

			// The adapter is created below, after refresh starts. The task fills the adapter in
			// onPostExecute, which AsyncTask runs later on the main thread.
			if (FragmentExtended.isOnline(getActivity()))	refresh();
			else 							waitConnection();
			
			
			// Starts empty and is replaced with the fetched list once Processo finishes.
			adapter = new DeclaracoesAdapter(getActivity(),new ArrayList<DeclaracaoTO>());
			listView.setAdapter(adapter);
			
			View footerView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1,null);
			TextView tx = (TextView) footerView.findViewById(android.R.id.text1);
			int padding = (int) AndroidUtils.pxFromDp(getContext(), 16);
			tx.setText(R.string.tx_declaro_serem_verdadeiras);
			tx.setPadding(padding, padding, padding, padding);
			// The footer is outside the adapter's list, so declaracoesOk does not count it.
			// Passing false keeps it from being selected.
			listView.addFooterView(footerView,null,false);
			
			button = mainView.findViewById(R.id.button);
			
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!declaracoesOk())
						AlertAndroid.showConfirmDialog(getContext(), R.string.atencao, "É necessário marcar todas as declarações.", null);
					else{
						Intent intent = new Intent(getActivity(),ConclusaoActivity.class);
						intent.putExtra(DespesaTO.PARAM, (Serializable) despesas);
						intent.putExtra("TipoReembolsoTOParam", tipoReembolsoTO);
						intent.putExtra("EducacionalCrecheBabaTO", educacionalCrecheBabaTO);
						// These items carry the marked flags set by the row switches.
						intent.putExtra("DeclaracaoTO", (Serializable) adapter.getLista());
						startActivity(intent);
					}
				}
			});
			
			return mainView;
		}
		
		@Override
		protected void refresh() {
			// Cancels the earlier task so two fetches never both fill the list. onPostExecute
			// ignores a cancelled task.
			if (processo != null) processo.cancel(true);
			processo = new Processo();
			AsynctaskHelper.executeAsyncTask(processo);
		}
		
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (processo != null) processo.cancel(true);

		}
		
		
		
		
		/**
		 * Counts the mandatory items (obrigatoriedade 1) that are marked and compares that with
		 * the total minus the optional items. For example, with three items, two of them mandatory
		 * and marked, 2 == 3 - 1 gives true. An empty list gives 0 == 0, which is also true.
		 */
		private boolean declaracoesOk(){
			boolean result = false;
			
			int total = adapter.getLista().size();
			int qntNaoObrigatoria = 0;
			int qntSelecionada = 0;
			
			for(int i=0;i<total;i++){
				DeclaracaoTO declaracao = adapter.getItem(i);
				
				if(declaracao.getObrigatoriedade()==1){
					if(declaracao.isMarcado()){
						qntSelecionada++;
					}
				}else{
					qntNaoObrigatoria++;
				}
			
			}
			
			if(qntSelecionada==total - qntNaoObrigatoria)
				result = true;
				
			
			
			return result;
		}
		

		/**
		 * Fetch task: doInBackground returns true only when the request and the parsing both
		 * succeed. Being offline or hitting any exception returns false, which leads to the retry
		 * dialog.
		 */
		class Processo extends AsyncTask<Void, String, Boolean> {
			private RetornoMensageriaWS<DeclaracaoTO,CriticaMensageriaTO> retornoWS;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgress();
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				try{
					if (FragmentExtended.isOnline(getActivity())){
						try {
							Date ini = new Date();
							ObjectMapper mapper = ProcessoConfiguracao.mapper;
							// Jackson needs the full generic type
							// RetornoMensageriaWS<DeclaracaoTO, CriticaMensageriaTO> to build
							// typed data and critique lists.
							JavaType javaType = mapper.getTypeFactory().constructParametricType(RetornoMensageriaWS.class, DeclaracaoTO.class, CriticaMensageriaTO.class);
							Map<String, Object> params2 = new HashMap<String, Object>();
							// The declarations are requested for the selected reimbursement type
							// id.
							params2.put("id_reemb_rh_tipos_reembolso", tipoReembolsoTO.getIdTipoReembolso());
							String url = customizacaoCliente.getUrlFuncEspecifica2()+"reembolso/declaracoes";
							String response = new RequestHelper(getActivity()).get(TAG, url, params2);
							
							retornoWS = mapper.readValue(response,javaType);
							
							RequestHelper.fakeDelay(ini);
							return true;
						} catch (UnknownHostException e) {
							LogHelper.log(e);
						}

					}
				}catch (Exception e) {
					LogHelper.log(e);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean isOk) {
				// A cancelled task's result is dropped.
				if( ! isCancelled()){
					if( ! isOk ){
						
						// Retrying calls refresh, which starts a new task.
						AlertAndroid.showRetryDialog(getActivity(), new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which) {
								refresh();
							}
						});
						
					}else{
						// A false status shows the critiques, but the list is still shown and
						// filled below.
						if(!retornoWS.getStatus())
							AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
						
						showListview();
						
						// Falls back to an empty list, so the adapter never receives null.
						List<DeclaracaoTO> declaracoes = Collections.emptyList();
						
						if ( retornoWS != null && retornoWS.getData() != null && ! retornoWS.getData().isEmpty() )
							declaracoes = retornoWS.getData();
						
						adapter.setLista(declaracoes );
						adapter.notifyDataSetChanged();
						
					}
				}
			}
			
		}
		

		@Override
		protected int getLayout() {
			return R.layout.ly_reembolso_rh_declaracoes_activity;
		}
		
	
	}

	
	

}
