/*
 * Seeds a login and sets the default preference keyed by the logged holder's CPF to "true". After
 * DashboardActivity's setup, the value is expected to be "false", showing that the pending update
 * was processed.
 */
package br.com.lannevio.login.strategiaPosLogin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.dashboard.DashboardActivity;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;

@RunWith(RobolectricTestRunner.class)
public class ProcessadorTest {

    @Test
    public void dashboardProcessaAAtualizacaoPendenteDoTitular() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        String cpf = new GrupoFamiliaDAO(context).findLogado().getCpf();
        // apply() writes to disk in the background, but the in-memory preferences show the value
        // at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(cpf, "true").apply();

        // The test asserts right after setup without any wait, so the processing must finish
        // during setup.
        Robolectric.buildActivity(DashboardActivity.class).setup();

        assertEquals("false", PreferenceManager.getDefaultSharedPreferences(context).getString(cpf, null));
    }
}
