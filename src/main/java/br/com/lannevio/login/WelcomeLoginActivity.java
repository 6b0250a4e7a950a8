/*
 * Hosts a welcome screen whose button starts a background login check aimed at the dashboard. The
 * activity builds the inner fragment and hands it the launching intent's extras as arguments. The
 * fragment keeps the most recently started task so it can cancel it when the fragment is
 * destroyed.
 */
package br.com.lannevio.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.AsynctaskHelper;

import com.bradebex.vale.R;

public class WelcomeLoginActivity extends ContainerFragActivity {
	@Override
	public String getActivityTitle() {
		return getString(R.string.app_name);
	}

	@Override
	public FragmentExtended getFragment() {
		Frag frag = new Frag();
		// Intent extras can be null, in which case the fragment simply has no arguments.
		frag.setArguments(getIntent().getExtras());
		return frag;
	}

	public static class Frag extends FragmentExtended {
	

		private ProcessoVerificaLogin processoVerificaLogin;
		private View viewPrincipal;

		@Override

		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			new AnalyticsHelper(getActivity()).trackScreen(R.string.login);
			
			viewPrincipal = inflater.inflate(R.layout.ly_welcome_login, null);
			Button acessar = (Button) viewPrincipal
					.findViewById(R.id.button);
			acessar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click replaces the stored reference, so onDestroy cancels only the last
					// task started.
					processoVerificaLogin = new ProcessoVerificaLogin(getActivity(),getFragmentManager(), FuncionalidadeTP.DASHBOARD);
					AsynctaskHelper.executeAsyncTask(processoVerificaLogin);
				}
			});

			
			
			
			return viewPrincipal;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Still null if the button was never pressed.
			if (processoVerificaLogin != null) {
				processoVerificaLogin.cancel(true);
			}
		}


	}
}
