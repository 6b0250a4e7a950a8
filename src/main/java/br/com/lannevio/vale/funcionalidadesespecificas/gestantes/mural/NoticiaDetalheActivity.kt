/*
 * Shows one news item in detail and refreshes it from the server. The activity passes its intent
 * extras unchanged to the inner fragment, which reads the NoticiaTO stored under its class's
 * simple name and registers an observer on NoticiasViewModel.noticiaResult in onCreateView. After
 * that, onViewCreated asks the view model to load the item for the logged-in family member's
 * matricula, so the observer is in place before the result arrives. A successful, non-empty result
 * replaces the item with its first element, and fillContent copies it into the layout; a failed
 * one shows the critique list.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.mural

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.FragmentExtended
import br.com.lannevio.androidlib.AndroidUtils
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.ImageHelper
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.NoticiasViewModel
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.NoticiaTO
import br.com.tcsistemas.common.date.DataHelper

import com.androidquery.AQuery
import com.bradebex.vale.R

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

class NoticiaDetalheActivity : ContainerFragActivity() {
    override fun getActivityTitle(): String =
        getString(R.string.noticia)
    /**
     * The extras become the fragment's arguments, so the key checked in onCreateView must be the
     * one the caller used when starting this activity.
     */
    override fun getFragment(): Fragment {
            val frag = Frag()
            frag.arguments = intent.extras
            return frag
        }

    class Frag : FragmentExtended() {
        private var mainView: View? = null
        private lateinit var noticia: NoticiaTO
        private lateinit var noticiaViewModel: NoticiasViewModel

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            mainView =
                inflater.inflate(R.layout.ly_vale_gestantes_detalhe_noticia, container, false)
            // The key is NoticiaTO's simple class name, so callers must store the item under
            // exactly that name.
            if (arguments?.containsKey(NoticiaTO::class.java.simpleName) == true) {
                noticia = arguments?.get(NoticiaTO::class.java.simpleName) as NoticiaTO
            } else {
                AlertAndroid.showConfirmDialog(context, R.string.atencao, "Nenhuma notícia selecionada"){
                        _, _ -> activity?.finish()
                }
            }

            // The view model is scoped to this fragment, so it and its LiveData outlive
            // configuration changes of the fragment.
            noticiaViewModel = ViewModelProviders.of(this).get(NoticiasViewModel::class.java)
            noticiaViewModel.noticiaResult.observe(this, Observer {
                // A non-null result with status false shows its critiques; a null result, or one
                // with status true but null or empty data, changes nothing.
                when {
                    it != null && !it.status -> AlertAndroid.showCriticaDialog(context, it.criticaList)
                    !it?.data.isNullOrEmpty() -> {
                        it?.data?.let { noticias -> if (noticias.isNotEmpty()) noticia = noticias[0]}
                        fillContent()
                    }
                }
            })

            return mainView
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val matricula = GrupoFamiliaDAO(context).findLogado().matricula
            // Without a selected news item the confirm dialog closes the screen
            if (!::noticia.isInitialized) return
            noticiaViewModel.get(requireContext(), matricula, noticia)
        }

        private fun fillContent() {
            mainView?.let {
                val aq = AQuery(it)

                val urlBaseServer = CustomizacaoCliente(context).urlBaseCMS
                // Half of the second value returned by getDisplayLengthInPixels becomes the resize
                // argument, so for 1920 the link asks for 960.
                val size = AndroidUtils.getDisplayLengthInPixels(context)[1]
                val url = ImageHelper.getLinkResize(urlBaseServer, noticia.imagem,
                    size / 2)
                aq.id(R.id.imageview).progress(R.id.progress).image(url)
                aq.id(R.id.textview3).text(noticia.titulo)
                aq.id(R.id.textview4).text(noticia.subtitulo)
                aq.id(R.id.textview_autor).text(noticia.autor)

                aq.id(R.id.textview3).typeface(Typeface.createFromAsset(requireContext().assets, "fonts/Roboto-Medium.ttf"))
                aq.id(R.id.textview4).typeface(Typeface.createFromAsset(requireContext().assets, "fonts/Roboto-Regular.ttf"))

                // The date stays hidden when dataNoticia is null or formatting throws, and shows
                // only once it is formatted as DDbrMMbrYYYY in the device locale.
                aq.id(R.id.textview_data).invisible()
                if (null != noticia.dataNoticia) {
                    try {
                        val dateFormat = SimpleDateFormat(DataHelper.FormatoData.DDbrMMbrYYYY.formato, Locale.getDefault())
                        val dataFormatada = dateFormat.format(noticia.dataNoticia)
                        aq.id(R.id.textview_data).text(dataFormatada)
                        aq.id(R.id.textview_data).visible()
                    } catch (e: Exception) {
                    }
                }
                // Every raw newline in the content is doubled before HTML parsing.
                val html = noticia.conteudo?.replace("\n", "\n\n")
                var textoFormatado: Spanned? = null;
                // On API 24 and later the legacy mode flag is passed explicitly; older versions
                // use the single-argument overload.
                textoFormatado = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(html)
                }

                // Each "\n\n" in the parsed text gets a 3dp size span on its second character
                // only, which shrinks the blank line between paragraphs: a match at 10..12 spans
                // 11..12. Matches do not overlap, so four newlines in a row give two spans.
                val ss = SpannableString(textoFormatado)
                val p = Pattern.compile("\n\n")
                val m = p.matcher(textoFormatado)
                while (m.find()) {
                    ss.setSpan(AbsoluteSizeSpan(3, true), m.start() + 1, m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                mainView?.findViewById<TextView>(R.id.conteudo)?.apply {
                    setText( ss, TextView.BufferType.SPANNABLE)
                }



            }
        }
    }
}
