/*
 * The activity passes its Intent extras to the fragment as arguments. The fragment splits the
 * comma-separated names and shows one line per name in a platform simple list. refresh runs once
 * from onCreateView, after init has set up the list view.
 */
package br.com.lannevio.solicitacaoautorizacao.detalhe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.util.widget.ListFragmentBase;

import com.bradebex.vale.R;

import java.util.Arrays;

/**
 * The files sent with a form: their names, given comma-separated under
 * "br.com.lannevio.sendarquivo.retornoparam".
 */
public class AnexosActivity extends ContainerFragActivity {

    @Override
    public Fragment getFragment() {
        Fragment fragment = new Frag();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.anexos);
    }

    public static class Frag extends ListFragmentBase {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            init(inflater);
            refresh();
            return mainView;
        }

        @Override
        protected void refresh() {
            String arquivos = getArguments().getString("br.com.lannevio.sendarquivo.retornoparam", "");
            // split keeps surrounding spaces and drops trailing empty entries. For example,
            // "a.pdf, b.jpg" gives "a.pdf" and " b.jpg", and "a.pdf," gives one row. Arrays.asList
            // is fixed-size, so calling add or remove on this adapter throws
            // UnsupportedOperationException.
            listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, Arrays.asList(arquivos.split(","))));
            showListview();
        }
    }
}
