package br.com.lannevio.webviewFuncionalidade93;

/*
 * Forward declaration, compiled only while src/main/java's own ProcessoLoadUrlfunc93.java is listed
 * in android/not-yet-built (see android/prepare.sh): just the members the dashboard names, so it
 * compiles before this part is built. Nothing starts it meanwhile.
 */
import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

public class ProcessoLoadUrlfunc93 extends AsyncTask<Void, Void, Boolean> {

    public ProcessoLoadUrlfunc93(Activity activity, FragmentManager fragmentManager) {
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return false;
    }
}
