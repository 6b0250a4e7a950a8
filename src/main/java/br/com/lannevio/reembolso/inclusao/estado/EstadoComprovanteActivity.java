/*
 * Shows the states as a searchable list and returns the tapped one to the caller. The container
 * activity builds Frag with no arguments. When online, Frag starts a ProcessoLoadEstado whose
 * overridden onPostExecute fills the list from the parsed reply, or adds a CriticaFrag with the
 * server's critiques. It then sets loaded and rebuilds the options menu so the search item
 * appears. A click returns the state under the key the city screen reads, and finishes the
 * activity.
 */
package br.com.lannevio.reembolso.inclusao.estado;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import br.com.lannevio.to.EstadoReembolsoTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.SearchViewFormatter;
import br.com.lannevio.util.widget.SimpleDescriptionAdapter;

import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EstadoComprovanteActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.estado);
    }

    @Override
    public Fragment getFragment() {
        // No arguments are set, since the state list needs no input from the launching intent.
        return new Frag();
    }

    public static class Frag extends ListFragment {

        private AnalyticsHelper analyticsHelper;

        private ProcessoLoadEstado processo;

        /**
         * Guards onCreateOptionsMenu: the search filter uses the list adapter, which exists only
         * after a successful load.
         */
        boolean loaded = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            analyticsHelper =  new AnalyticsHelper(getActivity());
            analyticsHelper.trackScreen(R.string.estado);

            View view = super.onCreateView(inflater, container, savedInstanceState);

            view.setBackgroundColor(getResources().getColor(android.R.color.white));

            // Offline, processo stays null, so onDestroy has nothing to cancel.
            if (FragmentExtended.isOnline(getActivity())) {
                processo = new ProcessoLoadEstado(getActivity(), getFragmentManager()) {
                    @SuppressLint("NewApi")
                    protected void onPostExecute(Boolean result) {
                        // The superclass handles the false result with its failure dialog; only
                        // success is handled here.
                        super.onPostExecute(result);
                        if (!isCancelled() && result) {
                            // Kept empty when the server reports a failure, so an adapter is still
                            // set and the list leaves its loading state.
                            List<EstadoReembolsoTO> list  = Collections.emptyList();

                            // Unlike the city screen, the CriticaFrag gets no
                            // criticaCloseActivityParam flag here.
                            if (parsed != null && !parsed.getStatus()) {
                                CriticaFrag fragment = new CriticaFrag();
                                Bundle bundle = new Bundle();

                                bundle.putSerializable("criticaTOList", new ArrayList<>(parsed.getCriticaList()));

                                fragment.setArguments(bundle);
                                // commitAllowingStateLoss avoids the exception a plain commit
                                // throws when this callback arrives after the activity has saved
                                // its state.
                                getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
                            } else {

                                list = parsed.getData();
                            }
                            setListAdapter(new SimpleDescriptionAdapter<EstadoReembolsoTO>(getActivity(), list));
                            loaded = true;
                            // Triggers onCreateOptionsMenu again so the search item is added now
                            // that loaded is true.
                            getActivity().invalidateOptionsMenu();
                        }
                     }
                };
                AsynctaskHelper.executeAsyncTask(processo);
            } else {
                AlertAndroid.showConfirmDialogAndFinish(getActivity(),R.string.informacao, R.string.a_sua_conexao_de_internet_indisponivel);
            }
            setHasOptionsMenu(true);
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // A cancelled task calls onCancelled instead of onPostExecute, so the destroyed
            // fragment is not touched.
            if (processo != null) {
                processo.cancel(true);
            }
        }

        @SuppressLint("NewApi")
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);

            // The SDK check guards the platform SearchView and the action-view menu calls.
            if(loaded && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                SearchView searchView = new SearchView(getActivity());
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Relies on the adapter set after loading implementing Filterable;
                        // filtering is asynchronous and then refreshes the rows.
                        Filterable filterable = (Filterable) getListAdapter();
                        filterable.getFilter().filter(s);
                        return true;
                    }
                });

                SearchViewFormatter.formatterDefault.format(searchView);

                menu.add(R.string.pesquisar)
                        .setIcon(R.drawable.icon_nav_search)
                        .setActionView(searchView)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // EstadoReembolsoTO must implement Parcelable for the cast below to succeed.
            EstadoReembolsoTO estadoReembolsoTO = (EstadoReembolsoTO) getListAdapter().getItem(position);

            Intent returnIntent = new Intent();
            // CidadeReembolsoActivity reads its state from this key, so both screens must keep the
            // same spelling.
            returnIntent.putExtra("EstadoComprovaneteReembolsoTOParam", (Parcelable) estadoReembolsoTO);

            getActivity().setResult(Activity.RESULT_OK, returnIntent);

            getActivity().finish();
        }
    }
}
