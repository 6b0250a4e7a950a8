/*
 * Hosts the reimbursement screen and picks its list fragment from the operator id saved in the
 * default shared preferences. onCreate stores that id, and getFragment maps it to an OperadoraTP,
 * builds the matching fragment and passes it the intent's extras as arguments.
 */
package br.com.lannevio.reembolso;

import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.common.OperadoraTP;
import br.com.lannevio.util.LogHelper;

import com.bradebex.vale.R;

public class ReembolsoActivity extends ContainerFragActivity {
	private String idOperadora;
	
	@Override
	public String getActivityTitle() {
		return getString(R.string.reembolso);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the id is already set if the base class asks for the
		// fragment during its own creation. An unset preference falls back to "11".
		idOperadora = PreferenceManager.getDefaultSharedPreferences(this)
		.getString("pref_id_operadora", "11");
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Fragment getFragment() {
		OperadoraTP operadoraTP = OperadoraTP.parseByCodigo(idOperadora);
		Fragment frag;
		
		Bundle arguments = getIntent().getExtras();
		if (arguments == null) {
			arguments = new Bundle();
		}
		
		// An id that parseByCodigo does not map falls back to this package's ReembolsoFrag, the
		// same fragment the default case uses.
		if(operadoraTP == null){
			frag = new br.com.lannevio.reembolso.ReembolsoFrag();
		}else{
			switch (operadoraTP) {
			case VIP:
			case CEMIG:
				try {
					// The class is loaded by name through reflection. Any failure is logged and
					// rethrown as a RuntimeException, which stops the screen.
					Class<?> clazz = Class.forName("com.bradebex.mobile2.cemig.reembolso.ReembolsoFrag");
					frag = (Fragment) clazz.newInstance();					
				} catch (Exception e) {
					LogHelper.log(e);
					throw new RuntimeException("Classe não encontrada");
				}
				
				break;
			case SMILE:
				frag = new br.com.lannevio.reembolsopadrao.lista.ReembolsoFrag();
				break;
			default:
				frag = new br.com.lannevio.reembolso.ReembolsoFrag();
				break;
			}			
		}
		
		// The intent's extras, or an empty Bundle when there are none, become the fragment's
		// arguments.
		frag.setArguments(arguments);
		return frag;
	}
}
