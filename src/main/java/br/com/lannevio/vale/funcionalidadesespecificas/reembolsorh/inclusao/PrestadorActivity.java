/*
 * Hosts IncluirPrestadorFragment and gives it the starting intent's extras as arguments. The
 * fragment leaves view creation to FragmentExtended, and the activity returns a null title.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;

public class PrestadorActivity extends ContainerFragActivity {


    @Override
    public Fragment getFragment() {
        Fragment fragment = new IncluirPrestadorFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public String getActivityTitle() {
        return null;
    }

    public static class IncluirPrestadorFragment extends FragmentExtended {
        public IncluirPrestadorFragment() {
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Builds no view of its own; whatever FragmentExtended.onCreateView returns is what
            // gets shown.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }
}
