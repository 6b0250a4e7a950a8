package br.com.lannevio.util;

import android.content.Context;

/**
 * Screen and button tracking. The app has no analytics service, so each event is written to the
 * log.
 */
public class AnalyticsHelper {

    public enum CategoriaTracker {
        GUIA_MEDICO
    }

    private static final String TAG = "Analytics";

    private final Context context;

    public AnalyticsHelper(Context context) {
        this.context = context;
    }

    public void trackScreen(int resIdNome) {
        trackScreen(context.getString(resIdNome));
    }

    public void trackScreen(String nome) {
        LogHelper.log(TAG, "screen: " + nome);
    }

    public void trackButton(int resIdNome, CategoriaTracker categoria) {
        LogHelper.log(TAG, "button: " + context.getString(resIdNome) + " (" + categoria + ")");
    }
}
