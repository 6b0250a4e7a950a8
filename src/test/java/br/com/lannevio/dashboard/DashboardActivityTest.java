/*
 * Robolectric tests of DashboardActivity that compare the launcher grid with the shared Backend's
 * JSON state and tap its icons. The helpers labels and icones collect the visible icon labels from
 * the grid in layout order. toca polls until an icon with a given label exists and clicks it, and
 * other test classes reuse it. restaura resets novoDashBoard to an empty array after every test,
 * so items written by novoDashBoardMostraSeusItens are not seen by later tests.
 */
package br.com.lannevio.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradebex.vale.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica9Activity;
import br.com.lannevio.login.login.LoginActivity;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Depth-first walk: a ViewGroup recurses into each child in index order, so labels come out in
     * layout order. Only leaf views with id textview that are VISIBLE add their text; a ViewGroup
     * carrying that id is only descended into.
     */
    private static void labels(View view, List<String> into) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) labels(((ViewGroup) view).getChildAt(i), into);
        } else if (view.getId() == R.id.textview && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
    }

    /**
     * Returns an empty list while the activity has no grid, so polling callers just see size 0
     * instead of a NullPointerException.
     */
    private static List<String> icones(DashboardActivity activity) {
        List<String> list = new ArrayList<>();
        View grid = activity.findViewById(R.id.grid);
        if (grid != null) labels(grid, list);
        return list;
    }

    /** Waits for the launcher's icon with the given label and taps it. */
    public static void toca(DashboardActivity activity, String label) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        AppTestSupport.waitUntil(() -> {
            // findViewsWithText appends to the same list on every poll, but only emptiness is
            // tested and only the first match is used. The click then goes to the text view's
            // parent, the clickable icon that holds the label.
            activity.findViewById(R.id.grid).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        ((View) found.get(0).getParent()).performClick();
    }

    /** The launcher loads the configuration and lists its functionalities; with -Dstart=true it prints the screen. */
    @Test
    public void dashboardListsConfiguredFunctionalities() throws Exception {
        List<String> configurados = new ArrayList<>();
        // The expected labels follow the order of the backend's dashboard array. If that node is
        // absent, Jackson's path gives a missing node that iterates as empty, so zero icons are
        // expected.
        for (JsonNode f : AppTestSupport.backend().state.path("dashboard")) configurados.add(f.path("label").asText());

        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The grid may fill asynchronously, so the test first waits for the count; assertEquals
        // then also checks the order.
        AppTestSupport.waitUntil(() -> icones(activity).size() == configurados.size());

        assertEquals(configurados, icones(activity));
        // Any value of the start property turns printing on, because only non-null is checked.
        if (System.getProperty("start") != null) {
            Menu menu = shadowOf(activity).getOptionsMenu();
            StringBuilder itens = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) {
                itens.append(" [").append(menu.getItem(i).getTitle());
                if (menu.getItem(i).hasSubMenu()) {
                    // Submenu titles follow the item title, separated by " | ", giving for example
                    // " [Title | Sub1 | Sub2]".
                    for (int j = 0; j < menu.getItem(i).getSubMenu().size(); j++) itens.append(" | ").append(menu.getItem(i).getSubMenu().getItem(j).getTitle());
                }
                itens.append("]");
            }
            System.out.println("\n== " + activity.getTitle() + " (" + activity.getComponentName().getClassName() + ")"
                    + "\nMenu:" + itens + "\nIcons: " + String.join(", ", icones(activity)) + "\n");
        }
    }

    @Test
    public void iconThatNeedsLoginAsksForIt() throws Exception {
        AppTestSupport.loadConfiguracao();
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        toca(activity, "Reembolso RH");

        // No login is seeded in this test, so the tap is expected to start LoginActivity, with
        // FUNCIONALIDADE_ESPECIFICA_2 in FUNCIONALIDADE_PARAM.
        Intent login = AppTestSupport.started(activity, LoginActivity.class.getName());
        assertEquals(br.com.lannevio.common.FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_2,
                login.getSerializableExtra(LoginActivity.FUNCIONALIDADE_PARAM));
    }

    @After
    public void restaura() throws Exception {
        Backend backend = AppTestSupport.backend();
        // Takes the same lock as the other writers of backend.state. putArray replaces any
        // existing novoDashBoard with an empty array.
        synchronized (backend.state) {
            ((ObjectNode) backend.state).putArray("novoDashBoard");
        }
    }

    /** With novoDashBoard items in the configuration the launcher shows those; a tap opens the first one's functionality. */
    @Test
    public void novoDashBoardMostraSeusItens() throws Exception {
        Backend backend = AppTestSupport.backend();
        synchronized (backend.state) {
            // The items are written before loadConfiguracao so the configuration it loads contains
            // them.
            ArrayNode itens = ((ObjectNode) backend.state).putArray("novoDashBoard");
            itens.addObject().put("id", 109).put("label", "Podcast").put("corIcone", "#00695C").put("icone", "ic_funcionalidade");
            itens.addObject().put("id", 131).put("label", "Notícias da semana").put("corIcone", "#00695C").put("icone", "ic_funcionalidade");
        }
        AppTestSupport.loadConfiguracao();
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The expected list keeps the order in which the two items were added.
        AppTestSupport.waitUntil(() -> icones(activity).size() == 2);
        assertEquals(List.of("Podcast", "Notícias da semana"), icones(activity));

        toca(activity, "Podcast");
        // The item with id 109 is expected to open FuncionalidadeEspecifica9Activity. The name
        // fragment given to started selects that intent.
        assertEquals(FuncionalidadeEspecifica9Activity.class.getName(),
                AppTestSupport.started(activity, "FuncionalidadeEspecifica").getComponent().getClassName());
    }
}
