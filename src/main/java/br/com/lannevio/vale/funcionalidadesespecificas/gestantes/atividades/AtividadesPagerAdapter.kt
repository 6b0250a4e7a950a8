/*
 * Shows three tabs, one per trimester, each holding a list of activities. The init block counts
 * checked activities in the first two lists and builds the tab titles, adding a marker where
 * needed. getCount reads the size of that title list, so the pager always shows the three pages
 * built in init. getItem makes a new AtividadesMesesFragment for each page and passes it a
 * trimester constant and that page's list in a Bundle.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.atividades

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.AtividadesTO

import com.bradebex.vale.R

import java.io.Serializable

/**
 * The three lists go to pages 0, 1 and 2 in that order. The trimestre value is compared with the
 * AtividadesActivity.Frag constants to decide which earlier tabs count as past.
 */
class AtividadesPagerAdapter(
    fragmentManager: FragmentManager,
    context: Context?,
    private val atividadesPrimeiroTrimestre: List<AtividadesTO>,
    private val atividadesSegundoTrimestre: List<AtividadesTO>,
    private val atividadesTerceiroTrimestre: List<AtividadesTO>,
    private val trimestre: Int
) :
    FragmentStatePagerAdapter(fragmentManager) {
    /**
     * After init this always holds three titles. An entry is null when mContext is null, because
     * of the safe call in init.
     */
    private val mTitlesTabs: MutableList<CharSequence?> = ArrayList()
    private val mContext: Context? = context
    /**
     * Only the first two trimesters are counted, so the third tab never gets the marker.
     */
    private var totalAtividadesCompletas1Trimestre = 0
    private var totalAtividadesCompletas2Trimestre = 0

    /**
     * Position 0 maps to PRIMEIRO_TRIMESTRE and 1 maps to SEGUNDO_TRIMESTRE. Any other position,
     * including 2, falls into the else branch. The keys "atividades_to" and "lista_de_atividades"
     * must match the ones the fragment reads.
     */
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        when (position) {
            0 -> {
                val atividadesMesesFragment = AtividadesMesesFragment()
                bundle.putInt("atividades_to", AtividadesTO.PRIMEIRO_TRIMESTRE)
                bundle.putSerializable(
                    "lista_de_atividades",
                    atividadesPrimeiroTrimestre as Serializable
                )
                atividadesMesesFragment.setArguments(bundle)
                return atividadesMesesFragment
            }
            1 -> {
                val atividadesMesesFragment = AtividadesMesesFragment()
                bundle.putInt("atividades_to", AtividadesTO.SEGUNDO_TRIMESTRE)
                bundle.putSerializable(
                    "lista_de_atividades",
                    atividadesSegundoTrimestre as Serializable
                )
                atividadesMesesFragment.setArguments(bundle)
                return atividadesMesesFragment
            }
            else -> {
                val atividadesMesesFragment = AtividadesMesesFragment()
                bundle.putInt("atividades_to", AtividadesTO.TERCEIRO_TRIMESTRE)
                bundle.putSerializable(
                    "lista_de_atividades",
                    atividadesTerceiroTrimestre as Serializable
                )
                atividadesMesesFragment.setArguments(bundle)
                return atividadesMesesFragment
            }
        }
    }

    override fun getCount(): Int {
        return mTitlesTabs.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitlesTabs[position]!!
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This block comes
     * after the fields, so mTitlesTabs and the counters already exist when it runs.
     */
    init {
        for (to in atividadesPrimeiroTrimestre) {
            if (to.isChecked) totalAtividadesCompletas1Trimestre++
        }
        for (to in atividadesSegundoTrimestre) {
            if (to.isChecked) totalAtividadesCompletas2Trimestre++
        }
        // A past trimester's tab gets an asterisk while some of its activities are unchecked
        var nm1 = ""
        var nm2 = ""
        // Example: the first list has 5 items and 3 are checked, so 3 < 5. If trimestre is above
        // PRIMEIRO_TRIMESTRE, nm1 becomes "*". An empty list never gets a marker, because 0 < 0 is
        // false.
        if (totalAtividadesCompletas1Trimestre < atividadesPrimeiroTrimestre.size && trimestre > AtividadesActivity.Frag.PRIMEIRO_TRIMESTRE) {
            nm1 = "*"
        }
        if (totalAtividadesCompletas2Trimestre < atividadesSegundoTrimestre.size && trimestre > AtividadesActivity.Frag.SEGUNDO_TRIMESTRE) {
            nm2 = "*"
        }
        // The first two title strings take the marker as a format argument. The third title has no
        // argument.
        mTitlesTabs.add(mContext?.getString(R.string.um_tres_meses, nm1))
        mTitlesTabs.add(mContext?.getString(R.string.quatro_seis_meses, nm2))
        mTitlesTabs.add(mContext?.getString(R.string.sete_nove_meses))
    }
}
