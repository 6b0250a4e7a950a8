/*
 * Seeds a login, opens the dashboard and clicks the logoff menu item. It then waits until
 * UsuarioDAO finds no user and checks that GrupoFamiliaDAO has no logged member.
 */
package br.com.lannevio.login;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.bradebex.vale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.dashboard.DashboardActivity;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.persistencia.dao.UsuarioDAO;

@RunWith(RobolectricTestRunner.class)
public class ProcessoLogoutTest {

    @Test
    public void logoffFromTheMenuClearsTheFamily() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.menu_logoff);

        // Logout completes asynchronously, so the family is checked only after the user record is
        // gone.
        AppTestSupport.waitUntil(() -> new UsuarioDAO(context).findUsuario() == null);
        assertNull(new GrupoFamiliaDAO(context).findLogado());
    }
}
