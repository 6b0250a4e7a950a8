/*
 * Hosts the certificate detail screen inside ContainerFragActivity, receiving the selected entry
 * and its status group through the launching intent. open writes both objects as extras.
 * getFragment reads them back by the same keys and hands them to
 * DetalheAtestadoFragment.newInstance. The title comes from the client customization label for
 * FUNCIONALIDADE_ESPECIFICA_6.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosGrupoStatusTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosTO

class DetalheAtestadoActivity : ContainerFragActivity() {

    companion object {
        fun open(context: Context, atestadosMedicosTO: AtestadosMedicosTO?, atestadosMedicosGrupoStatusTO: AtestadosMedicosGrupoStatusTO?) {
            val intent = Intent(context, DetalheAtestadoActivity::class.java)
            // These keys must match the ones read in getFragment; renaming only one side makes the
            // fragment receive null.
            intent.putExtra("atestadoMedicoTO", atestadosMedicosTO)
            intent.putExtra("atestadosMedicosGrupoStatusTO", atestadosMedicosGrupoStatusTO)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero elevation removes the action bar's shadow, and the bar's title is set to empty
        // here.
        supportActionBar?.elevation = 0f
        supportActionBar?.title = ""
    }

    override fun getActivityTitle(): String {
        val customizacaoCliente = CustomizacaoCliente(this)
        return customizacaoCliente.getLabelDashboard(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_6)
    }

    override fun getFragment(): Fragment {
        // as? turns a missing extra, or one of another type, into null instead of throwing.
        val atestadosMedicosTO = intent.extras?.get("atestadoMedicoTO") as? AtestadosMedicosTO
        val atestadosMedicosGrupoStatusTO = intent.extras?.get("atestadosMedicosGrupoStatusTO") as? AtestadosMedicosGrupoStatusTO
        return DetalheAtestadoFragment.newInstance(atestadosMedicosTO, atestadosMedicosGrupoStatusTO)
    }
}
