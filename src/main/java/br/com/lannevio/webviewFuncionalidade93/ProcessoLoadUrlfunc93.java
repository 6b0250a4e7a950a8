/*
 * Fetches a link for the logged-in user from a configured endpoint and opens it in a browser, as
 * an AsyncTask started from an activity. onPreExecute adds a loading dialog through the given
 * FragmentManager. doInBackground posts the user's stored login data as JSON and parses the reply
 * into retornoWS. onPostExecute removes the dialog, then shows a retry alert or the server's
 * critique message, or starts the browser intent. retornoWS is written on the worker thread and
 * read on the UI thread after the worker finishes.
 */
package br.com.lannevio.webviewFuncionalidade93;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.lannevio.Application;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONObject;

public class ProcessoLoadUrlfunc93 extends AsyncTask<Void, String, Boolean> {

    private final static String TAG = "ProcessoLoadUrlfunc93";
    protected Activity activityExtended;
    protected FragmentManager fm;
    /**
     * Never set to true in this class, so onPostExecute removes the loading dialog whenever the
     * task was not cancelled.
     */
    private boolean fecharDialog = false;
    protected CustomizacaoCliente customizacaoCliente;

    private LinkMagicoAppWrapper<Object, Object> retornoWS;

    public ProcessoLoadUrlfunc93(Activity activityExtended, FragmentManager fm) {
        this.activityExtended = activityExtended;
        this.fm = fm;
        this.customizacaoCliente = new CustomizacaoCliente(activityExtended);
    }

    @Override
    protected void onPreExecute() {
        DialogCarregando dialogCarregando = new DialogCarregando();
        // The DialogCarregando tag is how onPostExecute finds this dialog again;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        fm.beginTransaction().add(dialogCarregando, "DialogCarregando").commitAllowingStateLoss();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Going offline returns false without setting retornoWS, so onPostExecute must not
            // read it in that case.
            if (!FragmentExtended.isOnline(Application.getAppContext())) {
                return false;
            }

            Date startTime = new Date();

            ObjectMapper mapper = ProcessoConfiguracao.mapper;

            // Any exception while reading the stored login JSON, such as a missing key in
            // getString, lands in the catch and returns false.
            String jsonRetornoLogin = new GrupoFamiliaDAO(activityExtended).findLogado().getJsonRetornoLogin();

            JSONObject jsonLogin = new JSONObject(jsonRetornoLogin);

            String idOperadora = customizacaoCliente.getIdOperadora();
            String nome = jsonLogin.getString("NOME");
            String dataNascimento = jsonLogin.getString("NASC");
            String cpf = jsonLogin.getString("CPF");
            String carteira = jsonLogin.getString("MATRI");
            String email = jsonLogin.getString("EMAIL");
            String matriculaTitular = jsonLogin.getString("MATRI");
            String telefone = jsonLogin.getString("TEL");
            String celular = jsonLogin.getString("TEL_CELULAR");

            URL url = new URL(customizacaoCliente.getUrlFuncEspecifica40());


            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");

            // This is required before getOutputStream, which otherwise refuses to write a request
            // body.
            conn.setDoOutput(true);

            // The writer encodes the body with the platform default charset.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            // The text values are quoted and escaped so they cannot break the JSON body
            String s = String.format("{\"id_operadora\": %1$s,\"nome\": %2$s,\"data_nascimento\": %3$s,\"cpf\": %4$s,\"carteirinha\": %5$s,\"email\": %6$s,\"matricula_titular\": %7$s,\"telefone\": %8$s,\"cel\": %9$s}",
                    idOperadora,
                    JSONObject.quote(nome),
                    JSONObject.quote(dataNascimento),
                    JSONObject.quote(cpf),
                    JSONObject.quote(carteira),
                    JSONObject.quote(email),
                    JSONObject.quote(matriculaTitular),
                    JSONObject.quote(telefone),
                    JSONObject.quote(celular));

            wr.write(s);
            wr.flush();
            wr.close();
            conn.getOutputStream().close();

            InputStream responseStream;

            // Integer division groups status codes by class: 200 or 204 give 2 and read the normal
            // stream, while 404 gives 4 and reads the error stream. The error stream can be null,
            // which makes the Scanner throw and the task return false.
            if (conn.getResponseCode() / 100 == 2) {
                responseStream = conn.getInputStream();
            } else {
                responseStream = conn.getErrorStream();
            }

            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response as one token; an empty body gives an empty string.
            Scanner scService = new Scanner(responseStream).useDelimiter("\\A");

            String respostaServidor = scService.hasNext() ? scService.next() : "";


            // Builds LinkMagicoAppWrapper<LinkWrapper, CriticaMensageriaTO>, so the critique list
            // is typed as CriticaMensageriaTO.
            JavaType javaType = mapper.getTypeFactory().constructParametricType(LinkMagicoAppWrapper.class, LinkWrapper.class, CriticaMensageriaTO.class);
            retornoWS = mapper.readValue(respostaServidor, javaType);

            // A reply without data counts as failure; otherwise fakeDelay receives the time the
            // request started.
            if (retornoWS != null && retornoWS.getData() != null) {
                RequestHelper.fakeDelay(startTime);
            } else {
                return false;
            }

        } catch (Exception e) {
            LogHelper.log(e);
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!isCancelled()) {

            // The order of these checks matters: when result is false, retornoWS may still be
            // null, so getStatus is called only after a successful parse.
            if (!result || !retornoWS.getStatus()) {
                fecharDialog = false;
            }

            if (!fecharDialog) {
                Fragment prev = fm.findFragmentByTag("DialogCarregando");
                if (prev != null) {
                    fm.beginTransaction().remove(prev).commitAllowingStateLoss();
                }
            }

            // Every background failure, including being offline, shows the same retry alert.
            if (!result) {
                AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(R.string.popup_retry_titulo, R.string.popup_retry_message);
                fm.beginTransaction().add(alertDialogFragment, "AlertDialogFragment").commitAllowingStateLoss();
            } else {
                // A false status shows the server's msg text instead of opening the link.
                if(!retornoWS.getStatus()){
                    AlertAndroid.showCriticaDialog(activityExtended, retornoWS.getMensagem());
                }else {
                    String url = retornoWS.getData().getLink();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // BROWSABLE limits the match to activities that can be opened from a link,
                        // and NEW_TASK starts that activity in its own task.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        activityExtended.startActivity(intent);

                    } catch (Exception e) {
                        // If no activity handles the URI, or the link is null, the same retry
                        // alert is shown instead of letting the exception escape.
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(R.string.popup_retry_titulo, R.string.popup_retry_message);
                        fm.beginTransaction().add(alertDialogFragment, "AlertDialogFragment").commitAllowingStateLoss();
                    }
                }
            }
        }
    }
}
