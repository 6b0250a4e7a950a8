package br.com.lannevio.pasacastrn

import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.funcionalidadesrn.FuncionalidadeRnFragment
import br.com.lannevio.util.CustomizacaoCliente

/** VALE's functionality 9 (PASA Cast), on the React Native screen. */
class AmsPasacastRnFragment : FuncionalidadeRnFragment(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_9) {
    override fun baseUrl(customizacaoCliente: CustomizacaoCliente) = customizacaoCliente.urlFuncEspecifica9
}
