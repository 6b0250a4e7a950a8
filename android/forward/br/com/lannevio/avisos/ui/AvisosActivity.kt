package br.com.lannevio.avisos.ui

/*
 * Forward declaration, compiled only while src/main/java's own AvisosActivity.kt is listed in
 * android/not-yet-built (see android/prepare.sh): just the members the dashboard names, so it
 * compiles before this part is built. The dashboard reaches it only where the configuration says so.
 */
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

class AvisosActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun open(activity: Activity?, titulo: String?, urlHtml: String?,
                 idPublicidade: String?, cidade: String?, estado: String?, idade: Int?) {
        }
    }
}
