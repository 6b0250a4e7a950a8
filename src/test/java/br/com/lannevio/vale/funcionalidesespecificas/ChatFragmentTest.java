/*
 * Checks that adding the chat fragment to a running activity opens the specific-feature-4 URL with
 * the member's card number as the carteirinha query parameter. It also checks that the hosting
 * activity is then finishing. Configuration and a seeded login are loaded first.
 */
package br.com.lannevio.vale.funcionalidesespecificas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.login.WelcomeLoginActivity;
import br.com.lannevio.util.CustomizacaoCliente;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    @Test
    public void abreOChatComACarteirinhaDoBeneficiario() throws Exception {
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        WelcomeLoginActivity activity = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();

        // commitNow runs the fragment's lifecycle synchronously, so the started intent and the
        // finishing state can be checked right after this line without waiting.
        activity.getSupportFragmentManager().beginTransaction().add(new ChatFragment(), null).commitNow();

        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The card number is fixed in the test, so it has to match the login that loginSeeded sets
        // up.
        assertEquals(new CustomizacaoCliente(activity).getUrlFuncEspecifica4() + "?carteirinha=0012345600", chat.getDataString());
        assertTrue(activity.isFinishing());
    }
}
