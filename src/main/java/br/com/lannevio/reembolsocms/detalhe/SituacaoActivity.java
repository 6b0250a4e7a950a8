/*
 * The activity hands its Intent extras to a ListFragmentBase fragment. The fragment reads the
 * ReembolsoTO from them and lists one line per status group. refresh is called once from
 * onCreateView, after init has set up mainView and listView. The current status is found by
 * comparing the reimbursement's status, as text, with each group's key.
 */
package br.com.lannevio.reembolsocms.detalhe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista.GrupoStatus;
import br.com.lannevio.reembolsocms.to.ReembolsoTO;
import br.com.lannevio.util.widget.ListFragmentBase;

import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The statuses a CMS reimbursement goes through (extra "ReembolsoTO", with the status list its
 * caller passed), the one it is in marked.
 */
public class SituacaoActivity extends ContainerFragActivity {

    @Override
    public Fragment getFragment() {
        // The fragment's arguments are the Intent extras themselves, so the ReembolsoTO extra must
        // be present or refresh fails on null.
        Fragment fragment = new Frag();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.situacao_reembolso_rh);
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
            ReembolsoTO reembolsoTO = (ReembolsoTO) getArguments().getSerializable(ReembolsoTO.PARAM);
            String atual = reembolsoTO.getStatusAsString(getContext());
            List<String> situacoes = new ArrayList<>();
            if (reembolsoTO.getListaStatus() != null) {
                for (GrupoStatus grupo : reembolsoTO.getListaStatus()) {
                    // String.valueOf turns the status into text (status 3 gives "3", a null status
                    // gives "null") for comparison with the group key. The matching group shows
                    // the current status with a check mark instead of its own description. If no
                    // group matches, no line is marked.
                    situacoes.add(String.valueOf(reembolsoTO.getStatus()).equals(grupo.getChaveStatus()) ? "✓ " + atual : grupo.getDescricao());
                }
            }
            // With a null or empty group list, the screen still shows the current status on its
            // own.
            if (situacoes.isEmpty()) {
                situacoes.add("✓ " + atual);
            }
            listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, situacoes));
            showListview();
        }
    }
}
