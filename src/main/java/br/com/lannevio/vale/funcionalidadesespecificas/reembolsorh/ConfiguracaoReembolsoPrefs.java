/*
 * Stores a ConfiguracaoTO in the app's default SharedPreferences and rebuilds it from there, with
 * one key per field. get reads every key with a default, so it returns a filled object even before
 * set has ever run. set writes all six values through a single editor and applies them together.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ConfiguracaoTO;

public class ConfiguracaoReembolsoPrefs {

    private static final String PREF_LOCAL_OBRIGATORIO = "pref_local_obrigatorio";
    private static final String PREF_LABEL_COPARTICIPACAO = "label_coparticipacao_rh";
    private static final String PREF_LABEL_PRESTADOR_FORNECEDOR = "label_prestador_fornecedor_rh";
    private static final String PREF_LABEL_USO_INDEVIDO = "label_uso_indevido_rh";
    private static final String PREF_LABEL_VALOR_GLOSADO = "label_valor_glosado_rh";
    private static final String PREF_LABEL_VALOR_REEMBOLSADO = "label_valor_reembolsado_rh";

    /**
     * Always returns a new, non-null ConfiguracaoTO. A missing flag reads as false and a missing
     * label reads as an empty string, so callers never see null labels from here.
     */
    public static ConfiguracaoTO get(Context context) {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        ConfiguracaoTO configuracaoTO = new ConfiguracaoTO();
        configuracaoTO.setLocalPrestadorObrigatorio(sharedPreference.getBoolean(PREF_LOCAL_OBRIGATORIO, false));
        configuracaoTO.setLabelCoparticipacao(sharedPreference.getString(PREF_LABEL_COPARTICIPACAO, ""));
        configuracaoTO.setLabelPrestadorFornecedor(sharedPreference.getString(PREF_LABEL_PRESTADOR_FORNECEDOR, ""));
        configuracaoTO.setLabelUsoIndevido(sharedPreference.getString(PREF_LABEL_USO_INDEVIDO, ""));
        configuracaoTO.setLabelValorGlosado(sharedPreference.getString(PREF_LABEL_VALOR_GLOSADO, ""));
        configuracaoTO.setLabelValorReembolsado(sharedPreference.getString(PREF_LABEL_VALOR_REEMBOLSADO, ""));
        return configuracaoTO;
    }

    /**
     * configuracaoTO must not be null, because each getter is called on it. A null label passed to
     * putString removes that key, so the next get returns an empty string for it.
     */
    public static void set(Context context, ConfiguracaoTO configuracaoTO) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_LOCAL_OBRIGATORIO, configuracaoTO.isLocalPrestadorObrigatorio());
        editor.putString(PREF_LABEL_COPARTICIPACAO, configuracaoTO.getLabelCoparticipacao());
        editor.putString(PREF_LABEL_PRESTADOR_FORNECEDOR, configuracaoTO.getLabelPrestadorFornecedor());
        editor.putString(PREF_LABEL_USO_INDEVIDO, configuracaoTO.getLabelUsoIndevido());
        editor.putString(PREF_LABEL_VALOR_GLOSADO, configuracaoTO.getLabelValorGlosado());
        editor.putString(PREF_LABEL_VALOR_REEMBOLSADO, configuracaoTO.getLabelValorReembolsado());
        // apply updates the in-memory preferences at once, so a following get sees the new values.
        // It writes to disk in the background and reports no failure to the caller.
        editor.apply();
    }
}
