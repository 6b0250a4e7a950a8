/*
 * A ContainerFragActivity whose single Frag holds the login form; the activity's extras become the
 * fragment's arguments. A tap on the enter button makes Frag check both fields and connectivity
 * before it runs a ProcessoLogin. That task's onLogin hook calls back into this activity's
 * onLogin, which opens any requested functionality and then finishes. Subclasses override onLogin
 * to change what follows a successful sign-in.
 */
package br.com.lannevio.login.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.FieldHelper;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.common.OpenFuncionalidade;
import br.com.lannevio.common.SemPermissaoException;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.LogHelper;

import com.bradebex.vale.R;

/**
 * Sign-in with user and password. Started with FUNCIONALIDADE_PARAM (a FuncionalidadeTP), it opens
 * that functionality once the user is in.
 */
public class LoginActivity extends ContainerFragActivity {

    /**
     * ProcessoVerificaLogin stores the FuncionalidadeTP under this key, and onLogin reads it back.
     */
    public static final String FUNCIONALIDADE_PARAM = "login.redirect";

    @Override
    public String getActivityTitle() {
        return getString(R.string.login);
    }

    @Override
    public Fragment getFragment() {
        Frag frag = new Frag();
        // getExtras is null when the activity was started without extras, so an empty Bundle keeps
        // the fragment's arguments non-null.
        frag.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        return frag;
    }

    /** After the login: the functionality asked for, if any, then this screen closes. */
    protected void onLogin() {
        // Null when the screen was opened without a target, and then only finish runs.
        FuncionalidadeTP tp = (FuncionalidadeTP) getIntent().getSerializableExtra(FUNCIONALIDADE_PARAM);
        if (tp != null) {
            try {
                new OpenFuncionalidade(tp, null).abre(this);
            } catch (SemPermissaoException e) {
                LogHelper.log(e);
                AlertAndroid.showCriticaDialog(this, getString(R.string.acesso_negado));
            }
        }
        // finish runs in every case: with a target, without one, and after a permission error.
        finish();
    }

    public static class Frag extends FragmentExtended {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.ly_login, container, false);
            final EditText login = view.findViewById(R.id.edittext_login);
            final EditText senha = view.findViewById(R.id.edittext_senha);
            view.findViewById(R.id.button_entrar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The blank check comes first, so an incomplete form triggers neither the
                    // connectivity popup nor a request.
                    if (FieldHelper.isBlank(login) || FieldHelper.isBlank(senha)) {
                        toastResource(requireActivity(), R.string.preencha_todos_os_campos);
                        return;
                    }
                    if (!isOnlineWithPopup(requireActivity(), getParentFragmentManager())) {
                        return;
                    }
                    // The login is trimmed, but the password is sent exactly as typed.
                    AsynctaskHelper.executeAsyncTask(new ProcessoLogin(requireActivity(), getParentFragmentManager(),
                            login.getText().toString().trim(), senha.getText().toString()) {
                        // This routes ProcessoLogin's success hook to the host activity's onLogin,
                        // so a subclass such as LoginObrigatorioActivity decides what happens
                        // next. The cast requires this fragment to live in a LoginActivity.
                        @Override
                        protected void onLogin() {
                            ((LoginActivity) activity).onLogin();
                        }
                    });
                }
            });
            return view;
        }
    }
}
