/*
 * Shows the reimbursement procedures for the logged-in user and returns the one tapped to the
 * calling activity. The activity hosts Frag, which on creation either starts the Processo task or
 * waits for a connection. Processo fetches the list with the operator id and the user's
 * registration number. Back on the UI thread it either shows the server's criticisms or fills the
 * list. Once loaded is set, the options menu is rebuilt with a search box that filters the adapter
 * as the user types.
 */
package br.com.lannevio.reembolso.inclusao.procedimento;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.SearchView;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.to.ProcedimentoReembolsoTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;
import br.com.lannevio.util.SearchViewFormatter;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.lannevio.util.widget.SimpleDescriptionAdapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicoActivity extends ContainerFragActivity {

    
    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.tipo_de_reembolso);
    } 
    
    @Override
    public Fragment getFragment(){
        Frag frag = new Frag();
        // The intent's extras become the fragment's arguments.
        frag.setArguments(getIntent().getExtras());
        return frag;
    }
	
	public static class Frag extends ListFragmentBase {
		private CustomizacaoCliente customizacaoCliente;
		private AnalyticsHelper analyticsHelper;
		private ServicoActivity.Frag.Processo processo;
		private boolean loaded=false;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// Must be set before refresh below, since the task's background work reads it for the
			// base URL.
			customizacaoCliente=new CustomizacaoCliente(getActivity());

			analyticsHelper = new AnalyticsHelper(getActivity());
			analyticsHelper.trackScreen(R.string.tipo_de_reembolso);
			init(inflater);
			mainView.setBackgroundColor(getResources().getColor(android.R.color.white));
				
			if (FragmentExtended.isOnline(getActivity())) {
				refresh();
			} else {
				waitConnection();
			}

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped item goes back as a Parcelable extra with RESULT_OK, so the
					// adapter's items must be parcelable procedure objects; the activity then
					// closes.
					final ProcedimentoReembolsoTO item = (ProcedimentoReembolsoTO) parent.getAdapter().getItem(position);
					Intent returnIntent = new Intent();
					returnIntent.putExtra("ProcedimentoReembolsoTOParam", (Parcelable) item);
					getActivity().setResult(RESULT_OK, returnIntent);
					getActivity().finish(); 
				}
			});
			
			setHasOptionsMenu(true);
			return mainView;
		}

		@Override
		protected void refresh() {
			// Cancels any task still running, so only the newest one updates the list.
			if (processo !=null) processo.cancel(true);
			processo = new ServicoActivity.Frag.Processo();
			AsynctaskHelper.executeAsyncTask(processo);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops a pending task so that it does not touch the view after the fragment is gone.
			if (processo !=null) processo.cancel(true);
		}

		@SuppressLint("NewApi")
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			// The search box is added only after a load finishes; onPostExecute sets loaded and
			// invalidates the menu, which calls this method again.
			if (loaded && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				SearchView searchView = new SearchView(getActivity());
				SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {

					public boolean onQueryTextSubmit(String query) {
						// Submitting only consumes the event, because the list is already filtered
						// as the text changes.
						return true;
					}
					
					public boolean onQueryTextChange(String newText) {
						((Filterable) listView.getAdapter()).getFilter().filter(newText);
						return true;
					}
				};

				SearchViewFormatter.formatterDefault.format(searchView);

				searchView.setOnQueryTextListener(listener);
				menu.add(R.string.pesquisar).setIcon(R.drawable.icon_nav_search)
						.setActionView(searchView)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			}
		}
		
		@SuppressLint("NewApi")
		class Processo extends AsyncTask<Void, String, Boolean> {
			private RetornoListaComCriticaWS<ProcedimentoReembolsoTO> parsed;
			private final ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);		
				
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				showProgress();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					String idOperadora = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_id_operadora", "11");
					JavaType type = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, ProcedimentoReembolsoTO.class);
				    
				    // Any exception from reading the stored user or from the request below is
				    // caught and turns into false.
				    UsuarioTO usuarioLogado = new UsuarioDAO(getActivity()).findUsuario();
				    
				    
					Map<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("id_operadora", idOperadora);
					hashMap.put("matricula", usuarioLogado.getMatricula());

					String url = customizacaoCliente.getUrlBaseReembolso() + "ListaProcedimento";
					
					String retorno = new RequestHelper().get("ProcessoListaProcedimento", url , hashMap);
					parsed = mapper.readValue(retorno, type);
				} catch (Exception e) {
					
					LogHelper.log(e);
					return false;
				}

				return true;
			}
			
			@SuppressLint("NewApi")				
			@Override
			protected void onPostExecute(Boolean success) {
				if (!isCancelled()) {
					if (success) {
						List<ProcedimentoReembolsoTO> data = Collections.<ProcedimentoReembolsoTO>emptyList();
						// A reply whose status is false carries criticisms, which are shown in a
						// CriticaFrag flagged to close the activity while the list stays empty;
						// otherwise the server's data is shown.
						if (parsed != null && !parsed.getStatus()){
							CriticaFrag frag = new CriticaFrag();
							Bundle bundle = new Bundle();
							bundle.putSerializable("criticaTOList", new ArrayList<>(parsed.getCriticaList()));
							bundle.putBoolean("criticaCloseActivityParam", true);
							frag.setArguments(bundle);
							getFragmentManager().beginTransaction().add(frag, null).commitAllowingStateLoss();
						} else {
							data = parsed.getData(); 
						}
						// Set in both branches, so the search box appears even when the list is
						// empty.
						loaded=true;				
						showListview();
						listView.setAdapter(new SimpleDescriptionAdapter(getActivity(), data));
						getActivity().invalidateOptionsMenu();
					} else {
						// A failed request or parse leaves the screen waiting for a connection
						// instead of showing an error dialog.
						waitConnection();
					}
				}
			}
		};
	}
}
