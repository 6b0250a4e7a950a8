/*
 * Sends a finished refund request and shows its result: a fragment posts every collected expense
 * and its receipts to the refund service in a background task, then shows the protocol number and
 * request date that come back. The activity hosts the fragment and passes its own intent extras to
 * it as arguments. Both the back key and the screen's button return to ReembolsoRhActivity. The
 * fragment is retained, so its task and stored result outlive a re-created view; onCreateView
 * either starts the task or replays its finished result, and a failed post opens a retry dialog
 * that starts a new task.
 */
package br.com.lannevio.reembolsocms.inclusao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.login.LoginTO;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ReembolsoRhActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ConfirmacaoTO;
import br.com.lannevio.reembolsocms.to.DespesaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.to.TitularTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConclusaoActivity extends ContainerFragActivity {
	@Override
	public String getActivityTitle() {
		return getString(R.string.concluido);
	}

	@Override
	public Fragment getFragment() {
		ConclusaoFragment fragment = new ConclusaoFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is hidden, so the screen shows only the fragment layout.
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}

	@Override
	public void onBackPressed() {
		backToList();
	}

	/**
	 * The back key and the fragment's button both call this method.
	 */
	public void backToList() {
		Intent i = new Intent(this, ReembolsoRhActivity.class);
		// CLEAR_TOP brings back the ReembolsoRhActivity already in the stack and closes every
		// screen above it, including this one.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	public static class ConclusaoFragment extends FragmentExtended {
		static final String TAG = "ConclusaoReembolsoCMS";
		/**
		 * Optional value read from the "FormularioActivityParam" argument. It is added to the
		 * request as "terceiro_passo" only when present.
		 */
		private String campos = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			customizacaoCliente = new CustomizacaoCliente(getActivity());
			View mainView = inflater
					.inflate(R.layout.ly_atualizacao_conclusao, null, false);
			AnalyticsHelper analyticsHelper = new AnalyticsHelper(getActivity());
			analyticsHelper.trackScreen("Conclusão Reembolso");

			if (getArguments() != null) {
				// Expected to hold the expenses to submit; without them the loop in doInBackground
				// throws, and the catch turns that into a failure and the retry dialog.
				despesas = (List<DespesaTO>) getArguments().getSerializable(DespesaTO.PARAM);
				if (getArguments().containsKey("FormularioActivityParam")) {
					campos = (String) getArguments().getSerializable("FormularioActivityParam");
				}
			}
			protocolo = (TextView) mainView.findViewById(R.id.textview_protocolo);
			data = (TextView) mainView.findViewById(R.id.textview_data);
			progress = mainView.findViewById(R.id.progress);
			contentView = mainView.findViewById(R.id.main_content);
			button = mainView.findViewById(R.id.button);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConclusaoActivity activity = (ConclusaoActivity) getActivity();
					activity.backToList();
				}
			});

			// The submission is posted once. A view made again, as after a rotation, shows the
			// reply the retained task already has, or gets it when the task ends.
			if (processo == null) {
				refresh();
			} else if (processo.getStatus() == AsyncTask.Status.FINISHED) {
				// Called directly on the UI thread so the new views get the stored result. For a
				// task that was cancelled, resultado is still null, and the isCancelled check
				// returns before it is read.
				processo.onPostExecute(processo.resultado);
			}
			return mainView;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Kept across a re-creation of the screen, with its task, so the refund is not sent twice.
			setRetainInstance(true);
		}

		/**
		 * Used for the first post and by the retry dialog. A running task is cancelled first, so
		 * only the newest task can update the views.
		 */
		protected void refresh() {
			if (processo != null) {
				processo.cancel(true);
			}

			processo = new Processo();
			// The thread pool runs this task alongside other AsyncTasks instead of queuing it
			// behind them on the default serial executor.
			processo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		private TextView protocolo;
		private TextView data;
		private View progress;
		private View contentView;
		private View button;
		private List<DespesaTO> despesas;
		private CustomizacaoCliente customizacaoCliente;
		private Processo processo;


		/**
		 * doInBackground builds a flat form map and returns true only when the reply carries at
		 * least one data item. onPostExecute then shows a retry dialog, the reply's critique list,
		 * or the protocol and date.
		 */
		class Processo extends AsyncTask<Void, String, Boolean> {
			private RetornoMensageriaWS<ConfirmacaoTO, CriticaMensageriaTO> retornoWS;
			/**
			 * Stays null until onPostExecute runs, which is what onCreateView replays once the
			 * task is FINISHED.
			 */
			private Boolean resultado;

			@Override
			protected Boolean doInBackground(Void... arg0) {
				try {
					// With no connection nothing is sent, and the user gets the retry dialog.
					if (!isOnline(getActivity())) {
						return false;
					}

					Date start = new Date();
					String operadora = customizacaoCliente.getIdOperadora();

					// The parametric type tells Jackson to decode the reply's data as
					// ConfirmacaoTO and its critiques as CriticaMensageriaTO.
					ObjectMapper mapper = ProcessoConfiguracao.mapper;
					JavaType type =
							mapper.getTypeFactory().constructParametricType(
									RetornoMensageriaWS.class, ConfirmacaoTO.class, CriticaMensageriaTO.class
							);

					// montar request
					Map<String, String> params = new HashMap<>();
					params.put("id_operadora", operadora);
					params.put("mshash", customizacaoCliente.getMsHash());

					GrupoFamiliaDAO grupoFamiliaDAO = new GrupoFamiliaDAO(getContext());
					// The logged-in family member supplies the beneficiary's matricula, phone and
					// ANS registration. A null result makes the next line throw, which ends as a
					// failure.
					GrupoFamiliaTO usr = grupoFamiliaDAO.findLogado();
					params.put("matricula_beneficiario", usr.getMatricula());
					// Uses the user's own phone if set, then the login's mobile number, when there is
					// a login record, then an empty string.
					params.put("telefone", (String) StringHelper.coalesce(
							usr.getTelefone(),
							usr.getLoginTO() != null ? usr.getLoginTO().getTEL_CELULAR() : null,
							""
					));
					params.put("operadora_ans", usr.getRegistroANS());

					//Montar informações do titular
					String nome_titular = " ";
					String matricula_titular = " ";
					String cpf_titular = " ";
					String email_titular = null;
					TitularTO titularTO = new GrupoFamiliaDAO(getContext()).findTitular();
					if (titularTO != null) {
						nome_titular = titularTO.getNome();
						matricula_titular = titularTO.getMatricula();
						if (StringHelper.isNotBlank(titularTO.getEmail())) {
							email_titular = titularTO.getEmail();
						}

						// A CPF that is only whitespace keeps the single-space default.
						if (titularTO.getCpf() != null && !titularTO.getCpf().trim().isEmpty()) {
							cpf_titular = titularTO.getCpf();
						}

					}
					params.put("matricula_titular", matricula_titular);
					params.put("nome_titular", nome_titular);
					params.put("cpf_titular", cpf_titular);
					params.put("email_titular", email_titular);
					// Expenses become bracketed keys. For example, the first receipt of the second
					// expense is sent as "despesas[1][arquivos][0][url]".
					int despesaIndex = 0;
					for (DespesaTO despesaTO : despesas) {
						// Beneficiary, trade name and state keys are left out when those values
						// are missing. The other fields are always put.
						if (despesaTO.getBeneficiario() != null) {
							params.put("despesas[" + despesaIndex + "][utilizador_matricula]", despesaTO.getBeneficiario().getMatricula());
							params.put("despesas[" + despesaIndex + "][utilizador_nome]", despesaTO.getBeneficiario().getNome());
						}
						if (despesaTO.getPrestadorNomeFantasia() != null) {
							params.put("despesas[" + despesaIndex + "][prestador_nome_fantasia]", despesaTO.getPrestadorNomeFantasia());
						}
						params.put("despesas[" + despesaIndex + "][id_tipo_reembolso]", despesaTO.getTipoReembolso());
						params.put("despesas[" + despesaIndex + "][prestador_documento]", despesaTO.getDocumento());
						params.put("despesas[" + despesaIndex + "][prestador_cidade]", despesaTO.getCidade());
						if (despesaTO.getEstadoTO() != null) {
							params.put("despesas[" + despesaIndex + "][prestador_estado]", despesaTO.getEstadoTO().getValor());
						}
						params.put("despesas[" + despesaIndex + "][data_despesa]", DataHelper.format(despesaTO.getData(), DataHelper.FormatoData.YYYYtcMMtcDD));
						params.put("despesas[" + despesaIndex + "][valor_despesa]", String.valueOf(despesaTO.getValorDespesa()));
						params.put("despesas[" + despesaIndex + "][prestador_nota_fiscal]", String.valueOf(despesaTO.getNotaFiscal()));
						params.put("despesas[" + despesaIndex + "][desembolso]", String.valueOf(despesaTO.getDesembolso()));
						int comprovanteIndex = 0;
						for (ArquivoTO comprovante : despesaTO.getComprovantes()) {
							// url and nome both take the uploaded file name, and the directory is
							// always "reembolsos".
							params.put("despesas[" + despesaIndex + "][arquivos][" + comprovanteIndex + "][url]", comprovante.getNomeEnviado());
							params.put("despesas[" + despesaIndex + "][arquivos][" + comprovanteIndex + "][nome]", comprovante.getNomeEnviado());
							params.put("despesas[" + despesaIndex + "][arquivos][" + comprovanteIndex + "][diretorio]", "reembolsos");
							comprovanteIndex++;
						}
						despesaIndex++;
					}
					if (campos != null) {
						params.put("terceiro_passo", campos);
					}

					// The service team key is sent only when the member has a login record.
					LoginTO loginTO = usr.getLoginTO();
					if (loginTO != null){
						params.put("equipe_atendimento_cms", loginTO.getEQUIPE_ATENDIMENTO_CMS());
					}

					String url = customizacaoCliente.getUrlBaseReembolsoCMS() + "reembolso/inserir";
					String json = new RequestHelper(getContext()).post(TAG, url, params);
					// Kept in a field because onPostExecute reads the status, critiques and data.
					retornoWS = mapper.readValue(json, type);

					// A reply with no data item counts as a failure, whatever its status, so it
					// leads to the retry dialog rather than the critique dialog.
					if (retornoWS == null || retornoWS.getData() == null || retornoWS.getData().isEmpty()) {
						return false;
					}

					RequestHelper.fakeDelay(start);
				} catch (Exception e) {
					LogHelper.log(e);
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Ignores results from a task that was cancelled by refresh or onDestroy.
				if (this.isCancelled()) {
					return;
				}
				resultado = result;
				if (!result) {
					AlertAndroid.showRetryDialog(
							getActivity(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									refresh();
								}
							}
					);
				} else {
					// A reply that was received but has status false shows the critiques, and the
					// progress view stays visible.
					if (retornoWS != null && !retornoWS.getStatus()) {
						AlertAndroid.showCriticaDialog(getContext(), retornoWS.getCriticaList());
					} else {
						progress.setVisibility(View.GONE);
						contentView.setVisibility(View.VISIBLE);
						if (retornoWS == null) {
							fillFields(null, null);
						} else {
							// Only the first data item is shown, together with the reply's own
							// date.
							fillFields(retornoWS.getData().get(0), retornoWS.getDtRetorno());
						}
					}
				}
			}
		}

		/**
		 * Each view is left as inflated when its value is missing.
		 */
		private void fillFields(ConfirmacaoTO confirmacaoTO, Date dtRetorno) {
			if (confirmacaoTO != null && confirmacaoTO.getProtocolo() != null) {
				protocolo.setText(confirmacaoTO.getProtocolo());
			}
			if (dtRetorno != null) {
				data.setText(getString(R.string.data_solicitacao__, DataHelper.format(dtRetorno)));
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Because the instance is retained, this runs only when the fragment is really
			// destroyed, not on rotation.
			if (processo != null) {
				processo.cancel(true);
			}
		}
	}
}
