/*
 * Drives the file-sending screen in Robolectric against the test backend. `abrir` starts the
 * activity with a `SendArquivoConfig` in its intent. The first test then picks a document through
 * the origin dialog and hands a picker result back. It polls until the row shows its check,
 * finishes through the menu, and reads the returned `ArquivoTO` list. It also fetches the uploaded
 * bytes back from the backend to prove they arrived. The second test checks that files handed in
 * as initial ones come back without any upload.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bradebex.vale.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ArrayList;

import br.com.lannevio.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {

    /**
     * Base URL of the backend, read in `setUp` and used by the first test to fetch the uploaded
     * object back.
     */
    private String servidor;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class); // Robolectric starts a provider only when asked for
        servidor = AppTestSupport.backend().baseUrl();
    }

    /**
     * `setup()` runs the activity through create, start and resume, so the returned screen is
     * ready for clicks; the first test passes null and still expects exactly one file back after
     * one upload.
     */
    private SendActivity abrir(ArrayList<ArquivoTO> iniciais) {
        SendArquivoConfig config = new SendArquivoConfig("com.bradebex.vale");
        config.setIdentityPoolId("us-east-1:00000000-0000-0000-0000-000000000000");
        // The bucket name is also the path segment under which the first test reads the upload
        // back, so both must change together.
        config.setBucketName("ms-temporario");
        config.setArquivosIniciais(iniciais);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class).putExtra(SendArquivoConfig.PARAM, config);
        return Robolectric.buildActivity(SendActivity.class, intent).setup().get();
    }

    /**
     * Any menu item triggers completion here; the result code must be `RESULT_OK` before the
     * serializable extra is cast back to the list type.
     */
    private static ArrayList<ArquivoTO> concluir(SendActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (ArrayList<ArquivoTO>) shadowOf(activity).getResultIntent().getSerializableExtra(SendActivity.PARAM_RETORNO);
    }

    /**
     * False while no row with a check view exists yet, so polling can start before the list is
     * filled.
     */
    private static boolean enviado(SendActivity activity) {
        View checked = activity.findViewById(R.id.checked);
        return checked != null && checked.getVisibility() == View.VISIBLE;
    }

    @Test
    public void arquivoDosDocumentosEnviadoEDevolvidoComNomeEnviado() throws Exception {
        byte[] conteudo = "laudo".getBytes();
        Uri documento = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Alaudo.pdf");
        // The registered stream feeds the bytes the screen reads from the content URI. The cursor
        // answers every column lookup with index 0 and the name `laudo.pdf`, which is where the
        // `.pdf` ending checked later comes from.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(documento, new ByteArrayInputStream(conteudo));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(documento, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String coluna) { return 0; }
            public String getString(int i) { return "laudo.pdf"; }
            public void close() { }
        });
        // Registers a picker for exactly this open-document intent (openable category, any type),
        // so the package manager resolves it.
        ResolveInfo seletor = new ResolveInfo();
        seletor.activityInfo = new ActivityInfo();
        seletor.activityInfo.packageName = "com.android.documentsui";
        seletor.activityInfo.name = "Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), seletor);

        SendActivity activity = abrir(null);
        // The button opens the origin chooser; position 2 is its third entry.
        activity.findViewById(R.id.button).performClick();
        AlertDialog origem = (AlertDialog) ShadowDialog.getLatestDialog();
        origem.getListView().performItemClick(null, 2, 2); // "Arquivo"
        // Takes the intent the screen started for a result and answers it with `RESULT_OK`, the
        // document URI as data, as a picker would.
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pedido.getAction());
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(documento));

        // The row shows its check once the upload is done.
        for (int i = 0; i < 200 && !enviado(activity); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ArrayList<ArquivoTO> devolvidos = concluir(activity);
        assertEquals(1, devolvidos.size());
        String nomeEnviado = devolvidos.get(0).getNomeEnviado();
        assertTrue(nomeEnviado.endsWith(".pdf"));
        // Compares the bytes stored under the bucket path and the sent name with the exact bytes
        // registered for the document.
        assertArrayEquals(conteudo, new URL(servidor + "s3/ms-temporario/" + nomeEnviado).openStream().readAllBytes());
    }

    @Test
    public void listaMantemOsArquivosDoChamador() {
        // A file already marked finished with a sent name; it must come back unchanged as the only
        // entry.
        ArquivoTO anterior = new ArquivoTO();
        anterior.setNomeEnviado("a.jpg");
        anterior.setFinished(true);
        ArrayList<ArquivoTO> iniciais = new ArrayList<>();
        iniciais.add(anterior);

        ArrayList<ArquivoTO> devolvidos = concluir(abrir(iniciais));
        assertEquals(1, devolvidos.size());
        assertEquals("a.jpg", devolvidos.get(0).getNomeEnviado());
    }
}
