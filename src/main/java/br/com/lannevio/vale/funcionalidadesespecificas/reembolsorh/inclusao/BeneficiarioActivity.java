/*
 * Lets the user choose who a refund is for, either by tapping an active family member in the list
 * or by typing a name in the list's footer. The choice goes back to the calling activity as a
 * result. Both paths put only a name string under the extra "GrupoFamiliaTOParam", set RESULT_OK
 * and finish, so the caller receives a name either way and cannot tell a listed member from a
 * typed one. refresh fills the list from the local family records, narrowed to the selected
 * contract when one is stored.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.atualizacaocadastral.inclusao.BeneficiarioSelectListener;
import br.com.lannevio.contrato.selecionado.ContratoPrefs;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.widget.FooterButton;
import br.com.lannevio.util.widget.ListFragmentBase;

import com.google.android.material.textfield.TextInputEditText;
import com.bradebex.vale.R;

import java.util.List;

public class BeneficiarioActivity extends ContainerFragActivity {
    private CustomizacaoCliente customizacaoCliente;

    @Override
    public String getActivityTitle() {
        return getString(R.string.selecionar_usuario);
    }

    @Override
    public Fragment getFragment() {
        // The intent's extras are passed as they are, so the fragment's arguments are null when
        // the intent carried none.
        Fragment listFragment = new BeneficiarioFragment();
        listFragment.setArguments(getIntent().getExtras());
        return listFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customizacaoCliente = new CustomizacaoCliente(this);
    }

    public static class BeneficiarioFragment extends ListFragmentBase implements BeneficiarioSelectListener {
        private FooterButton button;

        private BeneficiarioAdapter adapter;

        public BeneficiarioFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // mainView and listView, used below, are not declared here; they come from
            // ListFragmentBase and are read only after init.
            init(inflater);

            new AnalyticsHelper(getActivity()).trackScreen("Beneficiario Reembolso");
            button = (FooterButton) mainView.findViewById(R.id.button);

            // Header and footer are attached before refresh sets the adapter. Passing false for
            // isSelectable keeps both out of item clicks, so the listener only sees member rows.
            View listHeader = View.inflate(getActivity(), R.layout.ly_item_header_atualizacao, null);
            TextView textViewHeader = (TextView) listHeader.findViewById(R.id.textview);
            textViewHeader.setText(R.string.beneficiario_reembolso);
            View footer = View.inflate(getActivity(), R.layout.ly_reembolso_rh_informa_dependente, null);
            listView.addFooterView(footer, null, false);
            listView.addHeaderView(listHeader, null, false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long idLong) {
                    // parent.getAdapter() is used instead of the adapter field because, with a
                    // header added, the list wraps the adapter. The wrapper's getItem accounts for
                    // the header, so position 1 is the first member.
                    GrupoFamiliaTO grupoFamiliaTOSelecionado = (GrupoFamiliaTO) parent.getAdapter().getItem(position);
                    onClick(grupoFamiliaTOSelecionado);
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer's text field is read at tap time, so whatever was typed last is
                    // what gets returned.
                    String informarDependente = ((TextInputEditText) footer.findViewById(R.id.informa_dependente)).getText().toString();

                    // Only an empty string is refused; a name made only of spaces passes and is
                    // returned.
                    if (informarDependente.isEmpty()) {
                        AlertAndroid.showConfirmDialog(getActivity(), "Atenção!", "Informe um nome de beneficiário ou selecione um beneficiário da lista");
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("GrupoFamiliaTOParam", informarDependente);
                        getActivity().setResult(RESULT_OK, returnIntent);
                        getActivity().finish();
                    }
                }
            });

            // Offline, waitConnection is called instead of refresh, and no adapter is set here.
            if (FragmentExtended.isOnline(getActivity())) {
                refresh();
            } else {
                waitConnection();
            }

            return mainView;
        }

        /**
         * Reached both from a row tap and from a row's radio button, through the listener
         * registered in refresh. Either way the screen finishes with the member's name.
         */
        @Override
        public void onClick(GrupoFamiliaTO grupoFamiliaTO) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("GrupoFamiliaTOParam", grupoFamiliaTO.getNome());
            getActivity().setResult(RESULT_OK, returnIntent);
            getActivity().finish();
        }

        @Override
        protected int getLayout() {
            return R.layout.ly_reembolso_rh_beneficiario;
        }


        @Override
        protected void refresh() {
            List<GrupoFamiliaTO> grupoFamiliaTOList;
            // With no selected contract stored, all active records are listed.
            String cdContratoSelecionado = ContratoPrefs.getCdContratoSelecionado(getActivity());
            if (cdContratoSelecionado != null) {
                grupoFamiliaTOList = new GrupoFamiliaDAO(getContext()).findAtivoByContrato(cdContratoSelecionado);
            } else {
                grupoFamiliaTOList = new GrupoFamiliaDAO(getContext()).findAtivo();
            }

            // A new adapter is built on each refresh. This fragment is registered as its selection
            // listener so a row's radio button finishes the screen just like a row tap.
            adapter = new BeneficiarioAdapter(getActivity(), grupoFamiliaTOList);
            adapter.setBeneficiarioSelectListener(this);
            listView.setAdapter(adapter);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }
}
