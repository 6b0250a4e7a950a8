/*
 * Fetches a reimbursement's detail off the UI thread. It sends a GET with the reimbursement key
 * and operator id to the customizable base URL plus "detalhe_reembolso". It parses the JSON into a
 * RetornoListaComCriticaWS of ReembolsoDetalhe and keeps it for getRetornoWS. It returns true only
 * when the request and parse finished, and false when offline or on any exception. Subclasses
 * supply the UI callbacks.
 */
package br.com.lannevio.reembolsopadrao.detalhe;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.reembolsopadrao.model.Reembolso;
import br.com.lannevio.reembolsopadrao.model.ReembolsoDetalhe;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

public abstract class ProcessoDetalhe extends
		AsyncTask<Reembolso, String, Boolean> {

	private Context context;
	private RetornoListaComCriticaWS<ReembolsoDetalhe> retornoWS;
	private CustomizacaoCliente customizacaoCliente;

	public ProcessoDetalhe(Context context) {
		super();
		this.context = context;
		customizacaoCliente = new CustomizacaoCliente(context);
	}

	@Override
	protected Boolean doInBackground(Reembolso... params) {
		// Only the first parameter is used. Failures from here on are logged and turned into
		// false.
		Reembolso reembolso = params[0];
		try {
			if (FragmentExtended.isOnline(context)) {
				ObjectMapper mapper = new ObjectMapper();
				// A lone JSON object where a list is expected is read as a one-element list.
				mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
				// The parametric type makes Jackson build ReembolsoDetalhe objects for the generic
				// data rather than maps.
				JavaType type = mapper.getTypeFactory()
						.constructParametricType(RetornoListaComCriticaWS.class,
								ReembolsoDetalhe.class);

				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("chave_reembolso", reembolso.getChaveReembolso());
				// Operator id comes from default preferences, falling back to "11" when unset.
				String idOperadora = PreferenceManager
						.getDefaultSharedPreferences(context).getString(
								"pref_id_operadora", "11");
				hashMap.put("id_operadora", idOperadora);

				String url = customizacaoCliente.getUrlBaseReembolso()
						+ "detalhe_reembolso";

				String retornoJson = new RequestHelper().get(
						"ProcessoExtratoReembItens", url, hashMap);

				retornoWS = mapper.readValue(retornoJson, type);

				return true;
			}

		} catch (Exception e) {
			LogHelper.log(e);
		}
		return false;
	}

	/**
	 * Read in onPostExecute. Stays null when the fetch failed before parsing.
	 */
	public RetornoListaComCriticaWS<ReembolsoDetalhe> getRetornoWS() {
		return retornoWS;
	}
}
