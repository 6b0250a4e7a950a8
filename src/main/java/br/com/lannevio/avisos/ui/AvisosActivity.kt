/*
 * Hosts the notices fragment in a container activity. open packs the title, HTML URL, publicity
 * id, city, state and age into intent extras. getFragment reads them back under the same keys to
 * build AvisosFragment, and the screen title comes from the title extra.
 */
package br.com.lannevio.avisos.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.util.LoginPrefs

class AvisosActivity : ContainerFragActivity() {

    override fun getActivityTitle(): String {
        // A missing title key or a non-String value makes as? yield null, so "Avisos" is used in
        // both branches.
        return if (intent.extras != null) {
            (intent.extras!!.get(AvisosActivity.URL_TITULO_AVISOS)) as? String
                ?: "Avisos"
        } else {
            return "Avisos"
        }
    }

    override fun getFragment(): Fragment {
            // Each extra is cast with as?, so a missing key or a wrong type reaches the fragment
            // as null instead of throwing.
            return if (intent.extras != null) {
                AvisosFragment.newInstance(
                    (intent.extras!!.get(AvisosActivity.URL_TITULO_AVISOS)) as? String,
                    (intent.extras!!.get(AvisosActivity.URL_HTML_AVISOS)) as? String,
                    (intent.extras!!.get(AvisosActivity.ID_PUBLICIDADE_AVISOS)) as? String,
                    (intent.extras!!.get(AvisosActivity.CIDADE_AVISOS)) as? String,
                    (intent.extras!!.get(AvisosActivity.ESTADO_AVISOS)) as? String,
                    (intent.extras!!.get(AvisosActivity.IDADE_AVISOS)) as? Int,
                )
            } else {
                // Without extras every argument is null.
                return AvisosFragment.newInstance(null, null, null, null, null, null)
            }
        }
    companion object {
        const val URL_TITULO_AVISOS = "idUrlTituloAvisos"
        const val URL_HTML_AVISOS = "idUrlHtmlAvisos"
        const val ID_PUBLICIDADE_AVISOS = "idPublicidadeAvisos"
        const val CIDADE_AVISOS = "idCidadeAvisos"
        const val ESTADO_AVISOS = "idEstadoAvisos"
        const val IDADE_AVISOS = "idIdadeAvisos"

        @JvmStatic
        fun open(activity: Activity?, titulo: String?, urlHtml: String?,
                 idPublicidade: String?, cidade: String?, estado: String?, idade: Int?) {
            // A null activity means no intent is built, no timestamp is saved and nothing is
            // started.
            if (activity == null) return
            val intent = Intent(activity, AvisosActivity::class.java)
            intent.putExtra(URL_TITULO_AVISOS, titulo)
            intent.putExtra(URL_HTML_AVISOS, urlHtml)
            intent.putExtra(ID_PUBLICIDADE_AVISOS, idPublicidade)
            intent.putExtra(CIDADE_AVISOS, cidade)
            intent.putExtra(ESTADO_AVISOS, estado)
            // The fragment reads it back with as? Int, which gives null when it is absent.
            intent.putExtra(IDADE_AVISOS, idade)
            // Written to LoginPrefs before the activity is started.
            LoginPrefs.setCurrentTimestampHoraAvisos(activity)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // supportActionBar may be null, so the safe call skips hiding when there is none.
        supportActionBar?.hide()
    }
}
