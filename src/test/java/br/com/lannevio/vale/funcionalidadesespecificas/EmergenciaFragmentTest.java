/*
 * Hosts EmergenciaFragment in a bare AppCompatActivity and checks its two buttons. The call test
 * first loads the configuration, which supplies the phone number shown. It then grants CALL_PHONE
 * and registers a resolver for the exact call intent, and expects an ACTION_CALL to that number.
 * The chat test expects the button to start FuncionalidadeEspecifica4Activity.
 */
package br.com.lannevio.vale.funcionalidadesespecificas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradebex.vale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica4Activity;

@RunWith(RobolectricTestRunner.class)
public class EmergenciaFragmentTest {

    @Test
    public void ligaParaOTelefoneDeEmergenciaDaOperadora() throws Exception {
        // The configuration is loaded before the fragment is added, so the phone field is filled
        // when the view is created.
        AppTestSupport.loadConfiguracao();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found right after this
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EmergenciaFragment()).commitNow();
        assertEquals("08007000000", ((TextView) activity.findViewById(R.id.telefone)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent ligacao = new Intent(Intent.ACTION_CALL, android.net.Uri.parse("tel:08007000000"));
        ResolveInfo discador = new ResolveInfo();
        discador.activityInfo = new android.content.pm.ActivityInfo();
        discador.activityInfo.packageName = "discador";
        discador.activityInfo.name = "Discador";
        // Registers a ResolveInfo for an intent equal to the call intent, so the package manager
        // resolves ACTION_CALL on this number to an activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(ligacao, discador);
        activity.findViewById(R.id.botao_ligar).performClick();

        // Robolectric records the started intent instead of launching it, so its action and number
        // can be checked directly.
        Intent iniciada = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, iniciada.getAction());
        assertEquals("tel:08007000000", iniciada.getDataString());
    }

    @Test
    public void oChatAbreAFuncionalidade4() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EmergenciaFragment()).commitNow();
        activity.findViewById(R.id.botao_chat).performClick();
        assertEquals(FuncionalidadeEspecifica4Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
