/*
 * Screen where the user picks a bank and hands it back to the calling activity. getFragment
 * creates Frag and passes it the intent extras. When online, Frag starts a ProcessoLoadBanco and,
 * on success, either opens a CriticaFrag with the returned critiques or fills the list with the
 * returned banks. When offline it shows a dialog and finishes. A search view filters the list as
 * the user types. A click returns the chosen bank as a result and finishes the activity.
 */
package br.com.lannevio.reembolso.inclusao.banco;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.to.BancoReembolsoTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.SearchViewFormatter;
import br.com.lannevio.util.widget.SimpleDescriptionAdapter;

import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Carrega lista banco
 * 
 */
public class BancoReembolsoActivity extends ContainerFragActivity {

	public String getActivityTitle() {
		return getString(R.string.escolha_banco);
	}

	public Fragment getFragment() {
		Frag frag = new Frag();
		frag.setArguments(getIntent().getExtras());
		return frag;
	}

	public static class Frag extends ListFragment {
		private View viewPrincipal;
		private ProcessoLoadBanco processo;
		private AnalyticsHelper analyticsHelper;


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Uses ListFragment's default list view instead of a custom layout.
			viewPrincipal = super.onCreateView(inflater, container, savedInstanceState);

			analyticsHelper = new AnalyticsHelper(getActivity());
			analyticsHelper.trackScreen(R.string.banco);

			viewPrincipal.setBackgroundColor(getResources().getColor(android.R.color.white));

			if (FragmentExtended.isOnline(getActivity())) {
				// Anonymous subclass. Its onPostExecute first runs the base one, which shows the
				// failure dialog when success is false, and then builds the list.
				processo = new ProcessoLoadBanco(getActivity(), getFragmentManager()) {

					@SuppressLint("NewApi")
					@Override
					protected void onPostExecute(Boolean success) {
						super.onPostExecute(success);

						// onDestroy cancels the task, so a cancelled load must not touch a
						// fragment that may be gone.
						if (!isCancelled()) {
							if (success) {
								// Starts as an empty list so an adapter is always set, even when
								// critiques are shown or nothing was parsed, and the list does not
								// stay in its loading state.
								List<BancoReembolsoTO> data = Collections.emptyList();
								// A response whose status is false carries critiques instead of
								// data.
								if ((parsed != null) && (parsed.getStatus() == false)) {
									CriticaFrag frag = new CriticaFrag();
									Bundle bundle = new Bundle();
									// The critique list is copied into an ArrayList because
									// putSerializable needs a Serializable, which the List
									// interface does not promise.
									bundle.putSerializable("criticaTOList", new ArrayList<>(parsed.getCriticaList()));
									bundle.putBoolean("criticaCloseActivityParam", true);
									frag.setArguments(bundle);
									// Allows state loss because the task can finish after the
									// activity has saved its state, where a plain commit would
									// throw.
									getFragmentManager().beginTransaction().add(frag, null).commitAllowingStateLoss();
								} else if (parsed != null) {
									data = parsed.getData();
								}
								setListAdapter(new SimpleDescriptionAdapter<>(getActivity(), data));
							}
						}
					}

				};
				AsynctaskHelper.executeAsyncTask(processo, new Void[0]);
			} else {
				// Without a connection no task is started, so processo stays null and onDestroy
				// has nothing to cancel.
				AlertAndroid.showConfirmDialogAndFinish(getActivity(), R.string.informacao, R.string.a_sua_conexao_de_internet_indisponivel);
			}

			// Needed so onCreateOptionsMenu is called to add the search view.
			setHasOptionsMenu(true);
			return viewPrincipal;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (processo != null) {
				// Cancelling makes the isCancelled checks in onPostExecute skip every UI update.
				processo.cancel(true);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				SearchView searchView = new SearchView(getActivity());
				// pesquisa via SearchView, disponivel a partir da api 11
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String query) {
						// Returns true to consume the submit, since onQueryTextChange already
						// filters on each change.
						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						// The adapter is null until the load finishes. The cast assumes the
						// adapter implements Filterable.
						if (getListAdapter() != null) {
							((Filterable) getListAdapter()).getFilter().filter(newText);
						}
						return true;
					}
				});
				SearchViewFormatter.formatterDefault.format(searchView);
				// The search view is collapsed into a menu item and expands when tapped.
				menu.add(R.string.pesquisar).setIcon(R.drawable.icon_nav_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			}
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// The item must be Parcelable at run time to go into the result intent under the key
			// "BancoReembolsoTO".
			BancoReembolsoTO item = (BancoReembolsoTO) getListAdapter().getItem(position);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("BancoReembolsoTO", (Parcelable) item);
			getActivity().setResult(RESULT_OK, returnIntent);
			getActivity().finish();
		}

	}

}
