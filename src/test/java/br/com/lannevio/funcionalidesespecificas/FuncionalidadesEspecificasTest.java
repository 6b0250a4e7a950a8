package br.com.lannevio.funcionalidesespecificas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bradebex.vale.R;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.funcionalidadesrn.ActivityRN;
import br.com.lannevio.util.CustomizacaoCliente;

@RunWith(RobolectricTestRunner.class)
public class FuncionalidadesEspecificasTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the screen the dashboard opens for the functionality. */
    @SuppressWarnings("unchecked")
    public static Activity abre(FuncionalidadeTP tp) {
        Class<? extends Activity> tela = (Class<? extends Activity>) tp.getFuncionalidadeClazz(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(tela).setup().get();
    }

    @Test
    public void drPasaAbreATelaReactNativeComAFuncionalidade() {
        Activity fe1 = abre(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_1);
        Intent rn = shadowOf(fe1).getNextStartedActivity();
        assertTrue(fe1.isFinishing());

        ActivityRN activity = Robolectric.buildActivity(ActivityRN.class, rn).setup().get();
        ReactRootView tela = (ReactRootView) ((ViewGroup) activity.findViewById(R.id.rn_frame)).getChildAt(0);
        assertEquals("101", tela.getAppProperties().getString(ActivityRN.ID_FUNC));
        assertEquals(new CustomizacaoCliente(context).getUrlFuncEspecifica1(), tela.getAppProperties().getString(ActivityRN.BASE_URL));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void semOFragmentoDaOperadoraMostraServicoIndisponivel() {
        // VALE's functionality 9 (pasacastrn.AmsPasacastRnFragment) is not in this build.
        FragmentActivity activity = (FragmentActivity) abre(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_9);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_frag) instanceof ServicoIndisponivelFragment);
    }
}
