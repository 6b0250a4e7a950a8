/*
 * Tests BoletimDigitalActivity with a seeded login. Ticking agree and saving is expected to store
 * "1" on the server and show the success view. "Ver depois" is expected to store "2" and start the
 * dashboard. resposta reads the answer recorded in the backend state under boletimDigital/1001,
 * while holding the state lock.
 */
package br.com.lannevio.login.boletimdigital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bradebex.vale.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.dashboard.DashboardActivity;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class BoletimDigitalTest {

    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class); // started by its manifest entry on a device
    }

    @Test
    public void respostaSalvaNoServidorEMostraOAgradecimento() throws Exception {
        Backend backend = AppTestSupport.backend();
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        BoletimDigitalActivity activity = Robolectric.buildActivity(BoletimDigitalActivity.class).setup().get();

        activity.findViewById(R.id.check_agree).performClick();
        activity.findViewById(R.id.btn_save).performClick();

        // The success view becoming visible is the signal that the save finished.
        AppTestSupport.waitUntil(() -> activity.findViewById(R.id.form_success_boletim_digital).getVisibility() == View.VISIBLE);
        assertEquals("1", resposta(backend));
    }

    @Test
    public void verDepoisVoltaAoDashboard() throws Exception {
        Backend backend = AppTestSupport.backend();
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        BoletimDigitalActivity activity = Robolectric.buildActivity(BoletimDigitalActivity.class).setup().get();

        activity.findViewById(R.id.btn_ver_depois_boletim_digital).performClick();

        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("2", resposta(backend));
    }

    /**
     * asText returns "" when the node is missing, so a missing answer fails the test as "" and not
     * as null.
     */
    private static String resposta(Backend backend) {
        synchronized (backend.state) {
            return backend.state.path("boletimDigital").path("1001").asText();
        }
    }
}
