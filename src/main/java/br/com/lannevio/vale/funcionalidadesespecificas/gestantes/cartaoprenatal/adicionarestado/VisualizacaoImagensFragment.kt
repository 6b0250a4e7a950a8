/*
 * Shows one prenatal-card attachment image at full size, with a horizontal strip of the other
 * attachments below it. The hosting activity passes in the clicked image and the list as
 * serializable arguments. When the view is created, the clicked image loads first and the strip is
 * then built from the list. Tapping a strip item sends that item through the same loader, which
 * replaces the main image and the action bar title and drives one shared progress spinner.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.FragmentExtended
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.AdapterImagensHistorico
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.VisualizacaoImagesActivity.Companion.IMAGEM_CLICK_PARAM
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.VisualizacaoImagesActivity.Companion.IMAGEM_HISTORICO_PARAM
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.ImagemHistorico

import com.bradebex.vale.R

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class VisualizacaoImagensFragment : FragmentExtended() {

    /**
     * The image tapped to open this screen. It stays null when no such argument was passed, and
     * then nothing loads until a strip item is tapped.
     */
    private var imagem: ImagemHistorico? = null
    /**
     * The items shown in the strip. When this is null the strip is never set up.
     */
    private var imagens: ArrayList<ImagemHistorico>? = null

    companion object {
        /**
         * Both values go into the arguments bundle, so the fragment can rebuild them if the system
         * recreates it. Either value may be null.
         */
        fun newInstance(imagem: ImagemHistorico?, imagens: ArrayList<ImagemHistorico>?) = VisualizacaoImagensFragment().apply {
            arguments = Bundle().apply {
                putSerializable(IMAGEM_CLICK_PARAM, imagem)
                putSerializable(IMAGEM_HISTORICO_PARAM, imagens)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ly_vale_gestantes_visualizar_imagens, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getParams must run first: it fills imagens for initViews and loads the clicked image. It
        // needs the view, which exists from this callback on.
        getParams()
        initViews(view, imagens)
    }

    private fun getParams() {
        // The clicked image is read and loaded before the list is read, so the list field is still
        // null while the first load starts.
        imagem = arguments?.get(IMAGEM_CLICK_PARAM) as ImagemHistorico?
        imagem?.let {
            // A missing file address becomes a single space, which counts as blank, so the
            // placeholder is shown instead of a download.
            initImagem(it.arquivo ?: " ", it.tipoAnexo?.descricaoAnexo)
        }
        imagens = arguments?.get(IMAGEM_HISTORICO_PARAM) as ArrayList<ImagemHistorico>?
    }

    private fun initViews(view: View, imagens: ArrayList<ImagemHistorico>?) {
        imagens?.let {
            // Looks the list up in the fragment's own root view
            this.view!!.findViewById<RecyclerView>(com.bradebex.mobile.R.id.recycler_imagens_historico_preNatal)
                ?.let { recyclerImagens ->
                    val rvImagensHistorico = recyclerImagens.findViewById<RecyclerView>(com.bradebex.mobile.R.id.recycler_imagens_historico_preNatal)
                    // The layout is horizontal and not reversed, so items run left to right in
                    // list order.
                    rvImagensHistorico.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    val adapterImagens = activity?.let {
                        // Each tap runs the loader again with the tapped item. If no activity is
                        // attached, no adapter is built.
                        AdapterImagensHistorico(it, imagens) { imagem ->
                            initImagem(imagem.arquivo ?: " ", imagem.tipoAnexo?.descricaoAnexo)
                        }
                    }
                    adapterImagens.apply {
                        rvImagensHistorico.adapter = adapterImagens
                    }
                }
        }
    }

    private fun initImagem(urlImg: String, titulo: String?) {
        // The spinner is shown before every load, including taps in the strip, and is hidden once
        // the load ends.
        view!!.findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress).visibility = View.VISIBLE

        // Example: a null title gives the bar text "Anexo -  " with a trailing space.
        var tituloFinal = " "

        if (titulo != null) {
            tituloFinal = titulo
        }
        (activity as AppCompatActivity).supportActionBar?.title = "Anexo - $tituloFinal"

        // A blank address, such as the single space substituted above, skips the network: the
        // rounded placeholder shows at once and the spinner just shown is hidden.
        if (urlImg.isBlank()) {
            view?.findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress)?.visibility = View.GONE
            view?.findViewById<ImageView>(com.bradebex.mobile.R.id.id_imagem_historico_consulta)?.setImageResource(R.drawable.rounded_ddd)
            return
        }

        // On failure Picasso shows the same rounded placeholder, and both callback branches hide
        // the spinner.
        Picasso.get().load(urlImg).error(R.drawable.rounded_ddd).into(
            view!!.findViewById<ImageView>(com.bradebex.mobile.R.id.id_imagem_historico_consulta),
            object : Callback {
                // This uses view? rather than view!! because the load may end after the fragment's
                // view is destroyed, when view is null.
                override fun onSuccess() {
                    view?.findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress)
                        ?.visibility = View.GONE
                }

                override fun onError(e: Exception) {
                    view?.findViewById<ProgressBar>(com.bradebex.mobile.R.id.progress)
                        ?.visibility = View.GONE
                }
            })
    }
}
