/*
 * Fills the RecuperaSenhaProasa form inside a WelcomeLoginActivity and submits it, using pede. A
 * CPF with a birth date that matches is expected to produce an AlertDialogFragment whose arguments
 * contain the beneficiary's email. A date that does not match is expected to show a CriticaFrag
 * and no alert.
 */
package br.com.lannevio.login.recuperarsenha;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.bradebex.vale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.login.WelcomeLoginActivity;
import br.com.lannevio.util.CustomizacaoCliente;

@RunWith(RobolectricTestRunner.class)
public class RecuperaSenhaProasaTest {

    @Test
    public void enviaAsInstrucoesAoEmailDoBeneficiario() throws Exception {
        WelcomeLoginActivity activity = pede("52998224725", 1980, 4, 12);

        AppTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);
        AlertDialogFragment alerta = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment");
        // Every argument value is checked as a string, so the test does not depend on which key
        // holds the message.
        assertTrue(alerta.getArguments().keySet().stream()
                .anyMatch(k -> String.valueOf(alerta.getArguments().get(k)).contains("joao.silva@example.com")));
    }

    @Test
    public void servidorRecusaDataQueNaoConfere() throws Exception {
        WelcomeLoginActivity activity = pede("52998224725", 1999, 0, 1);

        AppTestSupport.waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CriticaFrag));
        // The server's refusal must show only the CriticaFrag, with no success alert.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment"));
    }

    /** Fills the PROASA form (CPF and birth date) in a host screen and asks for the new password. */
    private static WelcomeLoginActivity pede(String cpf, int ano, int mes, int dia) throws Exception {
        AppTestSupport.loadConfiguracao();
        WelcomeLoginActivity activity = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();
        RecuperaSenhaProasa proasa = new RecuperaSenhaProasa(activity, "11", new CustomizacaoCliente(activity), "0012345600");
        // With a null container, the view is not attached to the activity, so the fields are
        // looked up on the returned view.
        View view = proasa.onCreate(activity.getLayoutInflater(), null, null);

        ((EditText) view.findViewById(R.id.edittext_cpf)).setText(cpf);
        view.findViewById(R.id.layout_data).performClick();
        // Clicking layout_data is expected to open a DatePickerDialog, read here as the latest
        // dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based as in DatePicker: (1980, 4, 12) means 12 May 1980 and (1999, 0, 1)
        // means 1 January 1999.
        picker.updateDate(ano, mes, dia);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the picked date is in place before the form is sent.
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.button).performClick();
        return activity;
    }
}
