package br.com.lannevio.login.strategiaPosLogin;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import br.com.lannevio.common.OperadoraTP;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.LogHelper;

/**
 * The step after login that asks the titular to update his registration. The pref keyed by his
 * CPF marks it pending ("true"); it is cleared once the operator's update form opens. Operators
 * without such a form in this build only clear it.
 */
public class Processador {

    private static final String FORMULARIO_CASSI = "br.com.lannevio.cassi.atualizacaocadastral.inclusao.FormularioActivity";

    private final Activity activity;

    public Processador(Activity activity) {
        this.activity = activity;
    }

    public void processar(Activity activity, boolean dependente, OperadoraTP operadoraTP) {
        GrupoFamiliaTO titular = new GrupoFamiliaDAO(activity).findLogado();
        if (titular == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(titular.getCpf(), "false").apply();
        if (operadoraTP == OperadoraTP.CASSI) {
            try {
                Intent intent = new Intent(activity, Class.forName(FORMULARIO_CASSI));
                intent.putExtra("GrupoFamiliaTOParam", (android.os.Parcelable) titular);
                intent.putExtra("bloqueia_back_tela", true);
                intent.putExtra("dependente", dependente);
                activity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                LogHelper.log(e);
            }
        }
    }
}
