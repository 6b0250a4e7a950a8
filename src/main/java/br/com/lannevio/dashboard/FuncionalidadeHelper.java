/*
 * Matches the dashboard item's id against every FuncionalidadeTP code and takes one of three paths
 * for the match: the block dialog, the asynchronous login check, or opening at once through
 * OpenFuncionalidade. An id that matches no code does nothing.
 */
package br.com.lannevio.dashboard;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.common.OpenFuncionalidade;
import br.com.lannevio.common.SemPermissaoException;
import br.com.lannevio.login.ProcessoVerificaLogin;
import br.com.lannevio.to.ConfiguracaoTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;

import com.bradebex.vale.R;

/**
 * Opens the functionality of an item of the configurable dashboard, by its id (the
 * FuncionalidadeTP code): the block message when the configuration blocks functionalities,
 * login first where the functionality needs it.
 */
public class FuncionalidadeHelper {

    private final Activity activity;
    private final ConfiguracaoTO.DashboardItem item;

    /**
     * activity must be an AppCompatActivity, since its support fragment manager is used for the
     * dialog and for the login task.
     */
    public FuncionalidadeHelper(Activity activity, ConfiguracaoTO.DashboardItem item) {
        this.activity = activity;
        this.item = item;
    }

    public void open() {
        CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(activity);
        for (FuncionalidadeTP tp : FuncionalidadeTP.values()) {
            if (tp.getCodigo() != item.getId()) {
                continue;
            }
            // Blocking covers every functionality except REDE_CREDENCIADA and is checked before
            // login.
            if (tp != FuncionalidadeTP.REDE_CREDENCIADA && customizacaoCliente.getBloqueiaFuncionalidadeAsBoolean()) {
                AlertDialogFragment.newInstance(activity.getString(R.string.app_name), null, customizacaoCliente.getMensagemBloqueioFuncionalidade())
                        .show(((AppCompatActivity) activity).getSupportFragmentManager(), null);
            } else if (tp.isNeedLogin(activity) && customizacaoCliente.getUtilizaLoginAsBoolean()) {
                // ProcessoVerificaLogin receives the functionality and the fragment manager, and
                // it starts with an empty UsuarioTO array as its parameters.
                AsynctaskHelper.executeAsyncTask(new ProcessoVerificaLogin(activity,
                        ((AppCompatActivity) activity).getSupportFragmentManager(), tp), new UsuarioTO[0]);
            } else {
                try {
                    // Here login is not both needed and used, so the checks in abre are skipped
                    // and it opens at once.
                    new OpenFuncionalidade(tp, null).abre(activity);
                } catch (SemPermissaoException e) {
                    AlertAndroid.showCriticaDialog(activity, activity.getString(R.string.acesso_negado));
                }
            }
        }
    }
}
