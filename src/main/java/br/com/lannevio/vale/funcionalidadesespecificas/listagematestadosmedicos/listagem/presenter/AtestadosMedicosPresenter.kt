/*
 * Loads lists of records through the repository for the view: the full list, a list grouped by
 * status, and a list filtered either by a date-interval object or by two dates. Every call follows
 * the same order: show loading, call the repository, hide loading in its callback, then pass on
 * the data on success or the error list on failure. Nothing runs when the view or the repository
 * is null.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.presenter

import android.content.Context

import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.view.ListagemAtestadosMedicosFragment

import java.util.Date

class AtestadosMedicosPresenter(
    private val view: AtestadosMedicosContract.AtestadosView?,
    private val repository: AtestadosMedicosContract.AtestadosRepository?
) {

    fun getListaAtestadosMedicos(context: Context) {
        if (view != null && repository != null) {
            view?.showLoad()
            repository?.getListaAtestados(context) { sucesso, ret ->
                view?.hideLoad()

                if (sucesso) {
                    view?.showSuccessRequest(ret?.data)
                } else {
                    view?.showErrorRequest(ret?.criticaList ?: mutableListOf())
                }
            }
        }
    }

    fun getListaAtestadosGrupoStatus(context: Context) {
        if (view != null && repository != null) {
            view?.showLoad()
            repository?.getListaAtestadosGrupos(context) { sucesso, ret ->
                view?.hideLoad()

                if (sucesso) {
                    // Unlike the other success paths, a null response here becomes an empty list,
                    // so the grouped-status view never receives null.
                    view?.showSuccessRequestGrupoStatus(ret?.data ?: emptyList())
                } else {
                    view?.showErrorRequest(ret?.criticaList ?: mutableListOf())
                }
            }
        }
    }

    fun getListaAtestadosMedicosFiltro(context: Context, date: ListagemAtestadosMedicosFragment.DateIntervalFilter) {
        if (view != null && repository != null) {

            view?.showLoad()
            repository?.getListaAtestadosFiltro(context, date) { sucesso, ret ->
                view?.hideLoad()

                if (sucesso) {
                    view?.showSuccessRequestFiltro(ret?.data)
                } else {
                    // criticaList is copied into a new mutable list here, whereas the unfiltered
                    // methods pass it on as it is.
                    view?.showErrorRequest(ret?.criticaList?.toMutableList() ?: mutableListOf())
                }
            }
        }
    }

    /**
     * This overload takes two explicit dates instead of the interval object, and both overloads
     * report through the same view methods.
     */
    fun getListaAtestadosMedicosFiltro(context: Context, dateInicial: Date, dateFinal: Date) {
        if (view != null && repository != null) {
            view?.showLoad()
            repository?.getListaAtestadosFiltro(context, dateInicial, dateFinal) { sucesso, ret ->
                view?.hideLoad()

                if (sucesso) {
                    view?.showSuccessRequestFiltro(ret?.data)
                } else {
                    view?.showErrorRequest(ret?.criticaList?.toMutableList() ?: mutableListOf())
                }
            }
        }
    }

}
