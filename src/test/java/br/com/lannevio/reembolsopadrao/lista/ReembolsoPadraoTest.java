/*
 * Walks the reimbursement flow in Robolectric from the status-tab list to the detail screen, then
 * either to the status history or to a document download. Before each test, setUp runs the shared
 * start-up from ReembolsoActivityTest and stores the operator preference. Each test opens the
 * list, waits until six tabs exist, and clicks a row. It then follows each started activity with
 * ReembolsoActivityTest.proxima, in screen order. The download test also builds the started
 * DownloadingService itself, since the test runner records started services but does not run them.
 */
package br.com.lannevio.reembolsopadrao.lista;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.bradebex.vale.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.download.DownloadingService;
import br.com.lannevio.reembolso.ReembolsoActivity;
import br.com.lannevio.reembolso.ReembolsoActivityTest;
import br.com.lannevio.reembolsopadrao.detalhe.DetalheReembolsoActivity;
import br.com.lannevio.reembolsopadrao.detalhe.documentos.AnexosReembolsoActivity;
import br.com.lannevio.reembolsopadrao.detalhe.historico.HistoricoReembolsoActivity;
import br.com.lannevio.reembolsopadrao.model.DocumentoReembolso;

/**
 * The reimbursement of operator SMILE (set through the operator setting): status groups from the
 * stand-in, the detail and the history of one.
 */
@RunWith(RobolectricTestRunner.class)
public class ReembolsoPadraoTest {

    /**
     * Runs before each test; commit() writes the preference synchronously, so the operator id is
     * stored before the list activity is opened.
     */
    @Before
    public void setUp() throws Exception {
        ReembolsoActivityTest.inicia();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_id_operadora", "8").commit();
    }

    @Test
    public void listaPorGrupoDeStatusAbreDetalheEHistorico() throws Exception {
        ReembolsoActivity lista = ReembolsoActivityTest.abreLista();
        AppTestSupport.waitUntil(() -> lista.getSupportActionBar().getTabCount() == 6);
        assertEquals("Todos", lista.getSupportActionBar().getTabAt(0).getText());
        assertEquals("Pago", lista.getSupportActionBar().getTabAt(4).getText());
        assertEquals(2, ReembolsoActivityTest.listaDaAba(lista, 0).getAdapter().getCount());
        assertEquals(1, ReembolsoActivityTest.listaDaAba(lista, 4).getAdapter().getCount());

        // The click goes to the inner list returned by getWrappedList, while the counts above were
        // read from the outer adapter.
        ReembolsoActivityTest.clicaLinha(ReembolsoActivityTest.listaDaAba(lista, 4).getWrappedList(), 0);
        DetalheReembolsoActivity detalhe = ReembolsoActivityTest.proxima(lista, DetalheReembolsoActivity.class);
        ListView itens = detalhe.findViewById(R.id.listview);
        // The detail list is filled after loading; three rows are expected, and row 0 is the
        // header holding the protocol and requester fields.
        AppTestSupport.waitUntil(() -> itens.getAdapter() != null && itens.getAdapter().getCount() == 3);
        // Rendering the header with getView(0, null, itens) builds a fresh row view, so its fields
        // and click listeners can be used without a laid-out screen.
        View cabecalho = itens.getAdapter().getView(0, null, itens);
        assertEquals("#1002", ReembolsoActivityTest.texto(cabecalho, R.id.textview_protocolo));
        assertEquals("Maria da Silva", ReembolsoActivityTest.texto(cabecalho, R.id.textview_solicitante));

        cabecalho.findViewById(R.id.layout_status).performClick();
        // Idling the main looper runs the work posted by the click before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        HistoricoReembolsoActivity historico = ReembolsoActivityTest.proxima(detalhe, HistoricoReembolsoActivity.class);
        ListView mudancas = historico.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> mudancas.getAdapter() != null && mudancas.getAdapter().getCount() == 2);
        // Row 1 of the history joins date, time and status with " - ", here the change to "Pago".
        assertEquals("10/10/2026 - 10:00 - Pago", ReembolsoActivityTest.texto(mudancas.getAdapter().getView(1, null, mudancas), R.id.textview_status));
    }

    @Test
    public void documentoDoReembolsoBaixaEAbre() throws Exception {
        ReembolsoActivity lista = ReembolsoActivityTest.abreLista();
        AppTestSupport.waitUntil(() -> lista.getSupportActionBar().getTabCount() == 6);
        ReembolsoActivityTest.clicaLinha(ReembolsoActivityTest.listaDaAba(lista, 0).getWrappedList(), 0);
        DetalheReembolsoActivity detalhe = ReembolsoActivityTest.proxima(lista, DetalheReembolsoActivity.class);
        ListView itens = detalhe.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> itens.getAdapter() != null);
        View cabecalho = itens.getAdapter().getView(0, null, itens);
        assertEquals("#1001", ReembolsoActivityTest.texto(cabecalho, R.id.textview_protocolo));

        // Write-storage permission is granted before the documents screen opens, so the download
        // started by the row click runs with it in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cabecalho.findViewById(R.id.layout_documentos_enviados).performClick();
        AnexosReembolsoActivity anexos = ReembolsoActivityTest.proxima(detalhe, AnexosReembolsoActivity.class);
        ListView documentos = anexos.findViewById(android.R.id.list);
        ReembolsoActivityTest.clicaLinha(documentos, 0);
        // The first click only starts DownloadingService; the test creates it from that recorded
        // intent and delivers one start command (flags 0, startId 1).
        Robolectric.buildService(DownloadingService.class, shadowOf(anexos).getNextStartedService()).create().startCommand(0, 1);
        // The same DocumentoReembolso item reports isDownloaded once the service finishes, so the
        // adapter item is polled rather than the file system.
        AppTestSupport.waitUntil(() -> ((DocumentoReembolso) documentos.getAdapter().getItem(0)).isDownloaded());

        // A second click on the downloaded row starts a chooser-style intent whose real target
        // sits under EXTRA_INTENT: an ACTION_VIEW on a content URI ending in the file name.
        ReembolsoActivityTest.clicaLinha(documentos, 0);
        Intent escolha = shadowOf(anexos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("recibo553.jpg", ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getLastPathSegment());
        assertEquals("content", ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
    }
}
