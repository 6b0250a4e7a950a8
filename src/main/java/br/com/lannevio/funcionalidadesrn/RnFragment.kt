package br.com.lannevio.funcionalidadesrn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import br.com.lannevio.Application
import br.com.lannevio.util.put
import com.facebook.react.ReactRootView

/**
 * Runs the React Native component of the functionalities in a ReactRootView, with the entries of
 * the "objectFunc" argument (id, base_url) as its initial properties. The manager is the
 * application's, the same one ActivityRN forwards its events to.
 */
class RnFragment : Fragment() {

    private var reactRootView: ReactRootView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val propriedades = Bundle()
        (arguments?.get(ActivityRN.OBJECT_FUNC) as? Map<*, *>)?.forEach { (chave, valor) ->
            put(propriedades, chave.toString(), valor)
        }
        val rootView = ReactRootView(requireContext())
        rootView.startReactApplication(
            (requireActivity().application as Application).getReactNativeHost().getReactInstanceManager(),
            COMPONENTE,
            propriedades,
        )
        reactRootView = rootView
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        reactRootView?.unmountReactApplication()
        reactRootView = null
    }

    companion object {
        const val COMPONENTE = "funcionalidadesrn"
    }
}
