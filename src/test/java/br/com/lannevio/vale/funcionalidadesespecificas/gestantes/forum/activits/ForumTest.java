/*
 * Tests the pregnancy programme's forum in Robolectric against the test backend. `setUp` logs in,
 * starts the image library's content provider and resets the backend to one pregnant member. It
 * also replaces the forum posts with the seed from `gestantesforum.json`. Each flow test drives a
 * screen, waits on the backend or on the next started intent, and checks both the views and the
 * posts stored through `posts()`. Validation tests check that empty forms leave the posts
 * unchanged. The last test stops the backend and expects the topic screen to close.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bradebex.vale.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.DashboardGestanteActivity;
import standin.Backend;

/**
 * The pregnancy programme's forum against the backend stand-in: one job per test from the
 * programme's screens, then the checks the jobs make.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /** The seeded user's matrícula (stubs/backend/standin/seed.json). */
    private static final String MATRICULA = "0012345600";

    /**
     * Shared backend from `AppTestSupport`; its `state` JSON tree is what the tests seed and
     * inspect.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.loginSeeded();
        // On a device the app starts Picasso's provider (its manifest entry); Robolectric creates providers on demand.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The seed is read outside the lock; only the writes into the shared state happen inside
        // it.
        JsonNode semente = Backend.data("gestantesforum.json");
        synchronized (backend.state) {
            ObjectNode membros = (ObjectNode) backend.state.path("gestantes").path("membros");
            membros.removeAll();
            membros.putObject(MATRICULA).put("gravida", true).putObject("cadastro").put("nome", "João da Silva");
            // `removeAll` returns the same array, so the seeded posts replace whatever earlier
            // tests added; tests then count on exactly one seeded post.
            posts().removeAll().addAll((ArrayNode) semente.get("posts"));
        }
    }

    @Test
    public void painelAbreOForumQueListaOsTopicosDepoisDasBoasVindas() throws Exception {
        // The dashboard is opened with `isGestanteHistorico` 0; the forum button starts the forum,
        // which is built from that started intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardGestanteActivity.class).putExtra("isGestanteHistorico", 0);
        DashboardGestanteActivity painel = Robolectric.buildActivity(DashboardGestanteActivity.class, intent).setup().get();
        painel.findViewById(R.id.btn_forum).performClick();
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, shadowOf(painel).getNextStartedActivity()).setup().get();

        // The welcome overlay shows with the action bar hidden; tapping it must hide the overlay
        // before the list is read.
        View boasVindas = forum.findViewById(R.id.ly_vale_gestantes_forum_boas_vindas);
        assertEquals(View.VISIBLE, boasVindas.getVisibility());
        assertFalse(forum.getSupportActionBar().isShowing());
        boasVindas.performClick();
        assertEquals(View.GONE, boasVindas.getVisibility());

        RecyclerView lista = forum.findViewById(R.id.recycler_vale_forum_postagens);
        // Row 0 shows the first seeded post: title, author name, a comment count of 1, and the
        // text of its last comment.
        View linha = linha(lista, 0);
        assertEquals("Enjoo no primeiro trimestre", texto(linha, R.id.txt_titulo_postagem));
        assertEquals("Ana Souza", texto(linha, R.id.txt_nome_postagem));
        assertEquals("1", texto(linha, R.id.txt_numero_comentario));
        assertEquals("Gengibre me ajudou muito.", texto(linha, R.id.txt_ultimo_comentario_postagem));

        // The more-comments button opens the topic screen with the post id as the string "1".
        linha.findViewById(R.id.bt_postagem_ver_mais_comentario).performClick();
        Intent detalhe = shadowOf(forum).getNextStartedActivity();
        assertEquals(PostagemActivity.class.getName(), detalhe.getComponent().getClassName());
        assertEquals("1", detalhe.getStringExtra(PostagemActivity.ID_POSTAGEM));
    }

    @Test
    public void topicoMostraAsRespostasECurtirGuardaACurtidaDaMembro() throws Exception {
        PostagemActivity tela = postagem();
        // Waits until the reply count text is filled, since the topic loads after setup;
        // `contentEquals` compares it as a CharSequence.
        AppTestSupport.waitUntil(() -> "1 respostas".contentEquals(((TextView) tela.findViewById(R.id.txt_numero_resposatas)).getText()));
        assertEquals(1, ((RecyclerView) tela.findViewById(R.id.recycler_vale_forum_comentarios)).getAdapter().getItemCount());
        // Liked by its author only: not liked by the logged member.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.image_numero_postagem_descurtida).getVisibility());

        // The like takes effect on screen at once: the icon flips and the counter goes from 1 to
        // 2. The backend gets the second like, by this member, only later, hence the wait.
        tela.findViewById(R.id.image_ly_postagem_curtida).performClick();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.image_numero_postagem_curtida).getVisibility());
        assertEquals("2", texto(tela.getWindow().getDecorView(), R.id.txt_numero_curtida));
        AppTestSupport.waitUntil(() -> posts().get(0).path("curtidas").size() == 2);
        assertEquals(MATRICULA, posts().get(0).path("curtidas").get(1).path("created_by").asText());
    }

    @Test
    public void novoTopicoComCategoriaVoltaAoForum() throws Exception {
        NovaPostagemActvity tela = Robolectric.buildActivity(NovaPostagemActvity.class).setup().get();
        // The click is retried inside the wait until a dialog exists, so the test does not depend
        // on when the screen is ready to open it.
        AppTestSupport.waitUntil(() -> {
            tela.findViewById(R.id.txt_forum_label_categoria).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("Parto", texto(tela.getWindow().getDecorView(), R.id.txt_categoria_check));
        ((TextView) tela.findViewById(R.id.tx_forum_titulo)).setText("Plano de parto");
        ((TextView) tela.findViewById(R.id.tx_forum_mensagem)).setText("Quem já fez o seu?");
        tela.findViewById(R.id.button_postar_topico).performClick();

        // Posting returns to the forum with `CLEAR_TOP`. The new topic is appended after the
        // seeded one, at index 1, with the author name taken from the member's registration.
        Intent forum = proxima(tela);
        assertEquals(ForumActivity.class.getName(), forum.getComponent().getClassName());
        assertTrue((forum.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        JsonNode novo = posts().get(1);
        assertEquals("Plano de parto", novo.path("titulo").asText());
        assertEquals(2, novo.path("categoria_id").asInt());
        assertEquals("João da Silva", novo.path("usuario").path("nome").asText());
    }

    @Test
    public void respostaAoTopicoVoltaAoTopico() throws Exception {
        PostagemActivity topico = postagem();
        // The add-reply card is tapped only once the topic details are shown.
        AppTestSupport.waitUntil(() -> topico.findViewById(R.id.ly_container_detalhe_postagem).getVisibility() == View.VISIBLE);
        topico.findViewById(R.id.card_view_adicionar_resposta).performClick();
        ResponderTopicoActivity tela = Robolectric.buildActivity(ResponderTopicoActivity.class, shadowOf(topico).getNextStartedActivity()).setup().get();
        ((TextView) tela.findViewById(R.id.tx_forum_mensagem)).setText("Chá de hortelã também.");
        tela.findViewById(R.id.button_responder_topico).performClick();

        // The reply screen returns to the same topic, id "1", and its comment list on the backend
        // grows from 1 to 2.
        Intent volta = proxima(tela);
        assertEquals(PostagemActivity.class.getName(), volta.getComponent().getClassName());
        assertEquals("1", volta.getStringExtra(PostagemActivity.ID_POSTAGEM));
        JsonNode comentarios = posts().get(0).path("comentarios");
        assertEquals(2, comentarios.size());
        assertEquals("Chá de hortelã também.", comentarios.get(1).path("conteudo").asText());
    }

    @Test
    public void introDoForumAbreSemBarraDeAcao() {
        AppCompatActivity intro = Robolectric.buildActivity(IntroForumGestantesActivity.class).setup().get();
        assertFalse(intro.getSupportActionBar().isShowing());
    }

    // ---- checks the jobs make

    @Test
    public void novoTopicoSemTituloNaoEnvia() throws Exception {
        // With no category, title or text, posting must show the toast, hide the progress bar
        // again, start nothing and leave one post on the backend.
        NovaPostagemActvity tela = Robolectric.buildActivity(NovaPostagemActvity.class).setup().get();
        tela.findViewById(R.id.button_postar_topico).performClick();
        AppTestSupport.waitUntil(() -> true);
        assertEquals("Preencha todos os campos", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tela.findViewById(R.id.progress_bar_adicionar_postagem).getVisibility());
        assertEquals(1, posts().size());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void respostaVaziaNaoEnvia() throws Exception {
        // The post id goes in as an int here, unlike the string id the topic screen takes. An
        // empty reply is reported in an alert dialog, not a toast, and the stored comments stay at
        // one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResponderTopicoActivity.class)
                .putExtra(ResponderTopicoActivity.ID_POST_FORUM, 1).putExtra(ResponderTopicoActivity.ID_LISTA_FORUM, true);
        ResponderTopicoActivity tela = Robolectric.buildActivity(ResponderTopicoActivity.class, intent).setup().get();
        tela.findViewById(R.id.button_responder_topico).performClick();
        assertEquals("Preencha todos os campos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, tela.findViewById(R.id.progress_bar_resposta_forum).getVisibility());
        assertEquals(1, posts().get(0).path("comentarios").size());
    }

    @Test
    public void semServidorOTopicoFecha() throws Exception {
        // With the backend stopped, loading the topic fails and the screen must finish itself; the
        // wait passes once `isFinishing` is true.
        Backend.stop();
        PostagemActivity tela = postagem();
        AppTestSupport.waitUntil(tela::isFinishing);
    }

    // ---- helpers

    private ArrayNode posts() {
        // Returns the live node, not a copy, so `setUp` writes into the backend through it; the
        // test reads it without taking the lock.
        return (ArrayNode) backend.state.path("gestantesForum").path("posts");
    }

    /**
     * Opens the topic screen for the seeded post, id "1", passed as a string extra.
     */
    private static PostagemActivity postagem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostagemActivity.class).putExtra(PostagemActivity.ID_POSTAGEM, "1");
        return Robolectric.buildActivity(PostagemActivity.class, intent).setup().get();
    }

    /** The list's row at the position once it is loaded and laid out. */
    private static View linha(RecyclerView lista, int posicao) throws Exception {
        // Zero measure specs are unspecified, and a 480 by 2000 px layout makes the list attach
        // holders; retried until the row at the position exists.
        AppTestSupport.waitUntil(() -> {
            lista.measure(0, 0);
            lista.layout(0, 0, 480, 2000);
            return lista.findViewHolderForAdapterPosition(posicao) != null;
        });
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /**
     * Waits for the screen to start another activity, then consumes that intent so later checks
     * see the next one.
     */
    private static Intent proxima(Activity tela) throws Exception {
        AppTestSupport.waitUntil(() -> shadowOf(tela).peekNextStartedActivity() != null);
        return shadowOf(tela).getNextStartedActivity();
    }

    /**
     * Reads a TextView's text under the given root as a plain String.
     */
    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }
}
