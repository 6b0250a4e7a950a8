/*
 * Exercises the CMS reimbursement screens under Robolectric against the Backend; its reembolsocms
 * state is reseeded before each test and read back to see what the screens sent. Each test opens a
 * screen from an intent and drives it by clicks, menu items and text. The pickers and the file
 * sender are answered with receiveResult, either from a picker activity the test built (devolve)
 * or directly with prepared extras (preenche, devolveArquivo). Dialog messages, toasts and started
 * intents are read from Robolectric's shadows, and asynchronous steps are awaited with
 * AppTestSupport.waitUntil.
 */
package br.com.lannevio.reembolsocms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradebex.vale.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.consulta.paciente.PacienteActivity;
import br.com.lannevio.persistencia.DatabaseHelper;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.reembolsocms.detalhe.DetalheReembolsoActivity;
import br.com.lannevio.reembolsocms.etapaextra.activity.EtapaExtraActivity;
import br.com.lannevio.reembolsocms.inclusao.ConclusaoActivity;
import br.com.lannevio.reembolsocms.inclusao.DesembolsoActivity;
import br.com.lannevio.reembolsocms.inclusao.IncluirDespesaActivity;
import br.com.lannevio.reembolsocms.to.DesembolsoTO;
import br.com.lannevio.reembolsocms.to.DespesaTO;
import br.com.lannevio.reembolsocms.to.EstadoTO;
import br.com.lannevio.reembolsocms.to.ReembolsoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ReembolsoRhActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.EstadoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.TipoReembolsoActivity;
import standin.Backend;

/**
 * The CMS reimbursement (reembolsocms), logged in as the seeded member, against the backend
 * stand-in: detail, cancel, resending files, the extra step, one expense and the submission.
 */
@RunWith(RobolectricTestRunner.class)
public class ReembolsoCmsTest {

