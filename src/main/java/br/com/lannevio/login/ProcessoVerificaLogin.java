/*
 * Decides, off the main thread, whether a functionality that needs login can open now.
 * doInBackground reads the stored user through UsuarioDAO. onPostExecute, back on the main thread,
 * either starts LoginActivity carrying the FuncionalidadeTP, or opens the functionality through
 * OpenFuncionalidade. Only the constructor's values are used; any arguments passed to execute are
 * ignored.
 */
package br.com.lannevio.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.common.OpenFuncionalidade;
import br.com.lannevio.common.SemPermissaoException;
import br.com.lannevio.login.login.LoginActivity;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.AlertAndroid;

import com.bradebex.vale.R;

/**
 * Opens a functionality that needs login: with a user logged in it opens at once, else the
 * login screen comes first and opens it after the login.
 */
public class ProcessoVerificaLogin extends AsyncTask<UsuarioTO, Void, UsuarioTO> {

    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final FuncionalidadeTP funcionalidadeTP;

    public ProcessoVerificaLogin(Activity activity, FragmentManager fragmentManager, FuncionalidadeTP funcionalidadeTP) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.funcionalidadeTP = funcionalidadeTP;
    }

    @Override
    protected UsuarioTO doInBackground(UsuarioTO... params) {
        // The result is the single row UsuarioDAO finds, or null when the usuario table is empty,
        // as it is after logout.
        return new UsuarioDAO(activity).findUsuario();
    }

    @Override
    protected void onPostExecute(UsuarioTO usuarioTO) {
        // Once the task is cancelled, nothing is opened on an activity that may no longer be in
        // use.
        if (isCancelled()) {
            return;
        }
        if (usuarioTO == null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            // LoginActivity.onLogin reads this extra back with getSerializableExtra and opens the
            // functionality after a successful sign-in.
            intent.putExtra(LoginActivity.FUNCIONALIDADE_PARAM, funcionalidadeTP);
            activity.startActivity(intent);
        } else {
            try {
                new OpenFuncionalidade(funcionalidadeTP, null).abre(activity);
            } catch (SemPermissaoException e) {
                AlertAndroid.showCriticaDialog(activity, activity.getString(R.string.acesso_negado));
            }
        }
    }
}
