/*
 * Asks the reimbursement service to finish a request identified by protocol and beneficiary
 * registration, and tells the rest of the app when it succeeds. doInBackground checks connectivity
 * and posts both values to the FinalizaAtendimento endpoint. If the parsed reply holds at least
 * one confirmation, it keeps the first one in item and sends a local refresh broadcast.
 * onPostExecute shows a failure dialog through the fragment manager when the task returned false
 * and was not cancelled.
 */
package br.com.lannevio.reembolso.inclusao.tipocomprovante;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.to.ReembolsoConfirmacaoTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.util.HashMap;
import java.util.Map;

public class ProcessoSendConfirmacao extends AsyncTask<String, Integer, Boolean> {
	protected Context context;
	protected ReembolsoConfirmacaoTO item;
	private final FragmentManager fragmentManager;
	private final String protocolo;
	private final String matriculaBeneficiario;
	private final CustomizacaoCliente customizacaoCliente;
	/**
	 * Static, so every instance shares one mapper, configured once; it accepts a single JSON
	 * object where a list is expected.
	 */
	static ObjectMapper mapper = new ObjectMapper()
		.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

	public ProcessoSendConfirmacao(Context context, FragmentManager fragmentManager, String protocolo, String matriculaBeneficiario) {
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.protocolo = protocolo;
		this.matriculaBeneficiario = matriculaBeneficiario;
		customizacaoCliente = new CustomizacaoCliente(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// When offline the task returns false at once, so the user sees the same failure
			// dialog as for a server error and no request is made.
			if (!FragmentExtended.isOnline(context)) {
				return false;
			}
			JavaType type = mapper.getTypeFactory().constructParametricType(
					RetornoListaComCriticaWS.class,
					ReembolsoConfirmacaoTO.class);
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("protocolo_reembolso", protocolo);
			hashMap.put("beneficiario_matricula", matriculaBeneficiario);
			String url = customizacaoCliente.getUrlBaseReembolso() + "FinalizaAtendimento";

			RequestHelper requestHelper = new RequestHelper();
			String retorno = requestHelper.post("ProcessoSendConfirmacao", url,
					hashMap);
			boolean sucesso = false;
			RetornoListaComCriticaWS<ReembolsoConfirmacaoTO> retornoObj = mapper
					.readValue(retorno, type);
			// Null or empty data still returns true: no dialog appears, but item stays null and no
			// refresh broadcast is sent.
			if (retornoObj.getData() != null && !retornoObj.getData().isEmpty()) {
				item = retornoObj.getData().get(0);
				sucesso = true;
			}
			if (sucesso) {
				// The broadcast goes out only after a confirmation has been read, so listeners for
				// the refresh action reload only after the service has finished the request.
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Actions.getRefreshReembolso()));
			}
		} catch (Exception e) {
			// Network and parse errors are logged and returned as false.
			LogHelper.log(e);
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (isCancelled()) {
			return;
		}
		if (!success) {
			AlertDialogFragment alert = AlertDialogFragment.newInstance(
					R.string.informacao,
					R.string.falha_acesso_servidor);
			// commitAllowingStateLoss lets the dialog be added even after the activity has saved
			// its state, where a plain commit would throw.
			fragmentManager.beginTransaction().add(alert,
					"AlertDialogFragment").commitAllowingStateLoss();
		}
	}
}
