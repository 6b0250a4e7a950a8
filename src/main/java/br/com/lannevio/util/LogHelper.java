package br.com.lannevio.util;

import android.util.Log;

/**
 * One place for the app's log output.
 */
public class LogHelper {

    private static final String TAG = "lannevio";

    public static void log(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
