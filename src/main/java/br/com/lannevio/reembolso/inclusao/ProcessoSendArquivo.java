/*
 * Uploads attachments for one reimbursement protocol as multipart POSTs while a ProgressDialog
 * shows which one is being sent. onPreExecute opens the dialog, doInBackground sends each
 * attachment after index 0 that is not yet marked as sent and records its outcome with setSended,
 * and onProgressUpdate rewrites the dialog text from the values it publishes. A rejected upload
 * neither stops the loop nor changes the result; only an exception or an interrupted pause yields
 * false, which onPostExecute turns into a server-access alert.
 */
package br.com.lannevio.reembolso.inclusao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;
import android.util.Log;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.reembolso.inclusao.anexos.AnexoReembolsoTO;
import br.com.lannevio.to.ReembolsoConfirmacaoTO;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.io.File;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProcessoSendArquivo extends AsyncTask<AnexoReembolsoTO, Integer, Boolean> {

    protected Context context;
    private final ReembolsoConfirmacaoTO reembolsoConfirmacaoTO;

    private final FragmentManager fragmentManager;

    /**
     * Created in onPreExecute, which runs before doInBackground, so the background step can rely
     * on it existing.
     */
    protected ProgressDialog progressEnvio;

    static ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
    private final CustomizacaoCliente customizacaoCliente;


    public ProcessoSendArquivo (Context context, FragmentManager fragmentManager, ReembolsoConfirmacaoTO reembolsoConfirmacaoTONovo) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        reembolsoConfirmacaoTO = reembolsoConfirmacaoTONovo;
        customizacaoCliente = new CustomizacaoCliente(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressEnvio = new ProgressDialog(context);
        progressEnvio.setMessage(context.getString(R.string.enviando_reembolso));
        progressEnvio.setIndeterminate(false);
        progressEnvio.show();
    }

    @Override
    protected Boolean doInBackground(AnexoReembolsoTO... params) {
        // The maximum counts index 0 although it is never sent, so with four entries the bar tops
        // out at 3 of 4.
        progressEnvio.setMax(params.length);
        try {
            if(FragmentExtended.isOnline(context)) {

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // Falls back to "11" when no id was stored in the default preferences.
                String idOperadora = sp.getString("pref_id_operadora","11");

                OkHttpClient client = new OkHttpClient();

                for (int i = 0; i < params.length; i++) { // ignorando o indice 0
                    AnexoReembolsoTO anexo = params[i];
                    // Attachments already marked as sent are skipped, so running the task again
                    // with the same array retries only the ones that failed or were never tried.
                    if (i > 0 && (anexo.getSended() == null || !anexo.getSended())) {
                        // Publishes the message resource id, the current index and the last index;
                        // with four entries the values go from 1 of 3 to 3 of 3.
                        publishProgress(R.string.enviando_anexo, i, params.length - 1);
                        Thread.sleep(1000);
                        //URL do WebService utilizada para fazer o upload de arquivos do Reembolso
                        String url = customizacaoCliente.getUrlUploadReembolso() + "?cProtocolo=" + reembolsoConfirmacaoTO.getNumero() + "&cNomeServidor=" + URLEncoder.encode(anexo.getNome(), "UTF-8") + "&id_operadora=" + idOperadora;
                        // Here the url field holds a local folder path that is joined to the name
                        // with a slash.
                        File arquivoReembolso = new File(anexo.getUrl() + "/" + anexo.getNome());
                        RequestBody requestBody = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("cDirArq", anexo.getNome(), RequestBody.create(MediaType.parse("image/jpg"), arquivoReembolso))
                                .build();
                        Request request = new Request.Builder()
                                .url(url)
                                .post(requestBody)
                                .build();

                        Log.d(getClass().getSimpleName(), request.toString());
                        Response response = client.newCall(request).execute();
                        Log.d(getClass().getSimpleName(), response.toString());

                        // Only the HTTP status decides success; the response body is not read, and
                        // the response is closed right after to release the connection.
                        boolean sended = response.isSuccessful();
                        response.close();
                        if (sended) {
                            publishProgress(R.string.enviando_anexo_ok, i, params.length - 1);
                        } else {
                            publishProgress(R.string.enviando_anexo_falha, i, params.length - 1);
                        }
                        anexo.setSended(sended);

                        // With no values this call reaches onProgressUpdate with an empty array,
                        // which returns at once.
                        publishProgress();
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.log(e);
            return false;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // atualizacao sem mensagem e indices
        if (values.length < 3) {
            return;
        }
        progressEnvio.setProgress(values[1]);
        // values[0] is a string resource id, formatted with the current index and the last index
        // as its two arguments.
        String message = context.getString(values[0], values[1], values[2]);
        progressEnvio.setMessage(message);
    }

    @Override
    protected void onPostExecute(Boolean sucesso) {
        if(!isCancelled()) {
            if(!sucesso) {
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                fragmentManager.beginTransaction()
                        .add(dialog, "AlertDialogFragment")
                        .commitAllowingStateLoss();
            }
        }
    }
}
