package br.com.lannevio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.bradebex.vale.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.login.login.LoginActivity;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import standin.Backend;

/**
 * What tests share: the backend stand-in in this process (on the port of R.string.url_servidor),
 * the configuration and the seeded user's login through the app's own classes, and a wait that
 * runs the main looper while background work (AsyncTask, HTTP) finishes.
 */
public class AppTestSupport {

    /** The seeded user (stubs/backend/standin/seed.json). */
    public static final String LOGIN = "joao.silva";
    public static final String SENHA = "vale123";

    public static Backend backend() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.url_servidor);
        return Backend.start(Uri.parse(url).getPort());
    }

    /** Sets one of the operator's parameters in the stand-in's configuration. */
    public static void parametro(String nome, String valor) throws Exception {
        Backend backend = backend();
        synchronized (backend.state) {
            ((com.fasterxml.jackson.databind.node.ObjectNode) backend.state.path("operadora")).put(nome, valor);
        }
    }

    /** Runs the main looper until the condition holds (60 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long fim = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("condition not met in 60 s");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the activity has started a screen whose class name contains the given text; returns its intent. */
    public static Intent started(android.app.Activity activity, String classe) throws InterruptedException {
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (i.getComponent().getClassName().contains(classe)) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Loads the operator's configuration from the stand-in, as the launcher does. */
    public static void loadConfiguracao() throws Exception {
        backend();
        final android.content.Context context = RuntimeEnvironment.getApplication();
        AsynctaskHelper.executeAsyncTask(new ProcessoConfiguracao(context));
        waitUntil(() -> !new CustomizacaoCliente(context).getFuncionalidadeListDashboard().isEmpty());
    }

    /** Logs in through the login screen with the given credentials; returns the screen. */
    public static ActivityController<LoginActivity> login(String login, String senha) throws Exception {
        return login(null, login, senha);
    }

    /** The same, on the login screen started with the given intent. */
    public static ActivityController<LoginActivity> login(Intent intent, String login, String senha) throws Exception {
        backend();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edittext_login)).setText(login);
        ((EditText) activity.findViewById(R.id.edittext_senha)).setText(senha);
        activity.findViewById(R.id.button_entrar).performClick();
        return controller;
    }

    /** Logs the seeded user in and waits until the family is stored. */
    public static void loginSeeded() throws Exception {
        login(LOGIN, SENHA);
        waitUntil(() -> new UsuarioDAO(RuntimeEnvironment.getApplication()).findUsuario() != null);
    }
}
