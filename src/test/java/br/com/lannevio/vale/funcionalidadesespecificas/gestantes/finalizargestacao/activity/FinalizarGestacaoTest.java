/*
 * Tests the pregnancy-closing flow in Robolectric against the test backend. `setUp` logs in and
 * resets the backend's member map to one pregnant member. Each flow test builds the next screen
 * from the intent the previous one started, so the extras pass along as in the app. It reads the
 * `RequestDesfecho` carried to the survey, the answers and outcome the survey stores on the
 * member, and the flags the success screen sets. The last two tests check that incomplete forms
 * stop the flow.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.DashboardGestanteActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.MeuPartoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.RequestDesfecho;
import standin.Backend;

/**
 * Closing a pregnancy against the backend stand-in: the birth outcome, the satisfaction survey
 * that sends it, the success screen; then the checks the forms make.
 */
@RunWith(RobolectricTestRunner.class)
public class FinalizarGestacaoTest {

    /**
     * Member key seeded in `setUp`; the outcome request is expected to carry it as `idParceiro`,
     * and the survey writes under it.
     */
    private static final String MATRICULA = "0012345600";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.loginSeeded();
        // Holds the same lock `membro()` takes, so the reset and later reads of the shared JSON
        // tree do not interleave with other holders of that lock.
        synchronized (backend.state) {
            ObjectNode membros = (ObjectNode) backend.state.path("gestantes").path("membros");
            // Clears members left by earlier tests, so each test starts with this single pregnant
            // member.
            membros.removeAll();
            membros.putObject(MATRICULA).put("gravida", true).putObject("cadastro").put("nome", "João da Silva");
        }
    }

    @Test
    public void meuPartoAbreODesfechoQueLevaOPartoComIntercorrenciaAPesquisa() throws Exception {
        // The finish button opens a dialog whose conclude button starts the outcome screen;
        // building it from that started intent keeps whatever extras the app put there.
        MeuPartoActivity parto = Robolectric.buildActivity(MeuPartoActivity.class).setup().get();
        parto.findViewById(R.id.btn_finalizar_gestacao).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_concluir).performClick();
        DesfechoActivity tela = Robolectric.buildActivity(DesfechoActivity.class, shadowOf(parto).getNextStartedActivity()).setup().get();

        ((TextView) tela.findViewById(R.id.tx_data_parto)).setText("05/03/2026");
        clicar(tela, R.id.opcao_tipo_parto_normal, R.id.opcao_intercorrencia_sim);
        // Answering yes to complications must reveal their container before the complication
        // options are clicked.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.ly_container_intercorrencia).getVisibility());
        clicar(tela, R.id.opcao_hemorragia_sim, R.id.opcao_trombose_nao, R.id.opcao_infeccao_nao, R.id.opcao_depressao_nao,
                R.id.opcao_obito_materno_nao, R.id.opcao_obito_neonatal_nao, R.id.opcao_aborto_espontaneo_nao,
                R.id.opcao_natimorto_nao, R.id.opcao_tipo_parto_realizado_cessariano, R.id.btn_finalizar_gestacao_desfecho);

        // The outcome fields are expected as numeric codes: normal birth gives tipoParto 0,
        // hemorrhage yes gives 1, thrombosis no gives 0, and a caesarean performed gives
        // tipoPartoRealizado 1.
        Intent pesquisa = shadowOf(tela).getNextStartedActivity();
        assertEquals(FinalizarGestacaoActivity.class.getName(), pesquisa.getComponent().getClassName());
        RequestDesfecho desfecho = (RequestDesfecho) pesquisa.getSerializableExtra(FinalizarGestacaoActivity.REQUEST_DESFECHO_PARAM);
        assertEquals("2026-03-05 00:00:00", desfecho.getDataNacimento());
        assertEquals(MATRICULA, desfecho.getIdParceiro());
        assertEquals(0, (int) desfecho.getTipoParto());
        assertEquals(1, (int) desfecho.getHemorragia());
        assertEquals(0, (int) desfecho.getTrombose());
        assertEquals(1, (int) desfecho.getTipoPartoRealizado());
    }

    @Test
    public void pesquisaRespondidaEnviaODesfechoEFechaAGestacao() throws Exception {
        FinalizarGestacaoActivity tela = pesquisa();
        RecyclerView lista = tela.findViewById(R.id.recyclerFinilizarParto);
        // Three questions of different kinds: row 0 takes option 03, stored as 8; row 1 takes the
        // option labelled Ótimo, stored as 5; row 2 is free text stored as typed.
        linha(lista, 0).findViewById(R.id.opcao_03).performClick();
        TextView otimo = linha(lista, 1).findViewById(R.id.opcao_1);
        assertEquals("Ótimo", otimo.getText().toString());
        otimo.performClick();
        ((TextView) linha(lista, 2).findViewById(R.id.valor)).setText("Muito bom");
        // A row made again, as after scrolling, shows the answer its question holds.
        assertTrue(((RadioButton) linhaDeNovo(lista, 0).findViewById(R.id.opcao_03)).isChecked());
        assertTrue(((RadioButton) linhaDeNovo(lista, 1).findViewById(R.id.opcao_1)).isChecked());
        assertEquals("Muito bom", ((TextView) linhaDeNovo(lista, 2).findViewById(R.id.valor)).getText().toString());
        tela.findViewById(R.id.btn_finalizar_gestacao).performClick();

        // Waits for both the next screen and the stored outcome, since the send and the navigation
        // may finish after the click returns.
        AppTestSupport.waitUntil(() -> shadowOf(tela).peekNextStartedActivity() != null && membro().has("desfecho"));
        assertEquals(SucessoEnviarQuestionarioActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        JsonNode m = membro();
        assertEquals("8", m.path("pesquisaSatisfacao").get(0).path("resposta").asText());
        assertEquals("5", m.path("pesquisaSatisfacao").get(1).path("resposta").asText());
        assertEquals("Muito bom", m.path("pesquisaSatisfacao").get(2).path("resposta").asText());
        assertEquals("2026-03-05 00:00:00", m.path("desfecho").path("data_nascimento").asText());
        // Sending the outcome also clears the member's pregnant flag on the backend.
        assertFalse(m.path("gravida").asBoolean());
    }

    @Test
    public void sucessoVoltaAoPainelDoPrograma() {
        // Closing the success screen must start the dashboard with `isGestanteHistorico` set to 1
        // and `CLEAR_TOP`; the -1 default makes a missing extra fail the check.
        SucessoEnviarQuestionarioActivity tela = Robolectric.buildActivity(SucessoEnviarQuestionarioActivity.class).setup().get();
        tela.findViewById(R.id.viewFechar).performClick();
        Intent painel = shadowOf(tela).getNextStartedActivity();
        assertEquals(DashboardGestanteActivity.class.getName(), painel.getComponent().getClassName());
        assertEquals(1, painel.getIntExtra("isGestanteHistorico", -1));
        assertTrue((painel.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // ---- checks the forms make

    @Test
    public void desfechoSemTipoDePartoNaoSegue() {
        // No birth type is chosen, so the button must show the toast and start nothing.
        DesfechoActivity tela = Robolectric.buildActivity(DesfechoActivity.class).setup().get();
        ((TextView) tela.findViewById(R.id.tx_data_parto)).setText("05/03/2026");
        clicar(tela, R.id.opcao_intercorrencia_nao, R.id.btn_finalizar_gestacao_desfecho);
        assertEquals("Preencha todos os campos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void pesquisaSemRespostaNaoEnvia() throws Exception {
        // With no answers the send must not reach the backend: there is no outcome and the member
        // stays pregnant.
        FinalizarGestacaoActivity tela = pesquisa();
        tela.findViewById(R.id.btn_finalizar_gestacao).performClick();
        AppTestSupport.waitUntil(() -> true);
        assertEquals("Preencha todos os campos", ShadowToast.getTextOfLatestToast());
        assertFalse(membro().has("desfecho"));
        assertTrue(membro().path("gravida").asBoolean());
    }

    // ---- helpers

    /** The survey screen with a birth outcome without complications, once its questions are shown. */
    private static FinalizarGestacaoActivity pesquisa() throws Exception {
        // Only the member, the date string and the two leading codes are set; the ten remaining
        // fields stay null.
        RequestDesfecho desfecho = new RequestDesfecho(MATRICULA, "2026-03-05 00:00:00", 0, 0,
                null, null, null, null, null, null, null, null, null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalizarGestacaoActivity.class)
                .putExtra(FinalizarGestacaoActivity.REQUEST_DESFECHO_PARAM, desfecho);
        FinalizarGestacaoActivity tela = Robolectric.buildActivity(FinalizarGestacaoActivity.class, intent).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recyclerFinilizarParto);
        // The adapter may be missing or empty right after setup, so the helper returns only once
        // all three questions are in the list.
        AppTestSupport.waitUntil(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 3);
        return tela;
    }

    /**
     * Returns a deep copy taken under the lock, so assertions read a snapshot that later backend
     * writes cannot change.
     */
    private JsonNode membro() {
        synchronized (backend.state) {
            return backend.state.path("gestantes").path("membros").path(MATRICULA).deepCopy();
        }
    }

    /**
     * Clicks each view in the order given, as a user would.
     */
    private static void clicar(Activity tela, int... ids) {
        for (int id : ids) tela.findViewById(id).performClick();
    }

    /** A new row for the question at this position, bound as the list binds a recycled one. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View linhaDeNovo(RecyclerView lista, int posicao) {
        // `createViewHolder` plus `bindViewHolder` reproduce what the list does when it reuses a
        // row for this position, without laying it out.
        RecyclerView.Adapter adapter = lista.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, adapter.getItemViewType(posicao));
        adapter.bindViewHolder(holder, posicao);
        return holder.itemView;
    }

    private static View linha(RecyclerView lista, int posicao) throws Exception {
        AppTestSupport.waitUntil(() -> {
            // Zero measure specs are unspecified; laying out at 480 by 4000 px gives room for
            // every row to get a holder. The check is retried until the row at the position
            // exists.
            lista.measure(0, 0);
            lista.layout(0, 0, 480, 4000);
            return lista.findViewHolderForAdapterPosition(posicao) != null;
        });
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }
}
