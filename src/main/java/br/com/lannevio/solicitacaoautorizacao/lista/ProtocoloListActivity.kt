/*
 * Lists the logged-in member's authorisation protocols in a two-line ListView. The activity
 * supplies only a title and the fragment. The fragment builds an empty ListView, finds the logged
 * member's matricula through GrupoFamiliaDAO and sends it through a ProtocoloService that
 * ServiceBase builds. The view is returned at once and gets its adapter later, from the success
 * callback. A false status or a failed call ends in an alert instead.
 */
package br.com.lannevio.solicitacaoautorizacao.lista

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SimpleAdapter
import androidx.fragment.app.Fragment
import br.com.lannevio.Application
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.solicitacaoautorizacaodedicado.model.RetornoListaComCriticaGenericWS
import br.com.lannevio.solicitacaoautorizacaodedicado.service.ServiceBase
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.extension.enqueue
import com.bradebex.vale.R
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The logged-in member's authorisation requests, by protocol, from the authorisations server
 * (urlFuncEspecifica11 + "solicitacoes").
 */
class ProtocoloListActivity : ContainerFragActivity() {

    override fun getActivityTitle(): String = "Solicitações"

    override fun getFragment(): Fragment = ListAtualizacaoCadastralFrag()

    /**
     * Every field may be null, and the string templates below then print the text "null" in its
     * place.
     */
    data class Protocolo(val protocolo: String?, val dataSolicitacao: String?, val situacao: String?)

    /**
     * The relative path "solicitacoes" resolves against the base URL passed to
     * ServiceBase.instance, and the matricula travels as the chavePesquisa query parameter.
     */
    interface ProtocoloService {
        @GET("solicitacoes")
        fun getSolicitacoes(@Query("chavePesquisa") chavePesquisa: String): Call<RetornoListaComCriticaGenericWS<Protocolo, CriticaTO>>
    }

    class ListAtualizacaoCadastralFrag : FragmentExtended() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val lista = ListView(requireContext())
            // When no member is logged, or the member has no matricula, the request still goes out
            // with an empty chavePesquisa.
            val matricula = GrupoFamiliaDAO(context).findLogado()?.matricula.orEmpty()
            ServiceBase.instance(
                context = Application.getAppContext(),
                url = CustomizacaoCliente(Application.getAppContext()).urlFuncEspecifica11,
                service = ProtocoloService::class.java
            ).getSolicitacoes(matricula).enqueue(
                success = success@{ response ->
                    if (!isAdded) return@success
                    // The isAdded check just above stops requireContext and alert from running on
                    // a detached fragment. Retrofit gives a null body for an unsuccessful HTTP
                    // response, so a null body, like a false or null status, takes the alert
                    // branch.
                    val body = response.body()
                    if (body?.status == true) {
                        lista.adapter = SimpleAdapter(requireContext(),
                            body.data.orEmpty().map {
                                // A protocol "123" with situacao "Aberta" becomes the row
                                // "Protocolo: 123" over "Aberta - " followed by its request date.
                                mapOf("titulo" to "Protocolo: ${it.protocolo}", "detalhe" to "${it.situacao} - ${it.dataSolicitacao}")
                            },
                            android.R.layout.simple_list_item_2, arrayOf("titulo", "detalhe"),
                            intArrayOf(android.R.id.text1, android.R.id.text2))
                    } else {
                        // Shows the first critique's text when the server sent one, and otherwise
                        // the generic network message, which also covers a null body.
                        alert(body?.criticaList?.firstOrNull()?.descricao
                            ?: getString(R.string.nao_foi_possivel_buscar_dados_pela_internet))
                    }
                },
                fail = { if (isAdded) alert(getString(R.string.nao_foi_possivel_buscar_dados_pela_internet)) }
            )
            return lista
        }
    }
}
