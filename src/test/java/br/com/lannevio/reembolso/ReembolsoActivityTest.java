/*
 * Drives the reimbursement screens end to end under Robolectric against the Backend, whose JSON
 * state the tests both seed and inspect. Each test starts from inicia, which reseeds the data,
 * configuration and login, then opens the list through the dashboard's class lookup and walks from
 * screen to screen. The static helpers take the intent an activity last started, build that
 * activity from it, and pass picker results back with receiveResult. Robolectric only records
 * starts, so the tests idle the main looper and use AppTestSupport.waitUntil wherever screens
 * finish work asynchronously, then compare what is shown with what the backend state holds.
 */
package br.com.lannevio.reembolso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradebex.vale.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.download.DownloadingService;
import br.com.lannevio.reembolso.detalhe.DetalheReembolsoActivity;
import br.com.lannevio.reembolso.inclusao.InclusaoConclusaoActivity;
import br.com.lannevio.reembolso.inclusao.InclusaoDadosBancariosActivity;
import br.com.lannevio.reembolso.inclusao.InclusaoParte1Activity;
import br.com.lannevio.reembolso.inclusao.InclusaoParte3Activity;
import br.com.lannevio.util.Actions;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.Backend;

/**
 * The reimbursement as the dashboard opens it (FuncionalidadeTP.REEMBOLSO), logged in as the
 * seeded member, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReembolsoActivityTest {

    /**
     * Shared with the static helpers below and set again by inicia before each test; reembolsos()
     * reads this backend's state.
     */
    static Context app;
    static Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = inicia();
    }

    /** The stand-in with its seed reimbursements, the configuration and the seeded member's login. */
    public static Backend inicia() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Backend b = AppTestSupport.backend();
        synchronized (b.state) {
            // Replaces the reembolso entry with the seed file's data while holding the state's
            // lock, so deletions, locks and new protocols from an earlier test are gone.
            b.state.set("reembolso", Backend.data("reembolso.json"));
        }
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        // FileProvider keeps the app's folders in a static cache, which still holds an earlier
        // test's folders; opening a downloaded file needs this test's.
        java.lang.reflect.Field pastas = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        pastas.setAccessible(true);
        ((java.util.Map<?, ?>) pastas.get(null)).clear();
        return b;
    }

    @Test
    public void listaAgrupaPorStatusSemMultiplicarAsAbas() throws Exception {
        // listaCarregada returns once the six tabs exist, that is once the list data has been
        // loaded and grouped.
        ReembolsoActivity lista = listaCarregada();
        assertEquals("Todos", lista.getSupportActionBar().getTabAt(0).getText());
        assertEquals(2, listaDaAba(lista, 0).getAdapter().getCount());
        assertEquals(1, listaDaAba(lista, 1).getAdapter().getCount());
        assertEquals(1, listaDaAba(lista, 4).getAdapter().getCount());
        assertEquals(0, listaDaAba(lista, 2).getAdapter().getCount());

        // Kept so the wait can tell when the refresh broadcast has rebuilt the pager with a new
        // adapter; after the rebuild the tab count must still be six, not grown.
        PagerAdapter antes = adapter(lista);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Actions.getRefreshReembolso()));
        AppTestSupport.waitUntil(() -> adapter(lista) != antes);
        assertEquals(6, lista.getSupportActionBar().getTabCount());
    }

    @Test
    public void excluiPeloMenuDoItemDaAbaEscolhida() throws Exception {
        ReembolsoActivity lista = listaCarregada();
        // Tab 1's only row is protocol 1001, the one removed below.
        StickyListHeadersListView protocolados = listaDaAba(lista, 1);
        View linha = protocolados.getWrappedList().getChildAt(0);
        // Position 0 and id 0 identify the first row, and the row view itself is the target; the
        // RoboMenuItem returns this info as its menu info, as a real context menu item does after
        // a long press.
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(linha, 0, 0);
        RoboMenuItem excluir = new RoboMenuItem(R.id.menu_excluir) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };

        // Every page is offered the item; only the long-pressed list acts on it.
        lista.onMenuItemSelected(android.view.Window.FEATURE_CONTEXT_MENU, excluir);
        // The deletion reaches the backend asynchronously; the success toast marks its end, after
        // which only 1002 remains in the backend state.
        AppTestSupport.waitUntil(() -> app.getString(R.string.reembolso_excluido_sucesso).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, reembolsos().size());
        assertEquals("1002", reembolsos().get(0).path("PROTOCOLO_NUMERO").asText());
    }

    @Test
    public void semConexaoMostraAvisoSemPedirAoServidor() throws Exception {
        // A null active network makes the screen treat the device as offline before any request is
        // made.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        ReembolsoActivity lista = abreLista();
        assertEquals(View.VISIBLE, lista.findViewById(R.id.layout_offline).getVisibility());

        // Retrying while still offline keeps the offline layout and creates no tabs, so nothing
        // was loaded.
        lista.findViewById(R.id.button_tente_novamente).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lista.findViewById(R.id.layout_offline).getVisibility());
        assertEquals(0, lista.getSupportActionBar().getTabCount());
    }

    @Test
    public void detalheMostraItensPrestadorHistoricoEDocumentos() throws Exception {
        ReembolsoActivity lista = listaCarregada();
        // Opens the detail of protocol 1001 from tab 1; once loaded, its list has a header row
        // plus two more rows, hence the wait for a count of 3.
        clicaLinha(listaDaAba(lista, 1).getWrappedList(), 0);
        DetalheReembolsoActivity detalhe = proxima(lista, DetalheReembolsoActivity.class);
        ListView itens = detalhe.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> itens.getAdapter() != null && itens.getAdapter().getCount() == 3);
        View cabecalho = itens.getAdapter().getView(0, null, itens);
        assertEquals("#1001", texto(cabecalho, R.id.textview_protocolo));
        assertEquals("João da Silva", texto(cabecalho, R.id.textview_solicitante));
        assertEquals("Clínica Bem Viver", texto(cabecalho, R.id.textview_prestador));
        // Row 1 is an item whose invoice text includes 553, the same number as the attachment
        // downloaded later.
        assertTrue(texto(itens.getAdapter().getView(1, null, itens), R.id.textview_nota).contains("553"));

        // The provider area opens a dialog fragment tagged dialogPrestador; idling lets the
        // fragment transaction run before the lookup.
        cabecalho.findViewById(R.id.layout_prestador).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(detalhe.getSupportFragmentManager().findFragmentByTag("dialogPrestador"));

        // The status area opens the history screen, which lists one status change for this
        // reimbursement.
        cabecalho.findViewById(R.id.layout_status).performClick();
        br.com.lannevio.reembolso.historico.HistoricoReembolsoActivity historico =
                proxima(detalhe, br.com.lannevio.reembolso.historico.HistoricoReembolsoActivity.class);
        ListView mudancas = historico.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> mudancas.getAdapter() != null && mudancas.getAdapter().getCount() == 1);

        // Grants storage write permission before the documents screen opens; in that state,
        // tapping a document starts DownloadingService.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cabecalho.findViewById(R.id.layout_documentos_enviados).performClick();
        br.com.lannevio.reembolso.detalhe.AnexosReembolsoActivity anexos =
                proxima(detalhe, br.com.lannevio.reembolso.detalhe.AnexosReembolsoActivity.class);
        ListView documentos = anexos.findViewById(android.R.id.list);
        clicaLinha(documentos, 0);
        // A document not yet on disk is downloaded by a service instead of being opened.
        Intent servico = shadowOf(anexos).getNextStartedService();
        assertEquals(DownloadingService.class.getName(), servico.getComponent().getClassName());
        // Robolectric records started services without running them, so the test creates the
        // service from the recorded intent and delivers one start command itself (flags 0, startId
        // 1).
        Robolectric.buildService(DownloadingService.class, servico).create().startCommand(0, 1);
        java.io.File baixado = new java.io.File(br.com.lannevio.Constantes.getDirLocalDownloadAnexoReembolso(anexos) + "recibo553.jpg");
        // The list item turns downloaded once the service has written the file; only then are the
        // file's bytes read and compared with the backend's content.
        AppTestSupport.waitUntil(() -> ((ReembolsoListTO.AnexoTO) documentos.getAdapter().getItem(0)).isDownloaded());
        assertEquals("Recibo 553", new String(java.nio.file.Files.readAllBytes(baixado.toPath()), "UTF-8"));

        // A second tap on the now downloaded document opens it instead of downloading it again.
        clicaLinha(documentos, 0);
        // The started intent wraps the viewer intent in EXTRA_INTENT; the inner intent must carry
        // a content: URI with read permission, which depends on the FileProvider cache cleared in
        // inicia.
        Intent visualizar = shadowOf(anexos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", visualizar.getData().getScheme());
        // Masking with the flag checks only that bit, whatever other flags the intent also has.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, visualizar.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void extratoDoPeriodoTrazOsReembolsosDaFamilia() throws Exception {
        java.util.Calendar inicio = java.util.Calendar.getInstance();
        inicio.set(2026, java.util.Calendar.SEPTEMBER, 1);
        java.util.Calendar fim = java.util.Calendar.getInstance();
        fim.set(2026, java.util.Calendar.SEPTEMBER, 30);
        // The period and the member's registration go in as extras; the period chosen includes
        // 1002 and leaves out 1001.
        Intent intent = new Intent(app, br.com.lannevio.reembolso.extrato.ExibirExtratoActivity.class)
                .putExtra("DATA_INICIO_PARAM", inicio.getTime()).putExtra("DATA_FIM_PARAM", fim.getTime())
                .putExtra("MATRICULA_PARAM", "0012345600");
        Activity extrato = abre(br.com.lannevio.reembolso.extrato.ExibirExtratoActivity.class, intent);
        // webView searches layout_content depth first, so the WebView can sit at any depth under
        // it.
        android.webkit.WebView pagina = webView(extrato.findViewById(R.id.layout_content));
        // The statement arrives as HTML passed to loadDataWithBaseURL; the shadow's record of the
        // last call stays null until the page has been built.
        AppTestSupport.waitUntil(() -> shadowOf(pagina).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(pagina).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("1002"));
        assertFalse(html.contains("1001"));
    }

    @Test
    public void edicaoDeReembolsoPagoMostraACriticaDoServidor() throws Exception {
        ReembolsoActivity lista = listaCarregada();
        // Tab 4 holds protocol 1002, the paid reimbursement, which is index 1 in the backend list.
        clicaLinha(listaDaAba(lista, 4).getWrappedList(), 0);
        DetalheReembolsoActivity detalhe = proxima(lista, DetalheReembolsoActivity.class);
        ListView itens = detalhe.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> itens.getAdapter() != null && itens.getAdapter().getCount() == 3);
        // Editing asks the backend to lock the reimbursement; for a paid one the edit screen shows
        // the refusal in a dialog, and LOCK stays false.
        shadowOf(detalhe).clickMenuItem(R.id.menu_edit);
        br.com.lannevio.reembolso.inclusao.InclusaoParte1Activity edicao =
                proxima(detalhe, br.com.lannevio.reembolso.inclusao.InclusaoParte1Activity.class);
        // mensagem reads both AppCompat and framework dialogs, and only the refusal's key phrase
        // is matched.
        AppTestSupport.waitUntil(() -> mensagem() != null && mensagem().contains("não pode mais ser modificado"));
        assertFalse(reembolsos().get(1).path("LOCK").asBoolean());
    }

    @Test
    public void edicaoTravaOReembolsoEPreencheOFormulario() throws Exception {
        ReembolsoActivity lista = listaCarregada();
        // Protocol 1001 (index 0) is still editable, so here the edit is allowed.
        clicaLinha(listaDaAba(lista, 1).getWrappedList(), 0);
        DetalheReembolsoActivity detalhe = proxima(lista, DetalheReembolsoActivity.class);
        ListView itens = detalhe.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> itens.getAdapter() != null && itens.getAdapter().getCount() == 3);
        shadowOf(detalhe).clickMenuItem(R.id.menu_edit);
        br.com.lannevio.reembolso.inclusao.InclusaoParte1Activity edicao =
                proxima(detalhe, br.com.lannevio.reembolso.inclusao.InclusaoParte1Activity.class);
        // Both the lock in the backend and the provider name on the form arrive asynchronously, so
        // each is waited for before the other fields are read.
        AppTestSupport.waitUntil(() -> reembolsos().get(0).path("LOCK").asBoolean());
        AppTestSupport.waitUntil(() -> "Clínica Bem Viver".equals(texto(edicao.getWindow().getDecorView(), R.id.textview_nome_prestador)));
        View tela = edicao.getWindow().getDecorView();
        assertEquals("Consulta médica", texto(tela, R.id.textview_nome_servico));
        assertEquals("28/10/2026", texto(tela, R.id.textview_data_comprovante));
        assertEquals("Belo Horizonte", texto(tela, R.id.textview_cidade_comprovante));
        // The member's contacts are filled, so they are sent again with the edit.
        assertEquals("joao.silva@example.com", texto(tela, R.id.textview_email_paciente));
        EditText telefone = tela.findViewById(R.id.textview_telefone_paciente);
        assertEquals("(31) 3333-0000", telefone.getText().toString());
        // With every field filled from the loaded reimbursement, the continue button is already
        // enabled.
        assertTrue(tela.findViewById(R.id.button).isEnabled());
        // Erasing the dash erases the digit before it, not the last one.
        telefone.getText().delete(9, 10);
        assertEquals("(31) 3330-000", telefone.getText().toString());
    }

    @Test
    public void novoReembolsoEmEtapasChegaAoProtocolo() throws Exception {
        ReembolsoActivity lista = listaCarregada();
        // menu_add starts a blank inclusion form whose continue button stays disabled until the
        // fields below are filled.
        shadowOf(lista).clickMenuItem(R.id.menu_add);
        InclusaoParte1Activity parte1 = proxima(lista, InclusaoParte1Activity.class);
        View tela = parte1.getWindow().getDecorView();
        assertFalse(tela.findViewById(R.id.button).isEnabled());

        // Each escolhe opens one picker, taps a row and returns its result: the first row for
        // beneficiary, service, receipt type and state, the second for the city.
        escolhe(parte1, tela, R.id.layout_beneficiario, br.com.lannevio.consulta.paciente.PacienteActivity.class, 0);
        escolhe(parte1, tela, R.id.layout_servico, br.com.lannevio.reembolso.inclusao.procedimento.ServicoActivity.class, 0);
        escolhe(parte1, tela, R.id.layout_comprovante, br.com.lannevio.reembolso.inclusao.tipocomprovante.TipoComprovanteActivity.class, 0);
        escolhe(parte1, tela, R.id.layout_estado_comprovante, br.com.lannevio.reembolso.inclusao.estado.EstadoComprovanteActivity.class, 0);
        escolhe(parte1, tela, R.id.layout_cidade_comprovante, br.com.lannevio.reembolso.inclusao.cidade.CidadeReembolsoActivity.class, 1);
        tela.findViewById(R.id.layout_data_comprovante).performClick();
        android.app.DatePickerDialog data = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar hoje = java.util.Calendar.getInstance();
        // The latest selectable date must be now or later; the 60000 ms allowance covers time
        // passing between the picker being set up and this check.
        assertTrue(data.getDatePicker().getMaxDate() >= hoje.getTimeInMillis() - 60000);
        // Confirming keeps the date the picker opened with.
        data.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        EditText cpf = tela.findViewById(R.id.textview_cpfcnpj_prestador);
        cpf.setText("11222333000181");
        // The provider lookup runs from the focus listener, so the test calls it directly with
        // hasFocus false, as if the field had lost focus.
        cpf.getOnFocusChangeListener().onFocusChange(cpf, false);
        AppTestSupport.waitUntil(() -> "Clínica Bem Viver".equals(texto(tela, R.id.textview_nome_prestador)));
        ((EditText) tela.findViewById(R.id.textview_valor_total)).setText("15000");
        assertTrue(tela.findViewById(R.id.button).isEnabled());

        tela.findViewById(R.id.button).performClick();
        // The bank data screen is started after asynchronous work, hence espera; its agency field
        // is also filled asynchronously, hence the wait for 1234.
        InclusaoDadosBancariosActivity banco = espera(parte1, InclusaoDadosBancariosActivity.class);
        View telaBanco = banco.getWindow().getDecorView();
        AppTestSupport.waitUntil(() -> "1234".equals(texto(telaBanco, R.id.textview_agencia)));
        ((EditText) telaBanco.findViewById(R.id.textview_conta)).setText("99887");
        telaBanco.findViewById(R.id.button).performClick();
        InclusaoParte3Activity parte3 = espera(banco, InclusaoParte3Activity.class);
        // Continuing saves the account in the backend under the member's registration 0012345600
        // before the attachments step opens.
        assertEquals("99887", backend.state.get("reembolso").path("fornecedores").path("0012345600").path("conta").asText());

        android.widget.GridView fotos = parte3.findViewById(R.id.grid);
        // Grid item 0 asks for an image source; row 1 of that dialog launches a picker for result,
        // recorded here as galeria.
        fotos.performItemClick(null, 0, 0);
        androidx.appcompat.app.AlertDialog origem = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        origem.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent galeria = shadowOf(parte3).getNextStartedActivityForResult().intent;
        // Clears the same launch from the plain started-activity queue too, so espera(parte3, …)
        // below finds the conclusion screen first.
        shadowOf(parte3).getNextStartedActivity();
        java.io.File png = new java.io.File(app.getCacheDir(), "recibo.png");
        // Writes the bytes decoded from the base64 literal to recibo.png in the cache directory;
        // its file URI is handed back below as the picker's result.
        java.nio.file.Files.write(png.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        // The file URI comes back as if the picker had returned it; the attachment is then
        // processed asynchronously, and the button enables when that is done.
        shadowOf(parte3).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
        AppTestSupport.waitUntil(() -> parte3.findViewById(R.id.button).isEnabled());

        parte3.findViewById(R.id.button).performClick();
        InclusaoConclusaoActivity conclusao = espera(parte3, InclusaoConclusaoActivity.class);
        // The conclusion shows protocol 1003; the backend stores the new reimbursement at index 2
        // with status 1, one attachment and the 150.00 item.
        assertEquals("# 1003", texto(conclusao.getWindow().getDecorView(), R.id.textview_protocolo));
        JsonNode novo = reembolsos().get(2);
        assertEquals("1", novo.path("PROTOCOLO_STATUS_ID").asText());
        assertEquals(1, novo.path("ANEXOS").size());
        assertEquals(150.0, novo.path("ITENS").get(0).path("PROCEDIMENTO_VLR_APRESENTADO").asDouble(), 0.001);
    }

    // ---- helpers

    /** Opens a picker from the given row, taps one of its items and hands the result back. */
    static void escolhe(Activity tela, View raiz, int linha, Class<? extends Activity> picker, int item) throws InterruptedException {
        raiz.findViewById(linha).performClick();
        Activity aberto = proxima(tela, picker);
        // Pickers use either their own listview id or android.R.id.list, so both are tried.
        ListView itens = aberto.findViewById(R.id.listview) != null ? aberto.findViewById(R.id.listview) : aberto.findViewById(android.R.id.list);
        clicaLinha(itens, item);
        // devolve asserts that the picker finished and delivers its result code and intent to
        // tela.
        devolve(tela, aberto);
    }

    /** Waits for the next screen the given one starts. */
    static <T extends Activity> T espera(Activity de, Class<T> classe) throws InterruptedException {
        // peekNextStartedActivity only looks, leaving the intent for proxima to take.
        AppTestSupport.waitUntil(() -> shadowOf(de).peekNextStartedActivity() != null);
        return proxima(de, classe);
    }

    /**
     * Returns the latest dialog's message, or null. An AppCompat AlertDialog is not a framework
     * AlertDialog, so its text is read from its android.R.id.message view; otherwise the framework
     * dialog's message comes from its shadow.
     */
    static String mensagem() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            TextView t = d.findViewById(android.R.id.message);
            return t == null ? null : t.getText().toString();
        }
        android.app.AlertDialog a = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return a == null ? null : String.valueOf(shadowOf(a).getMessage());
    }

    /**
     * Depth-first search that returns the first WebView at or under v, or null when there is none.
     */
    static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * The backend's current reimbursement array, read fresh on each call so that waits see later
     * changes.
     */
    static JsonNode reembolsos() {
        return backend.state.get("reembolso").path("reembolsos");
    }

    public static ReembolsoActivity abreLista() {
        // The class comes from FuncionalidadeTP.REEMBOLSO, as the dashboard resolves it; the raw
        // Class cast lets it reach the generic abre, and the cast to ReembolsoActivity fails if
        // the lookup yields another screen.
        Class<?> classe = FuncionalidadeTP.REEMBOLSO.getFuncionalidadeClazz(app);
        return (ReembolsoActivity) abre((Class) classe, new Intent(app, classe));
    }

    static ReembolsoActivity listaCarregada() throws InterruptedException {
        ReembolsoActivity lista = abreLista();
        // Six tabs appear only once the data has loaded and been grouped; with no network the
        // count stays 0.
        AppTestSupport.waitUntil(() -> lista.getSupportActionBar().getTabCount() == 6);
        return lista;
    }

    static PagerAdapter adapter(AppCompatActivity lista) {
        return ((ViewPager) lista.findViewById(R.id.pager)).getAdapter();
    }

    public static StickyListHeadersListView listaDaAba(AppCompatActivity lista, int aba) {
        ViewPager pager = lista.findViewById(R.id.pager);
        // Selecting the page and idling lets the pager create and attach that page's fragment;
        // getView() below is null for a fragment that is not attached.
        pager.setCurrentItem(aba);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment pagina = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(aba);
        return pagina.getView().findViewById(R.id.listview);
    }

    static <T extends Activity> T abre(Class<T> classe, Intent intent) {
        // setup() runs the activity through create, start, post-create, resume and visible, so its
        // views exist on return.
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** The activity the given one started last, opened from its intent. */
    public static <T extends Activity> T proxima(Activity de, Class<T> classe) {
        // Idle first so work the screen posted to the main looper, including the startActivity
        // call, has run.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent, so each start is consumed once; building from
        // that same intent hands the new activity its extras.
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertNotNull("nothing started by " + de, intent);
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return abre(classe, intent);
    }

    /** A picker's result goes back to the screen that opened it. */
    static void devolve(Activity pai, Activity filho) {
        // Pickers finish after posted work; once idle, filho must be finishing, and its result is
        // delivered to pai under the intent that started it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(filho.isFinishing());
        shadowOf(pai).receiveResult(filho.getIntent(), shadowOf(filho).getResultCode(), shadowOf(filho).getResultIntent());
    }

    public static String texto(View view, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is absent.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void clicaLinha(ListView lista, int posicao) throws InterruptedException {
        // Waits until the adapter exists and has a row at posicao; the row view is then built by
        // the adapter rather than read from the list's children, and the id passed is 0.
        AppTestSupport.waitUntil(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > posicao);
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, 0);
    }
}
