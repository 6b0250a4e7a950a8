/*
 * Background task that loads the bank list. onPreExecute creates a dialog builder on the UI
 * thread. doInBackground checks connectivity, sends a GET with no parameters to the reimbursement
 * base URL plus "ListarBancos", and parses the JSON into a RetornoListaComCriticaWS of banks
 * stored in parsed. Any exception is logged and turned into false. onPostExecute shows a failure
 * dialog for false unless the task was cancelled, and subclasses read parsed after calling it.
 */
package br.com.lannevio.reembolso.inclusao.banco;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.to.BancoReembolsoTO;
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

/**
 * Processo para carregar informacoes da lista de banco
 * 
 * 
 */
public class ProcessoLoadBanco extends AsyncTask<Void, String, Boolean> {
	private final static String TAG = "ProcessoLoadBanco";

	private AlertDialog.Builder builder;

	/**
	 * ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single JSON object be read as a one-element list where a
	 * list is expected.
	 */
	private final ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
	/**
	 * Protected so a subclass's onPostExecute can read it. It stays null when the request or the
	 * parsing fails.
	 */
	protected RetornoListaComCriticaWS<BancoReembolsoTO> parsed;
	private final Context context;
	private final FragmentManager fragmentManager;

	private final CustomizacaoCliente customizacaoCliente;

	public ProcessoLoadBanco(Context context, FragmentManager fragmentManager) {
		super();
		this.context = context;
		this.fragmentManager = fragmentManager;
		customizacaoCliente = new CustomizacaoCliente(context);
	}

	@Override
	protected void onPreExecute() {
		// The builder is created here on the UI thread so that onPostExecute can use it for the
		// failure dialog.
		builder = new AlertDialog.Builder(context);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {

			if (!FragmentExtended.isOnline(context)) {
				return false;
			}

			// Builds the generic type at run time, because
			// RetornoListaComCriticaWS<BancoReembolsoTO>.class cannot be written after type
			// erasure.
			JavaType type = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, BancoReembolsoTO.class);
			Map<String, String> hashMap = new HashMap<String, String>();

			String url = customizacaoCliente.getUrlBaseReembolso() + "ListarBancos";

			RequestHelper requestHelper = new RequestHelper();

			String retorno = requestHelper.get(TAG, url, hashMap);

			parsed = mapper.readValue(retorno, type);

		} catch (Exception e) {
			LogHelper.log(e);
			return false;
		}
		// True only means the response was parsed. It can still carry status false with critiques,
		// which the caller handles.
		return true;

	}

	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(Boolean success) {

		// A cancelled task shows nothing, even on failure.
		if (!isCancelled()) {
			if (!success) {
				builder.setMessage(R.string.falha_acesso_servidor);
				builder.setPositiveButton(R.string.ok, null);
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
}
