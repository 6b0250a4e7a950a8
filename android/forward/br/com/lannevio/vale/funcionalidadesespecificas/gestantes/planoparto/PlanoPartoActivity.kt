package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto

/*
 * Forward declaration, compiled only while src/main/java's own PlanoPartoActivity.kt is listed in
 * android/not-yet-built (see android/prepare.sh): just the members the built screens name, so they
 * compile before this part of the programme is built (it is declared in the manifest with it).
 */
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

class PlanoPartoActivity : AppCompatActivity() {
    companion object {
        fun open(activity: Activity, planoPartoTO: PlanoPartoTO?, isToFinishBefore: Boolean = false) {}
    }
}
