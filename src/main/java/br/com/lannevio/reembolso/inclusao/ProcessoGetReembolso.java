package br.com.lannevio.reembolso.inclusao;

import android.os.AsyncTask;

/**
 * Does no work; doInBackground returns null rather than a Boolean.
 */
public class ProcessoGetReembolso extends AsyncTask<String, Integer, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        return null;
    }



}
