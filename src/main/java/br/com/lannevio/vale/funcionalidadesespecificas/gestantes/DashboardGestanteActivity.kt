/*
 * Shows the pregnancy-program dashboard. The activity passes its intent extras to the fragment as
 * arguments and remembers whether it was opened from the pregnancy history, which decides how back
 * and home leave the screen. The fragment reads a mode flag to show either the pregnant panel or
 * the trying-to-conceive panel. It then loads the logged-in member and asks CadastroViewModel for
 * the dashboard data and profile image; LiveData observers fill the name, weeks and risk, or draw
 * the picture. A profile photo is taken from the camera or gallery after a permission check, then
 * shrunk, turned upright from EXIF, compressed and sent as Base64 through the view model. A
 * progress layout stays visible while these requests run, and the menu shows an inbox badge
 * counted from stored notifications.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.FragmentExtended
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.dashboard.DashboardActivity
import br.com.lannevio.inbox.InboxActivity
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.persistencia.dao.NotificacaoInboxDAO
import br.com.lannevio.to.GrupoFamiliaTO
import br.com.lannevio.util.Actions
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.ImageHelper
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.atividades.AtividadesActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.activits.ForumActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.MenuGestante
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.mural.ListaActivity
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.to.MenuTO
import br.com.tcsistemas.common.date.DataHelper

import com.bradebex.vale.R

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date

class DashboardGestanteActivity : ContainerFragActivity() {



    /**
     * True only when the extras hold "HistoricoGestacoes" set to true. Back and home read it to
     * choose between clearing the task and just finishing.
     */
    private var wasFromHistoricoGestacoes = false
    /**
     * Taken from the "isGestanteHistorico" extra, or 0 when that extra is absent. The fragment
     * does not read this field; it reads the same key from its own arguments.
     */
    private var isGestante: Int = 0

    override fun getActivityTitle(): String = resources.getString(R.string.perfil_gestante)

    /**
     * Both fields are set inside apply, so they only hold their values once the container has
     * asked for the fragment. The back handlers depend on that having happened first.
     */
    override fun getFragment(): Fragment = Frag().apply {
        this.arguments = intent.extras
        wasFromHistoricoGestacoes = intent.extras?.run {
            containsKey("HistoricoGestacoes") && getBoolean("HistoricoGestacoes")
        } ?: false

        isGestante = intent.extras?.run {
            when (containsKey("isGestanteHistorico")) {
                true -> getInt("isGestanteHistorico")
                else -> 0
            }
        } ?: 0
    }



    override fun onBackPressed() {
       if(wasFromHistoricoGestacoes) clearTask() else finish()
    }

    private fun clearTask(){
        // CLEAR_TASK together with NEW_TASK empties the current task and makes DashboardActivity
        // its only activity, so back from there cannot return to this screen.
        val intent = Intent(this, DashboardActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
               // The toolbar home arrow follows the same rule as back. The call then falls through
               // to super, whose result is returned.
               if(wasFromHistoricoGestacoes) clearTask() else finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    class Frag() : FragmentExtended() {

        companion object {
            /**
             * The same request code is used for the permission request and for the camera result,
             * so both callbacks route on this one number.
             */
            const val REQUEST_IMAGE_CAMERA = 1

            const val REQUEST_IMAGE_GALLERY = 2

            const val IS_HISTORICO_GESTANTE = "isGestanteHistorico"

            /**
             * If isGestante is null, the key holds null, and getParams treats that as mode 0, the
             * pregnant panel.
             */
            fun newInstance(isGestante: Int?): Frag {
                val frag = Frag()

                val bundle = Bundle()
                // Stored as a Serializable Int?, and read back in getParams through arguments.get
                // with a null check.
                bundle.putSerializable(IS_HISTORICO_GESTANTE, isGestante)

                frag.arguments = bundle

                return frag
            }
        }

        /**
         * Holds the inflated layout; onViewCreated reads the circle image from it.
         */
        private var mainView: View? = null

        /**
         * Holds the first item of the dashboard response. fillContent and abrirWattsap read it,
         * and it stays null until data arrives.
         */
        var menuGestante: MenuGestante? = null

        /**
         * For the camera this is the file URI passed to the capture app. For the gallery it is the
         * picked content URI.
         */
        private var photoUri: Uri? = null

        /**
         * Week count taken from the dashboard data; it is 0 until fillContent runs. It is also
         * sent to AtividadesActivity as "atividades_to".
         */
        private var semanas: Int = 0

        private var usuarioLogado: GrupoFamiliaTO? = null

        /**
         * Path of the image file that enviarPhoto decodes and reads EXIF from. It is saved in the
         * instance state so a camera result that arrives after recreation still finds the file.
         */
        private var photoPath: String = ""

        /**
         * Assigned in setupObserve, which onCreateView calls. onViewCreated needs it, so that
         * order must hold or the lateinit access throws.
         */
        private lateinit var cadastroViewModel: CadastroViewModel

        private var mMenuTO: MenuTO? = null

        /**
         * Lazy, because requireContext only works once the fragment is attached, and this is first
         * used when a chat button is tapped.
         */
        private val customizacaoCliente by lazy {
            CustomizacaoCliente(requireContext())
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            mainView = inflater.inflate(R.layout.ly_vale_gestantes_dashboard, container, false)
            // Panel visibility is set on the fresh view before any data is requested.
            getParams(mainView)
            setupObserve()
            setHasOptionsMenu(true)
            return mainView
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            // The camera may outlive this screen; the file it writes is read back on return.
            outState.putString("photo_path", photoPath)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            savedInstanceState?.getString("photo_path")?.let { photoPath = it }
            // Progress stays visible until the dashboard observer or the image observer hides it.
            hideOrContent(true)
            // Both requests are keyed by the member's matricula, which is null when no logged-in
            // member was found.
            cadastroViewModel.dashboardGestante(requireContext(), usuarioLogado?.matricula)
            cadastroViewModel.consultarImagemPerfil(requireContext(), usuarioLogado?.matricula)
            // The layout's circle image must carry a GradientDrawable. Otherwise this cast throws
            // before setupView wires the buttons.
            val gradient: GradientDrawable =
                mainView?.findViewById<ImageView>(R.id.circle)?.drawable as GradientDrawable
            gradient.setColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.font_title_color
                )
            )
            setupView()
        }

        private fun getParams(view: View?) {
            // The key's value picks the mode. A missing or null value gives 0, which shows the
            // pregnant panel. 1 shows the trying-to-conceive panel and also hides the weeks label
            // and the risk status. Any other value changes nothing, so the layout keeps its
            // defaults.
            when (if (arguments?.get(IS_HISTORICO_GESTANTE) != null) arguments?.get(IS_HISTORICO_GESTANTE) as Int else 0) {
                0 -> {
                    view?.findViewById<View>(R.id.vale_gestantes_gestante)?.visibility =
                        View.VISIBLE
                    view?.findViewById<View>(R.id.vale_gestantes_tentante)?.visibility = View.GONE
                }
                1 -> {
                    view?.findViewById<View>(R.id.vale_gestantes_gestante)?.visibility = View.GONE
                    view?.findViewById<View>(R.id.vale_gestantes_tentante)?.visibility =
                        View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.info_gestante_label_semanas)?.visibility =
                        View.GONE
                    view?.findViewById<TextView>(R.id.status_gravidez)?.visibility = View.GONE
                    view?.findViewById<TextView>(R.id.info_gestante_label_tentante)?.visibility =
                        View.VISIBLE
                }
            }
        }

        private fun setupObserve() {
            // May find no member, in which case every later call passes a null matricula.
            usuarioLogado = GrupoFamiliaDAO(context).findLogado()
            cadastroViewModel =
                ViewModelProviders.of(this).get(CadastroViewModel::class.java)
            mMenuTO = arguments?.getSerializable("MenuTO") as MenuTO?

            cadastroViewModel.responseMenuGestanteApi?.observe(
                viewLifecycleOwner,
                Observer {
                    // A response with status false shows its critique list. Dismissing it opens
                    // DashboardActivity with CLEAR_TOP, which drops the activities above an
                    // existing dashboard instance.
                    if (it != null && !it.status) {
                        AlertAndroid.showCriticaDialogAndFinishWithSomething(
                            activity,
                            it.criticaList
                        ) { dialog, _ ->
                            val intent =
                                Intent(requireContext(), DashboardActivity::class.java).apply {
                                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                }
                            startActivity(intent)
                            dialog.dismiss()
                        }
                    } else {
                        // Only non-empty data hides progress and fills the screen. An empty or
                        // null response leaves progress as it is, so only the image observer can
                        // hide it.
                        if (it?.data?.isNotEmpty() == true) {
                            hideOrContent(false)
                            // Only the first record is shown, even when the list holds several.
                            menuGestante = it?.data?.firstOrNull()
                            fillContent()
                        }
                    }
                }
            )

            cadastroViewModel.responseRetornoDesativarPrograma.observe(
                viewLifecycleOwner,
                Observer {
                    // A successful deactivation, requested from sairDoPrograma, sends the user to
                    // the main dashboard and closes this activity.
                    if (it != null && it.isStatus) {
                        startActivity(Intent(context, DashboardActivity::class.java))
                        activity?.finish()
                    }
                }
            )

            cadastroViewModel.retornoImagem.observe(
                viewLifecycleOwner,
                Observer {
                    // A returned image string is loaded as a URI. A null or empty one hides
                    // progress and shows the empty avatar instead.
                    if (!it.isNullOrEmpty()) {
                        atualizarImageView(it)
                    } else {

                        hideOrContent(false)
                        requireView().findViewById<CircleImageView>(R.id.image_gestante_profile).setImageResource(
                            R.drawable.ic_avatar_vazio
                        )
                    }
                }
            )

        }

        private fun setupView() {
            requireView().findViewById<ImageView>(R.id.atualizar_foto).setOnClickListener {
                // The gear opens the menu for changing the photo or leaving the program.
                engrenagemOpcoes()
            }

            requireView().findViewById<CardView>(R.id.btn_meu_parto)
                .setOnClickListener {
                    val intent = Intent(context, MeuPartoActivity::class.java)
                   startActivity(intent)
                }

            requireView().findViewById<CardView>(R.id.btn_historicos)
                .setOnClickListener {
                    startActivity(Intent(context, HistoricosActivity::class.java))
                }


            requireView().findViewById<CardView>(R.id.btn_forum)
                .setOnClickListener {
                    startActivity(Intent(context, ForumActivity::class.java))
                }

            requireView().findViewById<CardView>(R.id.btn_mural)
                .setOnClickListener {
                    startActivity(Intent(context, ListaActivity::class.java))
                }

            requireView().findViewById<CardView>(R.id.btn_chat)
                .setOnClickListener {
                    abrirWattsap()
                }
            requireView().findViewById<CardView>(R.id.btn_atividades)
                .setOnClickListener {
                    val intent = Intent(context, AtividadesActivity::class.java)
                    // Sends 0 if the dashboard data has not arrived yet.
                    intent.putExtra("atividades_to", semanas)
                    startActivity(intent)
                }


            requireView().findViewById<LinearLayout>(R.id.btn_como_preparar_gravidez)
                .setOnClickListener {
                    val intent = Intent(context, ListaActivity::class.java)
                    // The same list screen as the mural, opened with a flag telling it to show the
                    // pregnancy-preparation content.
                    intent.putExtra("is_preparar_gravidez", true)
                    startActivity(intent)
                }

            requireView().findViewById<CardView>(R.id.btn_tentante_mural)
                .setOnClickListener {
                    startActivity(Intent(context, ListaActivity::class.java))
                }

            requireView().findViewById<CardView>(R.id.btn_chat_mural)
                .setOnClickListener {
                    abrirWattsap()
                }

            requireView().findViewById<TextView>(R.id.btn_estou_gravida)
                .setOnClickListener {
                   startActivity(Intent(context,QuestaoGravidezTentanteActivity::class.java))
                }
        }

        private fun engrenagemOpcoes() {
            val opcoes = arrayOf<CharSequence>(
                "Alterar foto do perfil",
                "Sair do programa Gestação"
            )
            // The index matches the position in opcoes, so reordering the array changes what each
            // row does.
            AlertDialog.Builder(context).setItems(opcoes) { _, index ->
                when (index) {
                    0 -> atualizarFoto()
                    1 -> sairDoPrograma()
                }
            }.create().show()
        }

        private fun atualizarFoto() {
            val opcoes = arrayOf<CharSequence>(
                "Câmera",
                "Galeria"
            )
            AlertDialog.Builder(context).setItems(opcoes) { _, index ->
                when (index) {
                    0 -> {
                        // Without camera permission, the request is made first;
                        // onRequestPermissionsResult then starts the camera if it is granted.
                        if (ContextCompat.checkSelfPermission(
                                requireContext(),
                                android.Manifest.permission.CAMERA
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            requestPermissions(
                                arrayOf(android.Manifest.permission.CAMERA),
                                REQUEST_IMAGE_CAMERA
                            )
                        } else iniciarCamera()
                    }
                    1 -> {
                        // The gallery works the same way, using the read-storage permission and
                        // its own request code.
                        if (ContextCompat.checkSelfPermission(
                                requireContext(),
                                android.Manifest.permission.READ_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            requestPermissions(
                                arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                                REQUEST_IMAGE_GALLERY
                            )
                        } else abrirGaleria()
                    }
                }
            }.create().show()
        }

        private fun sairDoPrograma() {
            // Only the yes branch calls the view model. Its result reaches the observer in
            // setupObserve, which navigates away on success.
            AlertAndroid.showYesNoDialogPadrao(
                context,
                "Deseja realmente desativar seu perfil do programa gestantes?",
                { dialog, _ ->
                    cadastroViewModel.desativarPerfilPrograma(
                        requireContext(),
                        usuarioLogado?.matricula
                    )
                    dialog.dismiss()
                },
                { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }

        private fun iniciarCamera() {
            // The file goes in the app's own pictures folder. The millisecond timestamp gives each
            // capture a distinct file name.
            photoPath =
                requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/vale_gestantes_perfil_" + Date().time + ".jpg"
            val photoFile = File(photoPath)
            photoUri = FragmentExtended.getUriFromFile(context, photoFile)
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // With EXTRA_OUTPUT the camera writes the full image to photoPath, so onActivityResult
            // reads that file rather than the returned intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            cameraIntent.putExtra("outputFormat", "jpg")
            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAMERA)
        }

        private fun abrirGaleria() {
            startActivityForResult(
                Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ), REQUEST_IMAGE_GALLERY
            )
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ) {
            // grantResults is empty when the permission request was interrupted, so the check
            // guards index 0.
            if (requestCode == REQUEST_IMAGE_CAMERA && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                iniciarCamera()
            }
            if (requestCode == REQUEST_IMAGE_GALLERY && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                abrirGaleria()
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Cancelled picks and captures are ignored.
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CAMERA) {
                try {
                    enviarPhoto()
                } catch (e: Exception) {
                    AlertAndroid.showConfirmDialog(context, R.string.camera_error)
                }

            } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_GALLERY) {
                photoUri = data?.data
                if (photoUri != null) {
                    // The content URI is turned into a file path because enviarPhoto decodes and
                    // reads EXIF by path.
                    photoPath = ImageHelper.getRealPathFromURI(context, photoUri)
                    enviarPhoto()
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }

        private fun enviarPhoto() {
            hideOrContent(true)
            try {
                val options = BitmapFactory.Options()
                // A sample size of 8 divides each side by 8. For example, 4000×3000 decodes as
                // 500×375, which is 1/64 of the pixels.
                options.inSampleSize = 8
                // decodeFile gives null for an unreadable file. Assigning null to the non-null
                // Bitmap type throws, and the Exception branch below handles it.
                val bitmap: Bitmap = BitmapFactory.decodeFile(photoPath, options)
                val exif = ExifInterface(photoPath)
                // These EXIF orientations mean the image must be turned 180, 90 and 270 degrees
                // clockwise. Any other value, including the mirrored ones, is sent as decoded.
                val bitmapRotated = when (exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )) {
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(bitmap, 180.0f)
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(bitmap, 90.0f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(bitmap, 270.0f)
                    else -> bitmap
                }
                val outputStream = ByteArrayOutputStream()
                // JPEG quality 70 on a scale of 0 to 100 shrinks the payload further before
                // encoding.
                bitmapRotated.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
                val photoReduced =
                    Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
                cadastroViewModel.updateFoto(
                    requireContext(),
                    photoReduced,
                    usuarioLogado?.matricula ?: ""
                )
            } catch (e: OutOfMemoryError) {
                // Each failure hides progress and shows a message. Running out of memory gets its
                // own message, separate from other errors.
                hideOrContent(false)
                AlertAndroid.showConfirmDialog(context, R.string.nao_ha_espaco_para_gravar_imagem)
            } catch (e: Exception) {
                hideOrContent(false)
                AlertAndroid.showConfirmDialog(
                    context,
                    R.string.nao_foi_possivel_obter_imagem_da_camera
                )
            }
        }

        private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle)
            // Filtering smooths the result. A 90 or 270 degree turn swaps the sides, so 500×375
            // becomes 375×500.
            return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        }

        private fun atualizarImageView(imagem: String?) {
            val uri: Uri = Uri.parse(imagem)
            // Skipping both the memory and disk caches makes a new photo at the same URI show up
            // instead of a stale copy.
            Picasso.get().load(uri).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(
                NetworkPolicy.NO_CACHE
            ).into(mContentTarget)
        }

        /**
         * Picasso holds targets only weakly, so keeping this one in a field keeps the load alive
         * until it finishes.
         */
        private val mContentTarget: Target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                // The view is null when the fragment's view was destroyed before the load
                // finished.
                if (view == null) return
                hideOrContent(false)
                val animation = AlphaAnimation(0.0f, 1.0f)
                animation.interpolator = AccelerateInterpolator()
                animation.duration = 300
                requireView().findViewById<CircleImageView>(R.id.image_gestante_profile)
                    .setImageBitmap(bitmap)
                requireView().findViewById<CircleImageView>(R.id.image_gestante_profile)
                    .startAnimation(animation)
            }

            // A failed load changes nothing, so the current avatar and progress state stay as they
            // were.
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }
        }

        fun fillContent() {
            // The photo gear stays hidden until data arrives; at this point it is revealed.
            view?.findViewById<ImageView>(R.id.atualizar_foto)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.linear_info_tentante)?.visibility = View.VISIBLE

           semanas = menuGestante?.dum_semanas ?: 0
            requireView().findViewById<TextView>(R.id.nome).text = menuGestante?.nome
            requireView().findViewById<TextView>(R.id.tempo_gravidez).text =
                getString(R.string.tempo_gravez, semanas.toString())

            requireView().findViewById<TextView>(R.id.status_gravidez).text =
                menuGestante?.risco
        }

        fun hideOrContent(hide: Boolean) {
            // Progress is only shown or hidden; content views are not toggled here.
            requireView().findViewById<LinearLayout>(R.id.progress).visibility =
                if (hide) View.VISIBLE else View.GONE
        }

        private fun abrirWattsap() {
            // If the nurse-contact parameter is not configured, a single space is used as the
            // phone.
            val phone =
                customizacaoCliente.getParametroConfigurador("telefoneContatoEnfermeiraGestacao")
                    ?: " "

            var nomeGestante = ""
            var riscoGestante = ""
            var previsaoParto = ""

            // Each part is added only when its value is present. Parts after the first start with
            // ", ", so missing parts leave no stray separator at the front.
            nomeGestante = if (menuGestante?.nome != null)
                "Nome da gestante: " + menuGestante?.nome
            else
                ""

            riscoGestante = if (menuGestante?.risco != null)
                ", risco: " + menuGestante?.risco
            else
                ""

            // The date comes from the history form held in the view model, not from menuGestante,
            // and it is formatted with the YYYYtcMMtcDD pattern.
            previsaoParto =
                if (cadastroViewModel.dadosFormularioHistoricoGestacao.value?.ultimo_parto != null) ", data de alteração de atualização: " + DataHelper.format(
                    cadastroViewModel.dadosFormularioHistoricoGestacao.value?.ultimo_parto,
                    DataHelper.FormatoData.YYYYtcMMtcDD.formato
                ) else ""


            // The text parts are appended in order. For example, a present name and risk give
            // "Nome da gestante: X, risco: Y" after "&text=".
            val url =
                "https://api.whatsapp.com/send?phone=+" + phone + "&text=" + nomeGestante + riscoGestante + previsaoParto

            if (isWhatappInstalled())
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            else
                Toast.makeText(requireActivity(), "Whatsapp não está instalado", Toast.LENGTH_SHORT)
                    .show()
        }


        private fun isWhatappInstalled(): Boolean {
            return try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which is
                // reported as not installed.
                activity?.packageManager!!.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
            inflater.inflate(R.menu.menu_inbox, menu)
            val menuInbox: MenuItem? = menu.findItem(R.id.menu_inbox)
            menuInbox?.setActionView(R.layout.ly_menu_badge)
            // Tapping the badge broadcasts the inbox action locally before opening the inbox
            // feature.
            menuInbox?.actionView?.setOnClickListener {
                LocalBroadcastManager.getInstance(requireActivity())
                    .sendBroadcast(Intent(Actions.getReceiveInbox()))
                show(FuncionalidadeTP.INBOX.getFuncionalidadeClazz(context))
            }

            val textCartNotificacao =
                menuInbox?.actionView?.findViewById<TextView>(R.id.textview) as TextView
            val notificacao: View =
                menuInbox!!.actionView.findViewById<View>(R.id.imageview_badge)
            // Counts the inbox notifications stored locally. The badge number and dot show only
            // when the count is above zero.
            val quantidadeByFuncionalidade: Int = NotificacaoInboxDAO(context).run {
                countByFuncionalidade(FuncionalidadeTP.INBOX)
            }
            if (quantidadeByFuncionalidade > 0) {
                textCartNotificacao.visibility = View.VISIBLE
                textCartNotificacao.text = quantidadeByFuncionalidade.toString()
                notificacao.visibility = View.VISIBLE
            } else {
                textCartNotificacao.visibility = View.GONE
                notificacao.visibility = View.GONE
            }
            super.onCreateOptionsMenu(menu, inflater)
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            return when (item.itemId) {
                // The inbox item opens InboxActivity directly and reports the selection as
                // handled.
                R.id.menu_inbox -> {
                    startActivity(Intent(context, InboxActivity::class.java))
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
        }
    }

}
