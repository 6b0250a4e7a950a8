/*
 * Binds FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_31 to FuncionalidadeRnFragment. Its only
 * override is the base URL, read from CustomizacaoCliente.urlFuncEspecifica31.
 */
package br.com.lannevio.noticiasWebview

import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.funcionalidadesrn.FuncionalidadeRnFragment
import br.com.lannevio.util.CustomizacaoCliente

/** VALE's functionality 31 (Notícias), on the React Native screen. */
class NoticiasWebviewRnFragment : FuncionalidadeRnFragment(FuncionalidadeTP.FUNCIONALIDADE_ESPECIFICA_31) {
    override fun baseUrl(customizacaoCliente: CustomizacaoCliente) = customizacaoCliente.urlFuncEspecifica31
}
