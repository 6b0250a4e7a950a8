/*
 * Exercises the pregnancy programme's screens against the Backend. Its JSON state under
 * gestantes.membros, keyed by the seeded matrícula, is both the fixture each test starts from and
 * the record checked after a screen sends. setUp logs in and empties that map, membro seeds a
 * member when a test needs one, and estado reads her node back as a copy. Each test builds
 * activities with Robolectric, drives them with clicks and text, and follows the intents they
 * start. waitUntil covers the asynchronous server calls between steps, and picker screens are
 * answered through receiveResult.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

import java.time.LocalDate;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.util.widget.estadoscidades.CidadeTO;
import br.com.lannevio.util.widget.estadoscidades.EstadoTO;
import standin.Backend;

/**
 * The pregnancy programme (FUNCIONALIDADE_ESPECIFICA_3) against the backend stand-in, one job per
 * test from the dashboard's item, then the rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramaGestacaoTest {

    /** The seeded user's matrícula (stubs/backend/standin/seed.json). */
    private static final String MATRICULA = "0012345600";

    /**
     * Every access in this class locks backend.state, because the screens' server calls run
     * asynchronously while the test reads and writes the same tree.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.loginSeeded();
        // Emptying membros makes every test start with no member registered. The intro therefore
        // shows its pages unless a test calls membro first.
        synchronized (backend.state) {
            ((ObjectNode) backend.state.path("gestantes").path("membros")).removeAll();
        }
    }

    // ---- jobs

    @Test
    public void introMostraAsPaginasEAPerguntaAbreOCadastro() throws Exception {
        // The functionality's entry class must be IntroActivity, the screen the dashboard item
        // opens.
        assertEquals(IntroActivity.class, FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_3.getFuncionalidadeClazz(RuntimeEnvironment.getApplication()));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        // The pager becomes visible asynchronously, so the first page's title is read only after
        // the wait.
        AppTestSupport.waitUntil(() -> pager.getVisibility() == View.VISIBLE);
        assertEquals("Programa Gestação", ((TextView) pager.findViewById(R.id.title)).getText().toString());

        // Four onClick calls step past the intro pages to the question. The answer buttons exist
        // only then, hence the wait for btn_sim_estou_gravida.
        for (int i = 0; i < 4; i++) intro.onClick();
        AppTestSupport.waitUntil(() -> intro.findViewById(R.id.btn_sim_estou_gravida) != null);
        // Each answer keeps its own colour.
        assertEquals(Color.parseColor("#74A8A7"), ((GradientDrawable) intro.findViewById(R.id.btn_sim_estou_gravida).getBackground()).getColor().getDefaultColor());
        intro.findViewById(R.id.btn_sim_estou_gravida).performClick();

        // Answering yes starts the registration form with resposta_estou_gravida true and finishes
        // the intro, so going back does not return to the question.
        Intent cadastro = shadowOf(intro).getNextStartedActivity();
        assertEquals(FormularioCadastroActivity.class.getName(), cadastro.getComponent().getClassName());
        assertTrue(cadastro.getBooleanExtra("resposta_estou_gravida", false));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void membroCadastradaVaiDaIntroDiretoAoPainel() throws Exception {
        // With a pregnant member already registered, the intro skips its pages and finishes on its
        // own. It opens the dashboard with isGestanteHistorico 0, the value painel(0) uses for the
        // pregnant view.
        membro(true);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        AppTestSupport.waitUntil(intro::isFinishing);
        Intent painel = shadowOf(intro).getNextStartedActivity();
        assertEquals(DashboardGestanteActivity.class.getName(), painel.getComponent().getClassName());
        assertEquals(0, painel.getIntExtra("isGestanteHistorico", -1));
    }

    @Test
    public void cadastroEnviaOEstadoEscolhidoEAbreOHistoricoPessoal() throws Exception {
        // cadastro() returns only after the name has been filled from the server, so only the
        // fields typed here are missing.
        FormularioCadastroActivity tela = cadastro();
        texto(tela, R.id.contato_urgencia, "(31)98888-7777");
        escolherEstadoECidade(tela);
        ((CheckBox) tela.findViewById(R.id.checkBox_termo_de_uso)).setChecked(true);
        // The state and city come from picker results and the terms box is ticked. With those and
        // the emergency contact set, Próximo sends the form and opens the personal history.
        tela.findViewById(R.id.btn_proximo).performClick();

        Intent proxima = proxima(tela);
        assertEquals(FormularioHistoricoPessoalActivity.class.getName(), proxima.getComponent().getClassName());
        // The recorded member proves the chosen UF and city name were sent. gravida follows the
        // resposta_estou_gravida extra that cadastro() sets to true.
        JsonNode m = estado();
        assertEquals("MG", m.path("cadastro").path("estado").asText());
        assertEquals("Belo Horizonte", m.path("cadastro").path("cidade").asText());
        assertTrue(m.path("gravida").asBoolean());
    }

    @Test
    public void termosDeUsoMostraOTextoDoServidor() throws Exception {
        TermosActivity tela = Robolectric.buildActivity(TermosActivity.class).setup().get();
        // The terms arrive as HTML passed to loadDataWithBaseURL after the server answers, so the
        // test waits for that call and then only looks for the programme's name in its data.
        AppTestSupport.waitUntil(() -> shadowOf((android.webkit.WebView) tela.findViewById(R.id.text_termos_uso)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) tela.findViewById(R.id.text_termos_uso)).getLastLoadDataWithBaseURL().data.contains("Programa Gestação"));
    }

    @Test
    public void historicoPessoalEmDoisPassosAbreOHistoricoDeGestacoes() throws Exception {
        // The member is seeded without histories, so the saved histories come only from these two
        // screens.
        membro(false);
        FormularioHistoricoPessoalActivity passo1 = Robolectric.buildActivity(FormularioHistoricoPessoalActivity.class).setup().get();
        // The weight is typed as raw digits and formatted with two decimals and a comma: 6500
        // becomes "65,00". Step two receives it as the peso extra.
        texto(passo1, R.id.input_peso, "6500");
        texto(passo1, R.id.input_altura, "165");
        passo1.findViewById(R.id.btn_proximo).performClick();
        Intent passo2Intent = shadowOf(passo1).getNextStartedActivity();
        assertEquals("65,00", passo2Intent.getStringExtra("peso"));

        // Building step two from step one's intent carries peso and altura into it. Its list
        // adapter holds one item per question.
        FormularioHistoricoPessoalPasso2Activity passo2 = Robolectric.buildActivity(FormularioHistoricoPessoalPasso2Activity.class, passo2Intent).setup().get();
        RecyclerView lista = passo2.findViewById(R.id.listview);
        HistoricoPessoalFormAdapter adapter = (HistoricoPessoalFormAdapter) lista.getAdapter();
        // Answers are set straight on the adapter's items: hipertensao gets "1" and every other
        // field "0", so the stored record shows which answer came through.
        adapter.getLista().forEach(item -> item.setValor(item.getNomeCampo().equals("hipertensao") ? "1" : "0"));
        // The Finalizar button sits in the list's last row, so finalizar scrolls there and lays
        // the row out before clicking.
        finalizar(lista);

        assertEquals(HistoricoGestacoesActivity.class.getName(), proxima(passo2).getComponent().getClassName());
        JsonNode h = estado().path("historicoPessoal");
        // The saved record keeps step one's "65,00" unchanged, along with the "1" for hipertensao.
        assertEquals("65,00", h.path("peso").asText());
        assertEquals("1", h.path("hipertensao").asText());
    }

    @Test
    public void historicoDeGestacoesNovoGuardaUtiEGestacoesEAbreOPainel() throws Exception {
        membro(false);
        HistoricoGestacoesActivity tela = Robolectric.buildActivity(HistoricoGestacoesActivity.class).setup().get();
        // The internacao radio is stored as internacao_uti and the internacao_uti radio as
        // internacao_uti_neonatal. The yes and no chosen by preencherGestacoes therefore give 1
        // and 0 below.
        preencherGestacoes(tela);
        tela.findViewById(R.id.btn_finalizar).performClick();

        Intent painel = proxima(tela);
        assertEquals(DashboardGestanteActivity.class.getName(), painel.getComponent().getClassName());
        assertEquals(0, painel.getIntExtra("isGestanteHistorico", -1));
        JsonNode h = estado().path("historicoGestacoes");
        assertEquals(1, h.path("internacao_uti").asInt());
        assertEquals(0, h.path("internacao_uti_neonatal").asInt());
        assertEquals(3, h.path("gestacoes").asInt());
        // Finishing this form sets gravida true, even though membro(false) seeded it false.
        assertTrue(estado().path("gravida").asBoolean());
    }

    @Test
    public void historicoDeGestacoesCarregadoParaEdicaoDosHistoricos() throws Exception {
        membro(true);
        HistoricosActivity historicos = Robolectric.buildActivity(HistoricosActivity.class).setup().get();
        // For a registered member, the gestational button starts the form with an intent that
        // makes it load the saved answers.
        historicos.findViewById(R.id.btn_gestacional).performClick();
        Intent intent = shadowOf(historicos).getNextStartedActivity();

        HistoricoGestacoesActivity tela = Robolectric.buildActivity(HistoricoGestacoesActivity.class, intent).setup().get();
        // The wait ends once the loaded answers are applied. The seeded internacao_uti_neonatal 1
        // shows as internacao_uti yes, and internacao_uti 0 as internacao no.
        AppTestSupport.waitUntil(() -> ((RadioButton) tela.findViewById(R.id.internacao_uti_opcao_sim)).isChecked());
        assertTrue(((RadioButton) tela.findViewById(R.id.internacao_opcao_nao)).isChecked());
        // The dum, stored as an ISO date ten weeks back, is shown in dd/MM/yyyy.
        assertEquals(LocalDate.now().minusWeeks(10).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((TextView) tela.findViewById(R.id.ultima_menstruacao)).getText().toString());

        // In edit mode Finalizar finishes the form rather than opening the dashboard. The
        // unchanged answers are sent back with both flags as loaded.
        tela.findViewById(R.id.btn_finalizar).performClick();
        AppTestSupport.waitUntil(tela::isFinishing);
        assertEquals(1, estado().path("historicoGestacoes").path("internacao_uti_neonatal").asInt());
        assertEquals(0, estado().path("historicoGestacoes").path("internacao_uti").asInt());
    }

    @Test
    public void painelDaGestanteEDaTentante() throws Exception {
        membro(true);
        DashboardGestanteActivity gestante = painel(0);
        // painel(0) shows the pregnant view. The name comes from cadastro.nome, and "10 semanas"
        // from a dum ten weeks before today.
        AppTestSupport.waitUntil(() -> "João da Silva".contentEquals(((TextView) gestante.findViewById(R.id.nome)).getText()));
        assertEquals("10 semanas", ((TextView) gestante.findViewById(R.id.tempo_gravidez)).getText().toString());
        assertEquals(View.VISIBLE, gestante.findViewById(R.id.vale_gestantes_gestante).getVisibility());

        // painel(1) on the same pregnant member shows the trying view instead, so the view follows
        // the extra rather than the stored gravida.
        DashboardGestanteActivity tentante = painel(1);
        assertEquals(View.VISIBLE, tentante.findViewById(R.id.vale_gestantes_tentante).getVisibility());
        assertEquals(View.GONE, tentante.findViewById(R.id.vale_gestantes_gestante).getVisibility());
        tentante.findViewById(R.id.btn_estou_gravida).performClick();
        Intent questao = shadowOf(tentante).getNextStartedActivity();
        assertEquals(QuestaoGravidezTentanteActivity.class.getName(), questao.getComponent().getClassName());

        // The question screen is built from the dashboard's intent; answering yes leads to the
        // personal history.
        QuestaoGravidezTentanteActivity pergunta = Robolectric.buildActivity(QuestaoGravidezTentanteActivity.class, questao).setup().get();
        pergunta.findViewById(R.id.btn_sim_estou_gravida).performClick();
        assertEquals(FormularioHistoricoPessoalActivity.class.getName(), shadowOf(pergunta).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sairDoProgramaPelaEngrenagemDoPainel() throws Exception {
        membro(true);
        DashboardGestanteActivity painel = painel(0);
        // The atualizar_foto button appears once the dashboard has loaded. Its dialog's second
        // item, confirmed with the positive button, leaves the programme.
        AppTestSupport.waitUntil(() -> painel.findViewById(R.id.atualizar_foto).getVisibility() == View.VISIBLE);
        painel.findViewById(R.id.atualizar_foto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        AppTestSupport.waitUntil(painel::isFinishing);
        // Leaving finishes the programme's dashboard, opens the app's main DashboardActivity and
        // deletes the member's node, so estado() returns a missing node.
        assertEquals("br.com.lannevio.dashboard.DashboardActivity", shadowOf(painel).getNextStartedActivity().getComponent().getClassName());
        assertTrue(estado().isMissingNode());
    }

    @Test
    public void meuPartoMostraASemanaEOsLembretesESemPlanoAbreAIntroducao() throws Exception {
        membro(true);
        MeuPartoActivity tela = Robolectric.buildActivity(MeuPartoActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> ((TextView) tela.findViewById(R.id.text_tempo_gestante)).getText().length() > 0);
        // With the dum ten weeks back, the summary ends in "com 10 semanas", and the reminders
        // list holds two items.
        assertTrue(((TextView) tela.findViewById(R.id.text_tempo_gestante)).getText().toString().endsWith("com 10 semanas"));
        assertEquals(2, ((RecyclerView) tela.findViewById(R.id.recycler_vale_gestantes_lembretes)).getAdapter().getItemCount());

        // The seeded member has no birth plan, so btn_plano_parto opens the plan's introduction.
        tela.findViewById(R.id.btn_plano_parto).performClick();
        assertEquals(IntroPlanoPartoActivity.class.getName(), proxima(tela).getComponent().getClassName());
    }

    @Test
    public void historicoPessoalCarregadoParaEdicaoGuardaAsRespostas() throws Exception {
        membro(true);
        HistoricoPessoalActivity tela = Robolectric.buildActivity(HistoricoPessoalActivity.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.listview);
        HistoricoPessoalFormAdapter adapter = (HistoricoPessoalFormAdapter) lista.getAdapter();
        // hipertensao is the only answer seeded as "1", so item 0 holding "1" shows the saved
        // answers have been loaded into the list.
        AppTestSupport.waitUntil(() -> "1".equals(adapter.getLista().get(0).getValor()));
        assertEquals("asma", adapter.getLista().get(4).getNomeCampo());
        // Only item 4, asma, changes. Finishing sends the whole list, so hipertensao keeps its
        // loaded "1" beside the new asma.
        adapter.getLista().get(4).setValor("1");
        finalizar(lista);

        AppTestSupport.waitUntil(tela::isFinishing);
        assertEquals("1", estado().path("historicoPessoal").path("asma").asText());
        assertEquals("1", estado().path("historicoPessoal").path("hipertensao").asText());
    }

    // ---- rules and error paths

    @Test
    public void cadastroSemCampoObrigatorioNaoEnvia() throws Exception {
        FormularioCadastroActivity tela = cadastro();
        // The emergency contact is left empty, so Próximo shows the required-fields dialog and
        // nothing reaches the server: the member node stays missing.
        escolherEstadoECidade(tela);
        ((CheckBox) tela.findViewById(R.id.checkBox_termo_de_uso)).setChecked(true);
        tela.findViewById(R.id.btn_proximo).performClick();
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("Preencha todos os campos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(estado().isMissingNode());
    }

    @Test
    public void cadastroMostraACriticaDoServidor() throws Exception {
        FormularioCadastroActivity tela = cadastro();
        texto(tela, R.id.contato_urgencia, "(31)98888-7777");
        // This address passes the screen's own check but the server rejects it. The dialog shows
        // the server's message and no cadastro is stored.
        texto(tela, R.id.email, "joao@invalido");
        escolherEstadoECidade(tela);
        ((CheckBox) tela.findViewById(R.id.checkBox_termo_de_uso)).setChecked(true);
        tela.findViewById(R.id.btn_proximo).performClick();
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("E-mail inválido."));
        assertFalse(estado().has("cadastro"));
    }

    @Test
    public void semServidorOHistoricoDeGestacoesAvisaServicoIndisponivel() throws Exception {
        // No member is seeded here, and Backend.stop runs after filling the form but before
        // Finalizar, so the send fails and the screen shows servico_indisponivel_texto.
        HistoricoGestacoesActivity tela = Robolectric.buildActivity(HistoricoGestacoesActivity.class).setup().get();
        preencherGestacoes(tela);
        Backend.stop();
        tela.findViewById(R.id.btn_finalizar).performClick();
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(tela.getString(R.string.servico_indisponivel_texto), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ---- helpers

    /** The logged member, registered in the programme; with her histories when pregnant (10 weeks). */
    private void membro(boolean gravida) {
        synchronized (backend.state) {
            // putObject replaces any node already under the matrícula, so each call seeds a fresh
            // member.
            ObjectNode m = ((ObjectNode) backend.state.path("gestantes").path("membros")).putObject(MATRICULA);
            m.putObject("cadastro").put("nome", "João da Silva");
            m.put("gravida", gravida);
            if (gravida) {
                // Histories exist only for a pregnant member. Her dum ten weeks back yields the
                // "10 semanas" the dashboard tests expect, and her UTI flags are the ones the edit
                // test reads back.
                m.putObject("historicoPessoal").put("hipertensao", "1").put("peso", "65,00").put("altura", "1,65");
                m.putObject("historicoGestacoes").put("dum", LocalDate.now().minusWeeks(10).toString())
                        .put("primeira_gestacao", 1).put("internacao_uti", 0).put("internacao_uti_neonatal", 1);
            }
        }
    }

    private JsonNode estado() {
        synchronized (backend.state) {
            // The deep copy is taken under the lock, so later assertions read a snapshot the
            // server cannot change. A removed member comes back as a missing node, not null.
            return backend.state.path("gestantes").path("membros").path(MATRICULA).deepCopy();
        }
    }

    private FormularioCadastroActivity cadastro() throws Exception {
        // The extra stands for the yes answer of the intro question; it decides the gravida value
        // the form sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormularioCadastroActivity.class).putExtra("resposta_estou_gravida", true);
        FormularioCadastroActivity tela = Robolectric.buildActivity(FormularioCadastroActivity.class, intent).setup().get();
        // Returns only after the name field has been filled, so the screen's own load is done
        // before the test types into it.
        AppTestSupport.waitUntil(() -> ((TextView) tela.findViewById(R.id.nome)).getText().length() > 0);
        return tela;
    }

    private void escolherEstadoECidade(Activity tela) throws Exception {
        // Each field starts a picker for a result, answered with receiveResult. The city picker
        // receives the chosen EstadoTO under cidade_to, so the state must be picked first.
        tela.findViewById(R.id.estado).performClick();
        Intent pedido = shadowOf(tela).getNextStartedActivity();
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("estado_to", new EstadoTO("MG", "Minas Gerais")));
        tela.findViewById(R.id.cidade).performClick();
        pedido = shadowOf(tela).getNextStartedActivity();
        assertEquals("MG", ((EstadoTO) pedido.getSerializableExtra("cidade_to")).getUf());
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("cidade_to", new CidadeTO("Belo Horizonte")));
    }

    private void preencherGestacoes(Activity tela) {
        // Answers every question of the pregnancies form. Dates are typed as dd/MM/yyyy text, and
        // counts as plain digits.
        texto(tela, R.id.ultima_menstruacao, "01/10/2026");
        ((RadioButton) tela.findViewById(R.id.primeira_gestacao_opcao_nao)).setChecked(true);
        texto(tela, R.id.data_ultimo_parto, "10/02/2022");
        texto(tela, R.id.partos_normais, "1");
        texto(tela, R.id.partos_cesaria, "1");
        ((RadioButton) tela.findViewById(R.id.gestacao_gemelar_opcao_nao)).setChecked(true);
        ((RadioButton) tela.findViewById(R.id.fez_tratamento_opcao_nao)).setChecked(true);
        ((RadioButton) tela.findViewById(R.id.gravidez_interrompida_opcao_sim)).setChecked(true);
        texto(tela, R.id.quantidade_gravidez_interrompida, "1");
        ((RadioButton) tela.findViewById(R.id.amamentou_opcao_sim)).setChecked(true);
        ((RadioButton) tela.findViewById(R.id.internacao_opcao_sim)).setChecked(true);
        ((RadioButton) tela.findViewById(R.id.internacao_uti_opcao_nao)).setChecked(true);
    }

    private DashboardGestanteActivity painel(int isGestanteHistorico) {
        // isGestanteHistorico 0 opens the pregnant view and 1 the trying view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardGestanteActivity.class).putExtra("isGestanteHistorico", isGestanteHistorico);
        return Robolectric.buildActivity(DashboardGestanteActivity.class, intent).setup().get();
    }

    /** Scrolls to the form's footer and taps Finalizar. */
    private static void finalizar(RecyclerView lista) throws Exception {
        // The footer is the adapter's last position. With no real window, each poll measures the
        // list and lays it out at 480 by 800 until that position has a view holder.
        int ultima = lista.getAdapter().getItemCount() - 1;
        lista.scrollToPosition(ultima);
        AppTestSupport.waitUntil(() -> {
            lista.measure(0, 0);
            lista.layout(0, 0, 480, 800);
            return lista.findViewHolderForAdapterPosition(ultima) != null;
        });
        lista.findViewHolderForAdapterPosition(ultima).itemView.findViewById(R.id.btn_finalizar).performClick();
    }

    private static Intent proxima(Activity tela) throws Exception {
        // peekNextStartedActivity waits without consuming the intent. getNextStartedActivity then
        // takes it, so a start that follows a late server answer is still caught.
        AppTestSupport.waitUntil(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Sets the text directly, with no focus or key events, as if the user had typed it.
     */
    private static void texto(Activity tela, int id, String valor) {
        ((TextView) tela.findViewById(id)).setText(valor);
    }
}
