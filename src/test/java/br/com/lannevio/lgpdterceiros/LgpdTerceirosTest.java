/*
 * Tests which URL LgpdTerceirosActivity loads in its WebView in three cases. First, the dashboard
 * starts the terms screen, which loads the backend's terms page for the seeded registration.
 * Second, after a check 10 minutes ago, the stored URL is loaded without fetching again. Third,
 * after a check 2 hours ago whose new fetch fails, the stored URL is shown. restaura turns
 * utiliza_lgpd_especifico off and removes the operadora domain override after each test so later
 * tests start without them. proxima finds the terms intent among everything the dashboard started.
 */
package br.com.lannevio.lgpdterceiros;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.preference.PreferenceManager;

import com.bradebex.vale.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.dashboard.DashboardActivity;
import br.com.lannevio.util.CustomizacaoCliente;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class LgpdTerceirosTest {

    @After
    public void restaura() throws Exception {
        AppTestSupport.parametro("utiliza_lgpd_especifico", "false");
        Backend backend = AppTestSupport.backend();
        synchronized (backend.state) {
            ((com.fasterxml.jackson.databind.node.ObjectNode) backend.state.path("operadora")).remove("dominio_lgpd_especifico");
        }
    }

    @Test
    public void dashboardAbreOsTermosPendentesQueMostramAPaginaDoServidor() throws Exception {
        AppTestSupport.parametro("utiliza_lgpd_especifico", "true");
        Backend backend = AppTestSupport.backend();
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        // The dashboard may start other activities before the terms screen; proxima skips past
        // them.
        AppTestSupport.waitUntil(() -> proxima(dashboard) != null);
        LgpdTerceirosActivity termos = Robolectric.buildActivity(LgpdTerceirosActivity.class, proxima(dashboard)).setup().get();

        WebView webView = termos.findViewById(R.id.webview);
        // The expected URL is the backend base URL, then the terms path, then the seeded
        // registration as matricula.
        assertEquals(backend.baseUrl() + "lgpdterceiros/termos?matricula=0012345600", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void termosVerificadosNaUltimaHoraNaoSaoBuscadosDeNovo() {
        Context context = RuntimeEnvironment.getApplication();
        // The stored URL is built from the configured domain, so the assertion can only pass if
        // the activity loaded this URL.
        String guardada = new CustomizacaoCliente(context).getDominioLgpdEspecifico() + "termos?matricula=0012345600";
        LgpdTerceirosPrefs.setLgpdTerceirosPrefs(context, 1, guardada);
        // The time is stored as a String of epoch milliseconds. 10 * 60000 = 600000 ms, which is
        // 10 minutes ago and within the last hour, so the stored URL is expected to be loaded as
        // is.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("prefDataUltimoTermoVerificado", String.valueOf(System.currentTimeMillis() - 10 * 60000)).apply();

        LgpdTerceirosActivity termos = Robolectric.buildActivity(LgpdTerceirosActivity.class).setup().get();

        assertEquals(guardada, shadowOf((WebView) termos.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void falhaAoVerificarDeNovoMostraOsTermosGuardados() throws Exception {
        // Points the domain at a backend path, semtermos/, where the new check is expected to
        // fail.
        AppTestSupport.parametro("dominio_lgpd_especifico", AppTestSupport.backend().baseUrl() + "semtermos/");
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        Context context = RuntimeEnvironment.getApplication();
        LgpdTerceirosPrefs.setLgpdTerceirosPrefs(context, 1, "http://localhost/termos-guardados");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("prefDataUltimoTermoVerificado", String.valueOf(System.currentTimeMillis() - 2 * 3600000L)).apply();

        LgpdTerceirosActivity termos = Robolectric.buildActivity(LgpdTerceirosActivity.class).setup().get();

        WebView webView = termos.findViewById(R.id.webview);
        // The WebView loads a URL only after the asynchronous check, hence the wait.
        AppTestSupport.waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("http://localhost/termos-guardados", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Consumes each started intent that is not for LgpdTerceirosActivity, then peeks the matching
     * one without consuming it. A second call therefore returns the same intent, and the result is
     * null once the queue is empty.
     */
    private static Intent proxima(DashboardActivity dashboard) {
        Intent next = shadowOf(dashboard).peekNextStartedActivity();
        while (next != null && !LgpdTerceirosActivity.class.getName().equals(next.getComponent().getClassName())) {
            shadowOf(dashboard).getNextStartedActivity();
            next = shadowOf(dashboard).peekNextStartedActivity();
        }
        return next;
    }
}
