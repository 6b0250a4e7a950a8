/*
 * Hosts the reimbursement detail screen: its fragment is a DetalheReembolsoFragment that receives
 * this activity's intent extras as arguments, titled with the reembolso string.
 */
package br.com.lannevio.reembolsopadrao.detalhe;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;

import com.bradebex.vale.R;

public class DetalheReembolsoActivity extends ContainerFragActivity  {

	public Fragment getFragment() {
		Fragment frag = new DetalheReembolsoFragment();
		frag.setArguments(this.getIntent().getExtras());		
		return frag;
	}

	public String getActivityTitle() {
		return getString(R.string.reembolso);
	}
}
