/*
 * Checks that opening functionality 30 launches EspecificaWebView30, which hands a configured
 * address to an external viewer with an ACTION_VIEW intent and then finishes, so no blank screen
 * is left behind the browser.
 */
package br.com.lannevio.vale.funcionalidadesespecificas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.funcionalidesespecificas.FuncionalidadesEspecificasTest;
import br.com.lannevio.util.CustomizacaoCliente;

@RunWith(RobolectricTestRunner.class)
public class EspecificaWebView30Test {

    @Test
    public void abreOEnderecoDaFuncionalidadeNoNavegador() {
        Activity activity = FuncionalidadesEspecificasTest.abre(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_30);
        // The activity must be EspecificaWebView30 itself, so the functionality maps straight to
        // this screen.
        assertEquals(EspecificaWebView30.class, activity.getClass());

        Intent navegador = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        // The expected address is read from a new CustomizacaoCliente on the same application, so
        // the check follows whatever the client configuration holds.
        assertEquals(new CustomizacaoCliente(RuntimeEnvironment.getApplication()).getUrlFuncEspecifica30(), navegador.getDataString());
        assertTrue(activity.isFinishing());
    }
}