    /**
     * JUnit creates a new instance for each test, so this field and backend are never carried from
     * one test to the next.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        synchronized (backend.state) {
            // Replaces reembolsocms with the seed file's data under the state's lock, so each test
            // starts from the two seeded reimbursements, ids 1 and 2 at indexes 0 and 1.
            backend.state.set("reembolsocms", Backend.data("reembolsocms.json"));
        }
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
    }

    @Test
    public void detalheMostraDespesasFormularioETotais() throws Exception {
        // Id 1 is the seed at index 0; once loaded, the detail list's row 0 is the header, row 1
        // an expense and row 2 the filled form.
        ListView lista = detalheCarregado(1).findViewById(R.id.listview);
        View cabecalho = lista.getAdapter().getView(0, null, lista);
        assertEquals("CMS000001", texto(cabecalho, R.id.textview_protocolo));
        assertEquals("529.982.247-25", texto(cabecalho, R.id.textview_cpf));
        // Only the end is compared, leaving whatever precedes 250,00 unchecked.
        assertTrue(texto(cabecalho, R.id.textview_total_despesas).endsWith("250,00"));
        assertEquals(View.VISIBLE, cabecalho.findViewById(R.id.textview_reinviar_anexos).getVisibility());
        assertEquals("Consulta", texto(lista.getAdapter().getView(1, null, lista), R.id.textview_tipo_despesa));
        View formulario = lista.getAdapter().getView(2, null, lista);
        String textos = textos(formulario);
        // textos joins every TextView's text, so the check needs no ids inside the form row;
        // passing textos as the message shows the row's whole text when the check fails.
        assertTrue(textos, textos.contains("314.159.265-90") && textos.contains("(31) 99999-0001")
                && textos.contains("Cardiologia") && textos.contains("2 arquivo(s) anexo(s)"));
    }

    @Test
    public void cancelaEVoltaALista() throws Exception {
        DetalheReembolsoActivity detalhe = detalheCarregado(1);
        // The first OK confirms the cancel. The backend then gives index 0 status 7 and a success
        // dialog appears, and its OK leads back to the list with PARAM_CANCELAMENTO set.
        shadowOf(detalhe).clickMenuItem(R.id.delet);
        clicaOk();
        AppTestSupport.waitUntil(() -> app.getString(R.string.reembolso_cancelado_sucesso).equals(mensagem()));
        assertEquals(7, reembolso(0).path("id_status_reembolso").asInt());
        clicaOk();
        Intent volta = shadowOf(detalhe).getNextStartedActivity();
        assertEquals(ReembolsoRhActivity.class.getName(), volta.getComponent().getClassName());
        assertTrue(volta.getBooleanExtra(DetalheReembolsoActivity.PARAM_CANCELAMENTO, false));
    }

    @Test
    public void cancelamentoRecusadoMostraACritica() throws Exception {
        // Id 2 (index 1, status 6) is refused by the backend; the refusal text is shown and the
        // status is unchanged.
        DetalheReembolsoActivity detalhe = detalheCarregado(2);
        shadowOf(detalhe).clickMenuItem(R.id.delet);
        clicaOk();
        AppTestSupport.waitUntil(() -> "Esta solicitação não pode mais ser cancelada.".equals(mensagem()));
        assertEquals(6, reembolso(1).path("id_status_reembolso").asInt());
    }

    @Test
    public void reenviaAnexos() throws Exception {
        DetalheReembolsoActivity detalhe = detalheCarregado(1);
        ListView lista = detalhe.findViewById(R.id.listview);
        // The resend link opens SendActivity, answered with one file; the detail finishes once the
        // backend has appended it as the last file of the first expense.
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.textview_reinviar_anexos).performClick();
        devolveArquivo(detalhe, "nota_nova.jpg");
        AppTestSupport.waitUntil(detalhe::isFinishing);
        JsonNode arquivos = reembolso(0).path("despesas").get(0).path("arquivos");
        assertEquals("nota_nova.jpg", arquivos.get(arquivos.size() - 1).path("nome").asText());
    }

    @Test
    public void etapaExtraMostraOAvisoECienteAbreANovaSolicitacao() throws Exception {
        EtapaExtraActivity etapa = abre(EtapaExtraActivity.class, new Intent(app, EtapaExtraActivity.class));
        // The title arrives asynchronously, hence the wait before the button text is read.
        AppTestSupport.waitUntil(() -> "Antes de solicitar".equals(texto(etapa.getWindow().getDecorView(), R.id.txt_titulo)));
        assertEquals("Falar pelo WhatsApp", texto(etapa.getWindow().getDecorView(), R.id.btn_watssap));
        // Acknowledging moves on to choosing the reimbursement type.
        etapa.findViewById(R.id.btn_ciente).performClick();
        assertEquals(TipoReembolsoActivity.class.getName(), shadowOf(etapa).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incluiUmaDespesaComOsSeletores() throws Exception {
        IncluirDespesaActivity despesa = abre(IncluirDespesaActivity.class, new Intent(app, IncluirDespesaActivity.class));
        despesa.findViewById(R.id.layout_beneficiario).performClick();
        PacienteActivity paciente = proxima(despesa, PacienteActivity.class);
        ListView familia = paciente.findViewById(android.R.id.list);
        // The name is taken from the adapter item's string form before the tap, to compare later
        // with the beneficiary returned.
        String nome = String.valueOf(familia.getAdapter().getItem(1));
        familia.performItemClick(null, 1, 1);
        devolve(despesa, paciente);
        despesa.findViewById(R.id.layout_estado).performClick();
        EstadoActivity estado = proxima(despesa, EstadoActivity.class);
        ((ListView) estado.findViewById(R.id.listview)).performItemClick(null, 24, 0);
        devolve(despesa, estado);
        ((EditText) despesa.findViewById(R.id.textinput_cidade)).setText("Campinas");
        despesa.findViewById(R.id.layout_despesa).performClick();
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar dezDiasAtras = Calendar.getInstance();
        dezDiasAtras.add(Calendar.DAY_OF_MONTH, -10);
        // Ten days back lies inside the accepted window, neither in the future nor more than 180
        // days old (see despesaSoEIncluidaComCamposValidos).
        data.updateDate(dezDiasAtras.get(Calendar.YEAR), dezDiasAtras.get(Calendar.MONTH), dezDiasAtras.get(Calendar.DAY_OF_MONTH));
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) despesa.findViewById(R.id.textinput_valor)).setText("15000");
        // Digits are read as cents: 15000 is shown as 150,00 and stored as 150.0.
        assertEquals("150,00", texto(despesa.getWindow().getDecorView(), R.id.textinput_valor));
        ((EditText) despesa.findViewById(R.id.textinput_cpf)).setText("11222333000181");
        // Fourteen digits are formatted with the CNPJ mask.
        assertEquals("11.222.333/0001-81", texto(despesa.getWindow().getDecorView(), R.id.textinput_cpf));
        ((EditText) despesa.findViewById(R.id.textinput_nome_fantasia)).setText("Clínica Campinas");
        ((EditText) despesa.findViewById(R.id.textinput_nota_fiscal)).setText("889");
        despesa.findViewById(R.id.layout_desembolso).performClick();
        DesembolsoActivity desembolso = proxima(despesa, DesembolsoActivity.class);
        ListView tipos = desembolso.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> tipos.getAdapter() != null && tipos.getAdapter().getCount() == 2);
        // The backend offers two payout types; row 1 comes back as desembolso value 2.
        tipos.performItemClick(null, 1, 1);
        devolve(despesa, desembolso);
        despesa.findViewById(R.id.layout_comprovante).performClick();
        devolveArquivo(despesa, "recibo_campinas.jpg");

        // menu_adicionar validates the form and, when it is valid, finishes with the DespesaTO
        // under DespesaTO.PARAM in the result intent.
        shadowOf(despesa).clickMenuItem(R.id.menu_adicionar);
        assertTrue(despesa.isFinishing());
        DespesaTO incluida = (DespesaTO) shadowOf(despesa).getResultIntent().getSerializableExtra(DespesaTO.PARAM);
        assertEquals(nome, incluida.getBeneficiario().getNome());
        assertEquals("SP", incluida.getEstadoTO().getValor());
        assertEquals(incluida.getEstadoTO().getDescricao(), incluida.getEstado());
        assertEquals("Campinas", incluida.getCidade());
        assertEquals(150.0, incluida.getValorDespesa(), 0.001);
        assertEquals("2", incluida.getDesembolso());
        assertEquals("recibo_campinas.jpg", incluida.getComprovantes().get(0).getNomeEnviado());
    }

    @Test
    public void despesaSoEIncluidaComCamposValidos() throws Exception {
        IncluirDespesaActivity despesa = abre(IncluirDespesaActivity.class, new Intent(app, IncluirDespesaActivity.class));
        // An empty form is rejected with the required-fields message.
        shadowOf(despesa).clickMenuItem(R.id.menu_adicionar);
        assertEquals(app.getString(R.string.preencha_todos_os_campos_obrigatorios), mensagem());

        // Each preenche fills a valid form except one field, so the message names that fault: a
        // wrong CPF check digit (-26 instead of -25), a CPF of repeated digits, a wrong CNPJ check
        // digit (-82 instead of -81), a CNPJ of repeated digits, and seven digits, which fits
        // neither length.
        preenche(despesa, "529.982.247-26", "100,00", 0);
        assertEquals(app.getString(R.string.cpf_invalido), mensagem());
        preenche(despesa, "111.111.111-11", "100,00", 0);
        assertEquals(app.getString(R.string.cpf_invalido), mensagem());
        preenche(despesa, "11.222.333/0001-82", "100,00", 0);
        assertEquals(app.getString(R.string.cnpj_invalido), mensagem());
        preenche(despesa, "11.111.111/1111-11", "100,00", 0);
        assertEquals(app.getString(R.string.cnpj_invalido), mensagem());
        preenche(despesa, "5299822", "100,00", 0);
        assertEquals(app.getString(R.string.preencha_corretamente_cpf_cnpj), mensagem());
        // A zero value is flagged on the field itself rather than in a dialog.
        preenche(despesa, "529.982.247-25", "0,00", 0);
        assertEquals("Por favor, digite um valor válido.", String.valueOf(((EditText) despesa.findViewById(R.id.textinput_valor)).getError()));
        // Tomorrow is rejected as a future date and 190 days back as older than 180 days; the form
        // stays open.
        preenche(despesa, "529.982.247-25", "100,00", 1);
        assertEquals(app.getString(R.string.data_da_despesa_posterior), mensagem());
        preenche(despesa, "529.982.247-25", "100,00", -190);
        assertEquals(app.getString(R.string.data_da_despesa_180), mensagem());
        assertFalse(despesa.isFinishing());

        // Exactly 180 days back is accepted, so the limit is inclusive, and the screen finishes.
        preenche(despesa, "529.982.247-25", "100,00", -180);
        assertTrue(despesa.isFinishing());
    }

    @Test
    public void conclusaoEnviaEMostraOProtocolo() throws Exception {
        DespesaTO despesa = new DespesaTO();
        // One complete expense whose beneficiary is the logged-in member read from the database.
        despesa.setBeneficiario(new GrupoFamiliaDAO(app).findLogado());
        despesa.setPrestadorNomeFantasia("Clínica Campinas");
        despesa.setDocumento("11.222.333/0001-81");
        despesa.setCidade("Campinas");
        despesa.setEstadoTO(new EstadoTO("São Paulo", "SP"));
        despesa.setData(new Date());
        despesa.setValorDespesa(150.0);
        despesa.setNotaFiscal("889");
        despesa.setDesembolsoTO(desembolso());
        despesa.setComprovantes(arquivos("recibo.jpg"));
        ArrayList<DespesaTO> despesas = new ArrayList<>();
        despesas.add(despesa);

        // The controller is kept so that the activity can be recreated below.
        ActivityController<ConclusaoActivity> tela = Robolectric.buildActivity(ConclusaoActivity.class,
                new Intent(app, ConclusaoActivity.class).putExtra(DespesaTO.PARAM, despesas)).setup();
        AppTestSupport.waitUntil(() -> tela.get().findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
        // A rotation shows the same protocol without sending the refund again.
        ConclusaoActivity conclusao = tela.recreate().get();
        AppTestSupport.waitUntil(() -> conclusao.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
        assertEquals("CMS000003", texto(conclusao.getWindow().getDecorView(), R.id.textview_protocolo));
        // Two seeded reimbursements plus exactly one new one, so recreating the screen did not
        // send the expense a second time.
        assertEquals(3, backend.state.path("reembolsocms").path("reembolsos").size());
        JsonNode salvo = reembolso(2);
        // The stored reimbursement carries the member's registration, the expense's state code
        // from EstadoTO and its total.
        assertEquals("0012345600", salvo.path("matricula_beneficiario").asText());
        assertEquals("SP", salvo.path("despesas").get(0).path("prestador_estado").asText());
        assertEquals(150.0, salvo.path("valor_total_despesa").asDouble(), 0.001);

        conclusao.findViewById(R.id.button).performClick();
        assertEquals(ReembolsoRhActivity.class.getName(), shadowOf(conclusao).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conclusaoEnviaSemRegistroDeLogin() throws Exception {
        // Sets json_retorno_login to null on every grupo_familia row (there is no where clause),
        // so no member keeps a stored login response.
        android.content.ContentValues semLogin = new android.content.ContentValues();
        semLogin.putNull("json_retorno_login");
        DatabaseHelper.getInstance(app).getWritableDatabase().update("grupo_familia", semLogin, null, null);
        DespesaTO despesa = new DespesaTO();
        // The beneficiary is still read from the database, now without its login JSON; only the
        // date, value and one receipt are set.
        despesa.setBeneficiario(new GrupoFamiliaDAO(app).findLogado());
        despesa.setData(new Date());
        despesa.setValorDespesa(80.0);
        despesa.setComprovantes(arquivos("recibo.jpg"));
        ArrayList<DespesaTO> despesas = new ArrayList<>();
        despesas.add(despesa);

        ConclusaoActivity conclusao = abre(ConclusaoActivity.class, new Intent(app, ConclusaoActivity.class).putExtra(DespesaTO.PARAM, despesas));
        AppTestSupport.waitUntil(() -> conclusao.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
        // The registration still reaches the backend, so the submission does not depend on the
        // stored login response.
        assertEquals("0012345600", reembolso(2).path("matricula_beneficiario").asText());
    }

    @Test
    public void semConexaoODetalheSoAvisa() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the detail shows the offline toast and sets no adapter,
        // so nothing was loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        DetalheReembolsoActivity detalhe = abreDetalhe(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.offline), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) detalhe.findViewById(R.id.listview)).getAdapter());
    }

    // ---- helpers

    private JsonNode reembolso(int i) {
        // Indexes the backend's reembolsocms list; Jackson's get returns null for an index past
        // the end.
        return backend.state.path("reembolsocms").path("reembolsos").get(i);
    }

    private DetalheReembolsoActivity abreDetalhe(int id) {
        // Only the id is set, and the detail loads the rest from the backend; solicitado is passed
        // as true.
        ReembolsoTO reembolsoTO = new ReembolsoTO();
        reembolsoTO.setIdReembolso(id);
        return abre(DetalheReembolsoActivity.class, new Intent(app, DetalheReembolsoActivity.class)
                .putExtra(ReembolsoTO.PARAM, reembolsoTO).putExtra("solicitado", true));
    }

    private DetalheReembolsoActivity detalheCarregado(int id) throws InterruptedException {
        DetalheReembolsoActivity detalhe = abreDetalhe(id);
        ListView lista = detalhe.findViewById(R.id.listview);
        // A set adapter marks the detail as loaded; semConexaoODetalheSoAvisa relies on it staying
        // null.
        AppTestSupport.waitUntil(() -> lista.getAdapter() != null);
        return detalhe;
    }

    /** Fills the whole form (pickers answered directly) with this document, value and day, and adds it. */
    private void preenche(IncluirDespesaActivity despesa, String documento, String valor, int dias) throws Exception {
        // Each picker is answered with a prepared result for the intent it started, without
        // building the picker screen: the logged-in member, payout type 1 and one receipt named
        // recibo.jpg.
        despesa.findViewById(R.id.layout_beneficiario).performClick();
        shadowOf(despesa).receiveResult(shadowOf(despesa).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("GrupoFamiliaTOParam", (java.io.Serializable) new GrupoFamiliaDAO(app).findLogado()));
        despesa.findViewById(R.id.layout_desembolso).performClick();
        shadowOf(despesa).receiveResult(shadowOf(despesa).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("desembolsoTOPara", desembolso()));
        despesa.findViewById(R.id.layout_comprovante).performClick();
        devolveArquivo(despesa, "recibo.jpg");
        ((EditText) despesa.findViewById(R.id.textinput_nome_fantasia)).setText("Laboratório");
        ((EditText) despesa.findViewById(R.id.textinput_nota_fiscal)).setText("12");
        EditText cpf = despesa.findViewById(R.id.textinput_cpf);
        cpf.setText("");
        cpf.setText(documento);
        ((EditText) despesa.findViewById(R.id.textinput_valor)).setText(valor);
        // Today shifted by dias (1 is tomorrow, -190 is 190 days back), written into the date
        // field directly as dd/MM/yyyy instead of through the date picker.
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, dias);
        ((TextView) despesa.findViewById(R.id.textinput_data)).setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(dia.getTime()));
        // Submitting either shows a dialog, read afterwards by mensagem, or finishes the screen.
        shadowOf(despesa).clickMenuItem(R.id.menu_adicionar);
    }

    private static DesembolsoTO desembolso() throws Exception {
        // Built through the app's configuration mapper from label and valor, so the TO gets the
        // fields that JSON gives it.
        return ProcessoConfiguracao.mapper.readValue("{\"label\":\"Crédito em conta corrente\",\"valor\":\"1\"}", DesembolsoTO.class);
    }

    private static ArrayList<ArquivoTO> arquivos(String nome) {
        ArrayList<ArquivoTO> arquivos = new ArrayList<>();
        arquivos.add(new ArquivoTO());
        arquivos.get(0).setNomeEnviado(nome);
        return arquivos;
    }

    /** The file picker (SendActivity) the screen just opened answers with one uploaded file. */
    private static void devolveArquivo(Activity activity, String nome) {
        // Consumes the next started intent and requires it to target SendActivity.
        Intent envio = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), envio.getComponent().getClassName());
        // The uploaded files go back as a list of ArquivoTO under the sender's return key.
        shadowOf(activity).receiveResult(envio, Activity.RESULT_OK,
                new Intent().putExtra("br.com.lannevio.sendarquivo.retornoparam", arquivos(nome)));
    }

    private static <T extends Activity> T abre(Class<T> classe, Intent intent) {
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    private static <T extends Activity> T proxima(Activity de, Class<T> classe) {
        // This version does not idle first, so the start must already be recorded when it is
        // called.
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return abre(classe, intent);
    }

    private static void devolve(Activity pai, Activity filho) {
        // Once idle, the picker must be finishing, and its result code and intent go to pai under
        // the intent that started it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(filho.isFinishing());
        shadowOf(pai).receiveResult(filho.getIntent(), shadowOf(filho).getResultCode(), shadowOf(filho).getResultIntent());
    }

    private static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Every text shown inside a view, one after the other. */
    private static String textos(View view) {
        if (view instanceof TextView) {
            // Each TextView, including buttons and edit texts, adds its text and a | separator;
            // other leaf views add nothing.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup grupo = (android.view.ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                s.append(textos(grupo.getChildAt(i)));
            }
        }
        return s.toString();
    }

    private static String mensagem() {
        // Only framework AlertDialogs are seen here; the result is null when none has been shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void clicaOk() {
        // Presses OK on the latest framework alert dialog, then idles so the work posted by the
        // click runs; it throws if no dialog was shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
