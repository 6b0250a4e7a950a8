/*
 * Keeps three timestamps as strings in the app's default SharedPreferences: last relogin, login
 * time and when notices were last shown. The setCurrent methods store the current time in whole
 * seconds through the matching setPref method, which also accepts any caller-supplied string. The
 * getters read the values back. The clear method removes the relogin and notices keys but keeps
 * the login-time key.
 */
package br.com.lannevio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LoginPrefs {
    // Chaves das preferências salvas
    private static final String PREF_TIMESTAMP_RELOGIN = "prefTimestampRelogin";
    private static final String PREF_TIMESTAMP_HORA_LOGIN = "prefTimestampHoraLogin";
    private static final String PREF_TIMESTAMP_HORA_AVISOS = "prefTimestampHoraAvisos";

    public static void setCurrentTimestampRelogin(Context context){
        LogHelper.log("LoginPrefs", "Atualizando timestamp");
        // Integer division drops the milliseconds, so a clock reading of 5250 ms is stored as "5".
        setPrefTimestampRelogin(context, String.valueOf(System.currentTimeMillis() / 1000));
    }

    public static void setCurrentTimestampHoraLogin(Context context){
        LogHelper.log("LoginPrefsHoraLogin", "Atualizando timestamp hora login");
        setPrefTimestampLoginPeriodo(context, String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right after this already sees the new value.
     */
    public static void setPrefTimestampRelogin(Context c, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

        // Editor das preferências
        SharedPreferences.Editor editor = pref.edit();
        // Criando a preferência com o valor passado por parâmetro
        editor.putString(PREF_TIMESTAMP_RELOGIN, value);
        // Aplicando as alterações
        editor.apply();
    }

    public static void setPrefTimestampLoginPeriodo(Context c, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

        // Editor das preferências
        SharedPreferences.Editor editor = pref.edit();
        // Criando a preferência com o valor passado por parâmetro
        editor.putString(PREF_TIMESTAMP_HORA_LOGIN, value);
        // Aplicando as alterações
        editor.apply();
    }

    public static void setPrefTimestampAvisosExibicao(Context c, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

        // Editor das preferências
        SharedPreferences.Editor editor = pref.edit();
        // Criando a preferência com o valor passado por parâmetro
        editor.putString(PREF_TIMESTAMP_HORA_AVISOS, value);
        // Aplicando as alterações
        editor.apply();
    }

    public static void setCurrentTimestampHoraAvisos(Context context){
        // Salva o horário atual (em segundos) de exibição dos avisos
        LogHelper.log("LoginPrefsHoraAvisos", "Atualizando timestamp hora de exibicao dos avisos");
        setPrefTimestampAvisosExibicao(context, String.valueOf(System.currentTimeMillis() / 1000));
    }

    public static String getPrefTimestampRelogin(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Gives null until a value has been saved, so callers must check for it before parsing it
        // as a number.
        return pref.getString(PREF_TIMESTAMP_RELOGIN, null);
    }

    public static String getPrefTimestampHoraLogin(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getString(PREF_TIMESTAMP_HORA_LOGIN, null);
    }

    public static String getPrefTimestampHoraAvisos(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Unlike the other two getters, a missing value comes back as "-1" instead of null, so
        // parsing it as a number still works before the first save.
        return pref.getString(PREF_TIMESTAMP_HORA_AVISOS, "-1");
    }

    /**
     * All removals are batched into one editor and committed with a single apply().
     */
    public static void clear(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(PREF_TIMESTAMP_RELOGIN)
                .remove(PREF_TIMESTAMP_HORA_AVISOS).apply();
    }
}
