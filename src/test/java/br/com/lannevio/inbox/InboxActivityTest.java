/*
 * Opens the dashboard, lets its delayed work run, then opens InboxActivity and expects exactly one
 * entry. That entry's message must equal the welcome message in the backend's operadora node.
 */
package br.com.lannevio.inbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.bradebex.vale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.dashboard.DashboardActivity;
import br.com.lannevio.to.InboxTO;

@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {

    @Test
    public void inboxShowsTheWelcomeMessage() throws Exception {
        AppTestSupport.loadConfiguracao();
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // Advances the main looper 3 seconds so that work the dashboard posts with delays of up to
        // that length runs before the inbox is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();

        ListView list = inbox.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(AppTestSupport.backend().state.path("operadora").path("mensagem_boas_vindas").asText(),
                ((InboxTO) list.getAdapter().getItem(0)).getMensagem());
    }
}
