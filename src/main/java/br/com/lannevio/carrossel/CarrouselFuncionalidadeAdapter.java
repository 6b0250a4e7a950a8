/*
 * A ViewPager adapter that makes one Frag for each CarrosselTO and passes the item in the
 * fragment's arguments, so the page survives re-creation. Frag shows the title and description. On
 * a tap, it finds the FuncionalidadeTP whose code equals the item's id and opens it through
 * OpenFuncionalidade. If permission is missing, it shows the access-denied message.
 */
package br.com.lannevio.carrossel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.common.OpenFuncionalidade;
import br.com.lannevio.common.SemPermissaoException;
import br.com.lannevio.util.AlertAndroid;

import com.bradebex.vale.R;

/**
 * The carousel's pages; a tap on a page opens its functionality.
 */
public class CarrouselFuncionalidadeAdapter extends FragmentStatePagerAdapter {

    private final List<CarrosselTO> lista;

    public CarrouselFuncionalidadeAdapter(List<CarrosselTO> lista, FragmentManager fm) {
        // Only the page on screen is resumed. Because this is a state adapter, pages that leave
        // the screen are destroyed and their state is saved.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.lista = lista;
    }

    @Override
    public Fragment getItem(int position) {
        Frag frag = new Frag();
        Bundle args = new Bundle();
        // This key must match the one Frag.onCreateView reads back.
        args.putSerializable("carrosselParam", lista.get(position));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    public static class Frag extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final CarrosselTO item = (CarrosselTO) requireArguments().getSerializable("carrosselParam");
            View view = inflater.inflate(R.layout.ly_item_carrossel, container, false);
            ((TextView) view.findViewById(R.id.textview_titulo)).setText(item.getTitulo());
            ((TextView) view.findViewById(R.id.textview_descricao)).setText(item.getDescricao());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scans every value: an id with no matching code opens nothing, and if several
                    // values share the code, each one is opened.
                    for (FuncionalidadeTP tp : FuncionalidadeTP.values()) {
                        if (tp.getCodigo() == item.getIdFuncionalidade()) {
                            try {
                                // SemPermissaoException is caught for each functionality, so a
                                // denial shows a dialog instead of escaping the click handler.
                                new OpenFuncionalidade(tp, null).abre(requireActivity());
                            } catch (SemPermissaoException e) {
                                AlertAndroid.showCriticaDialog(requireContext(), getString(R.string.acesso_negado));
                            }
                        }
                    }
                }
            });
            return view;
        }
    }
}
