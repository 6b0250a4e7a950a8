/*
 * Shows the mural news list (or the pregnancy guide, depending on a flag) inside a fragment hosted
 * by ContainerFragActivity. The activity picks its title from the "is_preparar_gravidez" extra and
 * hands all intent extras to the fragment as its arguments. The fragment builds a vertical
 * RecyclerView in onCreateView and subscribes to NoticiasViewModel.listagem. onViewCreated then
 * attaches the RecyclerView to mainView and asks the view model to list items for the logged-in
 * member's matricula with the same flag. Each result pushed through the LiveData decides what
 * appears: a critica dialog, the filled list, or a connection error dialog.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.mural

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.widget.ListFragmentBase
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.NoticiasViewModel

import com.bradebex.vale.R

class ListaActivity : ContainerFragActivity() {
    override fun getActivityTitle(): String {
        val extras = intent.extras
        // The guide title is used only when the extra exists and is true; a missing key, a false
        // value or no extras at all gives the mural title.
        return if (extras != null && extras.containsKey("is_preparar_gravidez")
                && extras.getBoolean("is_preparar_gravidez")) {
            getString(R.string.guia_gestacao)
        } else {
            getString(R.string.mural)
        }
    }

    override fun getFragment(): Fragment {
        val frag = Frag()
        // The fragment reads is_preparar_gravidez from this same bundle, so the title and the
        // requested list always follow one flag.
        frag.arguments = intent.extras
        return frag
    }

    class Frag : ListFragmentBase() {
        private lateinit var recyclerView: RecyclerView
        private var isPrepararGravidez: Boolean = false

        private lateinit var noticiaViewModel: NoticiasViewModel

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            init(inflater)

            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            // Null arguments, which happen when the intent carried no extras, fall back to false.
            isPrepararGravidez = arguments?.getBoolean("is_preparar_gravidez") ?: false

            // The base layout's ListView is replaced by a RecyclerView added in onViewCreated
            mainView.findViewById<ListView>(R.id.listview)?.visibility = View.GONE
            // The RecyclerView is created in code and stays hidden until a successful, non-empty
            // result arrives.
            recyclerView = RecyclerView(requireContext())
            recyclerView.layoutManager = layoutManager
            recyclerView.visibility = View.GONE

            // Scoped to the fragment, so the view model and its listagem belong to this fragment
            // instance.
            noticiaViewModel = ViewModelProviders.of(this).get(NoticiasViewModel::class.java)

            // The observer is registered before listar runs in onViewCreated. A failed result
            // shows the critica dialog, no result at all shows the connection error, and an empty
            // list leaves the RecyclerView hidden.
            noticiaViewModel.listagem.observe(this, Observer { retornoListaComCriticaGenericWS ->
                if (retornoListaComCriticaGenericWS != null) {
                    hideAll()

                    if (!retornoListaComCriticaGenericWS.status) {
                        AlertAndroid.showCriticaDialog(context, retornoListaComCriticaGenericWS.criticaList)
                    } else if (retornoListaComCriticaGenericWS.data.isNotEmpty()) {
                        // A new adapter is built for each result and replaces the previous one
                        // instead of merging with it.
                        recyclerView.adapter = ListagemMuralAdapter(requireContext(), retornoListaComCriticaGenericWS.data)
                        recyclerView.visibility = View.VISIBLE
                    }
                } else {
                    hideAll()
                    AlertAndroid.showConfirmDialogPadrao(context, R.string.nao_foi_possivel_buscar_dados_pela_internet)
                }
            })

            // Shows progress; the observer's hideAll calls clear it once listar answers.
            refresh()

            return mainView
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            (mainView as FrameLayout).addView(recyclerView)

            // This runs after the RecyclerView has been added, so a result that arrives later has
            // a view to fill.
            noticiaViewModel.listar(requireContext(), GrupoFamiliaDAO(context).findLogado().matricula, 0,
                    isPrepararGravidez)
        }

        override fun refresh() {
            showProgress()
        }
    }
}
