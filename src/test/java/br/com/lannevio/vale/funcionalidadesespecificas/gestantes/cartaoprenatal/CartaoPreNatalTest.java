/*
 * Tests the prenatal card opened from MeuPartoActivity, with each member's card kept under cartao
 * in the Backend state. setUp registers Picasso's content provider and seeds one member whose
 * personal history gives the blood group the card shows. Tests either seed a whole card as JSON
 * through cartao or start with none. They open each screen from the intent the previous click
 * started, fill the forms, and read back what the Backend stored through estado. A form's outcome
 * is also checked on the HistoricoGestantesViewModel of its fragment, and images come back from
 * the file picker as ArquivoTO results.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bradebex.vale.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.MeuPartoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.AdicionarConsultaActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.AdicionarImagemConsultaActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.HistoricoGestantesViewModel;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.VisualizacaoImagesActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarobstetra.AdicionarObstetraActivity;
import standin.Backend;

/**
 * The prenatal card against the backend stand-in, reached from "Meu parto" of the programme's
 * dashboard: overview, obstetrician, consultation, images and the image viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class CartaoPreNatalTest {

    /**
     * Member data in the Backend state is keyed by the seeded login's matrícula.
     */
    private static final String MATRICULA = "0012345600";
    /** Its image is a key the stand-in's S3 lacks: Picasso fails at once (404), with no retry left running after the test. */
    private static final String CARTAO = "{\"id\":7,\"obstetra\":{\"nome\":\"Dra. Ana\",\"crm\":\"1234\",\"telefone\":\"(31)99999-8888\",\"tipo_servico\":0},"
            + "\"historicos\":[{\"id\":1,\"id_cartao\":7,\"realizacao\":\"2026-11-15 00:00:00\",\"idade_gestacional\":20,\"bcf\":140,"
            + "\"peso\":\"65.5\",\"pressao_arterial\":\"12/8\",\"altura_uterina\":\"20\",\"observacoes\":\"Tudo bem\",\"imageOnly\":false,"
            + "\"arquivos_consultas\":[{\"id\":3,\"arquivo\":\"http://127.0.0.1:8088/s3/ms-temporario/a.jpg\",\"thumbnail\":\"http://127.0.0.1:8088/s3/ms-temporario/a.jpg\","
            + "\"tipo_anexo\":{\"id_anexo\":1,\"descricao_anexo\":\"Ultrassom\"}}]}]}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Picasso gets its context from this provider, so it must be registered before any screen
        // loads a thumbnail.
        Robolectric.setupContentProvider(PicassoProvider.class);
        backend = AppTestSupport.backend();
        AppTestSupport.loginSeeded();
        synchronized (backend.state) {
            ObjectNode membros = (ObjectNode) backend.state.path("gestantes").path("membros");
            membros.removeAll();
            ObjectNode m = membros.putObject(MATRICULA);
            m.putObject("cadastro").put("nome", "João da Silva");
            // tipo_sanguineo "1" with fator_rh "1" shows on the card as "A+".
            m.putObject("historicoPessoal").put("tipo_sanguineo", "1").put("fator_rh", "1");
        }
    }

    // ---- jobs

    @Test
    public void cartaoMostraObstetraUltimaConsultaEHistorico() throws Exception {
        cartao(CARTAO);
        CartaoPreNatalActivity tela = abrirCartao();
        AppTestSupport.waitUntil(() -> "Dra. Ana".contentEquals(texto(tela, R.id.tx_obstetra_nome)));
        // tipo_servico 0 shows as "Convênio", and the CRM is prefixed with "CRM: ".
        assertEquals("Convênio", texto(tela, R.id.tx_obstetra_tipo));
        assertEquals("CRM: 1234", texto(tela, R.id.tx_obstetra_crm));
        AppTestSupport.waitUntil(() -> "20 semanas".contentEquals(texto(tela, R.id.txtHistoricoNumeroSemanas)));
        // The last consultation's idade_gestacional 20 and peso "65.5" show as "20 semanas" and
        // "65,5 Kg", with a decimal comma.
        assertEquals("65,5 Kg", texto(tela, R.id.txtHistoricoPeso));
        assertEquals("A+", texto(tela, R.id.txHistoricoGrupoSanquineo));
        assertEquals(1, ((RecyclerView) tela.findViewById(R.id.recyclerHistorico)).getAdapter().getItemCount());
        assertEquals(View.GONE, tela.findViewById(R.id.ly_add_consulta_imagem).getVisibility());
    }

    @Test
    public void obstetraCadastradoEDepoisEditado() throws Exception {
        // No card is seeded, so the add-obstetrician card opens an empty form.
        CartaoPreNatalActivity cartao = abrirCartao();
        cartao.findViewById(R.id.ly_card_add_obstetra).performClick();
        AdicionarObstetraActivity novo = abrir(AdicionarObstetraActivity.class, cartao);
        preencherObstetra(novo, "Dra. Ana", "1234", "31999998888");
        ((RadioButton) novo.findViewById(R.id.opcao_particular)).setChecked(true);
        novo.findViewById(R.id.bt_adicionar_obstetra).performClick();
        AppTestSupport.waitUntil(novo::isFinishing);
        assertEquals("Dra. Ana", estado().path("cartao").path("obstetra").path("nome").asText());
        // The particular option is stored as tipo_servico 1.
        assertEquals(1, estado().path("cartao").path("obstetra").path("tipo_servico").asInt());

        cartao.findViewById(R.id.bt_editar_obstetra).performClick();
        AdicionarObstetraActivity edicao = abrir(AdicionarObstetraActivity.class, cartao);
        // The edit form loads the saved obstetrician asynchronously; once the CRM is in, the
        // particular radio must already be checked. Sending a new name replaces the stored one.
        AppTestSupport.waitUntil(() -> "1234".contentEquals(texto(edicao, R.id.tx_adicionar_obstetra_crm)));
        assertTrue(((RadioButton) edicao.findViewById(R.id.opcao_particular)).isChecked());
        preencherObstetra(edicao, "Dra. Ana Souza", "1234", "31999998888");
        edicao.findViewById(R.id.bt_adicionar_obstetra).performClick();
        AppTestSupport.waitUntil(edicao::isFinishing);
        assertEquals("Dra. Ana Souza", estado().path("cartao").path("obstetra").path("nome").asText());
    }

    @Test
    public void novaConsultaComImagemDoSeletor() throws Exception {
        CartaoPreNatalActivity cartao = abrirCartao();
        cartao.findViewById(R.id.bt_add_nova_consulta).performClick();
        AdicionarConsultaActivity tela = abrir(AdicionarConsultaActivity.class, cartao);
        preencherConsulta(tela);
        tela.findViewById(R.id.ly_add_imagem).performClick();
        // devolverImagem answers the picker with one file, and the label then counts it as "1
        // imagens".
        devolverImagem(tela, "ultrassom.jpg");
        assertEquals("1 imagens", texto(tela, R.id.add_imagens));
        tela.findViewById(R.id.button_enviar).performClick();

        AppTestSupport.waitUntil(tela::isFinishing);
        // Besides the screen finishing, a null failure message on the fragment's view model shows
        // the send succeeded.
        assertNull(historico(tela).getMsgFailed().getValue());
        JsonNode h = estado().path("cartao").path("historicos").get(0);
        // The 24 typed as gestational age is stored as a number. The dd/MM/yyyy date becomes
        // yyyy-MM-dd 00:00:00, and "70,5" becomes "70.5".
        assertEquals(24, h.path("idade_gestacional").asInt());
        assertEquals("2026-11-15 00:00:00", h.path("realizacao").asText());
        assertEquals("70.5", h.path("peso").asText());
        JsonNode imagem = h.path("arquivos_consultas").get(0);
        // The stored address joins the Backend's base URL, the bucket path and the sent file name,
        // and type 1 resolves to its description.
        assertEquals(backend.baseUrl() + "s3/ms-temporario/ultrassom.jpg", imagem.path("arquivo").asText());
        assertEquals("Ultrassom", imagem.path("tipo_anexo").path("descricao_anexo").asText());
    }

    @Test
    public void consultaEditadaPeloHistorico() throws Exception {
        cartao(CARTAO);
        CartaoPreNatalActivity cartao = abrirCartao();
        RecyclerView lista = cartao.findViewById(R.id.recyclerHistorico);
        // History rows appear only after the card loads, hence waiting for a holder at position 0.
        AppTestSupport.waitUntil(() -> lista.findViewHolderForAdapterPosition(0) != null);
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnEditHistorico).performClick();
        AdicionarConsultaActivity tela = abrir(AdicionarConsultaActivity.class, cartao);
        // The edit form shows the stored "65.5" with a decimal comma.
        assertEquals("65,5", texto(tela, R.id.valor_peso).toString());
        ((TextView) tela.findViewById(R.id.valor_obs)).setText("Pressão controlada");
        tela.findViewById(R.id.button_enviar).performClick();

        AppTestSupport.waitUntil(tela::isFinishing);
        assertNull(historico(tela).getMsgFailed().getValue());
        JsonNode h = estado().path("cartao").path("historicos").get(0);
        assertEquals("Pressão controlada", h.path("observacoes").asText());
        assertEquals("65.5", h.path("peso").asText());
        // Only the observations change. The weight goes back as "65.5" and the existing image
        // stays attached.
        assertEquals(1, h.path("arquivos_consultas").size());
    }

    @Test
    public void imagensEnviadasSemConsulta() throws Exception {
        CartaoPreNatalActivity cartao = abrirCartao();
        cartao.findViewById(R.id.bt_add_enviar_imagens).performClick();
        AdicionarImagemConsultaActivity tela = abrir(AdicionarImagemConsultaActivity.class, cartao);
        tela.findViewById(R.id.bt_adicionar_imagem_consulta).performClick();
        devolverImagem(tela, "exame.jpg");

        // The view model's no-consultation message being set marks the end of the send. The
        // Backend then holds a history flagged imageOnly that carries the image.
        AppTestSupport.waitUntil(() -> historico(tela).getMsgSemConsulta().getValue() != null);
        assertNull(historico(tela).getMsgFailed().getValue());
        JsonNode h = estado().path("cartao").path("historicos").get(0);
        assertTrue(h.path("imageOnly").asBoolean());
        assertEquals(backend.baseUrl() + "s3/ms-temporario/exame.jpg", h.path("arquivos_consultas").get(0).path("arquivo").asText());
    }

    @Test
    public void miniaturaAbreOVisualizadorComOTipoDoAnexo() throws Exception {
        cartao(CARTAO);
        CartaoPreNatalActivity cartao = abrirCartao();
        RecyclerView lista = cartao.findViewById(R.id.recyclerHistorico);
        AppTestSupport.waitUntil(() -> lista.findViewHolderForAdapterPosition(0) != null);
        RecyclerView miniaturas = lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerImagensHistoricoPreNatal);
        // The thumbnails are a list nested inside the history row, laid out after the row itself,
        // so they need a second wait.
        AppTestSupport.waitUntil(() -> miniaturas.findViewHolderForAdapterPosition(0) != null);
        miniaturas.findViewHolderForAdapterPosition(0).itemView.performClick();

        VisualizacaoImagesActivity tela = abrir(VisualizacaoImagesActivity.class, cartao);
        // The viewer's title is "Anexo - " followed by the attachment type's description.
        assertEquals("Anexo - Ultrassom", tela.getSupportActionBar().getTitle().toString());
        assertEquals(1, ((RecyclerView) tela.findViewById(R.id.recycler_imagens_historico_preNatal)).getAdapter().getItemCount());
    }

    // ---- rules and error paths

    @Test
    public void erroHttpNoCartaoTiraOCarregando() throws Exception {
        synchronized (backend.state) {
            ((ObjectNode) backend.state.path("gestantes").path("membros").path(MATRICULA)).put("cartao", "inválido");
        }
        CartaoPreNatalActivity tela = abrirCartao();
        AppTestSupport.waitUntil(() -> tela.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.ly_containerHisorico).getVisibility());
    }

    @Test
    public void obstetraIncompletoNaoEnvia() throws Exception {
        CartaoPreNatalActivity cartao = abrirCartao();
        cartao.findViewById(R.id.ly_card_add_obstetra).performClick();
        AdicionarObstetraActivity tela = abrir(AdicionarObstetraActivity.class, cartao);
        preencherObstetra(tela, "Dra. Ana", "1234", "31999998888");
        // No service-type radio is chosen, so the screen shows a toast, stays open and sends
        // nothing.
        tela.findViewById(R.id.bt_adicionar_obstetra).performClick();

        assertEquals("Preencha todos os campos", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
        assertFalse(estado().path("cartao").has("obstetra"));
    }

    @Test
    public void consultaSemDataNaoEnvia() throws Exception {
        CartaoPreNatalActivity cartao = abrirCartao();
        cartao.findViewById(R.id.bt_add_nova_consulta).performClick();
        AdicionarConsultaActivity tela = abrir(AdicionarConsultaActivity.class, cartao);
        preencherConsulta(tela);
        ((TextView) tela.findViewById(R.id.valor_data_consulta)).setText("");
        tela.findViewById(R.id.button_enviar).performClick();

        assertEquals("Informe a Data da consulta", ((TextView) tela.findViewById(R.id.valor_data_consulta)).getError().toString());
        assertEquals(0, estado().path("cartao").path("historicos").size());
    }

    // ---- helpers

    private void cartao(String json) throws Exception {
        // set replaces any card the member already has with the parsed JSON.
        synchronized (backend.state) {
            ((ObjectNode) backend.state.path("gestantes").path("membros").path(MATRICULA)).set("cartao", Backend.MAPPER.readTree(json));
        }
    }

    private JsonNode estado() {
        synchronized (backend.state) {
            // The deep copy is taken under the lock, so assertions read a snapshot the server
            // cannot change.
            return backend.state.path("gestantes").path("membros").path(MATRICULA).deepCopy();
        }
    }

    /** The card as "Meu parto" opens it. */
    private static CartaoPreNatalActivity abrirCartao() throws Exception {
        // The card is opened from MeuPartoActivity so it gets the intent that screen builds. It is
        // returned only after its loading indicator hides.
        MeuPartoActivity parto = Robolectric.buildActivity(MeuPartoActivity.class).setup().get();
        parto.findViewById(R.id.btn_cartao_pre_natal).performClick();
        CartaoPreNatalActivity tela = abrir(CartaoPreNatalActivity.class, parto);
        AppTestSupport.waitUntil(() -> tela.findViewById(R.id.progress).getVisibility() == View.GONE);
        return tela;
    }

    /** The view model of the screen's form, where a success must leave no failure message. */
    private static HistoricoGestantesViewModel historico(AppCompatActivity tela) {
        // The form lives in the fragment in container_frag, and a provider scoped to that fragment
        // returns the view model instance the form itself uses.
        return new ViewModelProvider(tela.getSupportFragmentManager().findFragmentById(R.id.container_frag)).get(HistoricoGestantesViewModel.class);
    }

    private static <T extends Activity> T abrir(Class<T> classe, Activity origem) {
        // Consumes the next started intent, checks its target class and builds that activity from
        // it, so every step follows the intent the app made.
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Answers the file picker the screen opened with one uploaded image of type 1 (Ultrassom). */
    private static void devolverImagem(AppCompatActivity tela, String nomeEnviado) {
        // The screen starts the picker for a result, and the shadow records that request so the
        // answer can be matched to it.
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        ArquivoTO arquivo = new ArquivoTO();
        arquivo.setNomeEnviado(nomeEnviado);
        arquivo.setIdTipoAnexo(1);
        arquivo.setFinished(true);
        ArrayList<ArquivoTO> arquivos = new ArrayList<>();
        arquivos.add(arquivo);
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK,
                new Intent().putExtra("br.com.lannevio.sendarquivo.retornoparam", arquivos));
    }

    private static void preencherObstetra(Activity tela, String nome, String crm, String telefone) {
        ((TextView) tela.findViewById(R.id.tx_adicionar_obstetra_nome)).setText(nome);
        ((TextView) tela.findViewById(R.id.tx_adicionar_obstetra_crm)).setText(crm);
        ((TextView) tela.findViewById(R.id.tx_adicionar_obstetra_telefone)).setText(telefone);
    }

    /**
     * The form is filled as a user would type it: the date as dd/MM/yyyy and the weight with a
     * decimal comma.
     */
    private static void preencherConsulta(Activity tela) {
        ((TextView) tela.findViewById(R.id.valor_data_consulta)).setText("15/11/2026");
        ((TextView) tela.findViewById(R.id.valor_idade_gestacao)).setText("24");
        ((TextView) tela.findViewById(R.id.valor_batimento_caridaco)).setText("145");
        ((TextView) tela.findViewById(R.id.valor_pressao)).setText("12/8");
        ((TextView) tela.findViewById(R.id.valor_peso)).setText("70,5");
        ((TextView) tela.findViewById(R.id.valor_altura_ulterina)).setText("24");
    }

    private static CharSequence texto(Activity tela, int id) {
        // Returns the CharSequence as is, so the waits compare it with contentEquals and no String
        // is made.
        return ((TextView) tela.findViewById(id)).getText();
    }
}
