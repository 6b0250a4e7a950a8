package br.com.lannevio.mosia;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.LogHelper;

/**
 * The caller key that identifies this user to the Mosia chat and telecare services: the "key"
 * of the caller stored under "InfoMosia", else the logged member's matrícula; null when nobody
 * is logged in.
 */
public class MosiaHelper {

    public static String getMosiaCallerKey(Context context) {
        String infoMosia = PreferenceManager.getDefaultSharedPreferences(context).getString("InfoMosia", null);
        if (infoMosia != null) {
            try {
                JSONObject caller = new JSONObject(infoMosia).getJSONObject("caller");
                if (caller.has("key")) {
                    return caller.getString("key");
                }
            } catch (Exception e) {
                LogHelper.log(e);
            }
        }
        GrupoFamiliaTO logado = new GrupoFamiliaDAO(context).findLogado();
        return logado == null ? null : logado.getMatricula();
    }
}
