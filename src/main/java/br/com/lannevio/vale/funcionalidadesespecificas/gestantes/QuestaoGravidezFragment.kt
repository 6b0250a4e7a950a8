/*
 * Asks the user whether she is pregnant, using two colored buttons. onCreateView inflates the
 * layout, tints each button and enlarges the text and spacing for large system fonts, then routes
 * both clicks to onClick. onClick opens FormularioCadastroActivity with the answer as a boolean
 * extra under RESPOSTA and finishes the host activity, so pressing Back does not return to the
 * question.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.bradebex.vale.R

class QuestaoGravidezFragment : Fragment() {

    private var btnSimEstouGravida: Button? = null
    private var btnNaoEstouGravida: Button? = null
    /**
     * Stay -1 until onCreateView parses the real colors.
     */
    private var backgroundButtonSimColor: Int = -1
    private var backgroundButtonNaoColor: Int = -1
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var backgroundButtonSim : GradientDrawable
    private lateinit var backgroundButtonNao : GradientDrawable

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.ly_vale_gestantes_questao_gravidez, container, false)

        backgroundButtonSimColor = Color.parseColor("#74A8A7")
        backgroundButtonNaoColor = Color.parseColor("#B86F5C")
        // mutate() gives each button its own drawable state, so setColor does not recolor the
        // shared rounded_white drawable or the other button.
        backgroundButtonSim = (resources.getDrawable(R.drawable.rounded_white).mutate() as GradientDrawable)
        backgroundButtonSim.setColor(backgroundButtonSimColor)
        backgroundButtonNao = (resources.getDrawable(R.drawable.rounded_white).mutate() as GradientDrawable)
        backgroundButtonNao.setColor(backgroundButtonNaoColor)


        this.btnSimEstouGravida= v?.findViewById(R.id.btn_sim_estou_gravida)
        this.btnSimEstouGravida?.setBackground(backgroundButtonSim)
        this.btnNaoEstouGravida = v?.findViewById(R.id.btn_nao_estou_gravida)
        this.btnNaoEstouGravida?.setBackground(backgroundButtonNao)

        // Larger system font: widen the buttons' text and spacing
        if (resources.configuration.fontScale >= 1.15f) {
            val paddingDp = 10
            val density: Float = resources.displayMetrics.density
            // For example, 10 dp at density 2.75 gives 27.5, which toInt truncates to 27 px.
            val paddingPixel = (paddingDp * density).toInt()

            this.btnSimEstouGravida?.setTextScaleX(1.15f)
            this.btnNaoEstouGravida?.setTextScaleX(1.15f)

            this.btnSimEstouGravida?.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel)
            this.btnNaoEstouGravida?.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel)

            (this.btnNaoEstouGravida?.layoutParams as LinearLayout.LayoutParams?)?.let {
                // 25 is in raw pixels, not scaled by density. The cast requires the button's
                // parent to be a LinearLayout, or it throws. The change takes effect at the first
                // layout, because the view is not attached yet.
                it.marginStart = 25
                it.marginEnd = 25
            }

            (this.btnSimEstouGravida?.layoutParams as LinearLayout.LayoutParams?)?.let {
                it.marginStart = 25
                it.marginEnd = 25
            }

        }

        this.btnSimEstouGravida?.setOnClickListener { onClick(it) }
        this.btnNaoEstouGravida?.setOnClickListener { onClick(it) }

        return v
    }

    /**
     * Any other id does nothing; the intent is built but never started.
     */
    fun onClick(v: View?) {
        val intent = Intent(context,FormularioCadastroActivity::class.java)
        when(v?.id){
            R.id.btn_sim_estou_gravida -> {

                intent.putExtra(RESPOSTA,true)
                startActivity(intent)
                // Finishing after startActivity removes this screen from the back stack.
                activity?.finish()
            }
            R.id.btn_nao_estou_gravida ->{
                intent.putExtra(RESPOSTA,false)
                startActivity(intent)
                activity?.finish()
            }
        }
    }

    companion object {
        const val RESPOSTA = "resposta_estou_gravida"
    }

}
