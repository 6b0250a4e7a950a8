/*
 * Hosts ReembolsoFrag in the container activity and titles it with the client's dashboard label
 * for FUNCIONALIDADE_ESPECIFICA_2. The launching intent's extras become the fragment's arguments.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista.ReembolsoFrag;

public class ReembolsoRhActivity extends ContainerFragActivity {

	@Override
	public String getActivityTitle() {
		return new CustomizacaoCliente(getContext()).getLabelDashboard(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_2);
	}

	@Override
	public Fragment getFragment() {
		Bundle bundle = getIntent().getExtras();
		// Without extras an empty Bundle is used, so ReembolsoFrag always gets non-null arguments.
		if(bundle == null){
			bundle = new Bundle();
		} else {
			// A missing "Success" key reads as false, so the dialog only shows when a caller sets
			// it to true.
			boolean isSuccess = bundle.getBoolean("Success");
			if(isSuccess){
				// The dialog opens while the fragment is being built, before the list appears
				// under it.
				AlertAndroid.showConfirmDialog(getContext(), null, "Solicitação cancelada com sucesso!");
			}
		}
		Fragment frag = new ReembolsoFrag();
		frag.setArguments(bundle);
		return frag;
	}
}
