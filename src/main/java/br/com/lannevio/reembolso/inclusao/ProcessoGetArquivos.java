/*
 * Downloads each attachment in the given list into the app's external files folder under
 * /reembolso/ on a background thread, writes a 96 by 96 thumbnail beside each file, and records
 * every finished download in arquivosBaixadosList. doInBackground walks the list in order and
 * stops with false at the first attachment found while offline, whose name would resolve outside
 * the folder, or whose download or thumbnail fails. onPostExecute then shows a server-access alert
 * for a false result unless the task was cancelled.
 */
package br.com.lannevio.reembolso.inclusao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import androidx.fragment.app.FragmentManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.reembolso.ReembolsoListTO;
import br.com.lannevio.reembolso.inclusao.anexos.AnexoReembolsoTO;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;

import com.bradebex.vale.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ProcessoGetArquivos extends AsyncTask<String, Integer, Boolean> {

    protected Context context;

    private final FragmentManager fragmentManager;

    /**
     * Rebuilt on every run in the same order as the input list, one entry per attachment both
     * downloaded and thumbnailed; after a failure it keeps only the entries finished before it.
     */
    protected List<ReembolsoListTO.AnexoTO> arquivosBaixadosList;
    private final CustomizacaoCliente customizacaoCliente;
    private List<AnexoReembolsoTO> anexoTOList;


    public ProcessoGetArquivos (Context context, FragmentManager fragmentManager, List<AnexoReembolsoTO> arquivosBaixarList) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        customizacaoCliente = new CustomizacaoCliente(context);
        anexoTOList = arquivosBaixarList;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Sized up front to the input count, since at most one entry is added per attachment.
        arquivosBaixadosList = new ArrayList<>(anexoTOList.size());
        try {
            for (AnexoReembolsoTO anexoReembolsoTO : anexoTOList) {
                if (FragmentExtended.isOnline(context)) {
                    // A name such as "../x" resolves to a canonical path outside the folder, so
                    // the check fails and the whole run ends with false before any connection is
                    // opened.
                    if (!arquivoDentroDaPasta(context.getExternalFilesDir("/reembolso/"), anexoReembolsoTO.getNome())) {
                        return false;
                    }
                    // The name is appended to the entry's url with no separator added, so the url
                    // must already end with one.
                    URL url = new URL(anexoReembolsoTO.getUrl() + anexoReembolsoTO.getNome());
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    ReembolsoListTO.AnexoTO anexoTO = new ReembolsoListTO.AnexoTO();
                    anexoTO.setArquivoCaminho(context.getExternalFilesDir("/reembolso/").getAbsolutePath() + "/");
                    anexoTO.setArquivoNome(anexoReembolsoTO.getNome());
                    // download the file
                    InputStream input = new BufferedInputStream(connection.getInputStream());
                    OutputStream output = null;
                    try {
                        // The local file takes the attachment's own name, so a download with the
                        // same name overwrites the earlier copy.
                        output = new FileOutputStream(anexoTO.getArquivoCaminho() + anexoTO.getArquivoNome());

                        byte data[] = new byte[1024];
                        int count;
                        // read returns -1 only at end of stream; each pass writes just the count
                        // bytes actually read, so a short final chunk is not padded.
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } finally {
                        // The nested finally closes the input even when closing the output throws.
                        try {
                            if (output != null) {
                                output.close();
                            }
                        } finally {
                            input.close();
                        }
                    }

                    // A thumbnail failure aborts the run, so this attachment is not added to the
                    // list even though its file is on disk.
                    boolean result = createThumbnail(anexoTO.getArquivoCaminho(), anexoTO.getArquivoNome());
                    if (!result) {
                        return false;
                    }

                    arquivosBaixadosList.add(anexoTO);
                } else {
                    return false;
                }
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (Exception e) {
            LogHelper.log(e);
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first;
     * the added separator stops a sibling folder whose name merely starts with the same text from
     * passing.
     */
    private static boolean arquivoDentroDaPasta(File pasta, String nome) throws IOException {
        String base = pasta.getCanonicalPath();
        String destino = new File(pasta, nome).getCanonicalPath();
        return destino.startsWith(base + File.separator);
    }

    /**
     * Returns false only on an I/O error; the thumbnail goes to the same folder as the file, with
     * ".thumb.jpg" added to its full name.
     */
    private boolean createThumbnail(String caminho, String arquivoNome) {
        FileOutputStream out = null;

        try {
            File f=new File(caminho + arquivoNome + ".thumb.jpg");
            // The file is created empty before decoding, so a thumbnail file exists even when no
            // bitmap is written; an existing file is kept and later overwritten.
            f.createNewFile();

            // Crops and scales the decoded image to exactly 96 by 96 pixels.
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(caminho + arquivoNome), 96, 96);
            // A file that is not an image, such as a PDF, has no picture to show and keeps the
            // empty thumbnail; its download still counts.
            if (bitmap == null) {
                return true;
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The bytes are PNG-encoded even though the file name ends in .jpg.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            byte[] bitmapdata = bos.toByteArray();

            out = new FileOutputStream(f);
            out.write(bitmapdata);
            out.flush();
        } catch (IOException e) {
            LogHelper.log(e);
            return false;
        } finally {
            // A failure while closing returns false from the finally block, replacing the true the
            // try would otherwise return.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogHelper.log(e);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean sucesso) {
        // commitAllowingStateLoss lets the alert be added even after the host's state was saved,
        // where a plain commit would throw.
        if(!isCancelled()) {
            if (!sucesso) {
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                fragmentManager.beginTransaction()
                        .add(dialog, "AlertDialogFragment")
                        .commitAllowingStateLoss();
            }
        }
    }
}
