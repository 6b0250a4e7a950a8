/*
 * Declares what the new medical certificate screen and its data source must provide. The view
 * shows and hides loading and reports an error or a success with the reply data. The repository
 * creates the certificate asynchronously.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.presenter

import android.content.Context

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.AtestadoMedicoInserir
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.AtestadoMedicoInserirResponseData

interface NovosAtestadosContract {

    interface NovosAtestadosView {
        fun showLoad()
        fun hideLoad()
        fun showError()
        fun showSuccess(response: AtestadoMedicoInserirResponseData?)
    }

    interface NovosAtestadosRepository {
        /**
         * The result comes back through the callback, not as a return value: a Boolean plus a
         * web-service reply that may be null.
         */
        fun createNewAtestado(context: Context, atestadoMedicoInserir: AtestadoMedicoInserir, callback: (Boolean, RetornoSemListaGenericWS<AtestadoMedicoInserirResponseData, CriticaTO>?) -> Unit)
    }
}
