/*
 * Registers a reimbursement provider, given its CPF or CNPJ and its name, by POSTing them with the
 * saved operator id on a background thread. The reply is parsed the same way as in the lookup
 * task, and its first entry with a non-blank description is kept in item. Being offline, or any
 * exception, makes doInBackground return false. onPostExecute turns that into a server-access
 * alert unless the task was cancelled.
 */
package br.com.lannevio.reembolso.inclusao.prestador;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;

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

import java.util.HashMap;
import java.util.Map;

public class ProcessoSendPrestador extends AsyncTask<String, String, Boolean> {
	static ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
	protected PrestadorReembolsoTO item;
	protected Context context;
	private final FragmentManager fragmentManager;
	private final CustomizacaoCliente customizacaoCliente;

	public ProcessoSendPrestador(Context context, FragmentManager fragmentManager) {
		this.context=context;
		this.fragmentManager=fragmentManager;
		this.customizacaoCliente=new CustomizacaoCliente(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			if (FragmentExtended.isOnline(context)) {
				String idOperadora = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_id_operadora", "11");
				JavaType type = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, PrestadorReembolsoTO.class);


				Map<String, String> hashMap = new HashMap<String, String>();
				// params must hold at least the document number and the name; with fewer elements
				// the index throws, and the outer catch turns that into false.
				hashMap.put("cpfcnpj", params[0]);
				hashMap.put("nome", params[1]);
				hashMap.put("id_operadora", idOperadora);

				String url = customizacaoCliente.getUrlBaseReembolso() + "GravaRedeNaoCredenciada";
				
				String retorno = new RequestHelper().post("ProcessoSendPrestador", url, hashMap);
				RetornoListaComCriticaWS<PrestadorReembolsoTO> retornoWS = mapper.readValue(retorno, type);
				// A successful call with an empty data list or a blank first description still
				// returns true, with item left as it was.
				if (retornoWS.getData() != null && !retornoWS.getData().isEmpty() && StringHelper.isNotBlank(retornoWS.getData().get(0).getDescricao())) {
					item = retornoWS.getData().get(0);
				}
			} else {
				// Unlike the lookup task, having no connection counts as failure, so the user sees
				// the alert.
				return false;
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
			if (!success) {
				AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
				fragmentManager.beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
				return;
			}
		}
	}
}
