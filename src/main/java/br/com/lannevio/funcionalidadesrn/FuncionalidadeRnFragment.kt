package br.com.lannevio.funcionalidadesrn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.lannevio.FragmentExtended
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.util.CustomizacaoCliente

/**
 * A specific functionality served by the React Native screen: opens ActivityRN with the
 * functionality's code and its base URL from the client customisation, and closes the hosting
 * activity (as DrPasaRnFragment does for functionality 1).
 */
abstract class FuncionalidadeRnFragment(private val funcionalidade: FuncionalidadeTP) : FragmentExtended() {

    abstract fun baseUrl(customizacaoCliente: CustomizacaoCliente): String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val context = activity
        if (context != null) {
            val objectFunc = hashMapOf<String, Any>(
                ActivityRN.ID_FUNC to funcionalidade.codigo.toString(),
                ActivityRN.BASE_URL to baseUrl(CustomizacaoCliente(requireContext())),
            )
            ActivityRN.open(context, objectFunc)
            context.finish()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
