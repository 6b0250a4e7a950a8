/*
 * Full-screen intro shown before the birth plan. The action bar is hidden, the window may draw
 * under the status bar, and a tap anywhere on the root ConstraintLayout opens PlanoPartoActivity.
 * Other screens start it through open, which needs only a calling Activity.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto.PlanoPartoActivity

import com.bradebex.vale.R

class IntroPlanoPartoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_intro_plano_parto)
        supportActionBar?.hide()
        configStatusBarWithBackgroundImage()
        configOnClick()
    }

    // Lets the background image extend behind the status bar
    private fun configStatusBarWithBackgroundImage() {
        // The flag is applied only on API 19 and later; older releases keep the default window
        // limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    private fun configOnClick(){
        // If the layout has no view with this id, no click handler is set and tapping the screen
        // does nothing.
        val ctl : ConstraintLayout? = findViewById(com.bradebex.mobile.R.id.ctlIntroPlanoParto)
        ctl?.setOnClickListener{
            PlanoPartoActivity.open(this,null,true)
        }
    }

    companion object{
        fun open(activity : Activity){
            activity.startActivity(Intent(activity,  IntroPlanoPartoActivity::class.java ))
        }
    }
}
