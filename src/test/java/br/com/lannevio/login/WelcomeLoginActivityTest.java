/*
 * Clicks the WelcomeLoginActivity button twice in the same activity. Logged out, the button starts
 * LoginActivity with DASHBOARD as its target, and the completed login then starts
 * DashboardActivity. After that login, the second click is expected to start DashboardActivity
 * directly.
 */
package br.com.lannevio.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bradebex.vale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.dashboard.DashboardActivity;
import br.com.lannevio.login.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginActivityTest {

    /** Logged out, the button goes through the login to the dashboard; logged in, straight to it. */
    @Test
    public void botaoLevaAoLoginEDepoisAoDashboard() throws Exception {
        AppTestSupport.loadConfiguracao();
        WelcomeLoginActivity activity = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();

        activity.findViewById(R.id.button).performClick();

        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(FuncionalidadeTP.DASHBOARD, login.getSerializableExtra(LoginActivity.FUNCIONALIDADE_PARAM));

        // The recorded intent and the test credentials are passed to the login helper, and get()
        // returns the LoginActivity it built.
        LoginActivity tela = AppTestSupport.login(login, AppTestSupport.LOGIN, AppTestSupport.SENHA).get();
        AppTestSupport.waitUntil(tela::isFinishing);
        assertEquals(DashboardActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());

        // The session created by the login above is what sends this click straight to the
        // dashboard.
        activity.findViewById(R.id.button).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
