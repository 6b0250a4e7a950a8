/*
 * Checks that each functionality screen hands off to ActivityRN and then finishes. Robolectric
 * only records the intent the functionality activity starts, so the test builds ActivityRN from
 * that intent itself. It then reads the ID_FUNC and BASE_URL app properties of the ReactRootView
 * in rn_frame and compares them with the codes and with the URLs from CustomizacaoCliente. abre is
 * public and static so other tests can open a functionality screen the same way.
 */
package br.com.lannevio.funcionalidesespecificas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.bradebex.vale.R;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.dashboard.DashboardActivity;
import br.com.lannevio.dashboard.DashboardActivityTest;
import br.com.lannevio.funcionalidadesrn.ActivityRN;
import br.com.lannevio.util.CustomizacaoCliente;

@RunWith(RobolectricTestRunner.class)
public class FuncionalidadesEspecificasTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the screen the dashboard opens for the functionality. */
    @SuppressWarnings("unchecked")
    public static Activity abre(FuncionalidadeTP tp) {
        // Unchecked cast. If getFuncionalidadeClazz returned a class that is not an Activity,
        // buildActivity would fail at run time rather than at the cast.
        Class<? extends Activity> tela = (Class<? extends Activity>) tp.getFuncionalidadeClazz(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(tela).setup().get();
    }

    @Test
    public void drPasaAbreATelaReactNativeComAFuncionalidade() {
        Activity fe1 = abre(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_1);
        // The started intent is taken before anything else, because ActivityRN is built from it
        // below.
        Intent rn = shadowOf(fe1).getNextStartedActivity();
        assertTrue(fe1.isFinishing());

        ActivityRN activity = Robolectric.buildActivity(ActivityRN.class, rn).setup().get();
        // The React root view is expected to be the first child of rn_frame.
        ReactRootView tela = (ReactRootView) ((ViewGroup) activity.findViewById(R.id.rn_frame)).getChildAt(0);
        assertEquals("101", tela.getAppProperties().getString(ActivityRN.ID_FUNC));
        assertEquals(new CustomizacaoCliente(context).getUrlFuncEspecifica1(), tela.getAppProperties().getString(ActivityRN.BASE_URL));

        // A back press is expected to finish the React Native screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** PASA Cast, Cartão (after login) and Notícias, tapped on the launcher, open the React Native screen with their code and URL. */
    @Test
    public void itensDoLauncherAbremATelaReactNative() throws Exception {
        AppTestSupport.loadConfiguracao();
        // A login is seeded because Cartão opens only after login.
        AppTestSupport.loginSeeded();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        CustomizacaoCliente customizacao = new CustomizacaoCliente(context);
        // Each row holds the label to tap, the expected ID_FUNC and the expected BASE_URL. For
        // example, "PASA Cast" should give "109" and getUrlFuncEspecifica9().
        Object[][] itens = {{"PASA Cast", "109", customizacao.getUrlFuncEspecifica9()},
                {"Cartão", "120", customizacao.getUrlFuncEspecifica20()}, {"Notícias", "131", customizacao.getUrlFuncEspecifica31()}};
        for (Object[] item : itens) {
            DashboardActivityTest.toca(dashboard, (String) item[0]);
            Intent tela = AppTestSupport.started(dashboard, "FuncionalidadeEspecifica");
            // The class is loaded from the intent's component, so one loop can serve each
            // FuncionalidadeEspecifica activity.
            Activity fe = Robolectric.buildActivity(Class.forName(tela.getComponent().getClassName()).asSubclass(Activity.class), tela).setup().get();
            assertTrue(fe.isFinishing());

            ActivityRN activity = Robolectric.buildActivity(ActivityRN.class, shadowOf(fe).getNextStartedActivity()).setup().get();
            ReactRootView rn = (ReactRootView) ((ViewGroup) activity.findViewById(R.id.rn_frame)).getChildAt(0);
            // item[1] is an Object, so assertEquals compares it to the String property with
            // equals.
            assertEquals(item[1], rn.getAppProperties().getString(ActivityRN.ID_FUNC));
            assertEquals(item[2], rn.getAppProperties().getString(ActivityRN.BASE_URL));
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }
}
