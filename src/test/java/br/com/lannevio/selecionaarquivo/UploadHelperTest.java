/*
 * Checks that an upload whose server cannot be reached ends in exactly one onErrorData callback
 * and leaves the queued file unfinished. The server URL preference points at a local port that was
 * just freed, so the connection is refused. Callbacks run only when the test idles the main looper
 * inside a bounded polling loop.
 */
package br.com.lannevio.selecionaarquivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UploadHelperTest {

    @Test
    public void envioQueFalhaChamaOnErrorData() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int portaFechada;
        // Port 0 lets the system pick a free port; closing the socket at the end of the try block
        // leaves nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            portaFechada = socket.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(CustomizacaoCliente.PREF_URL_SERVIDOR, "http://127.0.0.1:" + portaFechada + "/").commit();
        SendArquivoConfig config = new SendArquivoConfig("com.bradebex.vale");
        config.setIdentityPoolId("YOUR_COGNITO_IDENTITY_POOL_ID");
        config.setBucketName("ms-temporario");
        // The list starts empty; beginUpload adds the file entry that the final assertion reads at
        // index 0.
        ArrayList<ArquivoTO> list = new ArrayList<>();
        // A one-element array lets the anonymous callback change the counter, since captured
        // locals must be effectively final.
        final int[] erros = {0};

        UploadHelper.beginUpload(activity, config, list, new byte[]{1, 2, 3}, true, new UploadHelper.UploadHelperCallback() {
            public void initData(boolean editabled) { }
            public void onErrorData() { erros[0]++; }
            public void onErrorDataNegative() { }
        });
        // Polls at most 400 × 25 ms = 10 s, idling the main looper each round so posted callbacks
        // run, and stops as soon as an error arrives.
        for (int i = 0; i < 400 && erros[0] == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, erros[0]);
        assertFalse(list.get(0).isFinished());
    }
}
