/*
 * Opens the attachment viewer. open() packs the clicked image and the full list into the intent,
 * and getFragment() reads them back to build the viewer fragment, using the keys that fragment
 * also reads.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.ImagemHistorico

class VisualizacaoImagesActivity : ContainerFragActivity() {

    companion object {
        /**
         * The fragment uses these same keys for its own arguments bundle.
         */
        const val IMAGEM_CLICK_PARAM = "imagemHistoricoParm"
        const val IMAGEM_HISTORICO_PARAM = "imagensHistoricoParm"
        /**
         * Does nothing when activity is null.
         */
        fun open(activity: Activity?, imagem: ImagemHistorico?, imagens: ArrayList<ImagemHistorico>?) {
            activity?.startActivity(Intent(activity, VisualizacaoImagesActivity::class.java).apply {
                putExtra(IMAGEM_CLICK_PARAM, imagem)
                putExtra(IMAGEM_HISTORICO_PARAM, imagens)
            })
        }
    }

    override fun getFragment(): Fragment {
        // as? turns a missing or wrongly typed extra into null instead of throwing.
        return VisualizacaoImagensFragment.newInstance(
            imagem = intent.extras?.get(IMAGEM_CLICK_PARAM) as? ImagemHistorico,
            imagens = intent.extras?.get(IMAGEM_HISTORICO_PARAM) as? ArrayList<ImagemHistorico>
        )
    }

    override fun getActivityTitle(): String {
        return "Anexo"
    }
}
