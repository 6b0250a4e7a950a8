/*
 * Tests the medical-certificate list opened as FUNCIONALIDADE_ESPECIFICA_6, and its detail screen,
 * through Robolectric against the Backend. setUp loads the configuration and logs in the seeded
 * account. abreLista() resolves the activity class from that enum entry, builds it and waits for a
 * non-empty list; linhas() lays the list out and returns the rows that fit. The tests filter the
 * list by status, open a requested certificate, cancel it and read its stored status through
 * AtestadosTestSupport.atestado(), and try to cancel one the Backend does not hold, expecting the
 * error message.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.view;

import static br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.AtestadosTestSupport.atestado;
import static br.com.lannevio.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosTO;

import com.bradebex.vale.R;

@RunWith(RobolectricTestRunner.class)
public class ListagemAtestadosMedicosTest {

    /**
     * Used only to build the hand-made intent in the last test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
    }

    /** Opens the FE6 item's screen and waits for its list. */
    @SuppressWarnings("unchecked")
    private static Activity abreLista() throws Exception {
        // The class comes from the enum entry rather than being named here; the cast to an
        // Activity subclass is unchecked, hence the annotation.
        Class<? extends Activity> tela = (Class<? extends Activity>) FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_6
                .getFuncionalidadeClazz(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(tela).setup().get();
        RecyclerView lista = activity.findViewById(R.id.recyclerview);
        // Waits for at least one row rather than a fixed count, because tests look for their rows
        // by text.
        waitUntil(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** The rows on screen, laid out. */
    private static List<View> linhas(Activity activity) {
        RecyclerView lista = activity.findViewById(R.id.recyclerview);
        // measure(0, 0) passes two UNSPECIFIED specs; only children laid out inside the 1080 by
        // 4000 pixel box are returned, in on-screen order.
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 4000);
        List<View> linhas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) linhas.add(lista.getChildAt(i));
        return linhas;
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void listaOsAtestadosDoMembroPorSituacao() throws Exception {
        Activity activity = abreLista();
        List<String> protocolos = new ArrayList<>();
        for (View linha : linhas(activity)) protocolos.add(texto(linha, R.id.textProtocoloAtestado));
        // contains() ignores order and any other certificates; the list is printed as the failure
        // message.
        assertTrue(protocolos.toString(), protocolos.contains("Protocolo: ATM-000001"));

        Spinner situacoes = activity.findViewById(R.id.spinner);
        situacoes.setSelection(2); // "Todos", then the server's statuses: Solicitado, Aprovado, ...
        // The selection takes effect asynchronously, so the test polls until the spinner reports
        // "Aprovado" before reading the rows.
        waitUntil(() -> "Aprovado".equals(situacoes.getSelectedItem()));
        List<View> aprovados = linhas(activity);
        // The list is checked for emptiness first, so the loop below cannot pass with no rows at
        // all.
        assertFalse(aprovados.isEmpty());
        for (View linha : aprovados) assertEquals("Aprovado", texto(linha, R.id.textSituacaoSolicitacao));
    }

    @Test
    public void abreODetalheECancelaUmAtestadoSolicitado() throws Exception {
        Activity lista = abreLista();
        for (View linha : linhas(lista)) {
            // The row text carries the "Protocolo: " prefix, so the match uses endsWith; each
            // matching row is clicked.
            if (texto(linha, R.id.textProtocoloAtestado).endsWith("ATM-000002")) linha.performClick();
        }
        Intent detalhe = shadowOf(lista).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(DetalheAtestadoActivity.class, detalhe).setup().get();
        TextView protocolo = activity.findViewById(R.id.textProtocolo);
        // The detail fills in asynchronously, so the test polls for the protocol before reading
        // the status.
        waitUntil(() -> "ATM-000002".contentEquals(protocolo.getText()));
        assertEquals("Solicitado", ((TextView) activity.findViewById(R.id.textSituacao)).getText().toString());
        // The attachment shows its name and type.
        waitUntil(() -> activity.findViewById(R.id.textComprovanteNome) != null);
        assertEquals("atestado-0002", texto(activity.getWindow().getDecorView(), R.id.textComprovanteNome));
        assertEquals("pdf", texto(activity.getWindow().getDecorView(), R.id.textComprovanteTipo));

        // The menu item asks for confirmation; its positive button sends the cancel, and the test
        // then polls for a new dialog with the success message.
        shadowOf(activity).clickMenuItem(R.id.menu_excluir);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "Atestado cancelado.".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        // Read from the Backend after the cancel; the certificate is expected to end with status
        // 4.
        assertEquals(4, atestado("ATM-000002").path("status").asInt());
    }

    @Test
    public void umAtestadoQueOServidorNaoTemMostraACriticaENaoCancela() throws Exception {
        // Built by hand with protocol ATM-999999, which the seeded certificates are not expected
        // to include, and passed as the PARAM extra.
        AtestadosMedicosTO inexistente = new AtestadosMedicosTO(null, null, null, null, null, null, null, null, null,
                999, 0, null, null, null, null, 0, "ATM-999999", 0, null, null);
        Intent intent = new Intent(context, DetalheAtestadoActivity.class).putExtra(AtestadosMedicosTO.PARAM, inexistente);
        Activity activity = Robolectric.buildActivity(DetalheAtestadoActivity.class, intent).setup().get();
        // The test waits until the screen has shown a dialog before it opens the menu.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        shadowOf(activity).clickMenuItem(R.id.menu_excluir);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The cancel must fail with the error message; nothing is stored, so there is no status to
        // check.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "Erro ao cancelar atestado.".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
    }
}
