/*
 * Runs ProcessoDownloadLgpdPdf with a WelcomeLoginActivity as host. With a network, the task is
 * expected to start an ACTION_VIEW intent for application/pdf; with no active network, it is
 * expected to show the retry toast. The task goes through AsynctaskHelper, so both tests poll for
 * the result with waitUntil.
 */
package br.com.lannevio.lgpd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bradebex.vale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.login.WelcomeLoginActivity;
import br.com.lannevio.util.AsynctaskHelper;

@RunWith(RobolectricTestRunner.class)
public class ProcessoDownloadLgpdPdfTest {

    @Test
    public void baixaOPdfDaLgpdEAbre() throws Exception {
        AppTestSupport.loadConfiguracao();
        WelcomeLoginActivity activity = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();

        AsynctaskHelper.executeAsyncTask(new ProcessoDownloadLgpdPdf(activity));

        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity that
        // follows returns that same intent.
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent leitor = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, leitor.getAction());
        assertEquals("application/pdf", leitor.getType());
    }

    @Test
    public void semInternetAvisa() throws Exception {
        AppTestSupport.loadConfiguracao();
        WelcomeLoginActivity activity = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo makes the connectivity manager report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        AsynctaskHelper.executeAsyncTask(new ProcessoDownloadLgpdPdf(activity));

        AppTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.popup_retry_message), ShadowToast.getTextOfLatestToast());
    }
}
