/*
 * getNotification turns a NotificacaoInboxTO and the push's extras into a notification on the
 * "mensagens" channel, with the full message text. Tapping it reopens DashboardActivity with those
 * extras. When the TO's functionality id matches a FuncionalidadeTP code, the intent also carries
 * an OpenFuncionalidade for that code.
 */
package br.com.lannevio.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.common.OpenFuncionalidade;
import br.com.lannevio.dashboard.DashboardActivity;
import br.com.lannevio.to.NotificacaoInboxTO;

import com.bradebex.vale.R;

/**
 * Receives the operator's push messages (the push provider itself is not part of this build)
 * and builds their system notification: a tap opens the dashboard, which opens the
 * functionality the message names (extra "openFuncionalidadePara").
 */
public class PushListenerService extends Service {

    private static final String CANAL = "mensagens";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Notification getNotification(Context context, NotificacaoInboxTO to, Bundle bundle) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel again with an id that
        // already exists does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CANAL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, DashboardActivity.class);
        // CLEAR_TOP removes the activities above an existing dashboard instead of stacking a new
        // dashboard on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        // The id is compared as text with each code. A null or unknown id adds no extra, and if
        // several codes matched, the last one would win.
        for (FuncionalidadeTP tp : FuncionalidadeTP.values()) {
            if (String.valueOf(tp.getCodigo()).equals(to.getIdFuncionalidade())) {
                intent.putExtra("openFuncionalidadePara", new OpenFuncionalidade(tp, null));
            }
        }
        // The time-based request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras. FLAG_IMMUTABLE
        // is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(context, CANAL)
                .setSmallIcon(R.drawable.ic_funcionalidade)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(to.getMensagem())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(to.getMensagem()))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
    }
}
