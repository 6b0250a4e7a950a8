/*
 * Fetches the receipt types from the reimbursement web service on a background thread and leaves
 * them in itens for a subclass to show. onPreExecute prepares an alert builder on the UI thread,
 * and doInBackground does the request and the JSON parsing. onPostExecute does nothing if the task
 * was cancelled, and otherwise shows a server-failure alert when the load failed. Subclasses
 * override onPostExecute, call super to keep that alert, and read itens only after a successful
 * load.
 */
package br.com.lannevio.reembolso.inclusao.tipocomprovante;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;

import br.com.lannevio.to.TipoComprovanteReembolsoTO;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessoLoadTipoComprovante extends AsyncTask<Void, String, Boolean> {

	private final ObjectMapper mapper;
	private final Context context;
	private final FragmentManager fragmentManager;
	private final CustomizacaoCliente customizacaoCliente;
	/**
	 * Stays null until a load succeeds; after success it holds either the service data or an empty
	 * list.
	 */
	protected List<TipoComprovanteReembolsoTO> itens;
	/**
	 * Created in onPreExecute, so it is built on the UI thread before the background work starts;
	 * onPostExecute depends on it being set.
	 */
	private AlertDialog.Builder builder;

	public ProcessoLoadTipoComprovante(Context context, FragmentManager fragmentManager) {
		// With ACCEPT_SINGLE_VALUE_AS_ARRAY, a single JSON object sent where a list is expected is
		// read as a one-element list.
		mapper = new ObjectMapper()
			.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
		this.context = context;
		this.fragmentManager = fragmentManager;
		customizacaoCliente = new CustomizacaoCliente(context);
	}

	@Override
	protected void onPreExecute() {
		builder = new AlertDialog.Builder(context);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String idOperadora = prefs.getString("pref_id_operadora", "11");
			
			// The generic type is built explicitly because readValue cannot otherwise know the
			// element type inside RetornoListaComCriticaWS.
			JavaType type = mapper.getTypeFactory().constructParametricType(
					RetornoListaComCriticaWS.class, TipoComprovanteReembolsoTO.class);
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("id_operadora", idOperadora);
			String url = customizacaoCliente.getUrlBaseReembolso() + "ListaDocumento";

			RequestHelper requestHelper = new RequestHelper();
			String retorno = requestHelper.get("ProcessoLoadTpCompro",
					url, hashMap);

			RetornoListaComCriticaWS<TipoComprovanteReembolsoTO> retornoObj = mapper
					.readValue(retorno, type);
			// A missing data field becomes an empty list, so the adapter always receives a list
			// and never null.
			if (retornoObj.getData() != null) {
				itens = retornoObj.getData();
			} else {
				itens = Collections.emptyList();
			}
		} catch (Exception e) {
			// A failure in the request or in the parsing is logged and returned as false, and
			// itens is left unchanged.
			LogHelper.log(e);
			return false;
		}
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(Boolean success) {
		if (isCancelled()) {
			return;
		}
		if (!success) {
			builder.setMessage(R.string.falha_acesso_servidor);
			builder.setPositiveButton(R.string.ok, null);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
