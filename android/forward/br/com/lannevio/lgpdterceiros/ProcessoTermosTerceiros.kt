package br.com.lannevio.lgpdterceiros

/*
 * Forward declaration, compiled only while src/main/java's own ProcessoTermosTerceiros.kt is listed in
 * android/not-yet-built (see android/prepare.sh): just the members the dashboard names, so it
 * compiles before this part is built. The dashboard reaches it only where the configuration says so.
 */
import android.content.Context
import android.os.AsyncTask

@Suppress("DEPRECATION")
class ProcessoTermosTerceiros(
    private val context: Context,
    private val onPostExecuteFinished: OnPostExecuteFinished) : AsyncTask<Void, Void, Boolean>() {

    fun interface OnPostExecuteFinished {
        fun doSomething(urlTermosUsoTerceirosTO: UrlTermosUsoTerceirosTO)
    }

    override fun doInBackground(vararg voids: Void?): Boolean = false
}
