/*
 * Shows a stored beneficiary card PDF on a full screen. The activity reads a key from the Intent
 * that started it and looks up a Base64 string under that key in the default SharedPreferences.
 * SalvarCarterinhaZoom writes these strings under keys of the form "frente" or "verso" plus a
 * matricula. The string is decoded to bytes and loaded into the PDFView with a small zoom, and the
 * close button ends the activity.
 */
package br.com.lannevio.carteirinha.zoomcarteirinha.activity

import android.os.Bundle
import android.util.Base64
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.github.barteksc.pdfviewer.PDFView
import com.bradebex.vale.R
import java.io.IOException

/**
 * Recebe uma String via Intent. Se for um Id de Beneficiario que está dentro das sharedpreferences,
 * realiza a visualização da carteirinha do beneficiário com base no Id.
 */
class ZoomCarteirinha : AppCompatActivity() {

    /**
     * Lazy, so the Intent extra is read only on first use inside obterCarteirinhas, after onCreate
     * has started.
     */
    private val idCarterinha by lazy {
        intent.getStringExtra(ZOOM_CARTEIRINHA_ID_KEY) ?: ""
    }

    companion object {
        const val ZOOM_CARTEIRINHA_ID_KEY = "zoom_carteirinha_id_key"
    }

    private lateinit var pdfView: PDFView
    private lateinit var imageClose: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_zoom_carteirinha)
        supportActionBar?.hide()

        pdfView = findViewById(R.id.pdfView)
        imageClose = findViewById(R.id.botaoFecharZoomCarteirinha)

        // Both calls use the lateinit views, so they must run after the findViewById calls above.
        backPress()
        obterCarteirinhas()
    }

    private fun backPress() {
        imageClose.setOnClickListener {
            finish()
        }
    }

    private fun obterCarteirinhas() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        try {
            val base = sharedPreferences.getString(idCarterinha, null)
            // If nothing is cached under the key, nothing is loaded and the PDF view stays empty.
            base?.let {
                pdfView
                        .fromBytes(Base64.decode(it, Base64.DEFAULT))
                        .load()
                // The 1.2 zoom is requested right after load is called on the same view.
                pdfView.zoomTo(1.2f)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
