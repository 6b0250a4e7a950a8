package br.com.lannevio.funcionalidesespecificas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.lannevio.FragmentExtended
import com.bradebex.vale.R

/**
 * Shown by a functionality's screen when the operator has no fragment for it.
 */
class ServicoIndisponivelFragment : FragmentExtended() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.ly_servico_indisponivel, container, false)
}
