/*
 * Tests the authorizations feature (functionality 11) after a seeded login. abreListagem opens it
 * and lays out the whole window at 1080×1920 so the tab pages and list rows get created. The tests
 * check the authorization list and its detail screen, and the requests list on the first tab. A
 * further test removes one entry from the backend's shared state and checks the error dialog, then
 * restores the entry.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradebex.vale.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.funcionalidesespecificas.FuncionalidadesEspecificasTest;
import br.com.lannevio.solicitacaoautorizacaodedicado.activits.DetalheAutorizacaoActivity;

@RunWith(RobolectricTestRunner.class)
public class AutorizacoesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.loginSeeded();
    }

    /** Opens functionality 11 and lays its tabs out, so that both pages are made. */
    private static Activity abreListagem() {
        Activity activity = FuncionalidadesEspecificasTest.abre(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_11);
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Measures with EXACTLY specs and lays out at the origin; a RecyclerView creates its child
     * rows only during layout, so without this getChildCount would stay 0.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first, pre-order search returning the first view of the given type, or null when none
     * exists; the requests ListView is found this way rather than by id.
     */
    private static <T extends View> T procura(View view, Class<T> tipo) {
        if (tipo.isInstance(view)) return tipo.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T achado = procura(((ViewGroup) view).getChildAt(i), tipo);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    @Test
    public void listaAsAutorizacoesDoMembroEAbreOsProcedimentos() throws Exception {
        Activity activity = abreListagem();
        AppTestSupport.waitUntil(() -> {
            // The layout is repeated on every poll because the adapter data can arrive after the
            // first pass; the wait ends when two rows are laid out.
            layout(activity.getWindow().getDecorView());
            RecyclerView lista = activity.findViewById(R.id.recycler_view_autorizacao);
            return lista != null && lista.getAdapter() != null && lista.getChildCount() == 2;
        });
        RecyclerView lista = activity.findViewById(R.id.recycler_view_autorizacao);
        View primeira = lista.getChildAt(0);
        // The list row prefixes the password with "N° da Senha: ", while the detail screen shows
        // it bare.
        assertEquals("N° da Senha: A-778812", ((TextView) primeira.findViewById(R.id.txt_aoturozacao_senha)).getText().toString());
        primeira.performClick();

        // Clicking a row only records the intent; the detail activity is built from that intent
        // and driven through setup.
        Activity detalhe = Robolectric.buildActivity(DetalheAutorizacaoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("A-778812", ((TextView) detalhe.findViewById(R.id.txt_senha)).getText().toString());
        assertEquals("Clínica Central", ((TextView) detalhe.findViewById(R.id.txt_prestador)).getText().toString());
        assertEquals(1, ((RecyclerView) detalhe.findViewById(R.id.recycler_view_autorizacao)).getAdapter().getItemCount());
    }

    @Test
    public void aPrimeiraAbaListaAsSolicitacoesDoMembro() throws Exception {
        Activity activity = abreListagem();
        AppTestSupport.waitUntil(() -> {
            ListView solicitacoes = procura(activity.getWindow().getDecorView(), ListView.class);
            return solicitacoes != null && solicitacoes.getAdapter() != null;
        });
        ListView solicitacoes = procura(activity.getWindow().getDecorView(), ListView.class);
        assertEquals(2, solicitacoes.getAdapter().getCount());
        // The adapter items are maps, and the title is read under the "titulo" key.
        assertEquals("Protocolo: SOL-000311", ((Map<?, ?>) solicitacoes.getAdapter().getItem(0)).get("titulo"));
    }

    @Test
    public void umaRecusaDoServidorMostraACritica() throws Exception {
        // The backend state is shared, so the entry is removed under its lock and put back in the
        // finally block, keeping other tests' data intact even if an assertion fails.
        ObjectNode autorizacoes = (ObjectNode) AppTestSupport.backend().state.path("funcionalidades").path("autorizacoes");
        JsonNode doMembro;
        synchronized (AppTestSupport.backend().state) {
            doMembro = autorizacoes.remove("0012345600");
        }
        try {
            abreListagem();
            // With the entry missing, the screen shows a dialog; its text is read from
            // android.R.id.message.
            AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("Nenhuma autorização encontrada.",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            synchronized (AppTestSupport.backend().state) {
                autorizacoes.set("0012345600", doMembro);
            }
        }
    }
}
