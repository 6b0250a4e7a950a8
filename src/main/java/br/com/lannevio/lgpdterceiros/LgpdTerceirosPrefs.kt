/*
 * Stores the third-party terms state in the default SharedPreferences: a pending-consent count,
 * the terms URL and the time of the last check. setLgpdTerceirosPrefs saves all three together,
 * and each is read back by its own getter.
 */
package br.com.lannevio.lgpdterceiros

import android.content.Context
import androidx.preference.PreferenceManager

class LgpdTerceirosPrefs {

    companion object {
        private const val PREF_CONSENTIMENTOS_PENDENTES = "prefConsentimentosPendentes"
        private const val PREF_URL_TERMOS_TERCEIROS = "prefUrlTermosTerceiros"
        private const val PREF_DATA_ULTIMO_TERMO_VERIFICADO = "prefDataUltimoTermoVerificado"

        @JvmStatic
        fun setLgpdTerceirosPrefs(context: Context, consentimentosPendentes: Int, url: String) {
            with(PreferenceManager.getDefaultSharedPreferences(context).edit()) {
                putInt(PREF_CONSENTIMENTOS_PENDENTES, consentimentosPendentes)
                putString(PREF_URL_TERMOS_TERCEIROS, url)
                // The check time is stored as epoch milliseconds in a string, which the fragment
                // parses with toLong to judge the one-hour age.
                putString(PREF_DATA_ULTIMO_TERMO_VERIFICADO, System.currentTimeMillis().toString())
                // apply writes to disk asynchronously, but reads made right after still see the
                // new values in memory.
                apply()
            }
        }

        @JvmStatic
        fun getLgpdTerceirosConsentimentosPendentes(context: Context): Int {
            // Defaults to 0 when never saved.
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(PREF_CONSENTIMENTOS_PENDENTES, 0)
        }

        @JvmStatic
        fun getLgpdTerceirosUrl(context: Context): String? {
            // Returns an empty string when never saved, which the fragment treats as a reason to
            // fetch the terms.
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_URL_TERMOS_TERCEIROS, "")
        }

        @JvmStatic
        fun getLgpdTerceirosDataUltTermoVerif(context: Context): String? {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_DATA_ULTIMO_TERMO_VERIFICADO, "")
        }

        @JvmStatic
        fun clear(context: Context) {
            // Removes the count and the URL but keeps the check time. The empty URL that follows
            // still makes the fragment fetch again.
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(PREF_CONSENTIMENTOS_PENDENTES)
                .remove(PREF_URL_TERMOS_TERCEIROS)
                .apply()
        }
    }
}
