/*
 * Supplies functionality code 120 to FuncionalidadeRnFragment and takes the screen's base address
 * from the configuration value urlFuncEspecifica20.
 */
package br.com.lannevio.cartaocassi

import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.funcionalidadesrn.FuncionalidadeRnFragment
import br.com.lannevio.util.CustomizacaoCliente

/** VALE's functionality 20 (Cartão), on the React Native screen. */
class AmsCartaoCassiRnFragment : FuncionalidadeRnFragment(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_20) {
    override fun baseUrl(customizacaoCliente: CustomizacaoCliente) = customizacaoCliente.urlFuncEspecifica20
}
