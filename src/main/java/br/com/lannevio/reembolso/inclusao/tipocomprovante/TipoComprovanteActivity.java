/*
 * Shows the receipt types as a searchable list and returns the one the user picks to the calling
 * activity. The activity only supplies the title and the Frag fragment. Frag starts a
 * ProcessoLoadTipoComprovante when online and fills the list from its itens on success. It then
 * rebuilds the options menu, so the search box appears only once there is data. Tapping a row puts
 * the chosen item in the result intent with RESULT_OK and finishes the activity.
 */
package br.com.lannevio.reembolso.inclusao.tipocomprovante;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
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
import br.com.lannevio.to.TipoComprovanteReembolsoTO;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.SearchViewFormatter;
import br.com.lannevio.util.widget.ListFragmentBase;

import com.bradebex.vale.R;

public class TipoComprovanteActivity extends ContainerFragActivity {
	@Override
	public String getActivityTitle() {
		return getResources().getString(R.string.tipo_comprovante);
	}
	@Override
	public Fragment getFragment() {
		return new Frag();
	}

	public static class Frag extends ListFragmentBase {

		CustomizacaoCliente customizacaoCliente;
		private AnalyticsHelper analyticsHelper;
		/**
		 * The task in flight, kept so that a new refresh or onDestroy can cancel it.
		 */
		private ProcessoLoadTipoComprovante processo;
		/**
		 * Set by the first successful load; onCreateOptionsMenu checks it before adding the search
		 * item.
		 */
		boolean loaded = false;

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container,
				Bundle savedInstanceState) {
			customizacaoCliente = new CustomizacaoCliente(getActivity());
			analyticsHelper = new AnalyticsHelper(getActivity());
			analyticsHelper.trackScreen(R.string.tipo_comprovante);
			init(inflater);
			mainView.setBackgroundColor(getResources().getColor(
					android.R.color.white));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item is read from the adapter on screen, so that adapter resolves the
					// position, not the loaded list.
					TipoComprovanteReembolsoTO item = (TipoComprovanteReembolsoTO) parent
							.getAdapter().getItem(position);
					Intent returnIntent = new Intent();
					// The cast needs TipoComprovanteReembolsoTO to be Parcelable; the caller reads
					// the item back under the key TipoComprovanteReembolsoTOParam.
					returnIntent.putExtra("TipoComprovanteReembolsoTOParam", (Parcelable) item);
					getActivity().setResult(RESULT_OK,returnIntent);
					getActivity().finish();
				}
			});
			setHasOptionsMenu(true);
			// With no connection the load is handed to waitConnection instead of starting now.
			if (FragmentExtended.isOnline(getActivity())) {
				refresh();
			} else {
				waitConnection();
			}
			return mainView;
		}

		@Override
		protected void refresh() {
			showProgress();
			// The previous task is cancelled first, and a cancelled task's onPostExecute returns
			// early, so a late result from an older load cannot replace the list.
			if (processo != null) {
				processo.cancel(true);
			}
			
			processo = new ProcessoLoadTipoComprovante(getActivity(), getFragmentManager()) {
				@SuppressLint("NewApi")
				@Override
				protected void onPostExecute(Boolean success) {
					// super shows the failure alert; the success branch below runs only for a load
					// that finished and was not cancelled.
					super.onPostExecute(success);
					if (isCancelled()) {
						return;
					}
					if (success) {
						listView.setAdapter(new TipoComprovanteAdapter(getActivity(), itens));
						showListview();
						loaded = true;
						// Invalidating the menu calls onCreateOptionsMenu again, now with loaded
						// true, and that adds the search item.
						getActivity().invalidateOptionsMenu();
					}
				}
			};
			AsynctaskHelper.executeAsyncTask(processo);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (processo != null) {
				processo.cancel(true);
			}
		}
		

		@SuppressLint("NewApi")
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			if (loaded) {
				// A SearchView as an action view needs API 11, so older devices get no search
				// item.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					SearchView searchView = new SearchView(getActivity());
					// Each text change filters the list; the cast requires the adapter set in
					// refresh to be Filterable. Submitting returns true and does nothing more.
					searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
						@Override
						public boolean onQueryTextSubmit(String query) {
							return true;
						}
						@Override
						public boolean onQueryTextChange(String newText) {
							((Filterable) listView.getAdapter()).getFilter()
									.filter(newText);
							return true;
						}
					});
					SearchViewFormatter.formatterDefault.format(searchView);
					menu.add(R.string.pesquisar)
							.setIcon(R.drawable.icon_nav_search)
							.setActionView(searchView)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
									| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
				}
			}
		}
	}
}
