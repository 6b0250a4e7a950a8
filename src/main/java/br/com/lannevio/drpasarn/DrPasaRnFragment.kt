/*
 * Sends the user straight into the React Native host for this feature. When the fragment's view is
 * requested, it starts ActivityRN with the feature code and the client's configured base URL, then
 * finishes the activity that holds the fragment.
 */
package br.com.lannevio.drpasarn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.lannevio.FragmentExtended
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.funcionalidadesrn.ActivityRN
import br.com.lannevio.util.CustomizacaoCliente

class DrPasaRnFragment : FragmentExtended() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Opens the React Native screen and closes the hosting activity
        val context = activity
        // The fragment may have no activity at this point; if so, nothing is launched and nothing
        // is finished.
        if (context != null) {
            val customizacaoCliente = CustomizacaoCliente(requireContext())
            // The keys are ActivityRN's companion constants. The code is converted to a String, so
            // the receiver gets text rather than a number.
            val objectFunc = hashMapOf<String, Any>(
                ActivityRN.ID_FUNC to FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_1.codigo.toString(),
                ActivityRN.BASE_URL to customizacaoCliente.urlFuncEspecifica1,
            )
            ActivityRN.open(context, objectFunc)
            context.finish()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
