/*
 * Shows the details of one Autorizacao that it receives through the fragment arguments: it fills
 * text views with the authorization's fields and lists its procedures in a RecyclerView.
 * newInstance stores the object in the arguments. onCreateView inflates the layout and calls
 * getParams, which reads the object back and then calls initView. initView fills the text views
 * and, when procedures exist, calls initAdapter. onViewCreated then sets the toolbar as the host's
 * action bar. The lateinit field must be assigned in getParams before initView reads it, so these
 * calls must stay in this order.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.FragmentExtended
import br.com.lannevio.solicitacaoautorizacaodedicado.adapter.ProcedimentoAdapter
import br.com.lannevio.solicitacaoautorizacaodedicado.model.Autorizacao
import br.com.lannevio.solicitacaoautorizacaodedicado.model.Procedimento

import com.bradebex.vale.R

class DetalheAutorizacaoFragment : FragmentExtended() {

    /**
     * Set in getParams during onCreateView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var autorizacao: Autorizacao

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.ly_vale_solicitacao_autorizacao_detalhe,
            container, false
        )
        getParams(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configBasicViews(view)
    }

    private fun configBasicViews(view: View?) {

        // Configura Toolbar
        val toolbar = view?.findViewById<Toolbar>(R.id.technique_three_toolbar)
        // The safe cast gives null when the host is not an AppCompatActivity, and the safe calls
        // below then skip the toolbar and action bar setup without failing.
        val appCompatActivity = activity as? AppCompatActivity
        appCompatActivity?.setSupportActionBar(toolbar)

        val actionBar = appCompatActivity?.supportActionBar

        actionBar?.run {
            setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            setDisplayHomeAsUpEnabled(true)
            // An empty title means the bar shows only the back arrow and no text.
            title = ""

            // Remove a sombra da action bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                elevation = 0f
        }
    }

    private fun getParams(view: View) {

        // The cast is non-null, so the fragment must be built through newInstance. If the
        // arguments or this key are missing, casting null to Autorizacao throws.
        autorizacao = arguments?.get("idDetalheAutorizacaoEsp") as Autorizacao

        // initView runs only after autorizacao has been assigned above.
        initView(view)
    }

    private fun initView(view: View?) {

        // The password label and value are made visible only when senha is non-null and not empty.
        // Otherwise they keep the visibility set in the layout.
        autorizacao.senha?.let {
            if (it != "") {
                view?.findViewById<TextView>(com.bradebex.mobile.R.id.txt_senha_label)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(com.bradebex.mobile.R.id.txt_senha)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(com.bradebex.mobile.R.id.txt_senha)?.text = autorizacao.senha ?: " "
            }
        }
        // A missing field shows a single space instead of null.
        view?.findViewById<TextView>(com.bradebex.mobile.R.id.txt_situacao)?.text = autorizacao.status ?: " "
        view?.findViewById<TextView>(com.bradebex.mobile.R.id.txt_participante)?.text =
            autorizacao.beneficiario ?: " "
        view?.findViewById<TextView>(com.bradebex.mobile.R.id.txt_prestador)?.text = autorizacao.prestador ?: " "
        view?.findViewById<TextView>(com.bradebex.mobile.R.id.textview_data_hora)?.text =
            autorizacao.dataHoraSenha ?: " "

        val result = autorizacao.procedimentos
        // When procedimentos is null, no adapter or layout manager is set and the list stays
        // empty. An empty list still gets an adapter.
        result?.let { initAdapter(view, it) }

    }

    private fun initAdapter(view: View?, procedimento: List<Procedimento>) {

        // requireActivity is safe here because this path runs from onCreateView, while the
        // fragment is attached.
        view?.findViewById<RecyclerView>(com.bradebex.mobile.R.id.recycler_view_autorizacao)?.layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)

        view?.findViewById<RecyclerView>(com.bradebex.mobile.R.id.recycler_view_autorizacao)?.adapter =
            ProcedimentoAdapter(requireActivity(), procedimento)

    }

    companion object {
        /**
         * Stores the Autorizacao as Serializable under the same key that getParams reads back.
         */
        fun newInstance(autorizacao: Autorizacao): DetalheAutorizacaoFragment {
            return DetalheAutorizacaoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("idDetalheAutorizacaoEsp", autorizacao)
                }
            }
        }
    }
}
