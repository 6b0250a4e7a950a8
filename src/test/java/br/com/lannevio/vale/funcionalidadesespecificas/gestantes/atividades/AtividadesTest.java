/*
 * Tests the activities by trimester, opened from the pregnancy dashboard, against a Backend seeded
 * in setUp with one pregnant member ten weeks along. doPainel follows the app's own path from the
 * dashboard to AtividadesActivity and checks the week it passes. The tests then use the first
 * trimester's list: one concludes an activity through its confirmation dialog, which the Backend
 * records under atividades, and one sends an activity's alarm to the system clock through
 * EditAlarmeActivity. A last test starts the screen directly with week 38.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.atividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bradebex.vale.R;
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
import br.com.lannevio.alarme.EditAlarmeActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.DashboardGestanteActivity;
import standin.Backend;

/**
 * The activities by trimester against the backend stand-in, from the programme's dashboard: ticking
 * one done and the alarm an activity opens; then which trimester opens for the member's week.
 */
@RunWith(RobolectricTestRunner.class)
public class AtividadesTest {

    /**
     * Member data in the Backend state is keyed by the seeded login's matrícula.
     */
    private static final String MATRICULA = "0012345600";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.loginSeeded();
        synchronized (backend.state) {
            ObjectNode membros = (ObjectNode) backend.state.path("gestantes").path("membros");
            // Emptying membros and seeding a single member gives every test the same starting
            // point.
            membros.removeAll();
            ObjectNode m = membros.putObject(MATRICULA);
            m.putObject("cadastro").put("nome", "João da Silva");
            m.put("gravida", true);
            // A dum ten weeks before today makes the dashboard show week 10, the week doPainel
            // checks.
            m.putObject("historicoGestacoes").put("dum", LocalDate.now().minusWeeks(10).toString());
        }
    }

    @Test
    public void atividadeMarcadaComoConcluida() throws Exception {
        AtividadesActivity tela = doPainel();
        // Week 10 opens the first trimester, page 0.
        assertEquals(0, ((ViewPager) tela.findViewById(R.id.viewpager_vale_gestantes_atividades)).getCurrentItem());
        RecyclerView lista = primeiraPagina(tela);
        // The first trimester lists three activities.
        assertEquals(3, lista.getAdapter().getItemCount());
        // "Não" leaves the activity as it was, so the next tap still asks to conclude it.
        linha(lista, 1).findViewById(R.id.linear_change_status_atividade).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The second tap waits until the first dialog has closed, so getLatestAlertDialog then
        // returns the new dialog.
        AppTestSupport.waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        linha(lista, 1).findViewById(R.id.linear_change_status_atividade).performClick();
        assertEquals(tela.getString(R.string.concluir_atividade), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming saves on the server and then shows the row's completion date. The Backend
        // keeps a "1" entry under atividades.
        AppTestSupport.waitUntil(() -> linha(lista, 1).findViewById(R.id.linear_data_atividade).getVisibility() == View.VISIBLE);
        synchronized (backend.state) {
            assertTrue(backend.state.path("gestantes").path("membros").path(MATRICULA).path("atividades").has("1"));
        }
        // The row is fetched again through linha, which lays the list out anew, before its date is
        // read in dd/MM/yyyy form.
        View linha = linha(lista, 1);
        assertTrue(((TextView) linha.findViewById(R.id.textview_info_data_atividade)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
    }

    @Test
    public void alarmeDaAtividadeVaiParaORelogio() throws Exception {
        AtividadesActivity tela = doPainel();
        RecyclerView lista = primeiraPagina(tela);
        // Row 2's alarm button starts EditAlarmeActivity carrying the activity's title.
        linha(lista, 2).findViewById(R.id.button_adicionar_novo_alarme).performClick();
        Intent intent = shadowOf(tela).getNextStartedActivity();
        EditAlarmeActivity alarme = Robolectric.buildActivity(EditAlarmeActivity.class, intent).setup().get();
        assertEquals("Agendar a primeira consulta de pré-natal", ((TextView) alarme.findViewById(R.id.textview_titulo_alarme)).getText().toString());
        TimePicker hora = alarme.findViewById(R.id.timepicker_alarme);
        // 8:30 on the picker reaches the clock intent as EXTRA_HOUR 8 and EXTRA_MINUTES 30, with
        // the title as EXTRA_MESSAGE, and the alarm screen then finishes.
        hora.setHour(8);
        hora.setMinute(30);
        alarme.findViewById(R.id.button_salvar_alarme).performClick();

        Intent relogio = shadowOf(alarme).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, relogio.getAction());
        assertEquals("Agendar a primeira consulta de pré-natal", relogio.getStringExtra(AlarmClock.EXTRA_MESSAGE));
        assertEquals(8, relogio.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, relogio.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertTrue(alarme.isFinishing());
    }

    // ---- rules

    @Test
    public void semana38AbreOTerceiroTrimestreEMarcaOsAnterioresPendentes() throws Exception {
        // Week 38 selects the third trimester, page 2. Earlier trimesters' titles end in an
        // asterisk, as in "1 a 3 meses*", marking them as still having pending activities.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtividadesActivity.class).putExtra("atividades_to", 38);
        AtividadesActivity tela = Robolectric.buildActivity(AtividadesActivity.class, intent).setup().get();
        ViewPager paginas = tela.findViewById(R.id.viewpager_vale_gestantes_atividades);
        // The pager gets its adapter only after the activities load, so the test waits for all
        // three pages before reading the current item.
        AppTestSupport.waitUntil(() -> paginas.getAdapter() != null && paginas.getAdapter().getCount() == 3);
        assertEquals(2, paginas.getCurrentItem());
        assertEquals("1 a 3 meses*", paginas.getAdapter().getPageTitle(0).toString());
    }

    // ---- helpers

    private static AtividadesActivity doPainel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardGestanteActivity.class).putExtra("isGestanteHistorico", 0);
        DashboardGestanteActivity painel = Robolectric.buildActivity(DashboardGestanteActivity.class, intent).setup().get();
        // The dashboard's week appears only after its load, and btn_atividades passes that same 10
        // as atividades_to.
        AppTestSupport.waitUntil(() -> "10 semanas".contentEquals(((TextView) painel.findViewById(R.id.tempo_gravidez)).getText()));
        painel.findViewById(R.id.btn_atividades).performClick();
        Intent atividades = shadowOf(painel).getNextStartedActivity();
        assertEquals(10, atividades.getIntExtra("atividades_to", -1));
        AtividadesActivity tela = Robolectric.buildActivity(AtividadesActivity.class, atividades).setup().get();
        ViewPager paginas = tela.findViewById(R.id.viewpager_vale_gestantes_atividades);
        AppTestSupport.waitUntil(() -> paginas.getAdapter() != null && paginas.getAdapter().getCount() == 3);
        return tela;
    }

    /** The first trimester's checklist. */
    private static RecyclerView primeiraPagina(AtividadesActivity tela) throws Exception {
        // The list lives in the pager's first page, which is attached only after the pages load.
        AppTestSupport.waitUntil(() -> tela.findViewById(R.id.recycler_vale_gestantes_atividades) != null);
        return tela.findViewById(R.id.recycler_vale_gestantes_atividades);
    }

    /** The row at the position, every row of the list laid out. */
    private static View linha(RecyclerView lista, int posicao) {
        // An exact width with an unspecified height makes the list measure every row.
        // findViewHolderForAdapterPosition can then find any position, not only those that fit a
        // fixed screen height.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lista.layout(0, 0, 480, lista.getMeasuredHeight());
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }
}
