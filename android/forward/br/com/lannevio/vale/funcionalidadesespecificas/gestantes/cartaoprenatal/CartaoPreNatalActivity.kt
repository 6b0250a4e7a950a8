package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal

/*
 * Forward declaration, compiled only while src/main/java's own CartaoPreNatalActivity.kt is listed in
 * android/not-yet-built (see android/prepare.sh): just the members the built screens name, so they
 * compile before this part of the programme is built (it is declared in the manifest with it).
 */
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

class CartaoPreNatalActivity : AppCompatActivity() {
    companion object {
        fun open(activity: Activity?) {}
    }
}
