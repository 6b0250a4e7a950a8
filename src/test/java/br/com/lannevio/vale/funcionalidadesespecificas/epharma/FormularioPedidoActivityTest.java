/*
 * Drives the order form of functionality 5 through its upload link. The page's WebViewClient
 * catches a custom upload URL, and the activity asks for the camera permission. It then starts
 * SendActivity with a file limit taken from that URL and returns the uploaded files' HTTPS
 * addresses to the page as a JavaScript call. Each step reads the next intent or request from the
 * activity's shadow, so the steps must run in this order.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.epharma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.funcionalidesespecificas.FuncionalidadesEspecificasTest;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig;

@RunWith(RobolectricTestRunner.class)
public class FormularioPedidoActivityTest {

    /** The form's upload link asks for the camera, then opens the file picker; its files go back to the page. */
    @Test
    public void oLinkDeEnvioDaPaginaAnexaAsReceitas() throws Exception {
        AppTestSupport.loginSeeded();
        Activity activity = FuncionalidadesEspecificasTest.abre(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_5);
        WebView pagina = activity.findViewById(com.bradebex.mobile.R.id.webview);

        // Calling shouldOverrideUrlLoading directly stands for a tap on the page's link. The
        // trailing 3 in the URL reappears below as SendArquivoConfig.getMaxFiles.
        shadowOf(pagina).getWebViewClient().shouldOverrideUrlLoading(pagina, "vale://upload/receita/3");
        // The permission request is matched by this code, and the same code is given back below to
        // onRequestPermissionsResult so the activity recognises its own request.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant is recorded in the shadow application before the result is delivered, so the
        // package's permission state agrees with the granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent envio = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), envio.getComponent().getClassName());
        assertEquals(3, ((SendArquivoConfig) envio.getParcelableExtra(SendArquivoConfig.PARAM)).getMaxFiles());

        // The file's region, bucket and sent name are set before getUrlHttps is read in the last
        // assertion, so the expected address comes from the same object the activity receives.
        ArquivoTO receita = new ArquivoTO();
        receita.setAwsRegion("sa-east-1");
        receita.setBucketName("ms-temporario");
        receita.setNomeEnviado("receita.jpg");
        ArrayList<ArquivoTO> enviados = new ArrayList<>();
        enviados.add(receita);
        shadowOf(activity).receiveResult(envio, Activity.RESULT_OK, new Intent().putExtra(SendActivity.PARAM_RETORNO, enviados));
        // The addresses reach the page as a JSON array of strings inside one single-quoted
        // argument to receita, loaded as a javascript: URL. One file gives ["address"].
        assertEquals("javascript:receita('[\"" + receita.getUrlHttps() + "\"]')", shadowOf(pagina).getLastLoadedUrl());
    }
}
