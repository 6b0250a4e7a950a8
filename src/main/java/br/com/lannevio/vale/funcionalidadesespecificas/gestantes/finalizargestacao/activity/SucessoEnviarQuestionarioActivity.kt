/*
 * Shows a completion screen whose close view opens DashboardGestanteActivity with an
 * "isGestanteHistorico" extra of 1.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.DashboardGestanteActivity
import com.bradebex.vale.R

class SucessoEnviarQuestionarioActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_vale_gestantes_sucesso_finalizar_gestacao)
        // If the layout has no view with this id, the lookup returns null and no close action is
        // attached.
        findViewById<CoordinatorLayout>(com.bradebex.mobile.R.id.viewFechar)?.let {
            it.setOnClickListener {
                Intent(this, DashboardGestanteActivity::class.java).apply {
                    putExtra("isGestanteHistorico", 1)
                    // When the dashboard is already in the task, the activities above it, this one
                    // included, are removed from the back stack.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }.apply { startActivity(this) }
            }
        }
    }


}
