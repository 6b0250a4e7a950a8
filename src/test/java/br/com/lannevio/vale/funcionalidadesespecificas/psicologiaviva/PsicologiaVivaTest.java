/*
 * Checks that opening FUNCIONALIDADE_ESPECIFICA_7 from the dashboard as the seeded member hands
 * off to a browser. The started intent must be ACTION_VIEW, and its URL must end with the room
 * path plus the access token the backend holds for that member's registration.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.psicologiaviva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.funcionalidesespecificas.FuncionalidadesEspecificasTest;

@RunWith(RobolectricTestRunner.class)
public class PsicologiaVivaTest {

    @Test
    public void abreNoNavegadorOLinkDeAcessoDoMembro() throws Exception {
        AppTestSupport.loginSeeded();
        Activity activity = FuncionalidadesEspecificasTest.abre(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_7);
        // A one-element array lets the lambda store the intent, since a lambda may capture only
        // effectively final locals. The assignment inside the condition keeps the intent once it
        // has been started.
        Intent[] navegador = new Intent[1];
        AppTestSupport.waitUntil(() -> (navegador[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, navegador[0].getAction());
        String token = AppTestSupport.backend().state.path("funcionalidades").path("psicologia")
                .path("acessos").path("0012345600").path("token").asText();
        // The URL is also passed as the assertion message, so a mismatch shows it.
        assertTrue(navegador[0].getDataString(), navegador[0].getDataString().endsWith("/funcespecifica7/sala/" + token));
    }
}
