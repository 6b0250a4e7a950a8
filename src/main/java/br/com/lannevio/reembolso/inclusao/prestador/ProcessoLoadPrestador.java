/*
 * Looks up a reimbursement provider by CPF or CNPJ on a background thread and keeps the first
 * match in item. doInBackground sends a GET with the document number and the operator id saved in
 * preferences. It parses the reply as a list that can carry criticisms and reports success or
 * failure. onPostExecute then shows a server-access alert, but only on failure. item is written on
 * the worker thread and is left as it was when nothing usable comes back.
 */
package br.com.lannevio.reembolso.inclusao.prestador;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.to.PrestadorReembolsoTO;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;
import br.com.tcsistemas.common.string.StringHelper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public abstract class ProcessoLoadPrestador extends AsyncTask<String, String, Boolean> {
	/**
	 * Shared by every instance; a single JSON object where a list is expected is read as a
	 * one-element list.
	 */
	static ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
	protected PrestadorReembolsoTO item;
	protected Context context;
	private final FragmentManager fragmentManager;
	private final CustomizacaoCliente customizacaoCliente;

	public ProcessoLoadPrestador(Context context, FragmentManager fragmentManager) {
		this.context=context;
		this.fragmentManager=fragmentManager;
		this.customizacaoCliente=new CustomizacaoCliente(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// When offline nothing is requested and the task still returns true.
			if (FragmentExtended.isOnline(context)) {
				try {
					// Without a saved operator id, the default given here is sent.
					String idOperadora = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_id_operadora", "11");
					JavaType type = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, PrestadorReembolsoTO.class);


					Map<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("cpfcnpj", params[0]);
					hashMap.put("id_operadora", idOperadora);

					String url = customizacaoCliente.getUrlBaseReembolso() + "RedeNaoReferenciada";

					String retorno = new RequestHelper().get("ProcessoLoadPrestador", url, hashMap);
					RetornoListaComCriticaWS<PrestadorReembolsoTO> retornoWS = mapper.readValue(retorno, type);
					// Only a first entry with a non-blank description counts as found; a null
					// list, an empty list or a blank description leaves item untouched.
					if (retornoWS.getData() != null && !retornoWS.getData().isEmpty() && StringHelper.isNotBlank(retornoWS.getData().get(0).getDescricao())) {
						item = retornoWS.getData().get(0);
					}
				} catch (UnknownHostException e) {
					LogHelper.log(e);
				}				
			}
		} catch (Exception e) {
			LogHelper.log(e);
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (!isCancelled()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (!success) {
				AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
				ft.add(alert, "AlertDialogFragment").commitAllowingStateLoss();
				return;
			}
		}
	}
}
