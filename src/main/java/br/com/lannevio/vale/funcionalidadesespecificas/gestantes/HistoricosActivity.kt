/*
 * Shows a menu of four history cards, each of which opens a different screen. The activity takes
 * its title from a string resource and hosts the fragment, passing along its intent extras. When
 * the gestational card is tapped, it looks up the logged-in family member through GrupoFamiliaDAO
 * and passes that member's matricula. The gestational and personal cards also set PARAM_LOADED to
 * true. The current-pregnancy card starts CartaoPreNatalActivity with no extras, and the vaccine
 * card uses HistoricoVacinalActivity.open.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.CartaoPreNatalActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.historicovacinal.activity.HistoricoVacinalActivity
import com.bradebex.vale.R

class HistoricosActivity : ContainerFragActivity() {

    override fun getActivityTitle(): String = this.resources.getString(R.string.historicos)

    override fun getFragment(): Fragment {
        return  Frag().apply {
            arguments = intent.extras
        }
    }

    class Frag : FragmentExtended() {

        /**
         * Root view inflated in onCreateView and returned from it; nothing here clears it when the
         * view is destroyed.
         */
        private var mView: View? = null
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {

            mView = inflater.inflate(
                R.layout.ly_vale_gestantes_historicos,
                container,
                false
            )
            return mView
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Listeners are attached in onViewCreated, where requireView() already returns the
            // inflated layout.
            requireView().findViewById<CardView>(R.id.btn_historico_gestacao_atual)
                .setOnClickListener {
                    startActivity(Intent(context, CartaoPreNatalActivity::class.java))
                }

            requireView().findViewById<CardView>(R.id.btn_gestacional)
                .setOnClickListener {
                    // The lookup runs at click time, so it reflects whichever member is logged in
                    // at the moment of the tap.
                    val to = GrupoFamiliaDAO(context).findLogado()
                    val intent = Intent(context, HistoricoGestacoesActivity::class.java)

                    // Despite the key name, only the member's matricula is sent, not the whole
                    // object.
                    intent.putExtra("GrupoFamiliaTOParam", to.matricula)
                    intent.putExtra(PARAM_LOADED, true)
                    startActivity(intent)
                }

            requireView().findViewById<CardView>(R.id.btn_pessoal)
                .setOnClickListener {
                    val intent = Intent(context, HistoricoPessoalActivity::class.java)
                    intent.putExtra(PARAM_LOADED, true)
                    startActivity(intent)
                }

            requireView().findViewById<CardView>(R.id.btn_vacinal)
                .setOnClickListener {
                    // Intent building is delegated to HistoricoVacinalActivity.open, which
                    // receives the host activity instead of the fragment's context.
                    HistoricoVacinalActivity.open(requireActivity())
                }

        }
    }

    companion object {
        /**
         * Boolean extra key that the gestational and personal cards set to true.
         */
        const val PARAM_LOADED = "param_loaded"
    }
}
