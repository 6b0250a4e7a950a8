/*
 * Tests the news wall and the pregnancy guide reached from DashboardGestanteActivity, and the news
 * detail screen on its own. setUp leaves one member that has only a registered name. lista() opens
 * the dashboard with an isGestanteHistorico extra, waits until that name is shown, clicks one of
 * the dashboard's buttons and rebuilds the started ListaActivity from the recorded intent. The
 * counts and texts asserted are whatever the Backend serves. The last test opens the detail screen
 * with no news passed to it and expects a warning dialog whose button finishes the activity.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.mural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradebex.vale.R;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.DashboardGestanteActivity;
import standin.Backend;

/**
 * The news wall and the pregnancy guide against the backend stand-in, from the programme's
 * dashboard, and a news item.
 */
@RunWith(RobolectricTestRunner.class)
public class MuralTest {

    @Before
    public void setUp() throws Exception {
        Backend backend = AppTestSupport.backend();
        AppTestSupport.loginSeeded();
        synchronized (backend.state) {
            ObjectNode membros = (ObjectNode) backend.state.path("gestantes").path("membros");
            membros.removeAll();
            // Only a name is seeded; lista() waits until the dashboard shows it before clicking
            // anything.
            membros.putObject("0012345600").putObject("cadastro").put("nome", "João da Silva");
        }
    }

    @Test
    public void muralListaAsNoticiasEAbreUma() throws Exception {
        ListaActivity mural = lista(0, R.id.btn_mural);
        assertEquals(mural.getString(R.string.mural), mural.getSupportActionBar().getTitle().toString());
        RecyclerView noticias = recycler(mural);
        // lista() has already waited for an adapter, and the wall is expected to hold two news
        // items.
        assertEquals(2, noticias.getAdapter().getItemCount());

        // The holder is created and bound by hand rather than through layout, so the first row's
        // text and click listener exist without measuring the list.
        RecyclerView.ViewHolder primeira = noticias.getAdapter().createViewHolder(noticias, 0);
        noticias.getAdapter().bindViewHolder(primeira, 0);
        assertEquals("Alimentação na gestação", ((TextView) primeira.itemView.findViewById(R.id.textview3)).getText().toString());
        // The click starts NoticiaDetalheActivity; its recorded intent is replayed into a new
        // activity, which fills in the content and a date shown as day/month/year.
        primeira.itemView.performClick();
        Intent intent = shadowOf(mural).getNextStartedActivity();
        NoticiaDetalheActivity detalhe = Robolectric.buildActivity(NoticiaDetalheActivity.class, intent).setup().get();

        // The content arrives asynchronously, so the test polls for non-empty text before checking
        // how it begins.
        AppTestSupport.waitUntil(() -> ((TextView) detalhe.findViewById(R.id.conteudo)).getText().length() > 0);
        assertTrue(((TextView) detalhe.findViewById(R.id.conteudo)).getText().toString().startsWith("Frutas, verduras"));
        assertEquals("20/11/2026", ((TextView) detalhe.findViewById(R.id.textview_data)).getText().toString());
    }

    @Test
    public void guiaDaGestacaoDaTentante() throws Exception {
        // Index 1 selects the tentante variant, where the same kind of list opens as the guide
        // with a single entry.
        ListaActivity guia = lista(1, R.id.btn_como_preparar_gravidez);
        assertEquals(guia.getString(R.string.guia_gestacao), guia.getSupportActionBar().getTitle().toString());
        assertEquals(1, recycler(guia).getAdapter().getItemCount());
    }

    @Test
    public void detalheSemNoticiaAvisaEFecha() {
        NoticiaDetalheActivity tela = Robolectric.buildActivity(NoticiaDetalheActivity.class).setup().get();
        assertEquals("Nenhuma notícia selecionada", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog's button click is delivered through a message on the main looper, so idle()
        // runs it and the finish() it triggers before isFinishing is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tela.isFinishing());
    }

    /** The list the dashboard's item opens (gestante 0, tentante 1), once its news arrived. */
    private static ListaActivity lista(int isGestanteHistorico, int item) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardGestanteActivity.class).putExtra("isGestanteHistorico", isGestanteHistorico);
        DashboardGestanteActivity painel = Robolectric.buildActivity(DashboardGestanteActivity.class, intent).setup().get();
        // contentEquals compares with the TextView's CharSequence directly, so no toString is
        // needed; the name appearing means the member's data has loaded.
        AppTestSupport.waitUntil(() -> "João da Silva".contentEquals(((TextView) painel.findViewById(R.id.nome)).getText()));
        painel.findViewById(item).performClick();
        ListaActivity tela = Robolectric.buildActivity(ListaActivity.class, shadowOf(painel).getNextStartedActivity()).setup().get();
        // recycler() returns null until the list view exists, so both the view and its adapter are
        // checked.
        AppTestSupport.waitUntil(() -> recycler(tela) != null && recycler(tela).getAdapter() != null);
        return tela;
    }

    /**
     * Finds the RecyclerView as a sibling of the view with id listview by scanning that view's
     * parent for the first RecyclerView child; it returns null when there is none.
     */
    private static RecyclerView recycler(Activity tela) {
        ViewGroup raiz = (ViewGroup) tela.findViewById(R.id.listview).getParent();
        for (int i = 0; i < raiz.getChildCount(); i++) {
            if (raiz.getChildAt(i) instanceof RecyclerView) return (RecyclerView) raiz.getChildAt(i);
        }
        return null;
    }
}
