/*
 * Creates a new medical certificate by showing a loading state, passing the context and data to
 * the repository, and then showing either success with the returned data or an error, depending on
 * the repository's callback.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.presenter

import android.content.Context

import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.AtestadoMedicoInserir

class NovosAtestadosPresenter(
    private var view: NovosAtestadosContract.NovosAtestadosView?,
    private var repository: NovosAtestadosContract.NovosAtestadosRepository?
) {

    fun createNovoAtestado(context: Context, atestadoMedicoInserir: AtestadoMedicoInserir) {
        // If either the view or the repository is null, the call does nothing at all, not even the
        // loading state.
        view?.let { view ->
            repository?.let { repository ->
                view.showLoad()
                repository.createNewAtestado(
                    context,
                    atestadoMedicoInserir
                ) { success, ws ->
                    if (success) {
                        view.hideLoad()
                        // The callback's payload may be null, and its data is passed on unchanged.
                        view.showSuccess(ws?.data)
                    } else view.showError()
                }
            }
        }
    }
}
