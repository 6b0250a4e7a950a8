/*
 * Hosts one preference fragment in ContainerFragActivity, and its one edited value is the server
 * address; the field is filled from CustomizacaoCliente and shows its current text as the summary.
 */
package br.com.lannevio.configuracao;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;

import com.bradebex.vale.R;

/**
 * The Config screen: the server address the app talks to. A change loads the configuration
 * again from the new server.
 */
public class PreferenciasActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getString(R.string.configuracoes);
    }

    @Override
    public Fragment getFragment() {
        return new Frag();
    }

    public static class Frag extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferencias, rootKey);
            // The preference with this key must exist in R.xml.preferencias, or the next line
            // fails.
            EditTextPreference servidor = findPreference(CustomizacaoCliente.PREF_URL_SERVIDOR);
            servidor.setText(new CustomizacaoCliente(requireContext()).getUrlServidor());
            servidor.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance());
            servidor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String url = String.valueOf(newValue).trim();
                    // Only addresses that end in "/" are accepted, because paths such as
                    // "carrossel/" are appended to them: "host/api" is refused silently and
                    // "host/api/" is kept.
                    if (!url.endsWith("/")) {
                        return false;
                    }
                    ((EditTextPreference) preference).setText(url);
                    AsynctaskHelper.executeAsyncTask(new ProcessoConfiguracao(requireContext()));
                    // setText has already stored the trimmed value, so returning false stops the
                    // framework from storing the untrimmed newValue over it.
                    return false;
                }
            });
        }
    }
}
