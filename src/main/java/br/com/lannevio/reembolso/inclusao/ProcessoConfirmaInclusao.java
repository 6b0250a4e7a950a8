/*
 * Sends a single receipt item to the remote reimbursement service as a draft, off the main thread.
 * doInBackground checks connectivity, reads the operator id from preferences and builds a form map
 * from the family group, provider, procedure and item. It posts the map to "GravaReembolso" under
 * the customized base URL and parses the JSON answer into a RetornoListaComCriticaWS of
 * ReembolsoConfirmacaoTO, keeping the first entry in item. When that list is non-empty it
 * broadcasts a local refresh action. The task returns false when offline or on any exception, and
 * true otherwise.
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

import java.util.HashMap;
import java.util.Map;

public class ProcessoConfirmaInclusao extends AsyncTask<String, Integer, Boolean> {

    /**
     * The mapper is shared by every instance. ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone JSON
     * object, where a list is expected, be read as a one-element list.
     */
    static ObjectMapper mapper = new ObjectMapper().enable(
            DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

    protected Context context;
    /**
     * Assigned only when the response carries data. It stays null after an empty answer, an
     * offline check or an exception.
     */
    protected ReembolsoConfirmacaoTO item;
    private final GrupoFamiliaTO grupoFamiliaTO;
    private final PrestadorReembolsoTO prestadorReembolsoTO;
    private final ProcedimentoReembolsoTO procedimentoReembolsoTO;
    private final ServicoReembolsoTO servicoReembolsoTO;
    private final String protocolo;
    private final CustomizacaoCliente customizacaoCliente;
    private final FragmentManager fragmentManager;

    public ProcessoConfirmaInclusao(Context context, FragmentManager fragmentManager,
                                    GrupoFamiliaTO grupoFamiliaTO,
                                    PrestadorReembolsoTO prestadorReembolsoTO,
                                    ProcedimentoReembolsoTO procedimentoReembolsoTO,
                                    ServicoReembolsoTO servicoReembolsoTO,
                                    String protocolo) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.grupoFamiliaTO = grupoFamiliaTO;
        this.prestadorReembolsoTO = prestadorReembolsoTO;
        this.procedimentoReembolsoTO = procedimentoReembolsoTO;
        this.servicoReembolsoTO = servicoReembolsoTO;
        this.protocolo = protocolo;
        this.customizacaoCliente = new CustomizacaoCliente(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            if (!FragmentExtended.isOnline(context)) {
                return false;
            }
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            // The operator id comes from the default shared preferences and falls back to "11"
            // when the preference was never stored.
            String idOperadora = sharedPreferences.getString("pref_id_operadora", "11");

            // A parametric type makes the elements of the data list deserialize as
            // ReembolsoConfirmacaoTO instead of generic maps.
            JavaType type =
                    mapper.getTypeFactory()
                            .constructParametricType(RetornoListaComCriticaWS.class,
                            ReembolsoConfirmacaoTO.class);

            Map<String, String> hashMap = new HashMap<>();

            // The protocol key is sent only when a protocol was supplied. With null it is left out
            // of the form entirely.
            if (protocolo != null) {
                hashMap.put("protocolo_reembolso", protocolo);
            }

            hashMap.put("beneficiario_matricula", grupoFamiliaTO.getMatricula());
            // The phone number is passed through Mask.unmask before sending, while the e-mail and
            // matricula go as stored.
            hashMap.put("beneficiario_telefone", Mask.unmask(grupoFamiliaTO.getTelefone()));
            hashMap.put("beneficiario_email", grupoFamiliaTO.getEmail());
            hashMap.put("id_operadora", idOperadora);
            hashMap.put("rede_cpf_cnpj", prestadorReembolsoTO.getCpfCnpj());
            hashMap.put("protocolo_valor_apresentado", servicoReembolsoTO.getValor().toString());
            hashMap.put("procedimento_codigo", procedimentoReembolsoTO.getCodigo());
            hashMap.put("procedimento_observacoes", servicoReembolsoTO.getObservacoes());
            hashMap.put("procedimento_tabela", procedimentoReembolsoTO.getTabela());
            hashMap.put("protocolo_origem", "3");
            hashMap.put("protocolo_rascunho", "S");

            // pos never changes, so every item key is itens[0][...] and the sequence is sent as
            // "1". Each task run submits exactly one item.
            int pos = 0;
            hashMap.put("itens[" + pos + "][documento_numero]", servicoReembolsoTO.getNumero());
            hashMap.put("itens[" + pos + "][procedimento_valor]",
                    servicoReembolsoTO.getValor().toString());
            hashMap.put("itens[" + pos + "][estado]",
                    servicoReembolsoTO.getEstadoReembolsoTO().getCodigo());
            hashMap.put("itens[" + pos + "][procedimento_sequencia]", "" +
                    (pos + 1));
            hashMap.put("itens[" + pos + "][observacao]",
                    servicoReembolsoTO.getObservacoes());
            hashMap.put("itens[" + pos + "][documento_data]",
                    DataHelper.format(servicoReembolsoTO.getData(),
                            DataHelper.FormatoData.YYYYtcMMtcDD));
            hashMap.put("itens[" + pos + "][documento_tipo]",
                    servicoReembolsoTO.getTipoComprovanteReembolsoTO().getCodigo());
            hashMap.put("itens[" + pos + "][cidade_codigo]",
                    servicoReembolsoTO.getCidadeReembolsoTO().getCodigo());

            String url = customizacaoCliente.getUrlBaseReembolso() + "GravaReembolso";
            String retorno = new RequestHelper().post("ProcessoConfirmaInclusao", url, hashMap);

            boolean sucesso = false;
            RetornoListaComCriticaWS<ReembolsoConfirmacaoTO> parsed = mapper.readValue(retorno, type);

            // Success needs a non-null, non-empty data list, and only its first element is kept.
            if (parsed.getData() != null && !parsed.getData().isEmpty()) {
                item = parsed.getData().get(0);
                sucesso = true;
            }

            if (sucesso) {
                // A local broadcast with the refresh action is sent only after a successful save,
                // so registered screens can reload.
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent(Actions.getRefreshReembolso()));
            }
        } catch (Exception e) {
            // Network, parsing and null-access failures all end here. They are logged and reported
            // as false.
            LogHelper.log(e);
            return false;
        }
        // The task also returns true when the response had no data. Callers can tell that case
        // apart only by item still being null.
        return true;
    }

}
