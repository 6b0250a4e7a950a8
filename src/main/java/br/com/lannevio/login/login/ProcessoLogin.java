/*
 * Runs the sign-in as an AsyncTask. onPreExecute shows a loading dialog. doInBackground posts
 * login, senha and the operator id to the autenticar endpoint, parses the reply into parsed, and
 * stores the family when the status is true. onPostExecute dismisses the dialog and shows an
 * error, the critiques, or broadcasts the login. parsed is shared between the background and
 * main-thread steps, so it is read only after success is true.
 */
package br.com.lannevio.login.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.contrato.selecionado.ContratoPrefs;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.to.CriticaTO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;

import com.bradebex.vale.R;

/**
 * Signs in with login and password: the server answers with the records of the user's family,
 * which are stored (UsuarioDAO, GrupoFamiliaDAO, with each member's contract) before
 * Actions.getLoginAction() is broadcast.
 * A refusal shows the server's critiques.
 */
public class ProcessoLogin extends AsyncTask<Void, Void, Boolean> {

    /**
     * Protected so that subclasses' onLogin overrides can reach the host activity, as
     * LoginActivity.Frag does.
     */
    protected final Activity activity;
    private final FragmentManager fragmentManager;
    private final String login;
    private final String senha;
    /**
     * Set in doInBackground and read in onPostExecute. It stays null when the request or the
     * parsing throws, which is why onPostExecute tests success before touching it.
     */
    protected RetornoListaComCriticaGenericWS<JsonNode, CriticaTO> parsed;

    public ProcessoLogin(Activity activity, FragmentManager fragmentManager, String login, String senha) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.login = login;
        this.senha = senha;
    }

    @Override
    protected void onPreExecute() {
        // onPostExecute uses this tag to find the dialog again and dismiss it.
        new DialogCarregando().show(fragmentManager, "DialogCarregando");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(activity);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("login", login);
            hashMap.put("senha", senha);
            hashMap.put("id_operadora", customizacaoCliente.getIdOperadora());
            // Posts the three values to the operator's login base URL with "autenticar" appended;
            // the reply is the raw JSON text.
            String retorno = new RequestHelper(activity).post("ProcessoLogin", customizacaoCliente.getUrlBaseLogin() + "autenticar", hashMap);

            // The generic type has to be built at runtime because Java erases type arguments. It
            // tells Jackson to read the data items as JsonNode and the critiques as CriticaTO.
            JavaType type = ProcessoConfiguracao.mapper.getTypeFactory().constructParametricType(
                    RetornoListaComCriticaGenericWS.class, JsonNode.class, CriticaTO.class);
            parsed = ProcessoConfiguracao.mapper.readValue(retorno, type);
            // A false status is a refusal, not an error: true is still returned, so onPostExecute
            // shows the server's critiques.
            if (parsed.getStatus()) {
                armazenaGrupoFamilia(customizacaoCliente);
            }
        } catch (Exception e) {
            LogHelper.log(e);
            return false;
        }
        return true;
    }

    /** The family replaces any one stored before; the member whose login was used (LOGADO) is the logged one. */
    private void armazenaGrupoFamilia(CustomizacaoCliente customizacaoCliente) throws Exception {
        // Locale.US keeps parsing independent of the device language. A NASC of 1980-05-17 becomes
        // that day at midnight in the device's time zone.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        GrupoFamiliaDAO grupoFamiliaDAO = new GrupoFamiliaDAO(activity);
        // Clearing the table first keeps a new login from mixing in members of an earlier family.
        grupoFamiliaDAO.deleteAll();
        String matriculaLogin = null;
        String cdContratoTitular = null;
        for (JsonNode record : parsed.getData()) {
            GrupoFamiliaTO to = new GrupoFamiliaTO();
            to.setMatricula(record.path("MATRI").asText());
            to.setNome(record.path("NOME").asText());
            to.setCpf(record.path("CPF").asText());
            to.setEmail(record.path("EMAIL").asText());
            to.setTelefone(record.path("TEL").asText());
            to.setDtNascimento(formato.parse(record.path("NASC").asText()));
            to.setTitular("S".equals(record.path("TITULAR").asText()));
            to.setEmpresa(record.path("EMP_NOME").asText());
            // With asText(null), a missing CD_CONTRATO gives null. The other fields use plain
            // asText and become empty strings when missing.
            to.setCdContrato(record.path("CD_CONTRATO").asText(null));
            // If several records are marked titular, the last one's contract wins.
            if (to.isTitular()) {
                cdContratoTitular = to.getCdContrato();
            }
            to.setJsonRetornoLogin(record.toString());
            // If no record has LOGADO "S", matriculaLogin stays null and the stored user gets a
            // null matrícula. If several have it, the last one wins.
            boolean logado = "S".equals(record.path("LOGADO").asText());
            if (logado) {
                matriculaLogin = to.getMatricula();
            }
            // Every record is stored as active; only the logado flag varies.
            grupoFamiliaDAO.create(to, logado, true);
        }
        // With contract selection on, the titular's contract is selected when none of the family's is.
        if (customizacaoCliente.getUtilizaSelecaoContratos() && ContratoPrefs.getSelecionado(activity) == null) {
            // This is null when no record was marked titular.
            ContratoPrefs.setCdContratoSelecionado(activity, cdContratoTitular);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Actions.getContratoSelecionado()));
        }
        UsuarioTO usuarioTO = new UsuarioTO();
        usuarioTO.setMatricula(matriculaLogin);
        // UsuarioDAO.create deletes any earlier row first. The single row left is what
        // ProcessoVerificaLogin later takes as "logged in".
        new UsuarioDAO(activity).create(usuarioTO);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The dialog is dismissed before the cancellation check, so it never stays on screen.
        // Allowing state loss avoids an exception when the activity has already saved its state.
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("DialogCarregando");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        if (isCancelled()) {
            return;
        }
        if (!success) {
            AlertAndroid.showCriticaDialog(activity, activity.getString(R.string.falha_acesso_servidor));
        } else if (!parsed.getStatus()) {
            AlertAndroid.showCriticaDialog(activity, parsed.getCriticaList());
        } else {
            // The family and the user are already stored by the time this broadcast is sent.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Actions.getLoginAction()));
            onLogin();
        }
    }

    /** Runs after the family is stored and the login broadcast. */
    protected void onLogin() {
    }
}
