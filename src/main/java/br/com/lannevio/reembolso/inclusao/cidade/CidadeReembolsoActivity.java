/*
 * Shows the cities of one state as a searchable list and returns the tapped city to the caller.
 * The container activity builds Frag and hands it the launching intent's extras, from which Frag
 * reads the state. When online, Frag starts a ProcessoLoadCidade whose overridden onPostExecute
 * fills the list from the parsed reply, or adds a CriticaFrag with the server's critiques. It then
 * sets loaded and rebuilds the options menu so the search item appears. A click puts the chosen
 * city in the result intent and finishes the activity.
 */
package br.com.lannevio.reembolso.inclusao.cidade;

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
import br.com.lannevio.to.CidadeReembolsoTO;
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

public class CidadeReembolsoActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.cidade);
    }

    @Override
    public Fragment getFragment() {
        Frag frag = new Frag();
        // The state to list is read from these arguments in onCreateView; without them
        // getArguments() would return null there.
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    public static class Frag extends ListFragment {

        private AnalyticsHelper analyticsHelper;

        private EstadoReembolsoTO estadoReembolsoTO;
        private ProcessoLoadCidade processo;

        /**
         * The search item is added only while this is true, because its query listener filters the
         * list adapter, which is set only once the load has succeeded.
         */
        boolean loaded = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            analyticsHelper =  new AnalyticsHelper(getActivity());
            analyticsHelper.trackScreen(R.string.cidade);

            // This is the key EstadoComprovanteActivity uses for the state it returns, so that
            // result's extras can be passed straight into this screen.
            estadoReembolsoTO = getArguments().getParcelable("EstadoComprovaneteReembolsoTOParam");

            View view = super.onCreateView(inflater, container, savedInstanceState);

            view.setBackgroundColor(getResources().getColor(android.R.color.white));

            // Offline, no task is created and processo stays null, which onDestroy checks before
            // cancelling.
            if (FragmentExtended.isOnline(getActivity())) {
                processo = new ProcessoLoadCidade(getActivity(), getFragmentManager(), estadoReembolsoTO) {
                    @SuppressLint("NewApi")
                    protected void onPostExecute(Boolean result) {
                        // The superclass shows the server-failure dialog when the result is false,
                        // so this override only handles a successful request.
                        super.onPostExecute(result);
                        if (!isCancelled() && result) {
                            // Starts empty so that an adapter is still set when the server reports
                            // a failing status, which ends the list's loading state with no rows.
                            List<CidadeReembolsoTO> cidades  = Collections.emptyList();


                            // A false status means the server rejected the request: its critique
                            // list is shown by a CriticaFrag added without a container, with
                            // criticaCloseActivityParam set to true.
                            if (parsed != null && !parsed.getStatus()) {
                                CriticaFrag fragment = new CriticaFrag();
                                Bundle bundle = new Bundle();

                                bundle.putSerializable("criticaTOList", new ArrayList<>(parsed.getCriticaList()));
                                bundle.putBoolean("criticaCloseActivityParam", true);

                                fragment.setArguments(bundle);
                                // commitAllowingStateLoss is needed because this async callback
                                // may arrive after the activity has saved its state, when a plain
                                // commit would throw.
                                getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
                            } else {

                                cidades = parsed.getData();
                            }

                            setListAdapter(new SimpleDescriptionAdapter<CidadeReembolsoTO>(getActivity(), cidades));
                            loaded = true;
                            // Makes the framework call onCreateOptionsMenu again, now with loaded
                            // true, so the search item is added.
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
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no adapter or
            // dialog is set on a destroyed fragment.
            if (processo != null) {
                processo.cancel(true);
            }
        }

        @SuppressLint("NewApi")
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);

            // The SDK check guards the platform SearchView and the action-view menu calls used
            // below.
            if(loaded && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                SearchView searchView = new SearchView(getActivity());
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        // Submitting does nothing more, since the list is already filtered on
                        // every text change.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // This cast relies on the adapter set after loading implementing
                        // Filterable; the filter runs asynchronously and then updates the rows.
                        Filterable filterable = (Filterable) getListAdapter();
                        filterable.getFilter().filter(s);
                        return true;
                    }
                });

                SearchViewFormatter.formatterDefault.format(searchView);

                // COLLAPSE_ACTION_VIEW shows just the icon until tapped, then expands it into the
                // search view.
                menu.add(R.string.pesquisar)
                        .setIcon(R.drawable.icon_nav_search)
                        .setActionView(searchView)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // The cast to Parcelable below requires CidadeReembolsoTO to implement it, or the
            // click throws.
            CidadeReembolsoTO cidadeReembolsoTO = (CidadeReembolsoTO) getListAdapter().getItem(position);

            Intent returnIntent = new Intent();
            returnIntent.putExtra("CidadeReembolsoTOParam", (Parcelable) cidadeReembolsoTO);

            // The caller receives this in onActivityResult and reads the city under
            // "CidadeReembolsoTOParam".
            getActivity().setResult(Activity.RESULT_OK, returnIntent);

            getActivity().finish();
        }
    }
}
