/*
 * Declares the contract between data sources and screens for listing medical certificates and
 * showing one certificate's detail. Repositories take a Context and report asynchronously through
 * a callback that gets a Boolean and a possibly null web-service result. Views expose loading
 * toggles plus success and error methods.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.presenter

import android.content.Context
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosGrupoStatusTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.model.AtestadosMedicosTO
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.listagem.view.ListagemAtestadosMedicosFragment
import java.util.Date

interface AtestadosMedicosContract {

    interface AtestadosRepository {

        /**
         * Every fetch returns Unit, so a caller gets its outcome only inside the callback.
         */
        fun getListaAtestados(context: Context, callback: (Boolean, RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>?) -> Unit)

        fun getListaAtestadosGrupos( context: Context, callback: (Boolean, RetornoListaComCriticaGenericWS<AtestadosMedicosGrupoStatusTO, CriticaTO>?) -> Unit )

        /**
         * Filters by the fragment's own interval type, while the overload below takes explicit
         * start and end dates.
         */
        fun getListaAtestadosFiltro(
            context: Context,
            date: ListagemAtestadosMedicosFragment.DateIntervalFilter,
            callback: (Boolean, RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>?) -> Unit
        )

        fun getListaAtestadosFiltro(context: Context, dataInicial: Date, dataFinal: Date, callback: (Boolean, RetornoListaComCriticaGenericWS<AtestadosMedicosTO, CriticaTO>?) -> Unit)
    }

    interface AtestadosDetalheRepository {
        fun getDetail(context: Context, id: String, callback: (Boolean, RetornoSemListaGenericWS<AtestadosMedicosTO, CriticaTO>?) -> Unit)
    }

    interface AtestadosView {

        fun showLoad()
        fun hideLoad()

        fun showSuccessRequest(response: List<AtestadosMedicosTO>?)
        /**
         * Filtered results have a separate callback from the unfiltered list, so the view can
         * handle them apart.
         */
        fun showSuccessRequestFiltro(response: List<AtestadosMedicosTO>?)

        /**
         * Unlike both list methods above, this list is non-null.
         */
        fun showSuccessRequestGrupoStatus(response:  List<AtestadosMedicosGrupoStatusTO>)
        fun showErrorRequest(message: List<CriticaTO>)
    }

    /**
     * Mirrors AtestadosView's loading toggles but receives a single nullable item.
     */
    interface AtestadosDetalheView {

        fun showLoad()
        fun hideLoad()

        fun showSuccessRequestDetail(response: AtestadosMedicosTO?)
        fun showErrorRequestDetail(message: List<CriticaTO>)
    }

}
