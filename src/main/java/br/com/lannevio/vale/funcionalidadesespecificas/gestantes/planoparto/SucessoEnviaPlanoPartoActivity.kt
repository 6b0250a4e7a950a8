/*
 * Shows the confirmation screen after a birth plan is sent and, when the close area is tapped,
 * returns to MeuPartoActivity.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.MeuPartoActivity

import com.bradebex.vale.R

class SucessoEnviaPlanoPartoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_vale_gestantes_sucesso_envia_plano_parto_activity)


        // If the layout has no such view, the safe call sets no handler and the screen has no
        // close action.
        val viewFechar: CoordinatorLayout? = findViewById<CoordinatorLayout>(com.bradebex.mobile.R.id.viewFechar)
        viewFechar?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val i = Intent(this@SucessoEnviaPlanoPartoActivity, MeuPartoActivity::class.java)
                // CLEAR_TOP finishes any activities stacked above an existing MeuPartoActivity, so
                // this screen is removed instead of piling onto the back stack.
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i)
            }
        })
    }


}
