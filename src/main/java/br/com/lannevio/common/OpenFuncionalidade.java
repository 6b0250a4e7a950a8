/*
 * Holds one functionality and an optional record id so that a click or other trigger can open it
 * through abre. The permission checks run first, then FuncionalidadeTP decides between starting an
 * activity and running an initializer.
 */
package br.com.lannevio.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.persistencia.dao.UsuarioAcessoDAO;
import br.com.lannevio.persistencia.po.UsuarioAcessoPO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.CustomizacaoCliente;

import com.bradebex.vale.R;

/**
 * Opens a functionality from outside the dashboard (a button, a notification), optionally at one
 * record of it (extra "idRegistroParam").
 */
public class OpenFuncionalidade implements View.OnClickListener, Serializable {

    public static final String ID_REGISTRO_PARAM = "idRegistroParam";

    /**
     * The only state is an enum and a String, so being Serializable lets an instance go into a
     * Bundle or Intent extra.
     */
    private final FuncionalidadeTP funcionalidadeTP;
    private final String idRegistro;

    public OpenFuncionalidade(FuncionalidadeTP funcionalidadeTP, String idRegistro) {
        this.funcionalidadeTP = funcionalidadeTP;
        this.idRegistro = idRegistro;
    }

    public FuncionalidadeTP getFuncionalidadeTP() {
        return funcionalidadeTP;
    }

    /**
     * A functionality that needs login is refused when no one is logged in or the user's access
     * denies it.
     */
    public void abre(Activity activity) throws SemPermissaoException {
        // Checks run only when the functionality needs login and the configuration uses login;
        // otherwise anyone may open it.
        if (funcionalidadeTP.isNeedLogin(activity) && new CustomizacaoCliente(activity).getUtilizaLoginAsBoolean()) {
            if (new GrupoFamiliaDAO(activity).findLogado() == null) {
                throw new SemPermissaoException("login");
            }
            UsuarioAcessoPO acesso = new UsuarioAcessoDAO(activity).findByFuncionalidade(funcionalidadeTP.getCodigo());
            // With no access record for this code the user is allowed; only a record whose
            // permission is false blocks, and it carries its block message.
            if (acesso != null && !acesso.getUsuarioAcessoTO().isHasPermissao()) {
                throw new SemPermissaoException(acesso.getUsuarioAcessoTO().getMsgBloqueio());
            }
        }
        Class<?> clazz = funcionalidadeTP.getFuncionalidadeClazz(activity);
        if (clazz != null) {
            Intent intent = new Intent(activity, clazz);
            // The extra is added only when an id is set, so a null id sends no extra.
            if (idRegistro != null) {
                intent.putExtra(ID_REGISTRO_PARAM, idRegistro);
            }
            activity.startActivity(intent);
        } else if (funcionalidadeTP.getInicializadorFuncionalidade() != null) {
            funcionalidadeTP.getInicializadorFuncionalidade().inicializaFuncionalidade(activity);
        }
    }

    @Override
    public void onClick(View view) {
        // The view's context must be an Activity; a denial shows the generic access-denied text,
        // not the exception's message.
        Activity activity = (Activity) view.getContext();
        try {
            abre(activity);
        } catch (SemPermissaoException e) {
            AlertAndroid.showCriticaDialog(activity, activity.getString(R.string.acesso_negado));
        }
    }
}
