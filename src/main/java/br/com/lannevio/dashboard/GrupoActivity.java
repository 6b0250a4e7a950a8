/*
 * Shows a list screen titled with the label of the DashboardItem passed under PARAM_DATA. Its rows
 * are the labels of the ungrouped items of the client's new dashboard. Frag builds two parallel
 * lists from CustomizacaoCliente.getNovoDashBoard(), one of items and one of labels, and gives the
 * labels to an ArrayAdapter. A tap hands the item at the same position to FuncionalidadeHelper,
 * which opens it.
 */
package br.com.lannevio.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.to.ConfiguracaoTO;
import br.com.lannevio.util.CustomizacaoCliente;

import com.bradebex.vale.R;

/**
 * A grouped item of the configurable dashboard (PARAM_DATA): lists the dashboard's single
 * functionalities under the group's label; a tap opens one.
 */
public class GrupoActivity extends ContainerFragActivity {

    public static final String PARAM_DATA = "grupoParam";

    @Override
    public String getActivityTitle() {
        // The title requires the caller to have put a ConfiguracaoTO.DashboardItem under
        // PARAM_DATA. Without that extra the cast yields null and getLabel throws.
        return ((ConfiguracaoTO.DashboardItem) getIntent().getSerializableExtra(PARAM_DATA)).getLabel();
    }

    @Override
    public Fragment getFragment() {
        return new Frag();
    }

    public static class Frag extends FragmentExtended {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.ly_inbox, container, false);
            // itens and labels are filled together, so index i of one always matches index i of
            // the other. The click handler relies on this to map a row position back to its item.
            // Grouped items are left out of both lists.
            final List<ConfiguracaoTO.DashboardItem> itens = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            for (ConfiguracaoTO.DashboardItem item : new CustomizacaoCliente(requireContext()).getNovoDashBoard()) {
                if (!item.isGrouped()) {
                    itens.add(item);
                    labels.add(item.getLabel());
                }
            }
            ListView listView = view.findViewById(R.id.listview);
            // When there are no ungrouped items the list is empty and textview_vazio is shown in
            // its place.
            listView.setEmptyView(view.findViewById(R.id.textview_vazio));
            listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    new FuncionalidadeHelper(requireActivity(), itens.get(position)).open();
                }
            });
            return view;
        }
    }
}
