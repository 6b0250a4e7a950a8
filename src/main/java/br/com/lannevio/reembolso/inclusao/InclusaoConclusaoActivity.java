/*
 * Shows the confirmation of a newly included reimbursement, with its protocol number and date.
 * Both the back key and the screen's button start a ProcessoVerificaLoginAposInclusao task instead
 * of simply closing the screen. After removing the "DialogCarregando" fragment, that task's
 * onPostExecute opens the reimbursement feature when a user is logged in and allowed, shows an
 * access-denied alert when the stored access record forbids it, or opens the login screen when
 * there is no user. The activity and the fragment each keep the task they started so their
 * onDestroy can cancel it.
 */
package br.com.lannevio.reembolso.inclusao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.login.ProcessoVerificaLogin;
import br.com.lannevio.login.login.LoginActivity;
import br.com.lannevio.persistencia.dao.UsuarioAcessoDAO;
import br.com.lannevio.persistencia.po.UsuarioAcessoPO;
import br.com.lannevio.to.ReembolsoConfirmacaoTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.AsynctaskHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

public class InclusaoConclusaoActivity extends ContainerFragActivity {

	private Frag.ProcessoVerificaLoginAposInclusao processoVerificaLogin;

	@Override
	public void onBackPressed() {
		// super is not called, so the back key does not finish this activity by itself. The screen
		// is left only through what the task starts.
		processoVerificaLogin = new Frag.ProcessoVerificaLoginAposInclusao(this, getSupportFragmentManager(), FuncionalidadeTP.REEMBOLSO, true);
		AsynctaskHelper.executeAsyncTask(processoVerificaLogin, new UsuarioTO[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(processoVerificaLogin != null){
			processoVerificaLogin.cancel(true);
		}
	}

	@Override
	public FragmentExtended getFragment() {
		Frag frag = new Frag();
		frag.setArguments(getIntent().getExtras());
		return frag;
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.reembolso);
	}

	public static class Frag extends FragmentExtended {
		
		private ReembolsoConfirmacaoTO reembolsoConfirmacaoTO;
		private View viewPrincipal;
		private Button button;
		private ProcessoVerificaLogin processoVerificaLogin;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The confirmation must arrive as the Parcelable "reembolsoConfirmacaoParam" extra,
			// because onCreateView uses it without a null check.
			reembolsoConfirmacaoTO = getArguments().getParcelable("reembolsoConfirmacaoParam");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			viewPrincipal = inflater.inflate(R.layout.ly_reembolso_inclusao_conclusao, null);
			
			button = (Button) viewPrincipal.findViewById(R.id.button);
			
			AQuery aq = new AQuery(viewPrincipal);
			
			// For example, a getNumero() of 123 is shown as "# 123".
			aq.id(R.id.textview_protocolo).text("# "+reembolsoConfirmacaoTO.getNumero());
			aq.id(R.id.textview_data).text(reembolsoConfirmacaoTO.getDataFormatada());
			
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the same task and arguments as the activity's back handling, so the
					// button and the back key lead to the same outcome.
					processoVerificaLogin = new ProcessoVerificaLoginAposInclusao(getActivity(), getActivity().getSupportFragmentManager(), FuncionalidadeTP.REEMBOLSO, true);
					AsynctaskHelper.executeAsyncTask(processoVerificaLogin, new UsuarioTO[0]);
				}
			});
			
			return viewPrincipal;

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if(processoVerificaLogin != null){
				processoVerificaLogin.cancel(true);
			}
		}

		public static class ProcessoVerificaLoginAposInclusao extends ProcessoVerificaLogin{

			private final Activity activityExtended;
			private final FragmentManager fm;
			private final FuncionalidadeTP funcionalidadeTP;

			public ProcessoVerificaLoginAposInclusao(Activity activityExtended, FragmentManager fm, FuncionalidadeTP funcionalidadeTP, boolean force) {
				super(activityExtended, fm, funcionalidadeTP);
				this.activityExtended = activityExtended;
				this.fm = fm;
				this.funcionalidadeTP = funcionalidadeTP;
			}

			@Override
			protected void onPostExecute(UsuarioTO retorno) {
				// The base task answers the logged user, null when there is none.
				boolean s = retorno != null;
				if (!isCancelled()) {

					Fragment fragCar = fm.findFragmentByTag("DialogCarregando");
					if (fragCar != null) {
						// The loading dialog is removed first, so it goes away on every outcome of
						// a task that was not cancelled.
						fm.beginTransaction().remove(fragCar).commitAllowingStateLoss();
					}

					if (s) {

						// With a null feature nothing is opened, and only the loading dialog is
						// removed.
						if (funcionalidadeTP != null) {
							// The access record is looked up by the feature code as text, so code
							// 5 is searched as "5". A missing record lets the user through, and
							// only a record whose isHasPermissao is false blocks access.
							UsuarioAcessoPO po = new UsuarioAcessoDAO(activityExtended).findByPK(String.valueOf(funcionalidadeTP.getCodigo()));
							if (po != null && !po.isHasPermissao()) {
								Fragment frag = CriticaFrag.getSimpleAlert(activityExtended.getString(R.string.acesso_negado));
								fm.beginTransaction().add(frag, null).commitAllowingStateLoss();
							} else {
								Intent nova = new Intent(activityExtended, funcionalidadeTP.getFuncionalidadeClazz(activityExtended));
								// If the feature activity is already in the task, CLEAR_TOP brings
								// it back to the top and finishes the activities above it,
								// including this confirmation screen.
								nova.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								activityExtended.startActivity(nova);
							}
						}
					} else {
						if (retorno == null) {
							
							// With no logged user, the login screen is opened and given the
							// feature under the "login.redirect" extra.
							Intent nova = new Intent(activityExtended, LoginActivity.class);
							nova.putExtra("login.redirect", funcionalidadeTP);
							activityExtended.startActivity(nova);
							
						} else {

							FragmentTransaction ft = fm.beginTransaction();
							AlertDialogFragment alerta = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
							ft.add(alerta, "AlertDialogFragment").commitAllowingStateLoss();
						}
					}
				}
			}

		}

	}

}
