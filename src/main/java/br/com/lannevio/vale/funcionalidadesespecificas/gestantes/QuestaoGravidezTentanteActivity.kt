/*
 * Shows a yes/no question screen inside a container activity, with the answer chosen by tapping
 * one of two rounded, colored buttons. The fragment inflates the layout and hides the action bar.
 * It gives each button its own tinted copy of the rounded_white drawable and sends both clicks to
 * onClick. "Yes" opens FormularioHistoricoPessoalActivity with the RESPOSTA extra set to true and
 * closes this screen, and "No" only closes it.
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
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.FragmentExtended
import com.bradebex.vale.R

class QuestaoGravidezTentanteActivity : ContainerFragActivity() {

    override fun getFragment(): Fragment = QuestaoGravidezTentanteFragment()
    /**
     * An empty title is enough here because onCreateView hides the support action bar anyway.
     */
    override fun getActivityTitle() = ""

    class QuestaoGravidezTentanteFragment : FragmentExtended() {

        private var backgroundButtonSimColor = -1
        private var backgroundButtonNaoColor = -1
        private lateinit var backgroundButtonSim: GradientDrawable
        private lateinit var backgroundButtonNao: GradientDrawable

        private var btnSimEstouGravida: Button? = null
        private var btnNaoEstouGravida: Button? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view =
                inflater.inflate(R.layout.ly_vale_gestantes_questao_gravidez, container, false)

            (this.activity as AppCompatActivity).supportActionBar?.hide()

            //cria botoes com background arredondado
            backgroundButtonSimColor = Color.parseColor("#74A8A7")
            backgroundButtonNaoColor = Color.parseColor("#B86F5C")
            // mutate() gives each button its own drawable state, so setColor tints only this copy
            // and not the rounded_white drawable shared elsewhere. Two separate copies let Sim and
            // Nao keep different colors.
            backgroundButtonSim =
                this.resources.getDrawable(R.drawable.rounded_white).mutate() as GradientDrawable
            backgroundButtonSim.setColor(backgroundButtonSimColor)
            backgroundButtonNao =
                this.resources.getDrawable(R.drawable.rounded_white).mutate() as GradientDrawable
            backgroundButtonNao.setColor(backgroundButtonNaoColor)

            btnSimEstouGravida = view?.findViewById(R.id.btn_sim_estou_gravida)
            btnSimEstouGravida?.setBackground(backgroundButtonSim)
            btnNaoEstouGravida = view?.findViewById(R.id.btn_nao_estou_gravida)
            btnNaoEstouGravida?.setBackground(backgroundButtonNao)

            // The function reference is converted to a View.OnClickListener, and both buttons
            // share one handler that tells them apart by view id.
            btnSimEstouGravida?.setOnClickListener(::onClick)
            btnNaoEstouGravida?.setOnClickListener(::onClick)
            return view

        }

        /**
         * The intent is built before checking the id, but only the "sim" branch uses it, and
         * clicks from any other id do nothing.
         */
        fun onClick(v: View?) {
            val intent = Intent(context, FormularioHistoricoPessoalActivity::class.java)
            when (v?.id) {
                R.id.btn_sim_estou_gravida -> {
                    // The receiving activity reads this boolean under the RESPOSTA key, and only
                    // the "sim" answer sets it.
                    intent.putExtra(RESPOSTA, true)
                    startActivity(intent)
                    // Finishing after startActivity removes the question from the back stack, so
                    // pressing back on the form does not return here.
                    activity?.finish()
                }
                R.id.btn_nao_estou_gravida -> {
                    activity?.finish()
                }
            }
        }

        companion object {
            const val RESPOSTA = "resposta_estou_gravida"
        }
    }
}
