/*
 * Fetches the list of states from the refund web service in the background and keeps the parsed
 * reply in parsed for a subclass to read. doInBackground sends a GET with only the operator id
 * from shared preferences to the base URL plus "listaestado". It parses the JSON into a
 * RetornoListaComCriticaWS of EstadoReembolsoTO. Failures are logged and returned as false, and
 * onPostExecute then shows a server-failure dialog; a successful result is left to overriders that
 * call super.
 */
package br.com.lannevio.reembolso.inclusao.estado;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;

import br.com.lannevio.to.EstadoReembolsoTO;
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

public class ProcessoLoadEstado extends AsyncTask<Void, String, Boolean> {

	private final Context context;
	private final FragmentManager fragmentManager;
	private final CustomizacaoCliente customizacaoCliente;

	private AlertDialog.Builder builder;

	/**
	 * ACCEPT_SINGLE_VALUE_AS_ARRAY reads a lone JSON object as a one-element list.
	 */
	private final ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

	/**
	 * Set only when the request and parsing both succeed; read by subclasses in onPostExecute.
	 */
	protected RetornoListaComCriticaWS<EstadoReembolsoTO> parsed;

	public ProcessoLoadEstado(final Context context, final FragmentManager fragmentManager) {
		this.context = context;
		this.fragmentManager = fragmentManager;
		customizacaoCliente = new CustomizacaoCliente(context);
	}

	@Override
	protected void onPreExecute() {
		// Built on the UI thread so onPostExecute can show the failure dialog.
		builder = new AlertDialog.Builder(context);
	}

	@Override
	protected Boolean doInBackground(final Void... params) {
		try {
			final String idOperadora = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_id_operadora", "11");

			// The parametric type keeps the element type, so the data list holds EstadoReembolsoTO
			// objects rather than maps.
			final JavaType type = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, EstadoReembolsoTO.class);

			final Map<String,String> hashMap = new HashMap<>();
			hashMap.put("id_operadora", idOperadora);

			final String url = customizacaoCliente.getUrlBaseReembolso() + "listaestado";

			final String retorno = new RequestHelper().get("ProcessoLoadEstado", url, hashMap);

			parsed = mapper.readValue(retorno, type);
		} catch (Exception e) {
			LogHelper.log(e);
			return false;
		}

		return true;
	}

	@SuppressLint("NewApi")
	protected void onPostExecute(Boolean result) {
		if (!isCancelled() && !result) {
			builder.setMessage(R.string.falha_acesso_servidor);
			builder.setPositiveButton(R.string.ok, null);

			final AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
