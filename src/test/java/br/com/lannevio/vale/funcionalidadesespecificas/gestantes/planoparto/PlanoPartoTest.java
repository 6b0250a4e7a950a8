/*
 * Drives the birth-plan flow through Robolectric against the Backend. With no plan stored,
 * MeuPartoActivity leads to IntroPlanoPartoActivity, then to the empty PlanoPartoActivity form,
 * and sending it leads to SucessoEnviaPlanoPartoActivity. With a plan stored, the form opens in
 * edit mode. Each hop goes through proxima(), which polls for the started intent and then consumes
 * it. responderTudo lays out the whole form and picks "sim" wherever a row offers it. Tests then
 * read the member back from backend.state, or check the error paths: an incomplete form stores
 * nothing, and a failed send shows FALHA_ENVIO and re-enables the form.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.bradebex.vale.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.IntroPlanoPartoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.MeuPartoActivity;
import standin.Backend;

/**
 * The birth plan against the backend stand-in, reached from "Meu parto" of the programme's
 * dashboard: the form, its success screen and the checks before and after sending.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanoPartoTest {

    /**
     * Key of the one member in gestantes/membros; setUp, planoGuardadoAbreParaEdicao and estado()
     * all use it.
     */
    private static final String MATRICULA = "0012345600";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.loginSeeded();
        synchronized (backend.state) {
            ObjectNode membros = (ObjectNode) backend.state.path("gestantes").path("membros");
            membros.removeAll();
            // No planoParto is seeded here, so MeuParto goes through the introduction; only
            // planoGuardadoAbreParaEdicao adds one.
            membros.putObject(MATRICULA).putObject("cadastro").put("nome", "João da Silva");
        }
    }

    @Test
    public void planoRespondidoEEnviadoAbreOSucesso() throws Exception {
        PlanoPartoActivity tela = planoNovo();
        RecyclerView lista = responderTudo(tela);
        // After every row has been answered "sim", rows 1 and 3 are switched to "não"; the stored
        // values asserted below are what this mix of answers is expected to produce.
        lista.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.opcao_nao).performClick();
        lista.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.opcao_nao).performClick();
        tela.findViewById(R.id.btnFinalizar).performClick();

        // proxima() waits because the success screen is started only after the send completes.
        Intent sucesso = proxima(tela);
        assertEquals(SucessoEnviaPlanoPartoActivity.class.getName(), sucesso.getComponent().getClassName());
        JsonNode plano = estado().path("planoParto");
        assertEquals(2, plano.path("via_parto").asInt());
        assertEquals(0, plano.path("uso_ocitocina_sintetica").asInt());
        assertEquals(1, plano.path("restricao_colirio").asInt());
        // The stored plan holds exactly 14 fields, the same 14 keys planoGuardadoAbreParaEdicao
        // seeds, so no question is left out or duplicated.
        assertEquals(14, plano.size());
    }

    @Test
    public void sucessoFechaVoltandoAoMeuParto() {
        // Built on its own, with no form before it; closing must return to MeuPartoActivity.
        SucessoEnviaPlanoPartoActivity tela = Robolectric.buildActivity(SucessoEnviaPlanoPartoActivity.class).setup().get();
        tela.findViewById(R.id.viewFechar).performClick();
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(MeuPartoActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an existing
        // MeuPartoActivity in the task, instead of stacking a new one on top.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void planoGuardadoAbreParaEdicao() throws Exception {
        synchronized (backend.state) {
            // Same precondition as setUp: the member entry must already exist as an object, or
            // this cast fails on the MissingNode that path() returns.
            ObjectNode plano = ((ObjectNode) backend.state.path("gestantes").path("membros").path(MATRICULA)).putObject("planoParto");
            for (String c : new String[]{"via_parto", "via_parto_indicacao", "uso_ocitocina_sintetica", "beber_liquidos",
                    "liberdade_caminhar_posicao", "monitoramento_fetal", "raspagem", "analgesia", "posicao", "episiotomia",
                    "colocar_bebe_colo", "amamentacao", "permaneca_comigo", "restricao_colirio"}) plano.put(c, 1);
        }
        // Because a plan is stored, the button is expected to open the form directly, and the test
        // builds PlanoPartoActivity from whatever intent was started.
        MeuPartoActivity parto = Robolectric.buildActivity(MeuPartoActivity.class).setup().get();
        parto.findViewById(R.id.btn_plano_parto).performClick();
        Intent intent = proxima(parto);
        PlanoPartoActivity tela = Robolectric.buildActivity(PlanoPartoActivity.class, intent).setup().get();

        // Edit mode is told apart only by the title and the button text.
        assertEquals(tela.getString(R.string.editar_plano_parto), tela.getSupportActionBar().getTitle().toString());
        assertEquals(tela.getString(R.string.atualizar), ((Button) tela.findViewById(R.id.btnFinalizar)).getText().toString());
    }

    // ---- rules and error paths

    @Test
    public void planoIncompletoNaoEnvia() throws Exception {
        PlanoPartoActivity tela = planoNovo();
        // Nothing has been answered, so validation must raise its alert before any request;
        // planoParto is checked at once, without polling.
        tela.findViewById(R.id.btnFinalizar).performClick();
        assertEquals("Preencha todos os campos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(estado().has("planoParto"));
    }

    @Test
    public void falhaNoEnvioMostraACriticaESoltaOFormulario() throws Exception {
        PlanoPartoActivity tela = planoNovo();
        responderTudo(tela);
        // The Backend is stopped only after the form is complete, so validation passes and only
        // the send itself fails.
        Backend.stop();
        tela.findViewById(R.id.btnFinalizar).performClick();

        // The failure is reported asynchronously, so the test polls for the alert before comparing
        // its message with the view model's constant.
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(PlanoPartoViewModel.FALHA_ENVIO, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No success screen is started, and the button and progress bar are back to their idle
        // state, so the form can be sent again.
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertTrue(tela.findViewById(R.id.btnFinalizar).isEnabled());
        assertEquals(View.GONE, tela.findViewById(R.id.progress).getVisibility());
    }

    // ---- helpers

    /** Meu parto, with no plan kept, goes through the plan's introduction to an empty form. */
    private static PlanoPartoActivity planoNovo() throws Exception {
        MeuPartoActivity parto = Robolectric.buildActivity(MeuPartoActivity.class).setup().get();
        parto.findViewById(R.id.btn_plano_parto).performClick();
        Intent intro = proxima(parto);
        assertEquals(IntroPlanoPartoActivity.class.getName(), intro.getComponent().getClassName());
        IntroPlanoPartoActivity introducao = Robolectric.buildActivity(IntroPlanoPartoActivity.class, intro).setup().get();
        // The introduction is expected to finish itself as it starts the form.
        introducao.findViewById(R.id.ctlIntroPlanoParto).performClick();
        Intent plano = proxima(introducao);
        assertTrue(introducao.isFinishing());
        PlanoPartoActivity tela = Robolectric.buildActivity(PlanoPartoActivity.class, plano).setup().get();
        assertEquals(tela.getString(R.string.plano_parto), tela.getSupportActionBar().getTitle().toString());
        return tela;
    }

    /** Lays every row of the form out and answers each question with its first choice. */
    private static RecyclerView responderTudo(Activity tela) {
        RecyclerView lista = tela.findViewById(R.id.recyclerPlanoParto);
        // Exact width with an UNSPECIFIED height makes the list measure its full content; laying
        // it out to that height gives every row a holder, which the loop below relies on.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lista.layout(0, 0, 480, lista.getMeasuredHeight());
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            // Rows without an opcao_sim view are skipped through the null check.
            View sim = lista.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.opcao_sim);
            if (sim != null) sim.performClick();
        }
        return lista;
    }

    /**
     * A deep copy of the whole member, taken under the lock, so has("planoParto") and the field
     * reads see one fixed snapshot.
     */
    private JsonNode estado() {
        synchronized (backend.state) {
            return backend.state.path("gestantes").path("membros").path(MATRICULA).deepCopy();
        }
    }

    private static Intent proxima(Activity tela) throws Exception {
        // peekNextStartedActivity waits without consuming; getNextStartedActivity then removes the
        // intent, so the next call sees the following start.
        AppTestSupport.waitUntil(() -> shadowOf(tela).peekNextStartedActivity() != null);
        return shadowOf(tela).getNextStartedActivity();
    }
}
