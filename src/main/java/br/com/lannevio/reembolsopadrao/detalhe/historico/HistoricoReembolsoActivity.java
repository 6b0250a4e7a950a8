/*
 * Shows the reimbursement history fragment under the history title, passing the intent extras
 * unchanged as its arguments, which is where the fragment reads the reimbursement from.
 */
package br.com.lannevio.reembolsopadrao.detalhe.historico;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;

import com.bradebex.vale.R;

public class HistoricoReembolsoActivity extends ContainerFragActivity {


    @Override
    public Fragment getFragment() {
        Fragment frag = new HistoricoReembolsoFragment();
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.historico);
    }
}
