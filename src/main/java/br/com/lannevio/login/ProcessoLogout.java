/*
 * AsyncTask that shows a DialogCarregando before it runs and does the logout on a background
 * thread. Back on the main thread it closes the dialog, and it broadcasts only if the local data
 * was cleared. The logout POST to getUrlBaseLogin() + "logout" carries the stored user's matricula
 * and the operator id.
 */
package br.com.lannevio.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.persistencia.dao.UsuarioAcessoDAO;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;

/**
 * Logs the user out: tells the server, then removes the stored user, family and access rules
 * and broadcasts Actions.getLoginAction() so screens follow. The server being unreachable does
 * not keep the user in.
 */
public class ProcessoLogout extends AsyncTask<Void, Void, Boolean> {

    private final FragmentManager fragmentManager;
    private final Context context;

    public ProcessoLogout(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // onPostExecute finds this dialog again by the tag "DialogCarregando", so the two tags
        // must stay the same.
        new DialogCarregando().show(fragmentManager, "DialogCarregando");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            UsuarioTO usuarioTO = new UsuarioDAO(context).findUsuario();
            // With no stored user no request is sent, but the tables are still cleared.
            if (usuarioTO != null) {
                CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(context);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("matricula", usuarioTO.getMatricula());
                hashMap.put("id_operadora", customizacaoCliente.getIdOperadora());
                // The inner catch keeps a network failure from skipping the deletes that follow.
                try {
                    new RequestHelper(context).post("ProcessoLogout", customizacaoCliente.getUrlBaseLogin() + "logout", hashMap);
                } catch (Exception e) {
                    LogHelper.log(e);
                }
            }
            new UsuarioDAO(context).deleteAll();
            new GrupoFamiliaDAO(context).deleteAll();
            new UsuarioAcessoDAO(context).deleteAll();
        } catch (Exception e) {
            LogHelper.log(e);
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean sucesso) {
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("DialogCarregando");
        if (dialog != null) {
            // dismissAllowingStateLoss avoids an IllegalStateException if the activity saved its
            // state while the task was running.
            dialog.dismissAllowingStateLoss();
        }
        if (sucesso) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Actions.getLoginAction()));
        }
    }
}
