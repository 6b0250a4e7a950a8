/*
 * Hosts LgpdTerceirosFragment under an action bar with an up arrow. Back navigation changes
 * depending on whether GrupoFamiliaDAO finds a logged record.
 */
package br.com.lannevio.lgpdterceiros

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import com.bradebex.vale.R

class LgpdTerceirosActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_lgpd_terceiros_activity)

        supportActionBar?.apply {
            title = getString(R.string.lgpd_terceiros_appbar)
            setDisplayHomeAsUpEnabled(true)
        }

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // first creation avoids a second copy in the frame.
        if (savedInstanceState == null) {
            val lgpdTerceirosFragment = LgpdTerceirosFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(R.id.frameLgpdTerceiros, lgpdTerceirosFragment)
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return false
    }

    override fun onBackPressed() {
        // With a logged record, finishAffinity closes this activity and the ones below it in the
        // task instead of returning to the previous screen.
        if (isUsuarioLogado()) {
            finishAffinity()
        } else {
            super.onBackPressed()
        }
    }

    private fun isUsuarioLogado(): Boolean {
        return GrupoFamiliaDAO(this).findLogado() != null
    }

    companion object {
        @JvmStatic
        fun open(activity: Activity?) {
            activity?.startActivity(Intent(activity, LgpdTerceirosActivity::class.java))
        }
    }
}
