/*
 * Asks the repository for one record's details by id, hides the view's loading indicator when the
 * callback arrives, then passes on either the data or the error list.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.presenter

import android.content.Context

class AtestadosDetailsPresenter(
    private val view: AtestadosMedicosContract.AtestadosDetalheView?,
    private val repository: AtestadosMedicosContract.AtestadosDetalheRepository?
) {

    fun getDetails(context: Context, id: String) {
        // With a null view or repository nothing happens, not even the loading indicator.
        if (view != null && repository != null) {
            view?.showLoad()
            repository?.getDetail(context, id) { sucesso, ret ->
                view?.hideLoad()

                if (sucesso) {
                    view?.showSuccessRequestDetail(ret?.data)
                } else {
                    view?.showErrorRequestDetail(ret?.criticaList ?: mutableListOf())
                }
            }
        }
    }
}
