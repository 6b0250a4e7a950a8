/*
 * Shows a list of reimbursement requests grouped under sticky beneficiary headers. The requests
 * arrive as an ArrayList in the fragment arguments, are sorted in place and are wrapped by
 * ReembolsoAdapter, which also backs the live search field. Tapping a row opens the request's
 * detail screen when the connectivity check passes. A long press offers deletion for requests
 * still in an editable status. Deletion runs as a background task, and its loading dialog is found
 * by the tag "DialogCarregando" in onPreExecute, onPostExecute, onDestroy and after recreation.
 */
package br.com.lannevio.reembolso;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.widget.SearchView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.reembolso.detalhe.DetalheReembolsoActivity;
import br.com.lannevio.reembolso.detalhe.ProcessoExclusaoReembolso;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;

import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ListReembolsoFragment extends Fragment {
	/**
	 * Key of the arguments entry that holds the requests. The value is cast to
	 * ArrayList<ReembolsoListTO>, so callers must store exactly that type.
	 */
	public static final String PARAM_LIST = "listReembolsoParam";
	protected ReembolsoAdapter adapter;
	private StickyListHeadersListView listView;
	private View progress;
	/**
	 * Holds the latest deletion started from the context menu so that onDestroy can cancel it.
	 * Each new deletion replaces the reference.
	 */
	private ProcessoExclusaoReembolso processoExclusaoReembolso;
	protected CustomizacaoCliente customizacaoCliente;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		customizacaoCliente = new CustomizacaoCliente(getActivity());
		
		View viewPrincipal = inflater.inflate(R.layout.ly_listagem_com_header, null);
		
		listView = (StickyListHeadersListView) viewPrincipal.findViewById(R.id.listview);
		progress = viewPrincipal.findViewById(R.id.progress);
		
		// If the arguments or this key are missing, the adapter gets an empty list, which then
		// shows the empty-state message below.
		if (getArguments() != null && getArguments().get(PARAM_LIST) != null) {
			List<ReembolsoListTO> listaReembolso = (ArrayList<ReembolsoListTO>) getArguments().get(PARAM_LIST);
			
			// Sorts by trimmed beneficiary name, ignoring case, then by protocol number in
			// descending order. The list inside the arguments bundle itself is reordered.
			Collections.sort(listaReembolso, new Comparator<ReembolsoListTO>() {
				@Override
				public int compare(ReembolsoListTO lhs, ReembolsoListTO rhs) {
					String nomeLeft = lhs.getNomeBeneficiario()
							.trim();
					String nomeRight = rhs.getNomeBeneficiario()
							.trim();

					int resultCompareToNome = nomeLeft
							.compareToIgnoreCase(nomeRight);

					// Protocol numbers are compared as strings, so "9" is placed before "10":
					// comparing "10" with "9" gives a negative result, which the code below turns
					// into 1.
					if (resultCompareToNome == 0) {
						/*Ordena por numero de protocolo desc*/
						int resultCompareToProtocolo = lhs.getProtocoloNumero()
								.trim()
								.compareToIgnoreCase(
										rhs.getProtocoloNumero().trim());
						// Flipping the sign turns the ascending string comparison into descending
						// order.
						if(resultCompareToProtocolo < 0){
							return 1;
						}
						else if(resultCompareToProtocolo > 0){
							return -1;
						}
						else{
							return 0;
						}
					}

					return resultCompareToNome;
				}
			});

			adapter = new ReembolsoAdapter(getActivity(), listaReembolso);
		} else {
			adapter = new ReembolsoAdapter(getActivity(), new ArrayList<ReembolsoListTO>());
		}
		
		// With no rows, the layout's empty view is shown with the "no reimbursements" text.
		if (adapter.isEmpty()) {
			viewPrincipal.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
			((TextView)viewPrincipal.findViewById(R.id.textview_titulo)).setText(R.string.nao_existem_reembolsos_exibir);
		}
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The detail screen opens only when this online check passes. Otherwise the tap
				// does nothing here.
				if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
					ReembolsoListTO clicado = adapter.getItem(position);
					
					Intent i = new Intent(getActivity(), DetalheReembolsoActivity.class);
					// The whole list item is handed to the detail activity under this extra key.
					i.putExtra("paramReembolsoListTO", clicado);
					startActivity(i);
				}
			}
		});
		
		// Lets long presses on rows reach onCreateContextMenu below.
		registerForContextMenu(listView);
		
		// A loading dialog restored from a previous instance belongs to a deletion that was cancelled.
		if (savedInstanceState != null) {
			removerDialogCarregando();
		}
		
		// The list is filled synchronously from the arguments, so the progress view is hidden
		// right away.
		progress.setVisibility(View.GONE);
		// Without this call onCreateOptionsMenu is never called, and the search field would not
		// appear.
		setHasOptionsMenu(true);
		
		return viewPrincipal;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		inflater.inflate(R.menu.menu_search2, menu);
		
		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity().getComponentName()));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning true marks the submit as handled, so the SearchView does not launch
				// its own search intent. Filtering has already happened on each text change.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Re-filters on every keystroke through the adapter's filter, which tests each
				// request with ReembolsoAdapter.match.
				adapter.getFilter().filter(newText);
				return true;
			}
		});
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// v is the list wrapped inside the sticky-header view, so its parent's id identifies this
		// fragment's list.
		if (((View) v.getParent()).getId() == R.id.listview) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			ReembolsoListTO clicado = (ReembolsoListTO) listView.getAdapter().getItem(info.position);
			
			ReembolsoST reembolsoST = ReembolsoST.parse(clicado.getProtocoloStatusId());
			// Only requests in the PROTOCOLADO or EDICAO status get the delete entry. For any
			// other status this method adds nothing.
			if (reembolsoST == ReembolsoST.PROTOCOLADO
					|| reembolsoST == ReembolsoST.EDICAO) {
				
				getActivity().getMenuInflater().inflate(R.menu.context_menu_excluir, menu);
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Every page of the pager is offered the chosen item: only the page whose list was
		// long-pressed acts on it.
		if (info == null || info.targetView.getParent() != listView.getWrappedList()) {
			return false;
		}

		switch (item.getItemId()) {
		case R.id.menu_excluir:
			{
				ReembolsoListTO clicado = (ReembolsoListTO) listView.getAdapter().getItem(info.position);
				// The task deletes by beneficiary registration and protocol number. This anonymous
				// subclass adds the loading dialog and the handling of the result.
				processoExclusaoReembolso = new ProcessoExclusaoReembolso(getActivity(),
						getFragmentManager(),
						clicado.getMatriculaBeneficiario(), clicado.getProtocoloNumero()) {
					
					private DialogCarregando dialog;
	
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						dialog = DialogCarregando.instantiate((String) null, getString(R.string.excluindo_));
						// The dialog cannot be dismissed while the deletion runs. It is removed
						// only by its tag.
						dialog.setCancelable(false);
						dialog.show(getFragmentManager(), "DialogCarregando");
					}
					
					@Override
					protected void onPostExecute(Boolean success) {
						super.onPostExecute(success);
						
						// The dialog is removed before the result is checked, so it disappears on
						// every outcome. commitAllowingStateLoss lets this run even after the
						// fragment state was saved.
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						Fragment prev = getFragmentManager().findFragmentByTag("DialogCarregando");
						if (prev != null) {
							ft.remove(prev).commitAllowingStateLoss();
						}
						
						if (!isCancelled()) {
							if (success) {
								// A successful call whose reply has a false status shows the
								// reply's criticism list in a CriticaFrag. When parsed is null or
								// its status is true, the deletion is treated as done.
								if (parsed != null && !parsed.getStatus()) {
									CriticaFrag frag = new CriticaFrag();
									Bundle bundle = new Bundle();
									bundle.putSerializable("criticaTOList", new ArrayList<>(parsed.getCriticaList()));
									frag.setArguments(bundle);
									getFragmentManager().beginTransaction().add(frag, null).commitAllowingStateLoss();
									
								} else {
									// A local broadcast of Actions.getRefreshReembolso lets
									// registered receivers reload after the deletion.
									LocalBroadcastManager
										.getInstance(getActivity()).sendBroadcast(new Intent(Actions.getRefreshReembolso()));
									
									Toast.makeText(getActivity(), R.string.reembolso_excluido_sucesso, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				};
				
				AsynctaskHelper.executeAsyncTask(processoExclusaoReembolso);
			}
			break;

		default:
			break;
		}
		// Any item is consumed once the long-pressed list belongs to this fragment.
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// cancel returns false once the task has finished; in that case onPostExecute has already
		// removed the dialog.
		if (processoExclusaoReembolso != null) {
			if (processoExclusaoReembolso.cancel(true)) {
				// onPostExecute will not run, so its dialog is removed here.
				removerDialogCarregando();
			}
		}
	}
	
	/**
	 * Removes the loading dialog by the tag set in onPreExecute, and does nothing if none is
	 * attached.
	 */
	private void removerDialogCarregando() {
		Fragment prev = getFragmentManager().findFragmentByTag("DialogCarregando");
		if (prev != null) {
			getFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
		}
	}
}
