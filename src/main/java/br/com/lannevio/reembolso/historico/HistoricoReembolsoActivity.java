/*
 * Shows the status history of one reimbursement protocol as a list. The activity hosts Frag and
 * hands it its own intent extras, from which Frag reads the ReembolsoListTO. When online, Frag
 * starts Processo, which fetches the history on a background thread and then, on the UI thread,
 * shows a server-failure alert, the service's criticisms or the rows. The fragment keeps the
 * latest task so onDestroy can cancel it, and the task's parsed reply is kept in a field that
 * onPostExecute reads.
 */
package br.com.lannevio.reembolso.historico;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.reembolso.ReembolsoListTO;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;
import br.com.lannevio.util.widget.ListFragmentBase;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoricoReembolsoActivity extends ContainerFragActivity {

	@Override
	public Fragment getFragment() {
		HistoricoReembolsoActivity.Frag frag = new HistoricoReembolsoActivity.Frag();
		// Frag reads its "paramReembolsoListTO" argument from these extras in onCreateView.
		frag.setArguments(getIntent().getExtras());
		return frag;
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.historico);
	}

	public static class Frag extends ListFragmentBase {
		private CustomizacaoCliente customizacaoCliente;
		private ReembolsoListTO reembolsoListTO;
		private Processo processo;


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			init(inflater);
			customizacaoCliente = new CustomizacaoCliente(getActivity());
			reembolsoListTO = (ReembolsoListTO) getArguments().getSerializable("paramReembolsoListTO");
			// When offline, no task is started here and loading is left to waitConnection.
			if(!FragmentExtended.isOnline(getActivity())){
				waitConnection();
			}else {
				refresh();
			}


			listView.setSelector(android.R.color.transparent);
			return mainView;
		}


		@Override
		protected void refresh() {
			 // Each refresh replaces the stored task, so onDestroy cancels only the most recent
			 // one.
			 processo = new Processo();
			AsynctaskHelper.executeAsyncTask(processo);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if(processo != null){
				processo.cancel(true);
			}
		}

		class Processo extends AsyncTask<String,String,Boolean>{
			private RetornoListaComCriticaWS<ReembolsoHistoricoTO>retornoWS;

			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					if(FragmentExtended.isOnline(getActivity())){
						try {

							// ACCEPT_SINGLE_VALUE_AS_ARRAY reads a lone JSON object, where a list
							// is declared, as a one-element list.
							ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

							// The type is built at run time so that the list inside the reply is
							// read as ReembolsoHistoricoTO elements, not as untyped maps.
							JavaType type = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, ReembolsoHistoricoTO.class);

							Map<String,String>hashMap = new HashMap<>();
							hashMap.put("protocolo", reembolsoListTO.getProtocoloNumero());

							String url = customizacaoCliente.getUrlBaseReembolso()+ "HistoricoReembolso";

							String retornoJson = new RequestHelper().get("ProcessoHistoricoReembolso",url, hashMap);
							retornoWS = mapper.readValue(retornoJson,type);
							// Only a finished request and parse returns true. Being offline, an
							// unknown host or any other exception all end in false.
							return true;
						} catch (UnknownHostException e) {
							LogHelper.log(e);
						}
					}
				} catch (Exception e) {
					LogHelper.log(e);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean s) {

				// A cancelled task, or a fragment no longer attached to an activity, must not
				// touch the views or the fragment manager.
				if(!isCancelled()){
					if(getActivity() != null){
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						if(!s){
							AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
							// commitAllowingStateLoss lets the dialog be added even if the result
							// arrives after the activity has saved its state.
							ft.add(alert, "AlertDialogFragment").commitAllowingStateLoss();
						}else{
							// The list starts empty, so it is still shown, with no rows, when
							// criticisms are shown or the parsed reply is null.
							List<ReembolsoHistoricoTO>data = Collections.emptyList();
							if(retornoWS !=null && !retornoWS.getStatus() ){
								CriticaFrag frag= new CriticaFrag();
								Bundle bundle= new Bundle();
								// The criticisms are copied into an ArrayList so they can be
								// stored as Serializable in the bundle.
								bundle.putSerializable("criticaTOList",new ArrayList<>(retornoWS.getCriticaList()));
								bundle.putBoolean("criticaCloseActivityParam",true);
								frag.setArguments(bundle);
								getFragmentManager().beginTransaction().add(frag,null).commitAllowingStateLoss();
							}else if(retornoWS != null){
								data = retornoWS.getData();
							}


							showListview();
							HistoricoReembolsoAdapter adapter = new HistoricoReembolsoAdapter(getActivity(),data);
							listView.setAdapter(adapter);

						}
					}
				}
			}

		}

	}
}
