/*
 * Sends one reimbursement draft to the server in the background. doInBackground gathers fields
 * from the family member, provider, procedure and service objects into a form map, posts it to the
 * GravaReembolso endpoint and keeps the first returned record in item. A non-empty reply also
 * sends a local refresh broadcast so listeners can reload. onPostExecute then runs on the UI
 * thread and shows an error dialog only when the background step returned false. The varargs
 * passed to doInBackground are not read.
 */
package br.com.lannevio.reembolso.inclusao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.to.PrestadorReembolsoTO;
import br.com.lannevio.to.ProcedimentoReembolsoTO;
import br.com.lannevio.to.ReembolsoConfirmacaoTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.Mask;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;
import br.com.tcsistemas.common.date.DataHelper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class ProcessoSendInclusao extends AsyncTask<String, Integer, Boolean> {

	private final GrupoFamiliaTO grupoFamiliaTO;
	private final PrestadorReembolsoTO prestadorReembolsoTO;
	private final ProcedimentoReembolsoTO procedimentoReembolsoTO;
	private final ServicoReembolsoTO servicoReembolsoTO;
	protected Context context;
	/**
	 * Set only when the reply carries at least one record. It stays null when offline, on an
	 * exception or on an empty reply, so readers must check it.
	 */
	protected ReembolsoConfirmacaoTO item;
	/**
	 * Optional; when null, no protocolo_reembolso key is sent.
	 */
	private final String protocolo;

	private final FragmentManager fragmentManager;
	private final CustomizacaoCliente customizacaoCliente;

	/**
	 * Shared by all instances. ACCEPT_SINGLE_VALUE_AS_ARRAY lets Jackson read a lone JSON object
	 * as a one-element list, so a reply holding a single record still fills getData().
	 */
	static ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

	public ProcessoSendInclusao(Context context, FragmentManager fragmentManager, GrupoFamiliaTO grupoFamiliaTO, PrestadorReembolsoTO prestadorReembolsoTO, ProcedimentoReembolsoTO procedimentoReembolsoTO, ServicoReembolsoTO servicoReembolsoTO, String protocolo) {
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.grupoFamiliaTO = grupoFamiliaTO;
		this.prestadorReembolsoTO = prestadorReembolsoTO;
		this.procedimentoReembolsoTO = procedimentoReembolsoTO;
		this.servicoReembolsoTO = servicoReembolsoTO;
		this.protocolo = protocolo;
		customizacaoCliente = new CustomizacaoCliente(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// When offline the whole block is skipped and the method still returns true, so no
			// dialog is shown.
			if (FragmentExtended.isOnline(context)) {
				// UnknownHostException is caught here and only logged, so it falls through to
				// return true. Every other exception reaches the outer catch and returns false.
				try {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
					// Falls back to "11" when the preference was never stored.
					String idOperadora = preferences.getString("pref_id_operadora", "11");
					// Builds RetornoListaComCriticaWS<ReembolsoConfirmacaoTO> at runtime, because
					// a plain class literal cannot carry the type argument Jackson needs to bind
					// each data element.
					JavaType javaType = mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaWS.class, ReembolsoConfirmacaoTO.class);
					Map<String, String> params2 = new HashMap<>();

					if (protocolo != null) {
						params2.put("protocolo_reembolso", protocolo);
					}
					params2.put("beneficiario_matricula", grupoFamiliaTO.getMatricula());
					// Phone and e-mail are sent only for the holder, and the phone goes through
					// Mask.unmask first.
					if (grupoFamiliaTO.getTitular()) {
						params2.put("beneficiario_telefone", Mask.unmask(grupoFamiliaTO.getTelefone()));
						params2.put("beneficiario_email", grupoFamiliaTO.getEmail());
					}
					params2.put("id_operadora", idOperadora);
					params2.put("rede_cpf_cnpj", prestadorReembolsoTO.getCpfCnpj());
					// The same getValor text fills both the total and the single item's value, so
					// the total always equals that one item.
					params2.put("protocolo_valor_apresentado", servicoReembolsoTO.getValor().toString());
					params2.put("procedimento_codigo", procedimentoReembolsoTO.getCodigo());
					params2.put("procedimento_observacoes", servicoReembolsoTO.getObservacoes());
					params2.put("procedimento_tabela", procedimentoReembolsoTO.getTabela());
					params2.put("protocolo_origem", "3");
					params2.put("protocolo_rascunho", "S");
					// The itens[0][...] keys encode a one-element item array in bracket form. The
					// item is fixed at index 0 with sequence "1".
					params2.put("itens[0][documento_numero]", servicoReembolsoTO.getNumero());
					params2.put("itens[0][procedimento_valor]", servicoReembolsoTO.getValor().toString());
					params2.put("itens[0][estado]", servicoReembolsoTO.getEstadoReembolsoTO().getCodigo());
					params2.put("itens[0][procedimento_sequencia]", "1");
					params2.put("itens[0][observacao]", servicoReembolsoTO.getObservacoes());
					// Formatted with YYYYtcMMtcDD, a different constant from the one
					// ProcessoSendValidacao uses for the same service date.
					params2.put("itens[0][documento_data]", DataHelper.format(servicoReembolsoTO.getData(), DataHelper.FormatoData.YYYYtcMMtcDD));
					params2.put("itens[0][documento_tipo]", servicoReembolsoTO.getTipoComprovanteReembolsoTO().getCodigo());
					params2.put("itens[0][cidade_codigo]", servicoReembolsoTO.getCidadeReembolsoTO().getCodigo());

					String url = customizacaoCliente.getUrlBaseReembolso()+"GravaReembolso";
					RequestHelper requestHelper = new RequestHelper();
					String retorno = requestHelper.post("ProcessoSendInclusao", url, params2);

					boolean sucesso = false;
					RetornoListaComCriticaWS<ReembolsoConfirmacaoTO> parsed = mapper.readValue(retorno, javaType);

					// Success means a non-null, non-empty data list, and only its first element is
					// kept. A reply that parses with no data leaves item null and still returns
					// true.
					if (parsed.getData() != null && !parsed.getData().isEmpty()) {
						item = parsed.getData().get(0);
						sucesso = true;
					}

					if (sucesso) {
						// Sent from the background thread through LocalBroadcastManager, and only
						// after item has been set.
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Actions.getRefreshReembolso()));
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
		// commitAllowingStateLoss lets the dialog be added even after the host has saved its
		// state, at the cost of the dialog not being restored with that state.
		if (!isCancelled() && !success) {
			AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
			fragmentManager.beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
		}
	}
	
}
