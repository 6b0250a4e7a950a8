/*
 * Shows a list of reimbursement records with sticky headers, filled from the serialized lists that
 * getInstance puts in the fragment arguments. onCreateView reads those lists into a
 * ReembolsoAdapter and shows an empty-state message when there is nothing to list. Tapping an item
 * opens the detail screen only when the device is online. The action bar search box filters the
 * adapter as the text changes, and the add item starts the inclusion flow. ProcessoBusca reloads
 * the data in the background, switches the shared progress and list views, and replaces the
 * adapter's list on success.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.OfflineException;
import br.com.lannevio.util.RetornoMensageriaCriticalWS;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.detalhe.DetalheReembolsoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.ApresentacaoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ReembolsoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ReembolsoWrapper;

import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ListReembolsoFragment extends Fragment {

    /**
     * Bundle keys under which getInstance stores the two lists and onCreateView reads them back,
     * so both sides must use the same keys.
     */
    public static final String REEMBOLSO_LIST_PARAM = "reembolsoListParam";
    public static final String GRUPO_STATUS_LIST_PARAM = "grupoStatusListParam";
    /**
     * The one background load kept by buscar, so a new search can cancel it before replacing it.
     */
    private ProcessoBusca processoBusca;
    private StickyListHeadersListView listView;
    private View progress;
    protected ReembolsoAdapter adapter;
    protected CustomizacaoCliente customizacaoCliente;

    /**
     * Both lists go into the Bundle as Serializable, so the casts require
     * grupoStatus.getReembolsoListTO() and grupoStatusList to be ArrayList instances; any other
     * List type throws ClassCastException here.
     */
    public static ListReembolsoFragment getInstance(GrupoStatus grupoStatus, List<GrupoStatus> grupoStatusList) {
        ListReembolsoFragment fragment = new ListReembolsoFragment();
        Bundle args = new Bundle();
        args.putSerializable(REEMBOLSO_LIST_PARAM, (ArrayList<ReembolsoTO>) grupoStatus.getReembolsoListTO());
        args.putSerializable(GRUPO_STATUS_LIST_PARAM, (ArrayList<GrupoStatus>) grupoStatusList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        customizacaoCliente = new CustomizacaoCliente(getActivity());
        // Inflated with a null parent, so the layout's root layout params are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.ly_reembolsocms_listagem_com_header, null);

        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listview);
        // Clearing the divider drawable and setting its height to zero together remove all spacing
        // between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        progress = rootView.findViewById(R.id.progress);

        // The argument lists are used only when the reimbursement list is present; otherwise the
        // adapter gets two empty lists. The group list is read without a null check of its own.
        if (getArguments() != null && getArguments().get(REEMBOLSO_LIST_PARAM) != null) {
            ArrayList<ReembolsoTO> lista = (ArrayList<ReembolsoTO>) getArguments().get(REEMBOLSO_LIST_PARAM);
            ArrayList<GrupoStatus> grupoStatusList = (ArrayList<GrupoStatus>) getArguments().get(GRUPO_STATUS_LIST_PARAM);
            adapter = new ReembolsoAdapter(getActivity(), lista, grupoStatusList);
        } else {
            adapter = new ReembolsoAdapter(getActivity(), new ArrayList<ReembolsoTO>(), new ArrayList<GrupoStatus>());
        }

        // The empty state is decided once, when the view is created; later filtering or a reload
        // does not revisit it.
        if (adapter.isEmpty()) {
            rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
            ImageView imageViewMessage = (ImageView)rootView.findViewById(R.id.image);
            imageViewMessage.setImageResource(R.drawable.help_refund);
            TextView textView = (TextView)rootView.findViewById(R.id.textview_titulo);
            textView.setText(R.string.nao_existem_reembolsos_exibir);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped item is sent as the "ReembolsoTO" extra, so DetalheReembolsoActivity
                // must read it under that exact key.
                if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
                    ReembolsoTO to = adapter.getItem(position);
                    Intent intent = new Intent(getActivity(), DetalheReembolsoActivity.class);

                    intent.putExtra("ReembolsoTO", to);
                    startActivity(intent);
                }
            }
        });

        registerForContextMenu(listView);
        // The data comes from the arguments synchronously, so the progress view is hidden before
        // the view is returned.
        progress.setVisibility(View.GONE);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        return rootView;
    }

    //Cria o menu da actionbar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search2, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The menu_search2 menu must define an item with id search whose action view is an
        // androidx SearchView, or this cast fails.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action; filtering has already happened as the text changed.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; Android's Filter runs the filtering off the UI
                // thread and then publishes the results to the adapter.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Adding a reimbursement needs a connection; when offline the item is passed to super
            // instead of being handled here.
            case R.id.menu_add:
                if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
                    Intent intent = new Intent(getActivity(), ApresentacaoActivity.class);
                    startActivity(intent);
                    return true;
                } else {
                    return super.onOptionsItemSelected(item);
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void buscar(String dataInicio) {

        // Cancelling the running load first keeps two loads from racing to update the same adapter
        // and views.
        if (processoBusca != null)
            processoBusca.cancel(true);

        processoBusca = new ProcessoBusca(getContext());

        // Running on the thread pool keeps this load from queuing behind other AsyncTasks on the
        // default serial executor.
        processoBusca.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataInicio);
    }

    public class ProcessoBusca extends ProcessoGrupoStatus {

        public ProcessoBusca(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            // The list stays hidden while loading; onPostExecute shows it again only on success.
            progress.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                if (!FragmentExtended.isOnline(context)) {
                    throw new OfflineException();
                }

                // Any failure in these steps is logged and then rethrown as OfflineException, so
                // the outer catch logs it again and the task returns false. The inherited steps
                // run in this fixed order.
                try {
                    // The search parameter goes into the inherited field before the steps that
                    // follow run.
                    busca = params[0];

                    getReembolsoStatus();

                    getReembolsoExtrato();

                    divideExtrato();

                    return true;


                } catch (Exception e) {
                    LogHelper.log(e);
                    throw new OfflineException();
                }

            } catch (Exception e) {
                LogHelper.log(e);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled load leaves the progress view alone, because the newer load started by
            // buscar now controls it.
            if (!isCancelled()) {
                progress.setVisibility(View.GONE);
            }

            // On failure, the retry dialog calls refresh, which subclasses can override to start a
            // new load.
            if (!result) {
                AlertAndroid.showRetryDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refresh();
                    }
                });
            } else {
                RetornoMensageriaWS<GrupoStatus, CriticaMensageriaTO> retornoMensageriaGrupoStatus = getGrupoStatus();
                RetornoMensageriaCriticalWS<ReembolsoWrapper, String> retornoMensageriaExtrato = getExtratos();

                ArrayList<GrupoStatus> grupoStatusList = new ArrayList<>();
                GrupoStatus grupoStatus = new GrupoStatus();
                grupoStatus.setDescricao(getString(R.string.todos));
                // Assumes the extract response holds at least one wrapper; get(0) throws
                // IndexOutOfBoundsException on an empty list.
                grupoStatus.setReembolsoListTO(retornoMensageriaExtrato.getData().get(0).getListReembolsoTO());
                grupoStatusList.add(grupoStatus);
                grupoStatusList.addAll(retornoMensageriaGrupoStatus.getData());

                // Only the first wrapper's list is shown, and notifyDataSetChanged makes the list
                // view redraw from it.
                adapter.setLista(retornoMensageriaExtrato.getData().get(0).getListReembolsoTO());
                adapter.notifyDataSetChanged();

                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void refresh() {
    }
}
