/*
 * Second step of a three-step refund form, where the user enters bank account details. When the
 * view is created, one background task loads the list of banks and, inside it, a second task
 * fetches the bank data already stored for the family group. It pre-fills agency, account and
 * check digit and picks the bank whose code matches. The user can choose a different bank in
 * BancoReembolsoActivity, whose result comes back through onActivityResult. On submit, the fields
 * are validated and copied into the loaded transfer object, which is sent to the server; on
 * success InclusaoParte3Activity opens, and onDestroy cancels any task still running.
 */
package br.com.lannevio.reembolso.inclusao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lannevio.ActivityExtended;
import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.reembolso.ReembolsoListTO;
import br.com.lannevio.reembolso.inclusao.banco.BancoReembolsoActivity;
import br.com.lannevio.reembolso.inclusao.banco.ProcessoLoadBanco;
import br.com.lannevio.to.BancoReembolsoTO;
import br.com.lannevio.to.DadosBancariosReembolsoTO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.tcsistemas.common.string.StringHelper;

import com.bradebex.vale.R;

import java.util.Iterator;
import java.util.concurrent.ExecutionException;

/**
 * Container activity whose single content is Frag; it only supplies the title and builds the
 * fragment.
 */
public class InclusaoDadosBancariosActivity extends ContainerFragActivity {

	@Override
	public String getActivityTitle() {
		return getString(R.string.novo_reembolso);
	}

	@Override
	public Fragment getFragment() {
		Fragment f = new Frag();
		// Passing the intent extras on as arguments is how MODO_EDICAO, paramReembolsoListTO and
		// GrupoFamiliaTOParam reach Frag.
		f.setArguments(getIntent().getExtras());
		return f;
	}

	public static class Frag extends FragmentExtended {

		private Button buttonConfirmacao;
		/**
		 * Request code for the bank picker, matched again in onActivityResult to tell its result
		 * apart.
		 */
		public static final int BANCO_REQ_CODE = 1;
		private ReembolsoListTO reembolsoListTO;
		private View viewPrincipal;
		private Boolean modoEdicao = false;
		private EditText numeroAgencia;
		private EditText numeroConta;
		private EditText dv;
		private BancoReembolsoTO bancoReembolsoTO;
		private LinearLayout layoutBanco;
		private TextView textViewBanco;
		private GrupoFamiliaTO grupoFamiliaTO;
		private TextView textViewObservacao;
		private ProcessoSendDadosBancarios processoSendDadosBancarios;
		private ProcessoLoadBanco processoLoadBanco;
		private ProcessoGetDadosBancarios processoGetDadosBancarios;
		/**
		 * Filled only by the load task's inner fetch; submit writes the typed values into this
		 * same object and sends it, so sending depends on that fetch having succeeded.
		 */
		private DadosBancariosReembolsoTO dadosBancariosReembolsoTO;
		private CustomizacaoCliente customizacaoCliente;
		
	    @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			customizacaoCliente = new CustomizacaoCliente(getActivity());
			
			// With no arguments at all the screen treats itself as a new refund, not an edit.
			if(getArguments() != null)
				modoEdicao = getArguments().getBoolean("MODO_EDICAO", false);
			else
				modoEdicao = false;
			
			if (modoEdicao)
				reembolsoListTO = (ReembolsoListTO) getArguments().getSerializable("paramReembolsoListTO");
		}
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	    	viewPrincipal = inflater.inflate(R.layout.ly_reembolso_inclusao_dados_bancarios, null);
	    	
	    	// The title shows edit or new mode, while the subtitle is the step-2-of-3 text in both
	    	// modes; all of this is skipped when there is no action bar.
	    	if(((ActivityExtended)getActivity()).getSupportActionBar() != null){
        		if(modoEdicao)
        			((ActivityExtended)getActivity()).getSupportActionBar().setTitle(R.string.modificar_reembolso);
        		else
        			((ActivityExtended)getActivity()).getSupportActionBar().setTitle(R.string.novo_reembolso);
            
	    		((ActivityExtended)getActivity()).getSupportActionBar().setSubtitle(R.string.reembolso_etapa_2_de_3);
	    	}
	    	
	    	
	    	// The family group passed by the previous step; both the fetch and the send tasks are
	    	// built with it.
	    	grupoFamiliaTO = getArguments().getParcelable("GrupoFamiliaTOParam");
	    
