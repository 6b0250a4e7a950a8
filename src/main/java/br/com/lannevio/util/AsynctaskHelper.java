package br.com.lannevio.util;

import android.os.AsyncTask;

/**
 * Runs tasks on the thread pool, so one slow task does not hold the others back.
 */
public class AsynctaskHelper {

    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
