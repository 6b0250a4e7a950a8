/*
 * Shows the opening screen of a new refund request. It is filled from the locally stored active
 * family records, and a button moves on to choosing the refund type. The activity hands its
 * fragment the intent's extras as arguments. The fragment writes the account holder's name,
 * registration, phone and e-mail in refresh, which runs when the view is built. Both loading the
 * data and going on to the next screen depend on the device being online at that moment.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.widget.ListFragmentBase;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.List;

public class ApresentacaoActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getString(R.string.nova_solicitacao);
    }

    @Override
    public Fragment getFragment() {
        Bundle args = this.getIntent().getExtras();

        // An intent started without extras gives null here, so an empty Bundle is used to keep the
        // fragment's arguments set.
        if (args == null) {
            args = new Bundle();
        }

        Fragment fragment = new ApresentacaoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static class ApresentacaoFragment extends ListFragmentBase {
        private View button;
        private View viewPrincipal;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout is inflated with no parent, so its root layout parameters are not
            // resolved against the container. viewPrincipal is kept because refresh binds its
            // fields through it.
            viewPrincipal = inflater.inflate(R.layout.ly_reembolso_rh_apresentacao, null);

            // progress is not declared here, so it is the field inherited from ListFragmentBase.
            progress = viewPrincipal.findViewById(R.id.progress);

            button = viewPrincipal.findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When this returns false, no screen is started.
                    if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
                        startActivity(new Intent(getActivity(), TipoReembolsoActivity.class));
                    }
                }
            });

            // The data comes from the local DAO, yet it is only loaded when online. Offline, the
            // fields keep the layout's own text and only a toast is shown.
            if (FragmentExtended.isOnline(getActivity())) {
                refresh();
            } else {
                FragmentExtended.toastResource(getActivity(), R.string.offline);
            }

            return viewPrincipal;
        }

        @Override
        protected void refresh() {
            List<GrupoFamiliaTO> grupoFamiliaTOList = new GrupoFamiliaDAO(getContext()).findAtivo();
            // Every holder record rewrites the same views, so with more than one, the last in the
            // list is what shows. With none, the views keep their layout text.
            for (GrupoFamiliaTO grupoFamiliaTO : grupoFamiliaTOList) {
                if (grupoFamiliaTO.isTitular()) {

                    String naoInformado = getString(R.string.nao_informado);
                    AQuery aq = new AQuery(viewPrincipal);
                    aq.id(R.id.textview_nome).text(grupoFamiliaTO.getNome());
                    aq.id(R.id.textview_matricula).text(grupoFamiliaTO.getMatricula());

                    // The phone falls back from the login's mobile, when there is a login record, to
                    // the family record's phone, and shows the "not informed" text when both are blank.
                    String telefone = grupoFamiliaTO.getLoginTO() != null ? grupoFamiliaTO.getLoginTO().getTEL_CELULAR() : null;
                    if (StringHelper.isBlank(telefone)) {
                        telefone = grupoFamiliaTO.getTelefone();
                    }
                    aq.id(R.id.textview_telefone).text(StringHelper.isBlank(telefone) ? naoInformado : telefone);

                    // The e-mail has no second source: a blank value shows the not-informed text.
                    String email = StringHelper.isBlank(grupoFamiliaTO.getEmail()) ? naoInformado : grupoFamiliaTO.getEmail();
                    aq.id(R.id.textview_email).text(email);

                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }
}
