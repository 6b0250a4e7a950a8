/*
 * Reuses the inbox layout for its list and empty view and fills a two-line row for each contract
 * from ContratoPrefs. The contracts are read once, when the view is built, and one list backs both
 * the rows and the click handler, so positions match.
 */
package br.com.lannevio.contrato.selecionado;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.util.Actions;

import com.bradebex.vale.R;

/**
 * Lists the family's contracts; the one tapped becomes the selected contract
 * (Actions.getContratoSelecionado() is broadcast) and the screen closes.
 */
public class ListContratoActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getString(R.string.selecione_contrato);
    }

    @Override
    public Fragment getFragment() {
        return new Frag();
    }

    public static class Frag extends FragmentExtended {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // ly_inbox must hold R.id.listview and R.id.textview_vazio; the empty view appears
            // when no family member has a contract.
            View view = inflater.inflate(R.layout.ly_inbox, container, false);
            final List<ContratoPrefs.Contrato> contratos = new ArrayList<>(ContratoPrefs.getContratos(requireContext()).values());
            ListView listView = view.findViewById(R.id.listview);
            listView.setEmptyView(view.findViewById(R.id.textview_vazio));
            listView.setAdapter(new ArrayAdapter<ContratoPrefs.Contrato>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, contratos) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // super.getView fills text1 with the Contrato's toString; both lines are then
                    // overwritten with the name and the description.
                    View row = super.getView(position, convertView, parent);
                    ((TextView) row.findViewById(android.R.id.text1)).setText(contratos.get(position).getNome());
                    ((TextView) row.findViewById(android.R.id.text2)).setText(contratos.get(position).getDescricao());
                    return row;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The code is saved before the broadcast, and apply updates the in-memory
                    // preferences at once, so receivers that read ContratoPrefs see the new
                    // selection.
                    ContratoPrefs.setCdContratoSelecionado(requireContext(), contratos.get(position).getCodigo());
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(Actions.getContratoSelecionado()));
                    // Finishes with no result code; callers learn of the choice through the
                    // broadcast and the preference.
                    requireActivity().finish();
                }
            });
            return view;
        }
    }
}
