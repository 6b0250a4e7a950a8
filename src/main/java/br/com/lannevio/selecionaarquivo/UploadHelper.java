package br.com.lannevio.selecionaarquivo;

import android.app.Activity;
import android.util.Log;

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SelectedFile;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Uploads a file to the config's bucket under a new unique name. The file is added to list at
 * once (initData(false)), marked finished with its sent name when the upload completes
 * (initData(true)). A failure calls onErrorData, or onErrorDataNegative when the server refused
 * the file. The callbacks run on the main thread.
 */
public class UploadHelper {
    private static final String TAG = "UploadHelper";

    /** What the screen's upload error dialog does (set by the screen that shows it). */
    public static UploadDialogMethods uploadDialogMethods;

    public interface UploadHelperCallback {
        void initData(boolean editabled);

        void onErrorData();

        void onErrorDataNegative();
    }

    public interface UploadDialogMethods {
        void onErrorDialogClosed();
    }

    /** A file the user picked, as an attachment of the given type. */
    public static void beginUpload(Activity activity, SendArquivoConfig config, ArrayList<ArquivoTO> list, SelectedFile selectedFile,
                                   Integer tipoAnexo, String nomeTipoAnexo, UploadHelperCallback callback) throws Exception {
        ArquivoTO arquivo = new ArquivoTO();
        arquivo.setNomeOriginal(selectedFile.getOriginalFileName());
        arquivo.setIdTipoAnexo(tipoAnexo);
        arquivo.setNomeTipoAnexo(nomeTipoAnexo);
        upload(activity, config, list, arquivo, selectedFile.getTempFile(), selectedFile.getFileExtension(), callback);
    }

    /** A picture taken in the app: JPEG bytes when isFoto, else bytes of no known type. */
    public static void beginUpload(Activity activity, SendArquivoConfig config, ArrayList<ArquivoTO> list, byte[] bytes,
                                   boolean isFoto, UploadHelperCallback callback) throws Exception {
        File file = new File(activity.getCacheDir(), "TMP_" + UUID.randomUUID() + (isFoto ? ".jpg" : ""));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        ArquivoTO arquivo = new ArquivoTO();
        arquivo.setNomeOriginal(file.getName());
        upload(activity, config, list, arquivo, file, isFoto ? "jpg" : "", callback);
    }

    private static void upload(Activity activity, SendArquivoConfig config, ArrayList<ArquivoTO> list, final ArquivoTO arquivo,
                               File file, String extensao, final UploadHelperCallback callback) {
        arquivo.setExtensao(extensao);
        arquivo.setFilePath(file.getAbsolutePath());
        arquivo.setSize(file.length());
        arquivo.setBucketName(config.getBucketName());
        arquivo.setAwsRegion(config.getRegionName());
        arquivo.setNomeEnviado(UUID.randomUUID() + (extensao.isEmpty() ? "" : "." + extensao));

        TransferListener listener = new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    arquivo.setFinished(true);
                    callback.initData(true);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.e(TAG, "Falha no envio de " + arquivo.getNomeEnviado(), ex);
                if (ex instanceof AmazonServiceException) {
                    callback.onErrorDataNegative();
                } else {
                    callback.onErrorData();
                }
            }
        };
        // The listener's calls are posted to the main thread, so they come after the lines below.
        TransferObserver observer = Util.getTransferUtility(activity, config)
                .upload(config.getBucketName(), arquivo.getNomeEnviado(), file, new ObjectMetadata(), null, listener);
        arquivo.setTransferId(observer.getId());
        list.add(arquivo);
        callback.initData(false);
    }
}
