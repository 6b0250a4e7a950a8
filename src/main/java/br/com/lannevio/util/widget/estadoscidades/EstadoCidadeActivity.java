package br.com.lannevio.util.widget.estadoscidades;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import br.com.lannevio.ContainerFragActivity;

import com.bradebex.vale.R;

/**
 * Picks a state, or a city of a state. With the extra ESTADO it lists the states and returns the
 * EstadoTO tapped under ESTADO; with the extra CIDADE (the EstadoTO) it lists that state's
 * cities and returns the CidadeTO tapped under CIDADE. The lists ship in the app (array
 * resources estados and cidades, entries "UF|Nome").
 */
public class EstadoCidadeActivity extends ContainerFragActivity {

    public static final String ESTADO = "estado_to";
    public static final String CIDADE = "cidade_to";

    @Override
    public String getActivityTitle() {
        return getString(getIntent().hasExtra(CIDADE) ? R.string.selecione_cidade : R.string.selecione_estado);
    }

    @Override
    public Fragment getFragment() {
        Fragment fragment = new Frag();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    static List<EstadoTO> estados(String[] entradas) {
        List<EstadoTO> estados = new ArrayList<>();
        for (String entrada : entradas) {
            String[] partes = entrada.split("\\|", 2);
            estados.add(new EstadoTO(partes[0], partes[1]));
        }
        return estados;
    }

    static List<CidadeTO> cidades(String[] entradas, String uf) {
        List<CidadeTO> cidades = new ArrayList<>();
        for (String entrada : entradas) {
            String[] partes = entrada.split("\\|", 2);
            if (partes[0].equals(uf)) {
                cidades.add(new CidadeTO(partes[1]));
            }
        }
        return cidades;
    }

    public static class Frag extends ListFragment {

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            EstadoTO estado = (EstadoTO) requireArguments().getSerializable(CIDADE);
            List<?> itens = estado == null
                    ? estados(getResources().getStringArray(R.array.estados))
                    : cidades(getResources().getStringArray(R.array.cidades), estado.getUf());
            setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, itens));
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Serializable item = (Serializable) l.getItemAtPosition(position);
            Intent data = new Intent();
            data.putExtra(item instanceof CidadeTO ? CIDADE : ESTADO, item);
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        }
    }
}