	    	numeroAgencia = (EditText)viewPrincipal.findViewById(R.id.textview_agencia);
	    	numeroConta = (EditText)viewPrincipal.findViewById(R.id.textview_conta);
	    	dv = (EditText)viewPrincipal.findViewById(R.id.textview_dv);
	    	dv.setHint(Html.fromHtml("<small><small>Digito verificador do banco</small></small>"));
	    	layoutBanco = (LinearLayout)viewPrincipal.findViewById(R.id.layout_banco);
	    	textViewBanco = (TextView)viewPrincipal.findViewById(R.id.textview_nome_banco);
			// The bank name keeps its layout color unless the client customization provides a
			// theme font color.
			if (customizacaoCliente.getFontColorTheme() != null)
				textViewBanco.setTextColor(customizacaoCliente.getFontColorTheme());
			buttonConfirmacao = (Button)viewPrincipal.findViewById(R.id.button);
	    	textViewObservacao = (TextView)viewPrincipal.findViewById(R.id.textview_observacao);
	    	
	    	textViewObservacao.setText(Html.fromHtml(getResources().getString(R.string.texto_dados_bancarios)));

	        //listeners
	        layoutBanco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bank picker opens only when isOnlineWithPopup reports a connection.
                    if (isOnlineWithPopup(getActivity(), getFragmentManager())) {
                        Intent intent = new Intent(Frag.this.getContext(), BancoReembolsoActivity.class);
                        startActivityForResult(intent, BANCO_REQ_CODE);
                    }
                }
			});
	        
	        buttonConfirmacao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSubmitClicked();					
				}
			});

            processoLoadBanco = new ProcessoLoadBanco(getContext(),getActivity().getSupportFragmentManager()) {

                private DialogCarregando dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog is tagged "DialogCarregando" so onPostExecute can find it and
                    // remove it by that tag.
                    dialog = DialogCarregando.instantiate((String) null, getString(R.string.carregando_));
                    dialog.show(getFragmentManager(), "DialogCarregando");
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // If the bank list itself fails to load, the stored bank data is not fetched
                    // and the whole load counts as failed.
                    if (!super.doInBackground(params))
                        return false;

                    // busca os dados bancarios
                    Boolean retGetDados = true;
                    // Its onPostExecute fills the three text fields and keeps the fetched object
                    // in dadosBancariosReembolsoTO, which this task's own onPostExecute then reads
                    // to find the bank.
                    processoGetDadosBancarios = new ProcessoGetDadosBancarios(getContext(), getActivity().getSupportFragmentManager(), grupoFamiliaTO) {
                        @Override
                        protected void onPostExecute(Boolean result) {
                            if (!isCancelled() && result) {
                                dadosBancariosReembolsoTO = item;
                                numeroAgencia.setText(item.getAgencia().trim());
                                numeroConta.setText(item.getConta().trim());
                                dv.setText(item.getContaDv().trim());
                            }
                        }
                    };
                    AsynctaskHelper.executeAsyncTask(processoGetDadosBancarios);
                    try {
                        // get() blocks this background thread until the inner fetch finishes; an
                        // interruption or execution error counts as a failed load.
                        retGetDados = processoGetDadosBancarios.get();
                    } catch (InterruptedException | ExecutionException e) {
                        retGetDados = false;
                    }
                    return retGetDados;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // The loading dialog is removed through a transaction committed with state
                    // loss allowed, so the removal still happens if the fragment's state was
                    // already saved.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("DialogCarregando");
                    if (prev != null) {
                        ft.remove(prev);
                        ft.commitAllowingStateLoss();
                    }
                    if (!isCancelled()) {
                        if (result) {
                            // Bank codes are compared ignoring case and the first match wins; for
                            // example, a stored bank id "001" selects the entry with codigo "001".
                            // With no match, bancoReembolsoTO stays null and submit will ask for
                            // all fields.
                            for (BancoReembolsoTO b : parsed.getData()) {
                                if (b.getCodigo().equalsIgnoreCase(dadosBancariosReembolsoTO.getBancoId())) {
                                    bancoReembolsoTO = b;
                                    textViewBanco.setText(bancoReembolsoTO.getDescricao());
                                    break;
                                }
                            }
                        } else {
                            // On failure a non-cancelable alert is shown, and confirming it closes
                            // the activity, because the form cannot be filled without the server
                            // data.
                            AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                            alert.setCancelable(false);
                            alert.setOnClickPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            });
                            getActivity().getSupportFragmentManager().beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                        }
                    }
                }
            };
            AsynctaskHelper.executeAsyncTask(processoLoadBanco);

	    	return viewPrincipal;
	    }
	    
	    @Override
	    public void onDestroy() {
	    	super.onDestroy();
	    	
	    	// Cancelling here makes the tasks' isCancelled() checks skip their UI updates after
	    	// the fragment is gone.
	    	if (processoGetDadosBancarios != null)
	    		processoGetDadosBancarios.cancel(true);
	    	if (processoLoadBanco != null)
	    		processoLoadBanco.cancel(true);
	    	if (processoSendDadosBancarios != null)
	    		processoSendDadosBancarios.cancel(true);
	    }

		protected void onSubmitClicked() {
			//valida se todos os campos foram preenchidos
			if (numeroAgencia == null
					|| StringHelper.isBlank(numeroAgencia.getText().toString())
					|| numeroConta == null
					|| StringHelper.isBlank(numeroConta.getText().toString())
					|| dv == null 
					|| StringHelper.isBlank(dv.getText().toString())
					|| bancoReembolsoTO == null) {
				AlertAndroid.showConfirmDialog(getActivity(), 
						R.string.preencha_todos_os_campos);
			} else {
				// avanca para a proxima tela (enviando dados para o servidor)
				if (isOnlineWithPopup(getActivity(), getFragmentManager())) {
					// The text is stored as typed, without trimming, and the bank id comes from
					// the selected bank's codigo.
					dadosBancariosReembolsoTO.setAgencia(numeroAgencia.getText().toString());
					dadosBancariosReembolsoTO.setConta(numeroConta.getText().toString());
					dadosBancariosReembolsoTO.setContaDv(dv.getText().toString());
					dadosBancariosReembolsoTO.setBancoId(bancoReembolsoTO.getCodigo());
					
					processoSendDadosBancarios = new ProcessoSendDadosBancarios(getContext(),getActivity().getSupportFragmentManager(), grupoFamiliaTO, dadosBancariosReembolsoTO) {

                        private DialogCarregando dialog;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Same loading dialog and tag as in the load task, so the same removal
                            // code works for both.
                            dialog = DialogCarregando.instantiate((String) null, getString(R.string.carregando_));
                            dialog.show(getFragmentManager(), "DialogCarregando");
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);

                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            Fragment prev = getFragmentManager().findFragmentByTag("DialogCarregando");
                            if (prev != null) {
                                ft.remove(prev);
                                ft.commitAllowingStateLoss();
                            }

                            // The next step opens only when the send succeeded and the task was
                            // not cancelled, and it receives this fragment's arguments unchanged,
                            // so the family group and mode flags carry forward.
                            if (!isCancelled() && result) {
                                Intent intent = new Intent(getContext(),InclusaoParte3Activity.class);
                                intent.putExtras(getArguments());
                                startActivity(intent);
                            }
                        }
					};
					AsynctaskHelper.executeAsyncTask(processoSendDadosBancarios);
				}
			}
		}
	    
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			// A cancelled picker returns a non-OK result, so the previously chosen bank stays.
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode){
				case BANCO_REQ_CODE:
					// The picker returns its choice as the parcelable extra "BancoReembolsoTO";
					// after showing its trimmed description, focus moves to the agency field, the
					// next input to fill.
					bancoReembolsoTO = data.getParcelableExtra("BancoReembolsoTO");
					textViewBanco.setText(bancoReembolsoTO.getDescricao().trim());
					numeroAgencia.requestFocus();
					break;
				default:
					break;
				}
			}
		}
	}
}
