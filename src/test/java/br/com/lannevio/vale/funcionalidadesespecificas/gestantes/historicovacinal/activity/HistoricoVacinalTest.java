/*
 * Drives the vaccination-history screens through Robolectric against a Backend whose JSON state
 * each test seeds and then reads back. setUp empties the programme's members and seeds one
 * pregnant member with a single stored vaccine under key "3", so the list opens with that row
 * already checked and dated. The first test reaches the screen from HistoricosActivity, ticks
 * another vaccine, saves a date through the dialog and checks both the row and the stored date.
 * The second checks that saving without a date keeps the dialog open and stores nothing. Every
 * read or write of backend.state is done while holding its monitor.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.HistoricosActivity;
import standin.Backend;

/**
 * The vaccination history against the backend stand-in: its two sections and saving a vaccine's
 * date, reached from the programme's histories; then the date the dialog asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoricoVacinalTest {

    /**
     * Key of the one member in gestantes/membros; setUp seeds it and vacinas() reads it back.
     */
    private static final String MATRICULA = "0012345600";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The Backend is fetched before login so that setUp can edit the same state object the
        // app's requests will use.
        backend = AppTestSupport.backend();
        AppTestSupport.loginSeeded();
        synchronized (backend.state) {
            // Relies on gestantes/membros already being an object: on a missing key Jackson's
            // path() returns a MissingNode, which this cast rejects.
            ObjectNode membros = (ObjectNode) backend.state.path("gestantes").path("membros");
            // Drops members left by earlier tests, so the screens see only the one seeded below.
            membros.removeAll();
            ObjectNode m = membros.putObject(MATRICULA).put("gravida", true);
            m.putObject("cadastro").put("nome", "João da Silva");
            // Stored in ISO form, year-month-day; row 3 is expected to show it reformatted as
            // day/month/year, and the first test checks it survives another vaccine being saved.
            m.putObject("vacinas").putObject("3").put("ja_vacinada", 1).put("data_vacina", "2026-09-01");
        }
    }

    @Test
    public void historicosAbreAsVacinasEmDuasSecoesESalvarGuardaAData() throws Exception {
        // Clicking btn_vacinal only records the started intent, because Robolectric launches no
        // activity on its own; that intent is replayed into a new HistoricoVacinalActivity.
        HistoricosActivity historicos = Robolectric.buildActivity(HistoricosActivity.class).setup().get();
        historicos.findViewById(R.id.btn_vacinal).performClick();
        HistoricoVacinalActivity tela = Robolectric.buildActivity(HistoricoVacinalActivity.class,
                shadowOf(historicos).getNextStartedActivity()).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recycler_historico_vacinal);
        // The list loads from the Backend asynchronously, so this polls for all seven items; the
        // two section titles sit at positions 0 and 4.
        AppTestSupport.waitUntil(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 7);
        assertEquals("Vacinas obrigatórias", texto(linha(lista, 0), R.id.txt_item_historico_vacinao_titulo));
        assertEquals("Vacinas especiais", texto(linha(lista, 4), R.id.txt_item_historico_vacinao_titulo));
        assertTrue(((CheckBox) linha(lista, 3).findViewById(R.id.check_item_historico_vacinao)).isChecked());
        assertEquals("01/09/2026", texto(linha(lista, 3), R.id.txt_item_data_historico_vacinao));

        CheckBox dtpa = linha(lista, 1).findViewById(R.id.check_item_historico_vacinao);
        assertEquals("dTpa (difteria, tétano e coqueluche)", dtpa.getText().toString());
        // Ticking the box opens the date dialog, which is the most recent AlertDialog and so is
        // what getLatestAlertDialog returns.
        dtpa.performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialogo.findViewById(R.id.txt_data_historico_vacinal)).setText("10/11/2026");
        dialogo.findViewById(R.id.button_salvar).performClick();

        // The row shows the typed date at once, but the stored entry under key "1" is polled
        // before it is read.
        assertEquals("10/11/2026", texto(linha(lista, 1), R.id.txt_item_data_historico_vacinao));
        AppTestSupport.waitUntil(() -> vacinas().has("1"));
        // The day/month/year text typed in the dialog is stored in year-month-day form, and key
        // "3" keeps its date, so the save adds one vaccine without replacing the others.
        assertEquals("2026-11-10", vacinas().path("1").path("data_vacina").asText());
        assertEquals("2026-09-01", vacinas().path("3").path("data_vacina").asText());
    }

    @Test
    public void salvarSemDataNaoEnvia() throws Exception {
        // Built without an intent from HistoricosActivity, and it waits only for an adapter,
        // because linha() itself waits for the row it needs.
        HistoricoVacinalActivity tela = Robolectric.buildActivity(HistoricoVacinalActivity.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recycler_historico_vacinal);
        AppTestSupport.waitUntil(() -> lista.getAdapter() != null);
        // Row 2 is not among the seeded vaccines, so clicking it opens the date dialog; saving
        // with the date field left empty must warn with a toast, keep the dialog showing and store
        // no key "2".
        linha(lista, 2).findViewById(R.id.check_item_historico_vacinao).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.findViewById(R.id.button_salvar).performClick();

        assertEquals("Informe a data!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialogo.isShowing());
        assertFalse(vacinas().has("2"));
    }

    /**
     * The deep copy is taken while the lock is held, so assertions read a snapshot that later
     * changes to the state cannot alter.
     */
    private JsonNode vacinas() {
        synchronized (backend.state) {
            return backend.state.path("gestantes").path("membros").path(MATRICULA).path("vacinas").deepCopy();
        }
    }

    /**
     * A view holder exists only for a position that has been laid out, so this repeats measure and
     * layout until one appears. measure(0, 0) passes two UNSPECIFIED specs, and the 480 by 4000
     * pixel box leaves room for rows further down the list.
     */
    private static View linha(RecyclerView lista, int posicao) throws Exception {
        AppTestSupport.waitUntil(() -> {
            lista.measure(0, 0);
            lista.layout(0, 0, 480, 4000);
            return lista.findViewHolderForAdapterPosition(posicao) != null;
        });
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }
}
