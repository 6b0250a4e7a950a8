/*
 * Checks the hand-off to the Mosia chat. A subclass of InicializaMosiaEspecifico that only
 * supplies a token is attached as a fragment to a running WelcomeLoginActivity, and the test reads
 * the activity it starts. That intent must point at the configured Mosia URL. It must carry the
 * token and the app's version name inside the "mobile" object of its JSON "info" extra, and it
 * must leave the host activity finishing.
 */
package br.com.lannevio.mosia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.login.WelcomeLoginActivity;
import br.com.lannevio.util.CustomizacaoCliente;

@RunWith(RobolectricTestRunner.class)
public class InicializaMosiaEspecificoTest {

    /** An operator's Mosia screen: its token and no extra information. */
    public static class ChatOperadora extends InicializaMosiaEspecifico {
        @Override
        public String getMosiaToken() {
            return "token-chat";
        }
    }

    @Test
    public void iniciaOChatDaMosiaEFechaATela() throws Exception {
        AppTestSupport.loadConfiguracao();
        WelcomeLoginActivity activity = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();

        // commitNow attaches the fragment synchronously, so by the next line the chat has already
        // been started and the host asked to finish; the fragment needs no container or tag.
        activity.getSupportFragmentManager().beginTransaction().add(new ChatOperadora(), null).commitNow();

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(new CustomizacaoCliente(activity).getMosiaUrl(), chat.getDataString());
        JSONObject mobile = new JSONObject(chat.getStringExtra("info")).getJSONObject("mobile");
        assertEquals("token-chat", mobile.getString("token_chat"));
        assertEquals(com.bradebex.mobile.BuildConfig.VERSION_NAME, mobile.getString("version"));
        assertTrue(activity.isFinishing());
    }
}
