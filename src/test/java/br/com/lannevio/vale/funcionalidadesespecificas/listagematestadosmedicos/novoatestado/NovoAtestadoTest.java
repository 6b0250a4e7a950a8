/*
 * Drives the medical-certificate feature under Robolectric as the seeded, logged-in member,
 * covering the greeting screen, the form, and the screen that sends the certificate and shows its
 * protocol. setUp loads the configuration, logs in and reads the logged member back from
 * GrupoFamiliaDAO. formulario hands that member to the form, and campo reaches the form's inputs
 * by their integer tags. The full-flow test types values, feeds a file-picker result back into the
 * form, sends, waits for the protocol and then reads the stored record through
 * AtestadosTestSupport.atestado. The other tests cover missing manager data, required and badly
 * formatted fields, and a refused send that the form reports in a failure dialog.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado;

import static br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.AtestadosTestSupport.atestado;
import static br.com.lannevio.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.textfield.TextInputEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

import br.com.lannevio.AppTestSupport;
import br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica6Activity;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.AtestadoMedicoInserir;

import com.bradebex.vale.R;

@RunWith(RobolectricTestRunner.class)
public class NovoAtestadoTest {

    /**
     * Set in setUp from the DAO. A test that changes it must also store it again through the DAO
     * for screens to see the change, as the missing-manager test does.
     */
    private GrupoFamiliaTO usuario;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.loadConfiguracao();
        AppTestSupport.loginSeeded();
        // findLogado runs only after loginSeeded, so it reads the member that the seeded login
        // stored.
        usuario = new GrupoFamiliaDAO(RuntimeEnvironment.getApplication()).findLogado();
    }

    /** The form's inputs, in the order the form builds them (tag = index). */
    private static TextInputEditText campo(Activity form, int indice) {
        // The int is boxed to an Integer and matched by equals, so a tag set as any other type is
        // not found. A miss returns null, and the test then fails on the first call made on the
        // field.
        return form.getWindow().getDecorView().findViewWithTag(indice);
    }

    private Activity formulario() {
        // The member travels as a Parcelable extra under GrupoFamiliaTOParam; the cast chooses
        // putExtra's Parcelable overload.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormularioNovoAtestadoActivity.class)
                .putExtra("GrupoFamiliaTOParam", (Parcelable) usuario);
        // setup() takes the activity through create, start and resume, so the form's views and
        // fragment exist before campo or the fragment lookup reach them.
        return Robolectric.buildActivity(FormularioNovoAtestadoActivity.class, intent).setup().get();
    }

    @Test
    public void aApresentacaoSaudaOMembroEAbreOFormulario() {
        Activity intro = Robolectric.buildActivity(NovoAtestadoActivity.class).setup().get();
        // No extras are passed, so the greeting comes from the member logged in during setUp.
        assertEquals("Olá, João Da Silva", ((TextView) intro.findViewById(R.id.textview_beneficiario)).getText().toString());

        intro.findViewById(R.id.btn_action).performClick();
        // getNextStartedActivity removes the intent it returns, so a second call would find
        // nothing.
        Intent form = shadowOf(intro).getNextStartedActivity();
        assertEquals(FormularioNovoAtestadoActivity.class.getName(), form.getComponent().getClassName());
    }

    @Test
    public void semOsDadosDoGestorAApresentacaoNaoAbreOFormulario() throws Exception {
        // Only nomeGestor is null while the e-mail and workplace fields are set, so the dialog's
        // message is checked for that one field's label.
        String meta = "{\"atestadoMedico\":{\"nomeGestor\":null,\"emailGestor\":\"a@b.c\",\"codigoLocalTrabalho\":\"1\",\"descLocalTrabalho\":\"x\"}}";
        // The login JSON carries the metadata under META_LOGIN as the Base64 of its UTF-8 bytes.
        usuario.setJsonRetornoLogin("{\"META_LOGIN\":\"" + Base64.getEncoder().encodeToString(meta.getBytes(StandardCharsets.UTF_8)) + "\"}");
        GrupoFamiliaDAO dao = new GrupoFamiliaDAO(RuntimeEnvironment.getApplication());
        // Setting the field on usuario alone changes nothing stored. Deleting the rows and
        // creating this one stores the altered metadata for the screen built next.
        dao.deleteAll();
        dao.create(usuario, true, true);

        Activity intro = Robolectric.buildActivity(NovoAtestadoActivity.class).setup().get();
        intro.findViewById(R.id.btn_action).performClick();
        ShadowAlertDialog dialogo = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Informações incompletas.", dialogo.getTitle().toString());
        assertTrue(dialogo.getMessage().toString().contains("Nome do Gestor"));
        // A null next intent shows the click stopped at the dialog instead of opening the form.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void preencheAnexaEnviaEConcluiOAtestado() throws Exception {
        Activity form = formulario();
        // Tags 4 and 5 take dates, 6 a day count, and 7 the code whose format
        // marcaEmailECidForaDoFormato checks. Field 2 keeps what the form filled in, which the
        // required-field test clears to get its error.
        campo(form, 4).setText("10/12/2026");
        campo(form, 5).setText("11/12/2026");
        campo(form, 6).setText("3");
        campo(form, 7).setText("J11");
        ((android.widget.CheckBox) form.findViewById(R.id.check_box_atestado)).setChecked(true);

        // Field 9 is not typed into: clicking it starts SendActivity to pick the attachment.
        campo(form, 9).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), picker.getComponent().getClassName());
        ArquivoTO arquivo = new ArquivoTO();
        arquivo.setNomeEnviado("atestado-novo.jpg");
        ArrayList<ArquivoTO> arquivos = new ArrayList<>();
        arquivos.add(arquivo);
        // The picker's answer is an ArrayList of ArquivoTO under the sendarquivo return key, and
        // the form then shows the sent name in field 9.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("br.com.lannevio.sendarquivo.retornoparam", arquivos));
        assertEquals("atestado-novo.jpg", campo(form, 9).getText().toString());

        form.findViewById(R.id.button_enviar).performClick();
        // Sending starts NovoAtestadoEnviaActivity. Building it from that intent is what performs
        // the send and later fills the protocol view.
        Intent envio = shadowOf(form).getNextStartedActivity();
        Activity conclusao = Robolectric.buildActivity(NovoAtestadoEnviaActivity.class, envio).setup().get();
        // Advances the main looper's clock by one second so delayed posts run. The protocol still
        // arrives asynchronously, hence the polling below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView protocolo = conclusao.findViewById(R.id.textNumeroProtocolo);
        waitUntil(() -> protocolo.getText().length() > 0);

        // The view shows "Protocolo: " before the number, and that prefix is stripped to get the
        // key the record is stored under.
        JsonNode salvo = atestado(protocolo.getText().toString().replace("Protocolo: ", ""));
        assertEquals(0, salvo.path("status").asInt());
        // The stored start date is the one typed into field 5, not the one in field 4.
        assertEquals("11/12/2026", salvo.path("data_inicio_atestado").asText());
        // The manager's e-mail is not typed on the form; it comes from the seeded login metadata.
        assertEquals("ana.souza@example.com", salvo.path("email_gestor").asText());
        // The checked box is stored as the string 1, and the never-filled CRM as an empty string.
        assertEquals("1", salvo.path("possui_documento_adicional").asText());
        assertEquals("", salvo.path("crm").asText());

        conclusao.findViewById(R.id.btn_concluir).performClick();
        Intent lista = shadowOf(conclusao).getNextStartedActivity();
        assertEquals(FuncionalidadeEspecifica6Activity.class.getName(), lista.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that this bit is set, whatever other flags
        // the intent carries.
        assertTrue((lista.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void naoEnviaSemOsCamposObrigatorios() {
        Activity form = formulario();
        // With field 2 emptied and no attachment, both fields get the required-field error. Field
        // 7, left empty, gets none, so it is optional.
        campo(form, 2).setText("");
        form.findViewById(R.id.button_enviar).performClick();

        String obrigatorio = form.getString(R.string.campo_obrigatorio);
        assertEquals(obrigatorio, campo(form, 2).getError().toString());
        assertEquals(obrigatorio, campo(form, 9).getError().toString());
        assertNull(campo(form, 7).getError());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void marcaEmailECidForaDoFormato() {
        Activity form = formulario();
        // Errors appear as the text changes, without pressing send. An address ending at the @ and
        // a two-character code are rejected, while a full address and a code with a decimal suffix
        // clear the errors.
        campo(form, 2).setText("joao@");
        campo(form, 7).setText("J1");
        assertNotNull(campo(form, 2).getError());
        assertNotNull(campo(form, 7).getError());

        campo(form, 2).setText("joao@example.com");
        campo(form, 7).setText("J11.1");
        assertNull(campo(form, 2).getError());
        assertNull(campo(form, 7).getError());
    }

    @Test
    public void umEnvioRecusadoVoltaAoFormularioComAFalha() throws Exception {
        // The model is built directly with no attachment fields set. The sending screen is
        // expected to finish with RESULT_OK for this refused request instead of showing a
        // protocol.
        AtestadoMedicoInserir semAnexo = new AtestadoMedicoInserir("10/12/2026", "3", null, null, "0012345600",
                "João da Silva", null, null, null, "joao@example.com", "31999990000", "10/12/2026", "0");
        Intent envio = new Intent(RuntimeEnvironment.getApplication(), NovoAtestadoEnviaActivity.class)
                .putExtra(AtestadoMedicoInserir.PARAM, semAnexo);
        Activity conclusao = Robolectric.buildActivity(NovoAtestadoEnviaActivity.class, envio).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(conclusao::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(conclusao).getResultCode());

        Activity form = formulario();
        // The first fragment of the form is taken as the one that handles the error request code.
        Fragment fragment = ((FragmentActivity) form).getSupportFragmentManager().getFragments().get(0);
        // Calling onActivityResult directly with PARAM_ERROR_REQUEST and an empty intent is enough
        // for the fragment to show the failure dialog.
        fragment.onActivityResult(FormularioNovoAtestadoFragment.PARAM_ERROR_REQUEST, Activity.RESULT_OK, new Intent());
        assertEquals("Falha no envio", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
