/*
 * Runs the RH reimbursement screens under Robolectric as the seeded member, against an HTTP
 * backend whose shared JSON state under reembolsorh holds the terms, acceptances and requests.
 * setUp resets that section from reembolsorh.json and logs in. Tests then either seed data
 * straight through HTTP with aceitaTermos and insere, or walk the screens by clicking, taking each
 * started intent with proxima and handing results back to the opener with devolve. Assertions read
 * both the views and the backend state through rh(). Tests that wait for the list's eight status
 * tabs accept the terms first.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.platform.app.InstrumentationRegistry;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.detalhe.AnexoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.detalhe.DetalheReembolsoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.detalhe.ImageViewActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.detalhe.SituacaoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.ApresentacaoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.BeneficiarioActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.ConclusaoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.DeclaracoesActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.DespesasActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.EstadoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.IncluirDespesaActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.InformacoesTipoReembolsoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.MotivoAlteracaoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.PrestadorActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.SelecaoCursosActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.TermosActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.TipoDespesaActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.TipoReembolsoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista.StatusReembolsoTabAdapter;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DespesaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoReembolsoTO;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.Backend;

/**
 * The RH reimbursement as the dashboard opens it (FUNCIONALIDADE_ESPECIFICA_2), logged in as the
 * seeded member, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReembolsoRhActivityTest {

    /**
     * Registration of the seeded member. Acceptances are keyed by it in the backend state, and
     * aceitaTermos and insere send it as the member's matricula.
     */
    private static final String MATRICULA = "0012345600";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Obtained from AppTestSupport. Its state node is the data the server reads and writes, and
     * tests change it directly to set up cases.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // The reembolsorh section is replaced with the fixture, dropping any requests and
        // acceptances earlier tests left. The write holds the state's monitor, as each later
        // direct change in this class does.
        synchronized (backend.state) {
            backend.state.set("reembolsorh", Backend.data("reembolsorh.json"));
        }
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
    }

    /**
     * With no acceptance stored, the list asks for the terms by starting TermosActivity for a
     * result. After the member accepts, the result is fed back and the eight status tabs appear.
     */
    @Test
    public void primeiroAcessoAceitaOsTermosEMostraAsAbas() throws Exception {
        ReembolsoRhActivity lista = abreLista();
        assertEquals("Reembolso RH", lista.getTitle().toString());
        // The terms request comes after asynchronous work, so the test polls. peek leaves the
        // intent in place for the next line to take.
        AppTestSupport.waitUntil(() -> shadowOf(lista).peekNextStartedActivityForResult() != null);
        Intent pedido = shadowOf(lista).getNextStartedActivityForResult().intent;
        TermosActivity termos = abre(TermosActivity.class, pedido);
        // The terms text is loaded from the backend, so the test waits for its opening words
        // before accepting.
        AppTestSupport.waitUntil(() -> texto(termos, R.id.textview_termo_reembolso_content).startsWith("Ao solicitar"));

        termos.findViewById(R.id.button).performClick();
        AppTestSupport.waitUntil(termos::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(termos).getResultCode());
        // The acceptance is stored in the backend under the member's registration.
        assertTrue(rh().path("aceites").has(MATRICULA));

        // Activities built separately are not linked, so the terms' result is handed to the list
        // by hand, paired with the request intent.
        shadowOf(lista).receiveResult(pedido, Activity.RESULT_OK, shadowOf(termos).getResultIntent());
        AppTestSupport.waitUntil(() -> lista.getSupportActionBar().getTabCount() == 8);
        assertEquals("Todos", lista.getSupportActionBar().getTabAt(0).getText());
        assertEquals("Solicitado", lista.getSupportActionBar().getTabAt(1).getText());
    }

    @Test
    public void detalheMostraDespesaAnexoEImagemECancela() throws Exception {
        // Seeds the acceptance directly, so the list skips the terms screen.
        aceitaTermos();
        // Stores the bytes of the Base64 literal at the path the attachment below names, so that
        // opening the image finds content.
        envia("PUT", "s3/ms-temporario/foto.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        insere("1", "foto.png");
        ReembolsoRhActivity lista = listaCarregada();

        // Clicking position 0 of the underlying list opens the only request's detail.
        listaDaAba(lista, 0).getWrappedList().performItemClick(null, 0, 0);
        DetalheReembolsoActivity detalhe = proxima(lista, DetalheReembolsoActivity.class);
        ListView despesas = detalhe.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> despesas.getAdapter() != null);
        // Row 0 of the detail adapter is the header with status, type and CPF; row 1 is the first
        // expense.
        View cabecalho = despesas.getAdapter().getView(0, null, despesas);
        assertEquals("Solicitado", texto(cabecalho, R.id.textview_status));
        assertEquals("Tipo: Educacional", texto(cabecalho, R.id.textview_tipo_reembolso));
        // The CPF sent by insere as 11 plain digits is shown with dots and a dash.
        assertEquals("529.982.247-25", texto(cabecalho, R.id.textview_cpf));
        View linha = despesas.getAdapter().getView(1, null, despesas);
        assertEquals("Mensalidade", ((TextView) linha.findViewById(R.id.textview_tipo_despesa)).getText().toString());

        // The expense row's attachments area opens AnexoActivity, and its first attachment opens
        // the image viewer.
        linha.findViewById(R.id.layout_anexos).performClick();
        AnexoActivity anexos = proxima(detalhe, AnexoActivity.class);
        ListView arquivos = anexos.findViewById(R.id.listview);
        arquivos.getAdapter().getView(0, null, arquivos).findViewById(R.id.layout_anexo).performClick();
        ImageViewActivity imagem = proxima(anexos, ImageViewActivity.class);
        // The viewer sets its progress to INVISIBLE once it is done, so waiting on that shows the
        // stored file was fetched.
        AppTestSupport.waitUntil(() -> imagem.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);

        // The header's status area opens the history, which for a freshly inserted request holds
        // one entry.
        cabecalho.findViewById(R.id.layout_status).performClick();
        SituacaoActivity situacao = proxima(detalhe, SituacaoActivity.class);
        ListView historico = situacao.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> historico.getAdapter() != null && historico.getAdapter().getCount() == 1);

        // The delete item is visible for this request. Confirming its prompt sets the stored
        // status id to 7.
        assertTrue(shadowOf(detalhe).getOptionsMenu().findItem(R.id.delet).isVisible());
        shadowOf(detalhe).clickMenuItem(R.id.delet);
        clicaOk();
        AppTestSupport.waitUntil(() -> "7".equals(rh().path("reembolsos").get(0).path("id_reemb_rh_status").asText()));
        // A second dialog reports success. Pressing its OK returns to the list, which shows the
        // same success message.
        AppTestSupport.waitUntil(() -> app.getString(R.string.reembolso_cancelado_sucesso).equals(mensagem()));
        clicaOk();
        ReembolsoRhActivity volta = proxima(detalhe, ReembolsoRhActivity.class);
        assertEquals("Solicitação cancelada com sucesso!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNotNull(volta);
    }

    @Test
    public void novaSolicitacaoEducacionalChegaAoProtocolo() throws Exception {
        aceitaTermos();
        ReembolsoRhActivity lista = listaCarregada();
        // The add menu item starts the introduction of a new request, which greets the member by
        // name.
        shadowOf(lista).clickMenuItem(R.id.menu_add);
        ApresentacaoActivity apresentacao = proxima(lista, ApresentacaoActivity.class);
        assertEquals("João da Silva", texto(apresentacao, R.id.textview_nome));

        apresentacao.findViewById(R.id.button).performClick();
        TipoReembolsoActivity tipo = proxima(apresentacao, TipoReembolsoActivity.class);
        ListView tipos = tipo.findViewById(R.id.listview);
        // Types load asynchronously. Of the four, position 1 is chosen, and it is the one whose
        // request is saved with a reemb_educacional section.
        AppTestSupport.waitUntil(() -> tipos.getAdapter() != null && tipos.getAdapter().getCount() == 4);
        tipos.performItemClick(null, 1, 0);
        tipo.findViewById(R.id.button).performClick();

        InformacoesTipoReembolsoActivity informacoes = proxima(tipo, InformacoesTipoReembolsoActivity.class);
        informacoes.findViewById(R.id.curso).performClick();
        SelecaoCursosActivity cursos = proxima(informacoes, SelecaoCursosActivity.class);
        ListView listaCursos = cursos.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> listaCursos.getAdapter() != null && listaCursos.getAdapter().getCount() == 3);
        // Course position 0 is the one later found as the stored course.
        listaCursos.performItemClick(null, 0, 0);
        // The course picker finishes with its result, which goes back to the information screen
        // before the typed fields are filled.
        devolve(informacoes, cursos);
        ((EditText) informacoes.findViewById(R.id.instituicao)).setText("Universidade Federal");
        ((EditText) informacoes.findViewById(R.id.periodo)).setText("3º período");
        informacoes.findViewById(R.id.button).performClick();

        DespesasActivity despesas = proxima(informacoes, DespesasActivity.class);
        // Advancing stays disabled while the expense list is empty.
        assertFalse(despesas.findViewById(R.id.button).isEnabled());
        despesas.findViewById(R.id.adicionar_despesa).performClick();
        IncluirDespesaActivity despesa = proxima(despesas, IncluirDespesaActivity.class);
        despesa.findViewById(R.id.layout_despesa).performClick();
        TipoDespesaActivity tiposDespesa = proxima(despesa, TipoDespesaActivity.class);
        ListView listaTipos = tiposDespesa.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> listaTipos.getAdapter() != null && listaTipos.getAdapter().getCount() == 3);
        listaTipos.performItemClick(null, 0, 0);
        devolve(despesa, tiposDespesa);
        ((EditText) despesa.findViewById(R.id.textinput_mes_ano)).setText(new SimpleDateFormat("MM/yyyy", Locale.US).format(new Date()));
        ((EditText) despesa.findViewById(R.id.textinput_valor)).setText("45000");
        // The field reads typed digits as cents: 45000 shows as 450,00, and the saved total is
        // 450.0.
        assertEquals("450,00", texto(despesa, R.id.textinput_valor));
        ((Switch) despesa.findViewById(R.id.houve_alteracao_valor)).setChecked(true);
        despesa.findViewById(R.id.layout_motivo).performClick();
        MotivoAlteracaoActivity motivo = proxima(despesa, MotivoAlteracaoActivity.class);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.edittext)).setText("Reajuste da mensalidade");
        ((androidx.appcompat.app.AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        devolve(despesa, motivo);
        despesa.findViewById(R.id.layout_comprovante).performClick();
        // The receipt area starts the upload screen. Its answer is faked with one ArquivoTO that
        // carries only the sent name.
        Intent envio = shadowOf(despesa).getNextStartedActivity();
        ArrayList<ArquivoTO> enviados = new ArrayList<>();
        enviados.add(new ArquivoTO());
        enviados.get(0).setNomeEnviado("recibo.jpg");
        shadowOf(despesa).receiveResult(envio, Activity.RESULT_OK, new Intent().putExtra("br.com.lannevio.sendarquivo.retornoparam", enviados));
        // The add item finishes the expense screen with the expense as its result, which devolve
        // hands back to the expenses list.
        shadowOf(despesa).clickMenuItem(R.id.menu_adicionar);
        devolve(despesas, despesa);
        assertTrue(despesas.findViewById(R.id.button).isEnabled());
        despesas.findViewById(R.id.button).performClick();

        DeclaracoesActivity declaracoes = proxima(despesas, DeclaracoesActivity.class);
        ListView listaDeclaracoes = declaracoes.findViewById(R.id.listview);
        AppTestSupport.waitUntil(() -> listaDeclaracoes.getAdapter().getCount() == 3);
        // Only the first two of the three declarations are switched on, and sending still
        // proceeds.
        for (int i = 0; i < 2; i++) {
            ((Switch) listaDeclaracoes.getAdapter().getView(i, null, listaDeclaracoes).findViewById(R.id.switch_)).setChecked(true);
        }
        declaracoes.findViewById(R.id.button).performClick();
        // The conclusion screen is started without a result request. It performs the insertion
        // when built and shows main_content once the answer arrives.
        Intent conclusaoIntent = shadowOf(declaracoes).getNextStartedActivity();
        assertEquals(ConclusaoActivity.class.getName(), conclusaoIntent.getComponent().getClassName());
        // The controller is kept so the same activity can be recreated below.
        ActivityController<ConclusaoActivity> tela = Robolectric.buildActivity(ConclusaoActivity.class, conclusaoIntent).setup();
        AppTestSupport.waitUntil(() -> tela.get().findViewById(R.id.main_content).getVisibility() == View.VISIBLE);
        // A rotation shows the same outcome without sending the request again.
        ConclusaoActivity conclusao = tela.recreate().get();
        AppTestSupport.waitUntil(() -> conclusao.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);

        // The recreated screen still shows the protocol of the single insertion.
        assertEquals("RH000001", texto(conclusao, R.id.textview_protocolo));
        assertEquals(1, rh().path("reembolsos").size());
        JsonNode salvo = rh().path("reembolsos").get(0);
        // The saved request keeps the chosen course, the member as the expense's user, and the
        // typed reason.
        assertEquals("Graduação", salvo.path("reemb_educacional").path("curso").asText());
        assertEquals("João da Silva", salvo.path("despesas").get(0).path("utilizador_nome").asText());
        assertEquals("Reajuste da mensalidade", salvo.path("despesas").get(0).path("motivo_alteracao_valor").asText());
        assertEquals(450.0, salvo.path("valor_total_despesa").asDouble(), 0.001);
    }

    @Test
    public void estadoDevolveOEstadoEscolhidoEPrestadorAbre() {
        // Position 24 of the state list is expected to return SP as the EstadoTO under
        // estadoTOPara. PrestadorActivity is only checked to open with a bare intent.
        EstadoActivity estado = abre(EstadoActivity.class, new Intent(app, EstadoActivity.class));
        ((ListView) estado.findViewById(R.id.listview)).performItemClick(null, 24, 0);
        assertEquals("SP", ((br.com.lannevio.reembolsocms.to.EstadoTO) shadowOf(estado).getResultIntent()
                .getSerializableExtra("estadoTOPara")).getValor());
        assertNotNull(abre(PrestadorActivity.class, new Intent(app, PrestadorActivity.class)));
    }

    @Test
    public void cadaAbaListaOsReembolsosDoSeuStatusEABuscaFiltra() throws Exception {
        // Two requests are seeded, and the second is moved to status 6 under the state's monitor
        // before the list loads.
        aceitaTermos();
        insere("1", "a.jpg");
        insere("1", "b.jpg");
        synchronized (backend.state) {
            ((ObjectNode) rh().path("reembolsos").get(1)).put("id_reemb_rh_status", 6);
        }
        ReembolsoRhActivity lista = listaCarregada();

        // Tab 0 lists both requests, tab 1 the one left as requested, tab 2 none, and tab 5 the
        // one moved to status 6.
        assertEquals(2, listaDaAba(lista, 0).getAdapter().getCount());
        assertEquals(1, listaDaAba(lista, 1).getAdapter().getCount());
        assertEquals(0, listaDaAba(lista, 2).getAdapter().getCount());
        assertEquals(1, listaDaAba(lista, 5).getAdapter().getCount());
        ((Filterable) listaDaAba(lista, 0).getAdapter()).getFilter().filter("rh000002");
        AppTestSupport.waitUntil(() -> listaDaAba(lista, 0).getAdapter().getCount() == 1);
    }

    @Test
    public void despesaSemCamposOuDeMesFuturoNaoEIncluida() {
        TipoReembolsoTO tipo = new TipoReembolsoTO();
        tipo.setTextosDocumetos(new ArrayList<>());
        IncluirDespesaActivity despesa = abre(IncluirDespesaActivity.class, new Intent(app, IncluirDespesaActivity.class)
                .putExtra("TipoReembolsoTOParam", tipo));
        ((EditText) despesa.findViewById(R.id.textinput_mes_ano)).setText(new SimpleDateFormat("MM/yyyy", Locale.US).format(new Date()));
        // With only the current month filled, adding fails with the message asking for every
        // field.
        shadowOf(despesa).clickMenuItem(R.id.menu_adicionar);
        assertEquals(app.getString(R.string.preencha_todos_os_campos), mensagem());
        ((EditText) despesa.findViewById(R.id.textinput_mes_ano)).setText("12/2999");
        // The other fields are still empty, yet the message is now the month one. So a future
        // month is rejected before the empty fields are checked.
        shadowOf(despesa).clickMenuItem(R.id.menu_adicionar);
        assertEquals(app.getString(R.string.mes_invalido), mensagem());
        // Neither failure closes the screen.
        assertFalse(despesa.isFinishing());
    }

    @Test
    public void babaExigeCpfValido() {
        TipoReembolsoTO tipo = new TipoReembolsoTO();
        tipo.setTipoEducacionalCrecheBaba(TipoReembolsoTO.BABA);
        InformacoesTipoReembolsoActivity informacoes = abre(InformacoesTipoReembolsoActivity.class,
                new Intent(app, InformacoesTipoReembolsoActivity.class).putExtra("TipoReembolsoTOParam", tipo));
        // Position 3 of the dependent picker is chosen, and its name must appear in the field once
        // the result comes back.
        informacoes.findViewById(R.id.dependente).performClick();
        BeneficiarioActivity beneficiarios = proxima(informacoes, BeneficiarioActivity.class);
        ListView familia = beneficiarios.findViewById(R.id.listview);
        familia.performItemClick(null, 3, 0);
        devolve(informacoes, beneficiarios);
        assertEquals(((GrupoFamiliaTO) familia.getAdapter().getItem(3)).getNome(), texto(informacoes, R.id.dependente));
        ((EditText) informacoes.findViewById(R.id.instuicao_creche)).setText("Ana Souza");
        ((EditText) informacoes.findViewById(R.id.cpf_baba)).setText("111.111.111-12");
        // By the CPF check-digit rule, 529982247 yields 2 and 5, matching the valid number.
        // 111111111 yields 1 and 1, so the ending 12 fails and the button stays disabled.
        assertFalse(informacoes.findViewById(R.id.button).isEnabled());
        ((EditText) informacoes.findViewById(R.id.cpf_baba)).setText("529.982.247-25");
        assertTrue(informacoes.findViewById(R.id.button).isEnabled());
    }

    @Test
    public void removerAUnicaDespesaDesabilitaOAvanco() {
        TipoReembolsoTO tipo = new TipoReembolsoTO();
        DespesasActivity despesas = abre(DespesasActivity.class, new Intent(app, DespesasActivity.class).putExtra("TipoReembolsoTOParam", tipo));
        despesas.findViewById(R.id.adicionar_despesa).performClick();
        DespesaTO despesa = new DespesaTO();
        // Only a date is set on the expense handed back as the add result.
        despesa.setData(new Date());
        shadowOf(despesas).receiveResult(shadowOf(despesas).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(DespesaTO.PARAM, despesa));
        assertTrue(despesas.findViewById(R.id.button).isEnabled());

        ListView lista = despesas.findViewById(R.id.listview);
        // Removing asks for confirmation. After OK the list is empty again, and advancing is
        // disabled.
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.layout_remover).performClick();
        clicaOk();
        assertFalse(despesas.findViewById(R.id.button).isEnabled());
    }

    @Test
    public void abasGuardamOEstadoAoIrParaSegundoPlano() throws Exception {
        aceitaTermos();
        ReembolsoRhActivity lista = listaCarregada();
        Bundle estado = new Bundle();
        // The list's saved state is written to a Parcel, as the system would when the app goes to
        // the background. writeBundle throws on values that cannot be parceled, and a non-zero
        // size shows that something was saved.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(lista, estado);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(estado);
        assertTrue(parcel.dataSize() > 0);
        // recycle returns the Parcel to Android's pool.
        parcel.recycle();
    }

    @Test
    public void termoRecusadoPeloServidorEMostrado() throws Exception {
        // A blank term is stored, so the server is expected to refuse the acceptance with its
        // message. The screen stays open and no acceptance is recorded.
        synchronized (backend.state) {
            ((ObjectNode) rh().path("configuracao")).put("termo_de_uso", " ");
        }
        TermosActivity termos = abre(TermosActivity.class, new Intent(app, TermosActivity.class));
        AppTestSupport.waitUntil(() -> termos.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        termos.findViewById(R.id.button).performClick();
        AppTestSupport.waitUntil(() -> "Não há termo de uso vigente para aceitar.".equals(mensagem()));
        assertFalse(termos.isFinishing());
        assertFalse(rh().path("aceites").has(MATRICULA));
    }

    @Test
    public void inclusaoRecusadaPeloServidorEMostrada() throws Exception {
        TipoReembolsoTO tipo = new TipoReembolsoTO();
        // The backend is expected to reject type id 99 with an invalid-type message; the result
        // area then stays GONE and nothing is stored.
        tipo.setIdTipoReembolso("99");
        ConclusaoActivity conclusao = abre(ConclusaoActivity.class, new Intent(app, ConclusaoActivity.class)
                .putExtra("TipoReembolsoTOParam", tipo)
                .putExtra("EducacionalCrecheBabaTO", new br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.EducacionalCrecheBabaTO())
                .putExtra("DespesaTO", new ArrayList<>())
                .putExtra("DeclaracaoTO", new ArrayList<>()));
        AppTestSupport.waitUntil(() -> "Tipo de reembolso inválido.".equals(mensagem()));
        assertEquals(View.GONE, conclusao.findViewById(R.id.main_content).getVisibility());
        assertEquals(0, rh().path("reembolsos").size());
    }

    @Test
    public void semConexaoMostraAVistaOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the list shows its offline layout, hides progress and starts
        // no other screen, not even the terms.
        shadowOf(cm).setActiveNetworkInfo(null);
        ReembolsoRhActivity lista = abreLista();
        assertEquals(View.VISIBLE, lista.findViewById(R.id.layout_offline).getVisibility());
        assertEquals(View.GONE, lista.findViewById(R.id.progress).getVisibility());
        assertNull(shadowOf(lista).getNextStartedActivity());
    }

    // ---- helpers

    private ObjectNode rh() {
        // Returns the live node inside the backend state. Reads see later changes, and writes
        // through it change what the server answers.
        return (ObjectNode) backend.state.get("reembolsorh");
    }

    private ReembolsoRhActivity abreLista() {
        // The feature's activity class is resolved at run time. The raw Class cast lets it through
        // abre's generic signature, and the result is cast to the list screen.
        return (ReembolsoRhActivity) abre((Class) FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_2.getFuncionalidadeClazz(app),
                new Intent(app, FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_2.getFuncionalidadeClazz(app)));
    }

    private ReembolsoRhActivity listaCarregada() throws InterruptedException {
        ReembolsoRhActivity lista = abreLista();
        // The tabs appear only after the list has loaded; callers accept the terms first.
        AppTestSupport.waitUntil(() -> lista.getSupportActionBar().getTabCount() == 8);
        return lista;
    }

    private static StickyListHeadersListView listaDaAba(AppCompatActivity lista, int aba) {
        StatusReembolsoTabAdapter abas = (StatusReembolsoTabAdapter) ((ViewPager) lista.findViewById(R.id.pager)).getAdapter();
        ((ViewPager) lista.findViewById(R.id.pager)).setCurrentItem(aba);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return abas.getItem(aba).getView().findViewById(R.id.listview);
    }

    private static <T extends Activity> T abre(Class<T> classe, Intent intent) {
        // setup() runs create, start and resume, leaving the screen ready for clicks.
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** The activity the given one started last, opened from its intent. */
    private static <T extends Activity> T proxima(Activity de, Class<T> classe) {
        // Taking the intent removes it from the record, so each started screen is opened once. The
        // built activity is not linked to the opener, so results must go back through devolve.
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return abre(classe, intent);
    }

    /** A picker's result goes back to the screen that opened it. */
    private static void devolve(Activity pai, Activity filho) {
        // Idling first lets the child's finishing work run. Robolectric then pairs the result with
        // the request that started the child by matching the child's intent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(filho.isFinishing());
        shadowOf(pai).receiveResult(filho.getIntent(), shadowOf(filho).getResultCode(), shadowOf(filho).getResultIntent());
    }

    private static String texto(Activity activity, int id) {
        return texto(activity.getWindow().getDecorView(), id);
    }

    private static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String mensagem() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog was shown; a dialog without a message yields the string
        // null.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void clicaOk() {
        // Fails with a NullPointerException if no alert has been shown. Idling afterwards runs
        // what the button posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void aceitaTermos() throws Exception {
        // Stores the member's acceptance straight at the backend, bypassing the terms screen.
        envia("POST", "funcespecifica2/termoUso/inserir", ("matricula_beneficiario=" + MATRICULA).getBytes(StandardCharsets.UTF_8));
    }

    /** A request of the seeded member stored at the stand-in, with one expense and its receipt. */
    private void insere(String tipo, String arquivo) throws Exception {
        String[] campos = {"matricula_beneficiario", MATRICULA, "matricula_titular", MATRICULA, "nome_titular", "João da Silva",
                "cpf_titular", "52998224725", "id_reemb_rh_tipos_reembolso", tipo, "curso", "Idiomas", "instituicao", "Escola",
                "periodo_serie_atual", "1", "declaracoes[0]", "1", "declaracoes[1]", "2",
                "despesas[0][id_reemb_rh_tipo_despesa]", "1", "despesas[0][utilizador_nome]", "João da Silva",
                "despesas[0][data_despesa]", "2026-01-01", "despesas[0][valor_despesa]", "100.0",
                "despesas[0][arquivos][0][url]", arquivo, "despesas[0][arquivos][0][nome]", arquivo};
        // Pairs are joined as key=value with & between them, each side URL-encoded. The first pair
        // gives matricula_beneficiario=0012345600, and the pair declaracoes[0], 1 is sent as
        // declaracoes%5B0%5D=1.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < campos.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(campos[i], "UTF-8")).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
        }
        envia("POST", "funcespecifica2/reembolso/inserir", form.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void envia(String metodo, String caminho, byte[] corpo) throws Exception {
        // The path is appended to the backend's base URL as is, with no separator added.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + caminho).openConnection();
        c.setRequestMethod(metodo);
        c.setDoOutput(true);
        // The form content type is sent even with the raw upload bytes.
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and the stream closed before the status is read. getResponseCode
        // then completes the exchange, and any code but 200 fails the test.
        try (OutputStream out = c.getOutputStream()) {
            out.write(corpo);
        }
        assertEquals(200, c.getResponseCode());
    }
}
