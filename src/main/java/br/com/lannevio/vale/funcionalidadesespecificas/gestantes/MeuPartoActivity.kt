/*
 * Hosts the birth dashboard fragment inside ContainerFragActivity under the title "Meu parto".
 * When its view is created, the fragment shows a progress overlay and asks CadastroViewModel for
 * the logged member's pregnancy data. The retornoMeuParto observer then fills the greeting, the
 * baby's size, the week image and the reminder list, and hides the progress. The birth-plan card
 * starts a second request, and its result, delivered through retornoObterMeuParto, decides between
 * the plan intro and the plan screen itself. The other cards open the prenatal card and a
 * confirmation dialog for ending the pregnancy.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.CartaoPreNatalActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.activity.DesfechoActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto.PlanoPartoActivity

import com.bradebex.mobile.R
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class MeuPartoActivity : ContainerFragActivity(){
    override fun getFragment(): Fragment {
        return Frag()
    }

    override fun getActivityTitle(): String {
        return "Meu parto"
    }

    class Frag : FragmentExtended(){
        private var cadastroViewModel: CadastroViewModel? = null
        /**
         * Kept in a field so that the same Target instance receives every load started by
         * atualizarImageView and can be cancelled in onDestroyView.
         */
        private val contentTarget = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                // Fades the image in from transparent to opaque over 300 ms, starting slowly and
                // speeding up.
                val animation =  AlphaAnimation(0f, 1f).apply {
                    setInterpolator(AccelerateInterpolator())
                    duration = 300
                }
                // A null bitmap leaves the current image unchanged.
                if(bitmap!=null){
                    requireView().findViewById<ImageView>(R.id.image_semanas).setImageBitmap(bitmap)
                    requireView().findViewById<ImageView>(R.id.image_semanas).startAnimation(animation)
                }

            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(com.bradebex.vale.R.layout.ly_vale_gestantes_meu_parto, container, false)
            // The adapter holds this same list, so items added later appear after
            // notifyDataSetChanged.
            val lembretes =  ArrayList<String>()
            val adapterLem = AdapterLembretes(lembretes)

            // The ViewModel is scoped to this fragment, so it and its LiveData survive
            // configuration changes while the fragment lives.
            cadastroViewModel = ViewModelProviders.of(this).get(CadastroViewModel::class.java)
            // Observing with the view lifecycle owner stops updates once the view is destroyed, so
            // requireView inside the callback still has a view to return.
            cadastroViewModel?.retornoMeuParto?.observe(this.viewLifecycleOwner, Observer { t ->
                if(t!=null){
                    // Only the high-resolution image is shown
                    t.imagens.forEach {
                        // If several URLs match, each one is loaded into the same target in turn.
                        if(it.endsWith("2x.png")){
                            atualizarImageView(it)
                        }
                    }

                    // The name comes from the logged family member in GrupoFamiliaDAO; with 20
                    // semanas the text ends in "você está com 20 semanas".
                    requireView().findViewById<TextView>(R.id.text_tempo_gestante).text = "Olá, ${(GrupoFamiliaDAO(context).findLogado()).nome} você está com ${t.semanas} semanas"
                    requireView().findViewById<TextView>(R.id.text_tempo_gestante_info).text = t.statusBebe
                    requireView().findViewById<TextView>(R.id.text_gestacao_gramas).text = t.gramas.toString()
                    requireView().findViewById<TextView>(R.id.text_gestacao_centimetros).text = t.centimetros.toString()

                    // Each non-null emission appends to the list without clearing it first.
                    lembretes.addAll(t.lembretes)
                    adapterLem.notifyDataSetChanged()
                }
                // The progress overlay is hidden even when the result is null.
                requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
            })

            cadastroViewModel?.retornoObterMeuParto?.observe(this.viewLifecycleOwner, Observer { t ->
                requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
                // With a null result the plan intro screen opens; otherwise the plan screen opens
                // with the returned data.
                if(t==null){
                    IntroPlanoPartoActivity.open(requireActivity())
                }else{
                    PlanoPartoActivity.open(requireActivity(),t)
                }
            })

            val lemRecycler = view?.findViewById<RecyclerView>(com.bradebex.vale.R.id.recycler_vale_gestantes_lembretes)
            lemRecycler?.layoutManager =  LinearLayoutManager(lemRecycler.context, LinearLayoutManager.VERTICAL, false)
            lemRecycler?.setHasFixedSize(true)
            lemRecycler?.adapter = adapterLem
            // With nested scrolling off, the list scrolls together with its parent instead of on
            // its own.
            lemRecycler?.isNestedScrollingEnabled = false

            return view

        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The overlay stays visible until the retornoMeuParto observer hides it.
            requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
            // This runs after onCreateView, so both observers are already registered when the
            // ViewModel answers.
            cadastroViewModel?.consultarMeuParto(requireContext(), (GrupoFamiliaDAO(context).findLogado()).matricula)

            view.findViewById<CardView>(R.id.btn_plano_parto)?.setOnClickListener {
                // The retornoObterMeuParto observer hides this overlay again.
                requireView().findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
                cadastroViewModel?.obterPlanoParto(requireContext())
            }

            view.findViewById<CardView>(R.id.btn_cartao_pre_natal)?.setOnClickListener {
                CartaoPreNatalActivity.open(activity)
            }

            view.findViewById<CardView>(R.id.btn_finalizar_gestacao).setOnClickListener {
                openOptionsFinalizarGestacao()
            }

        }

        override fun onDestroyView() {
            // Cancelling before the view goes away keeps a late bitmap from reaching
            // onBitmapLoaded, where requireView would throw.
            Picasso.get().cancelRequest(contentTarget)
            super.onDestroyView()
        }

        private fun atualizarImageView(imagem: String) {
            val imageUri: Uri? = Uri.parse(imagem)
            // NO_CACHE on both policies skips the memory cache and the disk cache lookup, so the
            // image is fetched again on each call.
            Picasso.get()
                .load(imageUri)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(contentTarget)

        }

        private fun openOptionsFinalizarGestacao() {
            val view = layoutInflater.inflate(com.bradebex.vale.R.layout.ly_vale_gestacao_finalizar, null)
            val builder = AlertDialog.Builder(context, com.bradebex.vale.R.style.CustomAlertDialog)
            builder.setView(view)
            builder.create()
            // show returns the dialog that both buttons below dismiss.
            val dialog = builder.show()

            view.findViewById<TextView>(R.id.btn_cancelar).setOnClickListener {
                dialog.dismiss()
            }

            view.findViewById<TextView>(R.id.btn_concluir).setOnClickListener {
                // The outcome screen opens before the dialog is dismissed.
                DesfechoActivity.open(activity)
                dialog.dismiss()
            }

        }

    }
}
