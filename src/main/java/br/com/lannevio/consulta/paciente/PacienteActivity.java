/*
 * Lists the active family members by name; tapping one sets RESULT_OK with that member and closes
 * the screen, so the caller receives it as the result.
 */
package br.com.lannevio.consulta.paciente;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.List;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.GrupoFamiliaTO;

/**
 * Picks a member of the logged family (the patient): returns it as a Parcelable under
 * "GrupoFamiliaTOParam".
 */
public class PacienteActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getString(R.string.selecionar_usuario);
    }

    @Override
    public Fragment getFragment() {
        return new Frag();
    }

    public static class Frag extends ListFragment {

        private List<GrupoFamiliaTO> familia;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Loaded once each time the fragment is created; family changes made while the screen
            // is open are not shown.
            familia = new GrupoFamiliaDAO(getActivity()).findAtivo();
            // Names are built in the same order as familia, so a list position indexes the
            // matching member.
            List<String> nomes = new ArrayList<>();
            for (GrupoFamiliaTO to : familia) {
                nomes.add(to.getNome());
            }
            setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, nomes));
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Intent data = new Intent();
            // GrupoFamiliaTO must implement Parcelable for this cast to succeed.
            data.putExtra("GrupoFamiliaTOParam", (Parcelable) familia.get(position));
            getActivity().setResult(Activity.RESULT_OK, data);
            // Leaving with the back button keeps the default RESULT_CANCELED, with no data.
            getActivity().finish();
        }
    }
}
