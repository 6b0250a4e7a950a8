package br.com.lannevio;

import android.content.Context;

import java.io.File;

public class Constantes {

    /**
     * Folder, ending with a separator, where the attachments of a reimbursement are downloaded.
     */
    public static String getDirLocalDownloadAnexoReembolso(Context context) {
        return context.getExternalFilesDir(null) + File.separator + "reembolso" + File.separator + "anexos" + File.separator;
    }
}
