/*
 * Checks that downloading the family's cards stores each side as Base64 in the default shared
 * preferences, keyed by side and matricula. It also checks that ZoomCarteirinha shows a stored
 * card enlarged and closes on its button. The test logs the seeded user in, runs the download from
 * a WelcomeLoginActivity host and waits for both keys it reads later. It then opens the zoom
 * screen with one of those keys as its extra.
 */
package br.com.lannevio.carteirinha.zoomcarteirinha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.bradebex.vale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.carteirinha.zoomcarteirinha.activity.ZoomCarteirinha;
import br.com.lannevio.carteirinha.zoomcarteirinha.data.SalvarCarterinhaZoom;
import br.com.lannevio.login.WelcomeLoginActivity;
import br.com.lannevio.util.CustomizacaoCliente;

@RunWith(RobolectricTestRunner.class)
public class ZoomCarteirinhaTest {

    @Test
    public void guardaAsCarteirinhasDaFamiliaEMostraAAmpliada() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        WelcomeLoginActivity host = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();

        new SalvarCarterinhaZoom(host, new CustomizacaoCliente(host)).obterUrlPassandoBeneficiariosFrenteVerso();

        // The downloads finish in any order, so the test waits for both keys it reads.
        AppTestSupport.waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(context).getString("verso0012345602", null) != null
                && PreferenceManager.getDefaultSharedPreferences(context).getString("frente0012345600", null) != null);
        String frente = PreferenceManager.getDefaultSharedPreferences(context).getString("frente0012345600", null);
        // Decoding as ISO-8859-1 maps each byte to one char, so the start of the stored file can
        // be compared with the PDF header text.
        assertTrue(new String(Base64.decode(frente, Base64.DEFAULT), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        Intent intent = new Intent(context, ZoomCarteirinha.class).putExtra(ZoomCarteirinha.ZOOM_CARTEIRINHA_ID_KEY, "frente0012345600");
        ZoomCarteirinha zoom = Robolectric.buildActivity(ZoomCarteirinha.class, intent).setup().get();
        // The first child of the pdf view holds the pages; the assert expects them drawn at scale
        // 1.2.
        ViewGroup paginas = (ViewGroup) ((ViewGroup) zoom.findViewById(R.id.pdfView)).getChildAt(0);
        assertEquals(1.2f, paginas.getScaleX(), 0.001f);
        zoom.findViewById(R.id.botaoFecharZoomCarteirinha).performClick();
        // The close button's click must have called finish.
        assertTrue(zoom.isFinishing());
    }
}
