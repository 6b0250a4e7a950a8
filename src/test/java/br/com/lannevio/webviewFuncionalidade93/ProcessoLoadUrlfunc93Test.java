/*
 * Exercises the asynchronous task that fetches a one-time link for the logged-in member. With a
 * network, it must open the link in a browser through an ACTION_VIEW intent whose URL starts with
 * the specific-feature-40 base URL followed by link/. With no active network, it must show a
 * dialog fragment tagged AlertDialogFragment. Both tests load configuration and a seeded login,
 * build a fully set-up WelcomeLoginActivity, run the task through AsynctaskHelper and poll until
 * the outcome shows up.
 */
package br.com.lannevio.webviewFuncionalidade93;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.login.WelcomeLoginActivity;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;

@RunWith(RobolectricTestRunner.class)
public class ProcessoLoadUrlfunc93Test {

    @Test
    public void abreOLinkMagicoDoBeneficiarioNoNavegador() throws Exception {
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        WelcomeLoginActivity activity = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();

        AsynctaskHelper.executeAsyncTask(new ProcessoLoadUrlfunc93(activity, activity.getSupportFragmentManager()));

        // The task runs asynchronously, so the test polls with waitUntil before reading the
        // intent. peek leaves the intent queued, so getNextStartedActivity can still take it on
        // the next line.
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent navegador = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        // Only the prefix is compared, so any token after link/ passes.
        assertTrue(navegador.getDataString().startsWith(new CustomizacaoCliente(activity).getUrlFuncEspecifica40() + "link/"));
    }

    @Test
    public void semInternetOfereceTentarDeNovo() throws Exception {
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        WelcomeLoginActivity activity = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();
        // Clearing the active network info makes the connectivity service report no network before
        // the task starts, which is the case this test covers.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        AsynctaskHelper.executeAsyncTask(new ProcessoLoadUrlfunc93(activity, activity.getSupportFragmentManager()));

        // The dialog also appears asynchronously, so the lookup by tag is polled before it is
        // asserted.
        AppTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment"));
    }
}
