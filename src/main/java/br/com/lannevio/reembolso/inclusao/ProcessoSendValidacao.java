/*
 * Asks the server to check a reimbursement against its rules. doInBackground posts the member,
 * provider and service data to the ValidaRegrasReembolso endpoint and stores the parsed reply in
 * parsed. onPostExecute shows an error dialog when that step returned false. The reply is bound
 * with a Void payload type, so only the RetornoListaComCriticaWS wrapper's own fields carry
 * information.
 */
package br.com.lannevio.reembolso.inclusao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.to.PrestadorReembolsoTO;
import br.com.lannevio.to.ReembolsoConfirmacaoTO;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;
import br.com.tcsistemas.common.date.DataHelper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.util.HashMap;
import java.util.Map;

public class ProcessoSendValidacao extends AsyncTask<String, Integer, Boolean> {

	private final GrupoFamiliaTO grupoFamiliaTO;
	private final PrestadorReembolsoTO prestadorReembolsoTO;
	private final ServicoReembolsoTO servicoReembolsoTO;
	protected Context context;
	protected ReembolsoConfirmacaoTO item;

	private final FragmentManager fragmentManager;
	/**
	 * Null until a reply has been parsed. It stays null when offline or after any exception.
	 */
	protected RetornoListaComCriticaWS<Void> parsed;

	/**
	 * Optional; protocolo_reembolso is sent only when this is not null.
	 */
	private String protocolo;

	private final CustomizacaoCliente customizacaoCliente;

	static ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

	public ProcessoSendValidacao(Context context, FragmentManager fragmentManager, GrupoFamiliaTO grupoFamiliaTO, PrestadorReembolsoTO prestadorReembolsoTO, ServicoReembolsoTO servicoReembolsoTO, String protocolo) {
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.grupoFamiliaTO = grupoFamiliaTO;
		this.prestadorReembolsoTO = prestadorReembolsoTO;
		this.servicoReembolsoTO = servicoReembolsoTO;
		this.protocolo = protocolo;
		customizacaoCliente = new CustomizacaoCliente(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Unlike ProcessoSendInclusao, being offline counts as failure here and leads to the
			// dialog.
			if (FragmentExtended.isOnline(context)) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				String idOperadora = preferences.getString("pref_id_operadora", "11");
				// Void is the type argument, so any data elements in the reply are bound to
				// nothing useful; only the envelope matters.
				JavaType javaType = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, Void.class);
				Map<String, String> params2 = new HashMap<>();
				if (protocolo != null) {
					params2.put("protocolo_reembolso", protocolo);
				}
				params2.put("id_operadora", idOperadora);
				params2.put("beneficiario_matricula", grupoFamiliaTO.getMatricula());
				params2.put("rede_cpf_cnpj", prestadorReembolsoTO.getCpfCnpj());
				params2.put("protocolo_valor_apresentado", servicoReembolsoTO.getValor().toString());
				// Only the service's total, city, state and date are sent, with no procedure or
				// item keys.
				params2.put("protocolo_municipio", servicoReembolsoTO.getCidadeReembolsoTO().getCodigo());
				params2.put("protocolo_estado", servicoReembolsoTO.getEstadoReembolsoTO().getCodigo());
				// Formatted with DDbrMMbrYYYY, unlike the inclusion request's YYYYtcMMtcDD for the
				// same field.
				params2.put("protocolo_data", DataHelper.format(servicoReembolsoTO.getData(), DataHelper.FormatoData.DDbrMMbrYYYY));

				String url = customizacaoCliente.getUrlBaseReembolso()+"ValidaRegrasReembolso";
				RequestHelper requestHelper = new RequestHelper();
				String retorno = requestHelper.post("ProcessoSendValidacao", url, params2);

				// A network or parse failure throws into the catch and returns false. A reply that
				// parses returns true whatever it contains, so its content must be read from
				// parsed.
				parsed = mapper.readValue(retorno, javaType);
			} else {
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
		// Only reports the failure; parsed is not examined here.
		if (!isCancelled() && !success) {
			AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
			fragmentManager.beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
		}
	}
}
