/*
 * Drives the facial biometrics camera screen through a full capture. The camera permission is
 * asked for and granted, three pictures are taken, and the upload result comes back from the
 * Backend. The biometria object in Backend.state holds one entry per matricula; each test prepares
 * the entry for MATRICULA before capturing. Removing the entry leads to an accepted upload.
 * Putting an empty object there leads to a refused one, as the second test expects. The success
 * test checks the final panel, three pictures in the list and three stored files; the refusal test
 * checks for a retry dialog.
 */
package br.com.lannevio.biometriafacial.tirarfotos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradebex.vale.R;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import br.com.lannevio.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CameraViewActivityTest {

    private static final String MATRICULA = "0012345600";
    /**
     * with returns the biometria object and creates it when it is absent. Changes to it are made
     * under the state lock, because the server thread uses the same node.
     */
    private ObjectNode fila;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        fila = AppTestSupport.backend().state.with("biometria");
    }

    /** Runs the main looper and its clock (animations, delays) until the condition holds. */
    private static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // Runs up to 3000 rounds, each advancing the looper clock by 50 ms, which is about 150 s
        // of simulated time. The real sleep in each round gives the HTTP thread time to progress.
        for (int i = 0; i < 3000 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold when the rounds run out.
        assertEquals(true, condicao.getAsBoolean());
    }

    /** Grants the camera when asked, then takes the three pictures with the stand-in camera. */
    private CameraViewActivity tirarFotos() throws Exception {
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class).setup().get();
        // The activity must have asked for the camera alone. The test then grants the permission
        // and delivers the result by hand, because Robolectric shows no permission dialog.
        PermissionsRequest pedido = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, pedido.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.constraintTakePicture).getVisibility());

        View botao = activity.findViewById(R.id.btnTakePicture);
        TextView passo = activity.findViewById(R.id.txtPassoBiometria);
        // The first click starts the capture. Each loop waits until the button is enabled again
        // and the step label shows picture i, then clicks to take that picture.
        botao.performClick();
        for (int i = 1; i <= 3; i++) {
            String rotulo = activity.getString(R.string.biometria_passo_foto, i);
            esperar(() -> botao.isEnabled() && rotulo.contentEquals(passo.getText()));
            botao.performClick();
        }
        return activity;
    }

    @Test
    public void fotosEnviadasMostramOPainelFinal() throws Exception {
        synchronized (AppTestSupport.backend().state) {
            fila.remove(MATRICULA);
        }
        CameraViewActivity activity = tirarFotos();

        esperar(() -> activity.findViewById(R.id.llEnviaImagens).getVisibility() == View.VISIBLE);
        // The on-screen list and the server's stored files must both count three pictures.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rcvPictures)).getAdapter().getItemCount());
        assertEquals(3, fila.get(MATRICULA).get("arquivos").size());
    }

    @Test
    public void envioRecusadoMostraODialogoDeNovaTentativa() throws Exception {
        synchronized (AppTestSupport.backend().state) {
            fila.putObject(MATRICULA);
        }
        tirarFotos();

        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialogo.getContext().getString(R.string.tentar_novamente),
                dialogo.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
