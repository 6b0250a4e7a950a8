/*
 * Each start request gets its own thread, which runs download and then stops the service for that
 * startId. download streams the remote file to disk, and progresso sends each new percentage as a
 * local broadcast.
 */
package br.com.lannevio.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import br.com.lannevio.util.LogHelper;

/**
 * Downloads the file of the DownloadTO given under DownloadTO.PARAM into its local folder, on a
 * background thread, and reports the progress (0 to 100) by local broadcast on the TO's action
 * with PARAM_POSITION, PARAM_ID and PARAM_PROGRESS. A failed download reports no 100, and the
 * partial file is removed.
 */
public class DownloadingService extends Service {

    public static final String PARAM_POSITION = "DownloadingService.PARAM_POSITION";
    public static final String PARAM_ID = "DownloadingService.PARAM_ID";
    public static final String PARAM_PROGRESS = "DownloadingService.PARAM_PROGRESS";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing DownloadTO ends this start at once. START_NOT_STICKY keeps
        // the system from restarting a killed service just to deliver a null intent.
        final DownloadTO to = intent == null ? null : (DownloadTO) intent.getSerializableExtra(DownloadTO.PARAM);
        if (to == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(to);
                // stopSelf(startId) only stops the service if this is its most recent start, so
                // downloads begun by later starts keep running.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    void download(DownloadTO to) {
        File destino = new File(to.getUrlLocal());
        try {
            new File(to.getFolderLocal()).mkdirs();
            HttpURLConnection con = (HttpURLConnection) new URL(to.getUrlRemote()).openConnection();
            // getContentLength returns -1 when the server sends no length; in that case every
            // report made inside the loop is 0.
            long total = con.getContentLength();
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(destino)) {
                byte[] buf = new byte[8192];
                long lidos = 0;
                int ultimo = -1;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    lidos += n;
                    // The cap of 99 means 100 is sent only for a complete file. For example, with
                    // total 20000 and 8192 bytes read, 8192*100/20000 gives 40.
                    int progresso = total > 0 ? (int) Math.min(99, lidos * 100 / total) : 0;
                    // ultimo suppresses repeated broadcasts, so each distinct percentage is sent
                    // at most once.
                    if (progresso != ultimo) {
                        progresso(to, progresso);
                        ultimo = progresso;
                    }
                }
            } finally {
                con.disconnect();
            }
            progresso(to, 100);
        } catch (Exception e) {
            LogHelper.log(e);
            // Deleting destino keeps a truncated file from passing for a finished download.
            destino.delete();
        }
    }

    private void progresso(DownloadTO to, int progresso) {
        Intent i = new Intent(to.getActionProgress());
        i.putExtra(PARAM_POSITION, to.getPosition());
        // A null id is sent as -1, so receivers always get a long.
        i.putExtra(PARAM_ID, to.getId() == null ? -1L : to.getId());
        i.putExtra(PARAM_PROGRESS, progresso);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
