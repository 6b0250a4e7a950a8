/*
 * Fetches the cities of one state from the refund web service in the background and keeps the
 * parsed reply in parsed for a subclass to read. doInBackground sends a GET with the operator id
 * from shared preferences and the trimmed state code to the base URL plus "listacidade". It parses
 * the JSON into a RetornoListaComCriticaWS of CidadeReembolsoTO. Any exception is logged and
 * reported as false, and onPostExecute then shows a server-failure dialog.
 */
package br.com.lannevio.reembolso.inclusao.cidade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;

import br.com.lannevio.to.CidadeReembolsoTO;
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

public class ProcessoLoadCidade extends AsyncTask<Void, String, Boolean> {

	private static final String TAG = "ProcessoLoadCidade";

	/**
	 * ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single JSON object where a list is expected be read as a
	 * one-element list.
	 */
	private final ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

	/**
	 * Written on the background thread and read in onPostExecute, which runs only after
	 * doInBackground returns; it stays null if the request or parsing fails.
	 */
	protected RetornoListaComCriticaWS<CidadeReembolsoTO> parsed;

	private final Context context;
	@SuppressWarnings("unused")
	private final FragmentManager fragmentManager;
	private final EstadoReembolsoTO estadoReembolsoTO;
	private final CustomizacaoCliente customizacaoCliente;

	private AlertDialog.Builder builder;

	public ProcessoLoadCidade(final Context context, final FragmentManager fragmentManager, final EstadoReembolsoTO estadoReembolsoTO) {
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.estadoReembolsoTO = estadoReembolsoTO;
		customizacaoCliente = new CustomizacaoCliente(context);
	}

	@Override
	protected void onPreExecute() {
		// Created on the UI thread before the background work, so onPostExecute can build the
		// failure dialog from it.
		builder = new AlertDialog.Builder(context);
	}

	@Override
	protected Boolean doInBackground(final Void... params) {
		try {
			final String idOperadora = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_id_operadora", "11");

			// The parametric type keeps the element type that erasure would lose, so the data list
			// holds CidadeReembolsoTO objects rather than maps.
			final JavaType type = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, CidadeReembolsoTO.class);

			final Map<String,String> hashMap = new HashMap<>();
			hashMap.put("id_operadora", idOperadora);
			// A null state code makes trim() throw, which the catch turns into a false result.
			hashMap.put("uf", estadoReembolsoTO.getCodigo().trim());

			final String url = customizacaoCliente.getUrlBaseReembolso() + "listacidade";

			final String retorno = new RequestHelper().get(TAG, url, hashMap);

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
