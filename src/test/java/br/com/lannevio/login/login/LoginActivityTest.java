/*
 * Tests three login paths. A seeded login sends the login broadcast and stores three active family
 * members, with the logged member as holder and the registration saved. A wrong password shows the
 * server's message in a dialog and saves no user. A reimbursement conclusion without a session
 * sends the user to login, which then starts ReembolsoActivity.
 */
package br.com.lannevio.login.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.bradebex.vale.R;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.reembolso.ReembolsoActivity;
import br.com.lannevio.reembolso.inclusao.InclusaoConclusaoActivity;
import br.com.lannevio.to.ReembolsoConfirmacaoTO;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.util.Actions;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void seededLoginStoresTheFamily() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver set a flag that the waitUntil lambda
        // reads; captured locals must be effectively final.
        final boolean[] broadcast = new boolean[1];
        // The receiver is registered before the login so the broadcast cannot be missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcast[0] = true;
            }
        }, new IntentFilter(Actions.getLoginAction()));

        AppTestSupport.loginSeeded();

        AppTestSupport.waitUntil(() -> broadcast[0]);
        GrupoFamiliaDAO dao = new GrupoFamiliaDAO(context);
        // The seeded data is expected to give three active family members.
        assertEquals(3, dao.findAtivo().size());
        assertEquals("João da Silva", dao.findLogado().getNome());
        assertTrue(dao.findLogado().isTitular());
        assertEquals("0012345600", new UsuarioDAO(context).findUsuario().getMatricula());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        AppTestSupport.login(AppTestSupport.LOGIN, "errada");

        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Usuário ou senha inválidos.", shadowOf(dialog).getMessage().toString());
        // After the refusal, no user may be saved.
        assertNull(new UsuarioDAO(RuntimeEnvironment.getApplication()).findUsuario());
    }

    /** The reimbursement's conclusion, with no session, sends to the login, which goes back to the reimbursement. */
    @Test
    public void reembolsoSemSessaoVoltaAoReembolsoAposOLogin() throws Exception {
        AppTestSupport.loadConfiguracao();
        ReembolsoConfirmacaoTO confirmacao = new ReembolsoConfirmacaoTO();
        confirmacao.setNumero("1003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InclusaoConclusaoActivity.class)
                .putExtra("reembolsoConfirmacaoParam", (Parcelable) confirmacao);
        InclusaoConclusaoActivity conclusao = Robolectric.buildActivity(InclusaoConclusaoActivity.class, intent).setup().get();

        // No login is seeded, so this click is expected to start LoginActivity.
        conclusao.findViewById(R.id.button).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(conclusao).peekNextStartedActivity() != null);

        // The login is built from the intent the conclusion screen started, so that intent's
        // target decides where the login goes next.
        LoginActivity tela = AppTestSupport.login(shadowOf(conclusao).getNextStartedActivity(), AppTestSupport.LOGIN, AppTestSupport.SENHA).get();
        AppTestSupport.waitUntil(tela::isFinishing);
        assertEquals(ReembolsoActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }
}
