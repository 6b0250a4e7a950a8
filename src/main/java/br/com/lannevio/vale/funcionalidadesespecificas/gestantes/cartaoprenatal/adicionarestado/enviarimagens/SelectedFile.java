/*
 * Copies the content at a Uri into a uniquely named file in the app's cache directory and records
 * the source's display name and byte count. The constructor runs its steps in a fixed order. The
 * display name is queried first because the temp file name takes its extension from it. The file
 * object is created next, and the copy runs last, with its byte count becoming the size. All
 * fields are final, so the copy happens once, at construction.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.core.content.ContentResolverCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class SelectedFile {
    private final Uri uri;
    private final File tempFile;
    private final String originalFileName;
    private final long fileSizeInBytes;
    /**
     * Held weakly; each helper reads the context through get() while the constructor runs.
     */
    private final WeakReference<Context> contextWR;

    SelectedFile(Uri uri, Context context) {
        this.uri = uri;
        this.contextWR = new WeakReference<>(context);
        this.originalFileName = queryFileName();
        this.tempFile = createTempFile();
        // The size is 0 when the copy throws, as well as when the source is empty.
        this.fileSizeInBytes = copyDataFromUriToTempFile(tempFile);
    }

    private File createTempFile() {
        Context context = contextWR.get();
        File cacheDir = context.getCacheDir();
        String fileName = createTempFileName();
        return new File(cacheDir, fileName);
    }

    @NonNull
    private String createTempFileName() {
        // Produces TMP_ followed by a random UUID and the source's extension, so repeated picks of
        // the same file get distinct names. With no extension, the name ends in a bare dot.
        return "TMP_" + UUID.randomUUID().toString() + "." + getFileExtension();
    }

    private long copyDataFromUriToTempFile(File tempFile) {
        try (InputStream in = contextWR.get().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(tempFile)) {

            return copyFileData(in, out);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    private static long copyFileData(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks and sums the bytes written; for example, reads of 1024, 1024 and
        // 452 give a total of 2500.
        byte[] buf = new byte[1024];
        int len;
        long bytesCopied = 0;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
            bytesCopied += len;
        }
        return bytesCopied;
    }


    /**
     * Used to get the filename on the Uri
     */
    private String queryFileName() {
        String displayName = "";
        Cursor returnCursor = ContentResolverCompat.query(contextWR.get().getContentResolver(), uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null, null);
        // Takes DISPLAY_NAME from the first row; if there is no row or the name is null, the empty
        // default is kept.
        if (returnCursor != null && returnCursor.moveToFirst()) {
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            String name = returnCursor.getString(nameIndex);
            if (name != null) {
                displayName = name;
            }
        }
        if (returnCursor != null) {
            returnCursor.close();
        }
        return displayName;
    }

    public String getFileExtension() {
        String fileName = originalFileName;
        int lastDotPosition = fileName.lastIndexOf('.');
        // No dot, or a dot as the last character, gives no extension. In foto.jpg the last dot is
        // at 4, below 8 - 1, so the result is jpg; in arquivo. the dot is at 7, equal to 7, so the
        // result is an empty string.
        if (lastDotPosition < 0 || lastDotPosition >= (fileName.length() - 1)) {
            return "";
        }
        return fileName.substring(lastDotPosition + 1);
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public File getTempFile() {
        return tempFile;
    }


    public long getFileSizeInBytes() {
        return fileSizeInBytes;
    }
}
