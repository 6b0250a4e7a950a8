/*
 * Lists the reimbursements of one status group in a sticky-header list grouped by beneficiary,
 * with search as you type and a tap that opens the detail screen. getInstance puts the group's
 * reimbursement list into the arguments. onCreateView sorts that list, wraps it in a
 * ReembolsoAdapter, shows an empty-state message when there is nothing to list, and hides the
 * progress view. The options menu's SearchView passes each text change to the same adapter's
 * filter that the click listener reads rows from.
 */
package br.com.lannevio.reembolsopadrao.lista;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.reembolsopadrao.detalhe.DetalheReembolsoActivity;
import br.com.lannevio.reembolsopadrao.model.GrupoStatus;
import br.com.lannevio.reembolsopadrao.model.Reembolso;
import br.com.lannevio.util.CustomizacaoCliente;

import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ListReembolsoFragment extends Fragment {

    public static final String REEMBOLSO_LIST_PARAM = "reembolsoListParam";
    protected CustomizacaoCliente customizacaoCliente;

    /**
     * Only the group's reimbursement list travels in the Bundle, as a Serializable. onCreateView
     * casts it back to ArrayList, so it has to be one.
     */
    public static ListReembolsoFragment getInstance(GrupoStatus grupoStatusReembolsoTO) {
        ListReembolsoFragment listReembolsoFragment = new ListReembolsoFragment();
        Bundle params = new Bundle();
        params.putSerializable(REEMBOLSO_LIST_PARAM, grupoStatusReembolsoTO.getReembolsoListTO());
        listReembolsoFragment.setArguments(params);
        return listReembolsoFragment;
    }

    /**
     * Shared by the click and search listeners. It is created in onCreateView, so both listeners
     * depend on that method having run.
     */
    protected ReembolsoAdapter adapter;

    private StickyListHeadersListView listView;
    private View progress;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        customizacaoCliente = new CustomizacaoCliente(getActivity());

        View viewPrincipal = inflater.inflate(R.layout.ly_listagem_com_header, null);
        listView = (StickyListHeadersListView) viewPrincipal.findViewById(R.id.listview);
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_dark));
        progress = viewPrincipal.findViewById(R.id.progress);
        List<Reembolso> listaReembolso;
        // With no arguments, or no list in them, an empty adapter is used and the empty-state view
        // below is shown.
        if (getArguments() != null && getArguments().get(REEMBOLSO_LIST_PARAM) != null) {
            listaReembolso = (ArrayList<Reembolso>) getArguments().get(REEMBOLSO_LIST_PARAM);
            // Sorts the argument list in place by beneficiary name ascending, then by
            // reimbursement key descending, ignoring case and surrounding spaces. Keys compare as
            // text, so for the keys "100" and "99" the result is negative, becomes 1, and "99" is
            // listed first.
            Collections.sort(listaReembolso, new Comparator<Reembolso>() {

                public int compare(Reembolso lhs, Reembolso rhs) {

                    // Every item needs a non-null beneficiary name and key, since both are trimmed
                    // before they are compared.
                    int res = lhs.getNomeBeneficiario().trim().compareToIgnoreCase(rhs.getNomeBeneficiario().trim());

                    if (res == 0) {
                        int res2 = lhs.getChaveReembolso().trim().compareToIgnoreCase(rhs.getChaveReembolso().trim());
                        // Ao contrário
                        if (res2 < 0) {
                            res = 1;
                        } else if (res2 > 0) {
                            res = -1;
                        } else {
                            res = 0;
                        }
                    }

                    return res;
                }

            });
            adapter = new ReembolsoAdapter(getActivity(), listaReembolso);
        } else {
            adapter = new ReembolsoAdapter(getActivity(), new ArrayList<Reembolso>());
        }

        // Checked once, before any search filter is applied.
        if (adapter.isEmpty()) {
            viewPrincipal.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
            ((ImageView) viewPrincipal.findViewById(R.id.image)).setImageResource(R.drawable.help_refund);
            ((TextView) viewPrincipal.findViewById(R.id.textview_titulo)).setText(R.string.nao_existem_reembolsos_exibir);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail opens only when FragmentExtended.isOnlineWithPopup returns true. The
                // tapped Reembolso goes to the detail activity as an extra under
                // "Reembolso.PARAM".
                if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
                    Reembolso i = adapter.getItem(position);
                    Intent intent = new Intent(getActivity(), DetalheReembolsoActivity.class);
                    intent.putExtra("Reembolso.PARAM", i);
                    startActivity(intent);
                }
            }
        });

        registerForContextMenu(listView);

        // Troca o loading pela lista já carregada.
        progress.setVisibility(View.GONE);

        // Without this call, onCreateOptionsMenu is not called and the search item does not
        // appear.
        setHasOptionsMenu(true);


        return viewPrincipal;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search2, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchMenuItem = menu.findItem(R.id.search);

        // The search item's action view must be the AndroidX SearchView imported here, or this
        // cast fails.
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including clearing the text, reruns the adapter's filter, which
                // decides through ReembolsoAdapter.match.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }

}
