/*
 * Tests notices end to end against the in-process Backend. The tests cover the dashboard opening
 * the holder's notice, a link tap being tracked with the "don't show again" choice being stored,
 * and the server refusing an unknown beneficiary. Each test first loads the operator
 * configuration, and the tests that need a screen also log the seeded user in. Results are read
 * from Backend.state under its lock, because the server thread writes to it. restaura removes
 * avisosCancelados after each test, so a refusal stored by one test cannot hide the notice in
 * another.
 */
package br.com.lannevio.avisos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.bradebex.vale.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.avisos.ui.AvisosActivity;
import br.com.lannevio.avisos.viewmodel.AvisosViewModel;
import br.com.lannevio.dashboard.DashboardActivity;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AvisosTest {

    /**
     * Key under which the seeded user's refusals are stored in avisosCancelados.
     */
    private static final String MATRICULA = "0012345600";

    @After
    public void restaura() throws Exception {
        Backend backend = AppTestSupport.backend();
        synchronized (backend.state) {
            backend.state.remove("avisosCancelados");
        }
    }

    @Test
    public void dashboardAbreOAvisoDoTitular() throws Exception {
        Backend backend = AppTestSupport.backend();
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        // The dashboard may start other screens first; aberta skips those until an AvisosActivity
        // intent appears.
        AppTestSupport.waitUntil(() -> aberta(dashboard) != null);
        Intent aviso = aberta(dashboard);
        assertEquals("Campanha de vacinação", aviso.getStringExtra(AvisosActivity.URL_TITULO_AVISOS));
        // The page address is built from the backend's base URL, so the check holds on whatever
        // port the backend runs.
        assertEquals(backend.baseUrl() + "backend_vale/publicity/pagina/7", aviso.getStringExtra(AvisosActivity.URL_HTML_AVISOS));
    }

    @Test
    public void linkDoAvisoRegistraOCliqueENaoExibirMaisRecusaOAviso() throws Exception {
        Backend backend = AppTestSupport.backend();
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AvisosActivity.class)
                .putExtra(AvisosActivity.URL_TITULO_AVISOS, "Campanha de vacinação")
                .putExtra(AvisosActivity.URL_HTML_AVISOS, backend.baseUrl() + "backend_vale/publicity/pagina/7")
                .putExtra(AvisosActivity.ID_PUBLICIDADE_AVISOS, "7");
        AvisosActivity activity = Robolectric.buildActivity(AvisosActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webviewAvisos);

        // Calls the WebView client's override directly with a built link tap, because
        // Robolectric's WebView loads no page. The activity is expected to report a click event to
        // the backend.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new Requisicao(backend.baseUrl() + "x"));
        // eventos joins the tracked event names with spaces, so contains finds Clicou among any
        // other events.
        AppTestSupport.waitUntil(() -> eventos(backend).contains("Clicou"));

        // Closing opens a dialog. The negative button refuses the notice, after which the activity
        // finishes and the refusal reaches the backend.
        activity.findViewById(R.id.botao_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitUntil(activity::isFinishing);
        // The refusal is the user's first stored entry and carries the id passed as
        // ID_PUBLICIDADE_AVISOS.
        synchronized (backend.state) {
            assertEquals("7", backend.state.path("avisosCancelados").path(MATRICULA).path(0).path("id_publicidade").asText());
        }
    }

    @Test
    public void servidorRecusaBeneficiarioDesconhecido() throws Exception {
        AppTestSupport.loadConfiguracao();
        AvisosViewModel viewModel = new AvisosViewModel();

        // There is no login here. The arguments name a beneficiary the backend does not know, and
        // the view model should put the server's message in msgError.
        viewModel.getUrlWebview("11", "999", "M", "1980-05-12", "999");

        AppTestSupport.waitUntil(() -> viewModel.getMsgError().getValue() != null);
        assertTrue(viewModel.getMsgError().getValue().contains("não encontrado"));
    }

    private static Intent aberta(DashboardActivity dashboard) {
        // peek reads the queue without consuming it, so a matching intent stays queued for the
        // second call; intents that do not match are consumed and dropped.
        Intent next = shadowOf(dashboard).peekNextStartedActivity();
        while (next != null && !AvisosActivity.class.getName().equals(next.getComponent().getClassName())) {
            shadowOf(dashboard).getNextStartedActivity();
            next = shadowOf(dashboard).peekNextStartedActivity();
        }
        return next;
    }

    private static String eventos(Backend backend) {
        synchronized (backend.state) {
            StringBuilder s = new StringBuilder();
            // When trackingAvisos is missing, path yields a missing node, the loop runs zero
            // times, and the result is empty.
            for (JsonNode n : backend.state.path("trackingAvisos")) s.append(n.path("evento").asText()).append(' ');
            return s.toString();
        }
    }

    /** A link tap in the notice's page. */
    private static class Requisicao implements android.webkit.WebResourceRequest {
        private final String url;
        Requisicao(String url) { this.url = url; }
        @Override public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
        @Override public boolean isForMainFrame() { return true; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return true; }
        @Override public String getMethod() { return "GET"; }
        @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
    }
}
