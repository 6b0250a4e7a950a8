/*
 * Shows an extra step screen loaded through EtapaExtraViewModel: a title, a subtitle and three
 * link buttons whose texts and URLs come from the data, plus a button that moves on to
 * TipoReembolsoActivity. onCreateView inflates the layout, asks the view model for data, then
 * registers an observer. Each emission of etapaExtra refills the texts and rebinds the click
 * listeners with that emission's links. Link buttons open their URL with an ACTION_VIEW intent.
 */
package br.com.lannevio.reembolsocms.etapaextra.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import br.com.lannevio.FragmentExtended
import br.com.lannevio.reembolsocms.etapaextra.model.EtapaExtra
import br.com.lannevio.reembolsocms.etapaextra.viewmodel.EtapaExtraViewModel
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.TipoReembolsoActivity

import com.bradebex.vale.R

class EtapaExtraFragment : FragmentExtended() {

    private val viewModel: EtapaExtraViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ly_etapa_extra, container, false)
        // The request starts before the observer exists; a value set in between is still
        // delivered, because LiveData hands its latest value to a new observer.
        getDadosEtapaExtra()
        setupObservers(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    companion object{
        /**
         * The given bundle becomes the arguments as is, null included.
         */
        fun newInstance(args: Bundle?): Fragment {
            return EtapaExtraFragment().apply {
                arguments = args
            }
        }
    }


    private fun setupObservers(view: View) {
        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.etapaExtra.observe(viewLifecycleOwner, Observer {

            preencheDados(view, it)
            setupButtons(view, it)

        })
    }

    private fun getDadosEtapaExtra() {
        // Both ids are string literals, so every instance requests the same step.
        viewModel.getDadosEtapaExtra("7", "8")// retirar id fixo
    }

    private fun preencheDados(view: View?, etapaExtra: EtapaExtra) {
        // A null field shows as an empty string instead of the layout's default text.
        view?.findViewById<TextView>(R.id.txt_titulo).let {
            it?.text = etapaExtra.titulo ?: ""
        }

        view?.findViewById<TextView>(R.id.txt_subtitulo).let {
            it?.text = etapaExtra.subTitulo ?: ""
        }

        view?.findViewById<TextView>(R.id.txt_titulo).let {
            it?.text = etapaExtra.titulo ?: ""
        }

        view?.findViewById<Button>(R.id.btn_planos).let {
            it?.text = etapaExtra.btnPlano ?: ""
        }

        view?.findViewById<Button>(R.id.btn_portal).let {
            it?.text = etapaExtra.btnPortal ?: ""
        }

        view?.findViewById<Button>(R.id.btn_watssap).let {
            it?.text = etapaExtra.btnWatssap ?: ""
        }
    }

    private fun setupButtons(view: View?,etapaExtra: EtapaExtra) {

        // Listeners are replaced on every emission, so a click uses the links from the most recent
        // data.
        view?.findViewById<Button>(R.id.btn_planos)?.setOnClickListener {
            openChromeClient(etapaExtra.linkPlano)
        }

        view?.findViewById<Button>(R.id.btn_portal)?.setOnClickListener {
            openChromeClient(etapaExtra.linkPortal)

        }

        view?.findViewById<Button>(R.id.btn_watssap)?.setOnClickListener {
            openChromeClient(etapaExtra.linkWatssap)
        }

        // This button gets no text from the data; it starts TipoReembolsoActivity with no extras.
        view?.findViewById<Button>(R.id.btn_ciente)?.setOnClickListener {
            openReembolso()
        }
    }

    private fun openReembolso() {
        startActivity(Intent(context, TipoReembolsoActivity::class.java))
    }

    private fun openChromeClient(url: String?){
        val intent = Intent(Intent.ACTION_VIEW);
        // A null link makes the click do nothing; any other string is parsed as is, and
        // startActivity throws ActivityNotFoundException if no installed app handles the URI.
        if (url != null) {
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

    }

}
