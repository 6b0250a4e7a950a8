/*
 * Background task that, when online, makes four requests in a fixed order against the same base
 * URL: configuration, terms acceptance, status groups, then the reimbursement listing. Each
 * response is parsed with the shared Jackson mapper into a protected field. It then files each
 * listed reimbursement under its status group and builds an icon map keyed by status key.
 * doInBackground returns true only when every step finishes; the offline check and any exception
 * in the steps are logged and become false. Subclasses read the results through the getters, and
 * can change busca and idStatusReembolso before execution to filter the listing request.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista;

import android.content.Context;
import android.os.AsyncTask;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.to.CriticaTO;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.OfflineException;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;
import br.com.lannevio.util.RetornoMensageriaCriticalWS;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ConfiguracaoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ReembolsoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ReembolsoWrapper;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TermosTO;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ProcessoGrupoStatus extends AsyncTask<String, String, Boolean> {

    private static final String TAG = "ProcessoGrupoStatus";
    protected Context context;
    protected CustomizacaoCliente customizacaoCliente;
    protected ObjectMapper mapper;

    /**
     * Filled by criaMapaIcones: maps each status key to what ReembolsoST.parse returns for that
     * group's icon string, and is also handed to ReembolsoST.setMapaCores.
     */
    protected Map<String, ReembolsoST> mapIcones;

    /**
     * Each of these holds one parsed response and stays null until its request is read, so after a
     * false result the earlier ones may be set and the later ones null.
     */
    protected RetornoMensageriaWS<GrupoStatus, CriticaMensageriaTO> statusParsed;
    protected RetornoListaComCriticaGenericWS<ConfiguracaoTO, CriticaTO> configuracaoParsed;
    protected RetornoListaComCriticaGenericWS<TermosTO, CriticaTO> termosParsed;
    protected RetornoMensageriaCriticalWS<ReembolsoWrapper, String> extratoParsed;

    /**
     * Sent as the busca and id_status_reembolso parameters of the listing request; both start
     * empty and nothing in this class changes them.
     */
    protected String busca = "";
    protected String idStatusReembolso = "";


    public RetornoMensageriaWS<GrupoStatus, CriticaMensageriaTO> getGrupoStatus() {
        return statusParsed;
    }

    public RetornoMensageriaCriticalWS<ReembolsoWrapper, String> getExtratos() {
        return extratoParsed;
    }

    public RetornoListaComCriticaGenericWS<ConfiguracaoTO, CriticaTO> getConfiguracaoParsed() {
        return configuracaoParsed;
    }

    public RetornoListaComCriticaGenericWS<TermosTO, CriticaTO> getTermosParsed() {
        return termosParsed;
    }

    public ProcessoGrupoStatus(Context context) {
        this.context = context;
        customizacaoCliente = new CustomizacaoCliente(context);
        // Reuses the static mapper from ProcessoConfiguracao instead of creating one per task.
        mapper = ProcessoConfiguracao.mapper;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            // The offline check is inside the outer try, so OfflineException goes straight to the
            // outer catch and the task returns false without making any request.
            if (!FragmentExtended.isOnline(context)) {
                throw new OfflineException();
            }
            // A failure in any step stops the remaining steps; it is logged, rethrown as
            // OfflineException, logged again by the outer catch and reported as false.
            try {
                Date date = new Date();

                // Order matters: divideExtrato reads statusParsed and extratoParsed, and
                // criaMapaIcones reads statusParsed, so both must come after those two requests.
                getReembolsoConfiguracao();
                consultaTermos();
                getReembolsoStatus();
                getReembolsoExtrato();
                divideExtrato();
                criaMapaIcones();

                // The start time captured before the first request is passed to
                // RequestHelper.fakeDelay once all steps have finished.
                RequestHelper.fakeDelay(date);

                return true;
            } catch (Exception e) {
                LogHelper.log(e);
                throw new OfflineException();
            }
        } catch (Exception e) {
            LogHelper.log(e);
            return false;
        }
    }

    private void getReembolsoConfiguracao() throws IOException {
        // A parametric JavaType keeps both type arguments, which a plain Class argument would lose
        // to erasure, so Jackson can build the typed list and critique entries.
        JavaType type = mapper.getTypeFactory().constructParametricType(
                RetornoListaComCriticaGenericWS.class,
                ConfiguracaoTO.class,
                CriticaTO.class);
        Map<String, String> params = new HashMap<>();
        String urlPlus = "configuracao/carregar";

        // Each URL is plain concatenation of this base and a relative path such as
        // "configuracao/carregar", so no separator is added between them.
        String baseUrl = customizacaoCliente.getUrlFuncEspecifica2();
        String url = baseUrl + urlPlus;
        String str = new RequestHelper(context).get(TAG, url, params);
        configuracaoParsed = mapper.readValue(str, type);
    }

    /**
     * The group list stored here is later changed in place by divideExtrato, which appends
     * reimbursements to each group's own list.
     */
    protected void getReembolsoStatus() throws IOException {
        JavaType type = mapper.getTypeFactory().constructParametricType(
                RetornoMensageriaWS.class,
                GrupoStatus.class,
                CriticaMensageriaTO.class);
        Map<String, String> params = new HashMap<>();
        String urlPlus = "status/listar";

        String baseUrl = customizacaoCliente.getUrlFuncEspecifica2();
        String url = baseUrl + urlPlus;
        String str = new RequestHelper(context).get(TAG, url, params);
        statusParsed = mapper.readValue(str, type);
    }

    private void consultaTermos() throws IOException {
        JavaType type = mapper.getTypeFactory().constructParametricType(
                RetornoListaComCriticaGenericWS.class,
                TermosTO.class,
                CriticaMensageriaTO.class);

        Map<String, String> params = new HashMap<>();
        // The logged-in member's registration number is read from the local database on every call
        // that needs it.
        params.put("matricula_beneficiario", new GrupoFamiliaDAO(context).findLogado().getMatricula());

        String urlPlus = "termoUso/verificaAceiteTermoUso";

        String baseUrl = customizacaoCliente.getUrlFuncEspecifica2();
        String url = baseUrl + urlPlus;
        String str = new RequestHelper(context).get(TAG, url, params);
        termosParsed = mapper.readValue(str, type);
    }

    protected void getReembolsoExtrato() throws IOException {
        JavaType type = mapper.getTypeFactory().constructParametricType(
                RetornoMensageriaCriticalWS.class,
                ReembolsoWrapper.class,
                String.class);
        Map<String, String> params = new HashMap<>();

        params.put("matricula_beneficiario", new GrupoFamiliaDAO(context).findLogado().getMatricula());
        params.put("id_status_reembolso", idStatusReembolso);
        // Caps the listing at 200 records; grouping and the full-list tab only see what this
        // request returned.
        params.put("limit", "200");
        params.put("busca", busca);

        String urlPlus = "reembolso";
        String baseUrl = customizacaoCliente.getUrlFuncEspecifica2();
        String url = baseUrl + urlPlus;
        String str = new RequestHelper(context).get(TAG, url, params);
        extratoParsed = mapper.readValue(str, type);
    }

    /**
     * Indexes groups by status key, then appends each reimbursement to the group whose key equals
     * String.valueOf(its status); a reimbursement with status 3 goes to the group keyed "3".
     * Reimbursements with no matching group stay only in the wrapper's list. If two groups share a
     * key, the later one in the list wins.
     */
    protected void divideExtrato() {

        Map<String, GrupoStatus> mapaGrupoStatus = new HashMap<>();

        List<GrupoStatus> grupoList = statusParsed.getData();

        for (int i = 0, totalGrupo = grupoList.size(); i < totalGrupo; i++) {
            GrupoStatus grupoStatus = grupoList.get(i);
            mapaGrupoStatus.put(grupoStatus.getChaveStatus(), grupoStatus);
        }

        // Only the first wrapper is used; an empty data list makes get(0) throw, which
        // doInBackground turns into false.
        ReembolsoWrapper reembolsoWrapper = extratoParsed.getData().get(0);

        List<ReembolsoTO> extratoList = reembolsoWrapper.getListReembolsoTO();

        for (int i = 0, totalExt = extratoList.size(); i < totalExt; i++) {
            ReembolsoTO reembolsoTO = extratoList.get(i);
            GrupoStatus grupoStatus = mapaGrupoStatus.get(String.valueOf(reembolsoTO.getStatus()));
            if (grupoStatus != null) {
                List<ReembolsoTO> listaDoGrupo = grupoStatus.getReembolsoListTO();
                listaDoGrupo.add(reembolsoTO);
            }
        }
    }

    /**
     * Rebuilds the map on every run and installs it through the static ReembolsoST.setMapaCores,
     * so ReembolsoST sees the groups of the last task to reach this step.
     */
    private void criaMapaIcones() {
        mapIcones = new HashMap<>();
        for (GrupoStatus groupStatus : statusParsed.getData()) {
            mapIcones.put(groupStatus.getChaveStatus(), ReembolsoST.parse(groupStatus.getIcone()));
        }
        ReembolsoST.setMapaCores(mapIcones);
    }
}
