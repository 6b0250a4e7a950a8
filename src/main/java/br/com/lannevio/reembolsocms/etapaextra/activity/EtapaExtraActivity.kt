/*
 * Hosts EtapaExtraFragment under the title "Nova Solicitação", passing the activity's intent
 * extras on as the fragment's arguments.
 */
package br.com.lannevio.reembolsocms.etapaextra.activity

import androidx.fragment.app.Fragment

import br.com.lannevio.ContainerFragActivity

class EtapaExtraActivity: ContainerFragActivity() {

    override fun getActivityTitle(): String {
        return "Nova Solicitação"
    }

    override fun getFragment(): Fragment {
        return EtapaExtraFragment.newInstance(intent.extras)
    }

}
