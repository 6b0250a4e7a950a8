/*
 * Feeds a ViewPager2 from a list of fragments built in advance. addFragment appends pages, and
 * createFragment and getItemCount read that list by position, so pages must be added before the
 * pager asks for them.
 */
package br.com.lannevio.solicitacaoautorizacaodedicado.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * A null FragmentManager throws here, at construction.
 */
class SolicitacaoAutorizacaoTabAdapter(fm: FragmentManager?, lifecycle: Lifecycle):
    FragmentStateAdapter(fm!!, lifecycle) {

    private val fragmentList: MutableList<Fragment> = mutableListOf()

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return fragmentList.count()
    }

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }
}
