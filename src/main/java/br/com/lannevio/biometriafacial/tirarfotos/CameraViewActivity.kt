/*
 * Runs a guided facial-biometry capture with the front camera, then submits the result. The first
 * shutter press only dismisses the intro overlay. Each later press captures a frame, grows an
 * overlay over the round camera card and uploads the bytes through UploadHelper. A successful
 * upload advances the step text and the progress ring, and some upload errors send the same bytes
 * again. Once every step title has been used, the screen switches to a summary list and posts the
 * uploaded file names, with the logged-in user's data, through ServiceBiometria. mPassoFoto,
 * mMsgStart and mFinishPicturesModel carry state between the click handler, the animation
 * listeners and the upload callbacks.
 */
package br.com.lannevio.biometriafacial.tirarfotos

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.biometriafacial.finalizafotos.AdapterFinalizaFotos
import br.com.lannevio.biometriafacial.finalizafotos.FinalizaFotosModel
import br.com.lannevio.dashboard.DashboardActivity
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig
import br.com.lannevio.selecionaarquivo.UploadHelper
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.to.GrupoFamiliaTO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RetornoListaComCriticaGenericWS

import com.camerakit.CameraKit
import com.camerakit.CameraKitView
import com.bradebex.vale.R

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every view is looked up by id each time it is used, so the animation and network callbacks
 * always act on this activity's current layout.
 */
class CameraViewActivity : AppCompatActivity() {

    /**
     * Nullable, and each lifecycle forward and capture goes through ?., so nothing throws if the
     * layout has no cameraView.
     */
    private var mCameraKitView: CameraKitView? = null
    /**
     * Step titles shown under the camera, indexed by mPassoFoto - 1; its size sets how many
     * pictures are captured before the finish screen.
     */
    private lateinit var mPassosFotos: Array<String>
    /**
     * Hint shown in the overlay while an upload runs, indexed by mPassoFoto - 1 at capture time.
     */
    private lateinit var mMessages: Array<String>
    private lateinit var mMessageFinished: String
    /**
     * Next step number to show, starting at 1. The intro dismissal moves it to 2, and each
     * successful upload moves it up by one while it is within the size of mPassosFotos.
     */
    private var mPassoFoto = 1

    /**
     * True until the intro overlay has been hidden once; it decides whether the shutter button
     * captures or only dismisses the intro.
     */
    private var mMsgStart = true
    /**
     * Consecutive onErrorData retries for the current picture; reset to 0 when an upload succeeds.
     */
    private var countSendingImage = 0

    /**
     * One model per successfully uploaded picture, shared with the adapter; cancelRegister checks
     * whether it is empty to decide if leaving needs confirmation.
     */
    private var mFinishPicturesModel = ArrayList<FinalizaFotosModel>()
    private var mAdapterFinalizaFotos: AdapterFinalizaFotos? = null
    /**
     * Read only by cancelRegister.
     */
    private var mIsFirstStep = true
    private var mIsUploading = false
    /**
     * Replaced in initConfig by the config's initial file list; this same reference goes to every
     * beginUpload call and is read by sendBiometria for the sent file names.
     */
    private var list: ArrayList<ArquivoTO>? = ArrayList()

    private var sendArquivoConfig: SendArquivoConfig? = null
    /**
     * Set once the final step's upload succeeds; it switches initData from "next step" to the
     * finish screen.
     */
    private var mIsLastPicture = false
    /**
     * Kept so onDestroy can tell whether the static UploadHelper hook still belongs to this
     * instance.
     */
    private var mUploadDialogMethods: UploadHelper.UploadDialogMethods? = null


    /**
     * The string arrays must be loaded before initViews, because the click handler, the animations
     * and the upload callbacks all index them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_view)
        mPassosFotos = resources.getStringArray(R.array.section_messagens_passos_biometria)
        mMessages = resources.getStringArray(R.array.section_messages_info_passos_biometria)
        mMessageFinished = resources.getString(R.string.biometria_finaliza_passos)
        initConfig()
        initViews()
    }

    private fun initConfig() {
        // The hook is stored on UploadHelper, so each onCreate replaces it with one bound to the
        // newest activity; onDestroy clears it while it is still this instance's. CLEAR_TOP
        // returns to an existing dashboard instead of stacking another one.
        mUploadDialogMethods = object : UploadHelper.UploadDialogMethods {
            override fun onErrorDialogClosed() {
                val intent = Intent(this@CameraViewActivity, DashboardActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
        }
        UploadHelper.uploadDialogMethods = mUploadDialogMethods
        sendArquivoConfig = SendArquivoConfig("com.bradebex.vale")
        sendArquivoConfig?.apply {
            setIdentityPoolId("YOUR_COGNITO_IDENTITY_POOL_ID")
            setBucketName("ms-temporario")
            arquivosIniciais = ArrayList()

        }
        // After this line, list and the config's arquivosIniciais are the same list.
        if (sendArquivoConfig != null)
            list = sendArquivoConfig?.arquivosIniciais
    }


    /**
     * Wires the camera, the permission panels and the three buttons. It also sizes the instruction
     * overlay before the first shutter press.
     */
    private fun initViews() {
        configActionBar()
        mCameraKitView = findViewById(R.id.cameraView)
        // Runs on every layout pass and sets the card radius to half the progress ring's width, so
        // the card's corners are rounded to match the ring even after size changes.
        findViewById<ProgressBar>(R.id.progress).viewTreeObserver.addOnGlobalLayoutListener {
            findViewById<CardView>(R.id.cardCamera).radius = (findViewById<ProgressBar>(R.id.progress).width / 2).toFloat()
        }

        mAdapterFinalizaFotos = AdapterFinalizaFotos(mFinishPicturesModel)
        findViewById<RecyclerView>(R.id.rcvPictures)?.apply {
            setHasFixedSize(true)
            adapter = mAdapterFinalizaFotos
        }
        mCameraKitView?.facing = CameraKit.FACING_FRONT
        mCameraKitView?.setPermissionsListener(object : CameraKitView.PermissionsListener {
            // Shows the capture controls and hides the access-denied panel; onPermissionsFailure
            // does the reverse.
            override fun onPermissionsSuccess() {
                mCameraKitView?.requestPermissions(this@CameraViewActivity)
                findViewById<TextView>(R.id.txtInfoFotoBiometria).text = getString(R.string.biometria_siga_instrucoes)
                findViewById<ConstraintLayout>(R.id.constraintTakePicture).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llAcessoNegado).visibility = View.INVISIBLE

            }

            // Leaves only the access-denied panel visible; btnConcederAcesso below asks for the
            // permission again.
            override fun onPermissionsFailure() {
                findViewById<TextView>(R.id.txtInfoFotoBiometria).text = getString(R.string.biometria_title_acesso_negado)
                findViewById<ConstraintLayout>(R.id.constraintTakePicture).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.llAcessoNegado).visibility = View.VISIBLE
            }
        })


        showInfoFotos()
        findViewById<TextView>(R.id.txtInfoFotoBiometria).text = getString(R.string.biometria_siga_instrucoes)
        findViewById<TextView>(R.id.txtInfoFotoBiometria).visibility = View.VISIBLE


        // First press: swaps the camera label for the camera icon and hides the intro. Later
        // presses: fade out the step text and capture.
        findViewById<ImageButton>(R.id.btnTakePicture).setOnClickListener {
            if (!mMsgStart) {
                animateHideInfoPass()
                showNextMessages(it)
            } else {
                findViewById<TextView>(R.id.txtCamera).visibility = View.GONE
                findViewById<ImageView>(R.id.imgCamera).visibility = View.VISIBLE
                showFirstMessage()
            }
        }
        // CLEAR_TOP brings back an existing dashboard in the task, and finish() closes this screen
        // whether or not the dashboard was already there.
        findViewById<LinearLayout>(R.id.btnConcluir).setOnClickListener {
            startActivity(Intent(this@CameraViewActivity, DashboardActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
            finish()
        }

        // The result comes back through onRequestPermissionsResult, which forwards it to the
        // camera view so the listener above fires.
        findViewById<Button>(R.id.btnConcederAcesso).setOnClickListener {
            mCameraKitView?.requestPermissions(this@CameraViewActivity)
        }
    }

    /**
     * The button is disabled so only one capture or upload runs at a time. It is enabled again by
     * initData when more steps remain, or by onErrorDataNegative.
     */
    private fun showNextMessages(view: View) {
        view.isEnabled = false
        view.alpha = 0.7f
        mCameraKitView?.captureImage(CameraKitView.ImageCallback { view, bs ->
            findViewById<ProgressBar>(R.id.progress).run {
                // Each captured picture advances the progress by about a third
                val newprogress = Math.round(100.0 / 3) + 1
                // Example: the first capture animates from 0 to 34, the second from 34 to 68 and
                // the third from 68 to 102. ProgressBar clamps that last value to its maximum.
                animateStepGetPicture(bs, this.progress, this.progress + newprogress.toInt())

            }
        })

    }

    /**
     * Fades the step description out over 250 ms while a capture is processed; animateShowInfoPass
     * fades it back in after a successful upload.
     */
    private fun animateHideInfoPass() {
        val animator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener { valueAnimator ->
            findViewById<TextView>(R.id.txtInfoPassoBiometria).alpha = valueAnimator.animatedValue.toString().toFloat()
        }
        animator.duration = 250
        animator.start()
    }

    internal fun animateShowInfoPass() {
        val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { valueAnimator ->
            findViewById<TextView>(R.id.txtInfoPassoBiometria).alpha = valueAnimator.animatedValue.toString().toFloat()
        }
        animator.duration = 250
        animator.start()
    }


    /**
     * All handlers are empty; animateProgress attaches it and nothing happens when the ring
     * finishes.
     */
    internal inner class AnimateProgressListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }


    /**
     * Hides the intro text and shrinks the overlay. hideAnimatedView's end handler, seeing
     * mMsgStart still true, then fills in step 1 and flips mMsgStart.
     */
    private fun showFirstMessage() {
        findViewById<TextView>(R.id.txtInfoFotoBiometria).visibility = View.GONE
        val cardCameraSize = findViewById<CardView>(R.id.cardCamera).measuredWidth
        hideAnimatedView(findViewById<LinearLayout>(R.id.llIntrucoesBiometria), cardCameraSize)
    }

    /**
     * The alpha animator drives the sequence: its start makes the overlay visible and starts the
     * size animator, and its end starts the upload. Every call here uses the defaults, so the
     * overlay always grows in and the hint text is always set.
     */
    private fun animateStepGetPicture(bytes: ByteArray, progress: Int, progressSum: Int, isStart: Boolean = true, isToHide: Boolean = false) {
        findViewById<TextView>(R.id.txtInfoFotoBiometria2).visibility = View.VISIBLE
        // With three titles, mPassoFoto 2 shows mMessages[1] and 3 shows mMessages[2]. At 4,
        // mPassoFoto - 1 equals the size, so mMessageFinished is shown instead.
        if (!isToHide)
            findViewById<TextView>(R.id.txtInfoFotoBiometria2).text =
                    if (mPassoFoto - 1 != mPassosFotos.size) mMessages[mPassoFoto - 1]
                    else mMessageFinished
        val cardCameraSize = findViewById<CardView>(R.id.cardCamera).measuredWidth
        // Grows the overlay from 0 to the card's measured width, so it ends as a square covering
        // the camera card.
        val animatorSize: ValueAnimator = if (isStart) ValueAnimator.ofInt(0,cardCameraSize ) else ValueAnimator.ofInt(cardCameraSize, 0)
        val animator: ValueAnimator = if (isStart) ValueAnimator.ofFloat(0f, 1f) else ValueAnimator.ofFloat(1f, 0f)
        animatorSize.addUpdateListener { valueAnimator ->
            val params = findViewById<LinearLayout>(R.id.llIntrucoesBiometria).layoutParams
            params.width = valueAnimator.animatedValue.toString().toInt()
            params.height = valueAnimator.animatedValue.toString().toInt()
            findViewById<LinearLayout>(R.id.llIntrucoesBiometria).layoutParams = params
        }
        // Only onAnimationStart does work: it shows the small spinner, which stays until an upload
        // callback hides it.
        animatorSize.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                findViewById<ProgressBar>(R.id.progressInfo).visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })

        animator.addUpdateListener { valueAnimator ->
            findViewById<LinearLayout>(R.id.llIntrucoesBiometria).alpha = valueAnimator.animatedValue.toString().toFloat()
            findViewById<TextView>(R.id.txtInfoFotoBiometria2).alpha = valueAnimator.animatedValue.toString().toFloat()
        }

        animator.addListener(object : Animator.AnimatorListener {

            // The upload starts only after the overlay has fully faded in. The captured bytes are
            // passed along with the shared config and file list.
            override fun onAnimationEnd(animation: Animator) {
                UploadHelper.beginUpload(
                        this@CameraViewActivity,
                        sendArquivoConfig,
                        list,
                        bytes,
                        true,
                        object : UploadHelper.UploadHelperCallback {
                            // Resets the screen so the same step can be retaken: the spinner and
                            // hint are hidden, the button is enabled, the overlay shrinks and the
                            // step text reappears. mPassoFoto, the progress and
                            // mFinishPicturesModel are untouched.
                            override fun onErrorDataNegative() {
                                val cardCameraSize = findViewById<CardView>(R.id.cardCamera).measuredWidth
                                findViewById<ProgressBar>(R.id.progressInfo).visibility = View.GONE
                                findViewById<TextView>(R.id.txtInfoFotoBiometria2).visibility = View.GONE
                                findViewById<ImageButton>(R.id.btnTakePicture).apply {
                                    isEnabled = true
                                    alpha = 1f
                                }
                                hideAnimatedView(findViewById<LinearLayout>(R.id.llIntrucoesBiometria), cardCameraSize)
                                findViewById<TextView>(R.id.txtInfoPassoBiometria).run {
                                    visibility = View.VISIBLE
                                    alpha = 1f
                                }
                            }

                            // Example: the first three errors raise the count to 1, 2 and 3 and
                            // each starts another upload. The fourth error finds 3 and shows the
                            // dialog, so there are four attempts in all.
                            override fun onErrorData() {
                                if (countSendingImage == 3) {
                                    val dialog: AlertDialog.Builder
                                    // On API 21 and later the dialog gets the Material alert
                                    // theme; older versions use the builder's default.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        dialog = AlertDialog.Builder(this@CameraViewActivity, android.R.style.Theme_Material_Dialog_Alert)
                                    } else {
                                        dialog = AlertDialog.Builder(this@CameraViewActivity)
                                    }
                                    try {
                                        dialog.setTitle(R.string.error_sending)
                                        dialog.setMessage(R.string.error_sending_message2)
                                        // Closing goes through the static hook set in initConfig,
                                        // which opens the dashboard. The null check covers
                                        // onDestroy having cleared the hook.
                                        dialog.setPositiveButton(R.string.resend_picture_close) { dialog, which ->

                                            if (UploadHelper.uploadDialogMethods != null)
                                                UploadHelper.uploadDialogMethods!!.onErrorDialogClosed()
                                            dialog.dismiss()
                                        }
                                        dialog.show()
                                    } catch (e: Exception) {
                                    }
                                    return
                                }
                                // The retry replays the whole grow animation with the same bytes
                                // and the same progress values, so the ring still moves only once
                                // for this picture.
                                countSendingImage++
                                animateStepGetPicture(bytes, progress, progressSum)
                            }

                            // Only a true result changes anything here.
                            override fun initData(success: Boolean) {
                                if (success) {
                                    countSendingImage = 0
                                    mFinishPicturesModel.add(FinalizaFotosModel(bytes))
                                    // For steps still within the titles, this shows the label and
                                    // description for the step just reached and moves the counter
                                    // on. Once past the titles, it marks the capture run as
                                    // finished.
                                    if (mPassoFoto <= mPassosFotos.size) {
                                        findViewById<TextView>(R.id.txtPassoBiometria).text =
                                                getString(R.string.biometria_passo_foto, mPassoFoto)
                                        findViewById<TextView>(R.id.txtInfoPassoBiometria).text = mPassosFotos[mPassoFoto - 1]
                                        mPassoFoto += 1
                                    } else {
                                        mIsLastPicture = true
                                    }
                                    // Animates from the value read at capture time to that value
                                    // plus the step, even on the last picture.
                                    animateProgress(progress, progressSum)
                                    if (!mIsLastPicture) {
                                        val cardCameraSize = findViewById<CardView>(R.id.cardCamera).measuredWidth
                                        animateShowInfoPass()
                                        findViewById<ProgressBar>(R.id.progressInfo).visibility = View.GONE
                                        findViewById<TextView>(R.id.txtInfoFotoBiometria2).visibility = View.GONE
                                        findViewById<ImageButton>(R.id.btnTakePicture).apply {
                                            isEnabled = true
                                            alpha = 1f
                                        }
                                        hideAnimatedView(findViewById<LinearLayout>(R.id.llIntrucoesBiometria), cardCameraSize)
                                    } else {
                                        // The 750 ms delay outlasts the 250 ms progress animation
                                        // before the capture layout is hidden. runOnUiThread keeps
                                        // the view changes on the main thread.
                                        Handler().postDelayed({
                                            runOnUiThread {
                                                // Models were added to the shared list without
                                                // adapter notifications during capture, so the full
                                                // refresh here shows them all at once.
                                                mAdapterFinalizaFotos?.notifyDataSetChanged()
                                                findViewById<ConstraintLayout>(R.id.clTakePictures).visibility = View.GONE
                                                findViewById<LinearLayoutCompat>(R.id.clFinishPictures).visibility = View.VISIBLE
                                                animateSendPictures()

                                            }
                                        }, 750)

                                    }

                                }
                            }
                        })

            }

            // hideAnimatedView leaves the overlay GONE, so it must be made visible again before it
            // grows. The size animator runs alongside this alpha animator.
            override fun onAnimationStart(animation: Animator) {
                if (isStart)
                    findViewById<LinearLayout>(R.id.llIntrucoesBiometria).visibility = View.VISIBLE
                animatorSize.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        // Both animators last 250 ms, so the overlay grows and fades in together.
        animatorSize.duration = 250
        animator.duration = 250
        animator.start()
    }

    /**
     * Moves the main progress ring from currentProgress to targetProgress over 250 ms.
     */
    internal fun animateProgress(currentProgress: Int, targetProgress: Int) {
        val animator: ValueAnimator = ValueAnimator.ofInt(currentProgress, targetProgress)
        animator.addUpdateListener { valueAnimator ->
            findViewById<ProgressBar>(R.id.progress).progress = valueAnimator.animatedValue.toString().toInt()
        }
        animator.addListener(AnimateProgressListener())
        animator.duration = 250
        animator.start()
    }

    /**
     * Sets the overlay to a square the size of the camera card's measured width at the time of the
     * call.
     */
    private fun showInfoFotos() {
        val cardCameraSize = findViewById<CardView>(R.id.cardCamera).measuredWidth
        val params = findViewById<LinearLayout>(R.id.llIntrucoesBiometria).layoutParams
        params.width = cardCameraSize
        params.height = cardCameraSize
        findViewById<LinearLayout>(R.id.llIntrucoesBiometria).layoutParams = params
        findViewById<LinearLayout>(R.id.llIntrucoesBiometria).visibility = View.VISIBLE
    }

    /**
     * The reverse of the grow animation: it shrinks the view to 0 and fades it out together, then
     * sets it GONE. The first time it ends, it also sets up step 1.
     */
    internal fun hideAnimatedView(view: View, size: Int) {
        val animatorSize: ValueAnimator = ValueAnimator.ofInt(size, 0)
        animatorSize.addUpdateListener { valueAnimator ->
            val params = view.layoutParams
            params.width = valueAnimator.animatedValue.toString().toInt()
            params.height = valueAnimator.animatedValue.toString().toInt()
            view.layoutParams = params
        }

        val animator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener { valueAnimator ->
            view.alpha = valueAnimator.animatedValue.toString().toFloat()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
                // Runs once: it shows step 1 with mPassosFotos[0] and moves mPassoFoto from 1 to
                // 2, so the first capture's hint is mMessages[1].
                if (mMsgStart) {
                    findViewById<TextView>(R.id.txtPassoBiometria).text = getString(R.string.biometria_passo_foto, mPassoFoto)
                    findViewById<TextView>(R.id.txtInfoPassoBiometria).text = mPassosFotos[0]
                    mPassoFoto += 1
                    mMsgStart = false
                }
            }

            override fun onAnimationStart(animation: Animator) {
                animatorSize.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animatorSize.duration = 250
        animator.duration = 250
        animator.start()
    }

    /**
     * Uses a close icon tinted with the action-bar color as the up indicator. Pressing it reaches
     * onSupportNavigateUp and then cancelRegister.
     */
    private fun configActionBar() {
        val drawable = AppCompatResources.getDrawable(this, R.drawable.close)
        supportActionBar?.run {
            title = ""
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@CameraViewActivity, R.color.branco)))
            setDisplayHomeAsUpEnabled(true)
            elevation = 0f
            drawable?.let {
                DrawableCompat.setTint(
                        DrawableCompat.wrap(it),
                        ContextCompat.getColor(this@CameraViewActivity, R.color.action_bar_background_color)
                )
                setHomeAsUpIndicator(drawable)
            }
            changeStatusBarColor()
        }
    }

    /**
     * From API 23 the status bar is drawn white with the light-status-bar flag, so its icons are
     * dark and stay visible on the white action bar.
     */
    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.run {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                statusBarColor = ContextCompat.getColor(this@CameraViewActivity, R.color.branco)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    /**
     * Cross-fades over 750 ms: starting the fade-in also starts the capture layout's fade-out and
     * shows the sending spinner. sendBiometria runs once the fade-in ends.
     */
    internal fun animateSendPictures() {
        val animatorOpen = ValueAnimator.ofFloat(0f, 1f)
        val animatorClose = ValueAnimator.ofFloat(1f, 0f)

        animatorOpen.duration = 750
        animatorClose.duration = 750
        animatorOpen.addUpdateListener { valueAnimator ->
            findViewById<LinearLayoutCompat>(R.id.clFinishPictures).alpha = valueAnimator.animatedValue.toString().toFloat()
        }
        animatorClose.addUpdateListener { valueAnimator ->
            findViewById<ConstraintLayout>(R.id.clTakePictures).alpha = valueAnimator.animatedValue.toString().toFloat()
        }

        animatorOpen.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {

                sendBiometria()
            }

            override fun onAnimationStart(animation: Animator) {
                findViewById<ProgressBar>(R.id.progressFinishBiometria).visibility = View.VISIBLE
                animatorClose.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animatorOpen.start()
    }

    /**
     * Needs a logged-in user with MATRI, LOGIN and ID_SISTEMA_INTERNO set; the !! operators throw
     * if any is null. The file names come from nomeEnviado of each entry in the shared list.
     */
    private fun sendBiometria() {
        val grupoFamiliaDAO = GrupoFamiliaDAO(this)
        val grupoFamiliaTO: GrupoFamiliaTO? = grupoFamiliaDAO.findLogado()
        val customizacaoCliente = CustomizacaoCliente(this)
        val idOperadora = customizacaoCliente.idOperadora
        val loginTo = grupoFamiliaTO?.loginTO!!
        val arquivos = arrayListOf<String>()
        list?.forEach {
            arquivos.add(it.nomeEnviado)
        }
        // The part order must match postBiometria's parameters: MATRI fills the first two, and a
        // null META_LOGIN is sent as an empty string.
        ServiceBiometria.getInstance(this).postBiometria(
                createRequestBody(loginTo.MATRI!!),
                createRequestBody(loginTo.MATRI!!),
                arquivos,
                createRequestBody(idOperadora),
                createRequestBody(customizacaoCliente.msHash!!),
                createRequestBody(loginTo.LOGIN!!),
                createRequestBody(loginTo.ID_SISTEMA_INTERNO!!),
                createRequestBody(loginTo.META_LOGIN ?: ""))
                .enqueue(object : Callback<RetornoListaComCriticaGenericWS<BiometriaEnviaTO, CriticaTO>> {
                    // Network or conversion failures are logged and offered a resend through the
                    // same dialog.
                    override fun onFailure(call: Call<RetornoListaComCriticaGenericWS<BiometriaEnviaTO, CriticaTO>>, t: Throwable) {
                        LogHelper.log(t)
                        showRetryDialog()
                    }

                    override fun onResponse(call: Call<RetornoListaComCriticaGenericWS<BiometriaEnviaTO, CriticaTO>>, response: Response<RetornoListaComCriticaGenericWS<BiometriaEnviaTO, CriticaTO>>) {
                        val retorno = response.body()
                        // Retry when no data came back or the pictures were not queued
                        retorno?.data?.let { data ->
                            if (data.isNotEmpty() && data[0].envioEnfileirado) {
                                // Only a queued answer reaches here: every summary item is marked
                                // finished and the list is redrawn before the done controls
                                // appear.
                                mFinishPicturesModel.iterator().forEach { it.isFinished = true }
                                mAdapterFinalizaFotos?.notifyDataSetChanged()
                                showButtonFinish()
                            } else showRetryDialog()
                        } ?: showRetryDialog()
                    }
                })
    }

    /**
     * The first listener resends the whole request through sendBiometria. The second opens the
     * dashboard with CLEAR_TOP and does not call finish() here.
     */
    private fun showRetryDialog() {
        AlertAndroid.showRetryDialog(this, DialogInterface.OnClickListener { dialogInterface, i ->
            sendBiometria()
            dialogInterface.dismiss()
        }, DialogInterface.OnClickListener { dialogInterface, i ->
            startActivity(Intent(this@CameraViewActivity, DashboardActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
            dialogInterface.dismiss()
        })
    }


    /**
     * Wraps each text field as a text/plain multipart body.
     */
    private fun createRequestBody(valor: String): RequestBody {
        return valor.toRequestBody("text/plain".toMediaTypeOrNull())
    }


    /**
     * Shows the done panel and fades it in over 250 ms.
     */
    private fun showButtonFinish() {
        findViewById<LinearLayoutCompat>(R.id.llEnviaImagens).visibility = View.VISIBLE
        val animatorOpen = ValueAnimator.ofFloat(0f, 1f)
        val animatorClose = ValueAnimator.ofFloat(1f, 0f)
        animatorOpen.duration = 250
        animatorClose.duration = 250
        animatorOpen.addUpdateListener { valueAnimator ->
            findViewById<LinearLayoutCompat>(R.id.llEnviaImagens).alpha = valueAnimator.animatedValue.toString().toFloat()
        }

        animatorClose.addUpdateListener { valueAnimator ->
            findViewById<TextView>(R.id.txtEnviandoImagens).alpha = valueAnimator.animatedValue.toString().toFloat()
        }

        animatorOpen.addListener(object : Animator.AnimatorListener {
            // Once the panel is shown, the up indicator is turned off and the close icon is tinted
            // transparent, so it is no longer offered from the action bar.
            override fun onAnimationEnd(animation: Animator) {

                val drawable = AppCompatResources.getDrawable(this@CameraViewActivity, R.drawable.close)
                supportActionBar?.run {
                    setDisplayHomeAsUpEnabled(false)
                    drawable?.let {
                        DrawableCompat.setTint(
                                DrawableCompat.wrap(it),
                                ContextCompat.getColor(this@CameraViewActivity, android.R.color.transparent)
                        )
                        setHomeAsUpIndicator(drawable)
                    }
                }
            }

            // Hides the sending message and the finishing spinner as the done panel appears.
            override fun onAnimationStart(animation: Animator) {
                findViewById<TextView>(R.id.txtEnviandoImagens).visibility = View.INVISIBLE
                findViewById<ProgressBar>(R.id.progressFinishBiometria).visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animatorClose.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                animatorOpen.start()
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animatorOpen.start()
    }

    private fun calculateNoOfColumns(context: Context, columnWidthDp: Float = 78F): Int {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        return ((screenWidthDp - 64) / columnWidthDp + 0.5).toInt() // +0.5 for correct rounding to int.
    }

    /**
     * With no uploaded pictures, it leaves at once. Otherwise it asks for confirmation while
     * mIsFirstStep is set or while mIsUploading is set, and leaves without asking only when
     * neither is.
     */
    private fun cancelRegister() {
        if (mFinishPicturesModel.isNotEmpty()) {
            if (mIsFirstStep) {
                showCannotFinishProcess()
            } else {
                if (mIsUploading) showCannotFinishProcess() else finish()
            }
        } else {
            finish()
        }
    }

    /**
     * The positive button only dismisses, so the capture goes on. The negative button dismisses
     * and finishes this activity.
     */
    private fun showCannotFinishProcess() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.biometria_cancelar_title))
                .setMessage(getString(R.string.biometria_cancelar_info))
                .setPositiveButton(getString(R.string.biometria_continuar_cadastro)) { dialogInterface, _ -> dialogInterface.dismiss() }
                .setNegativeButton(getString(R.string.biometria_sair)) { dialogInterface, _ ->
                    dialogInterface.dismiss();finish()
                }
                .create().show()
    }

    /**
     * Whether to leave is decided by cancelRegister; returning false reports that no up navigation
     * was done here.
     */
    override fun onSupportNavigateUp(): Boolean {
        cancelRegister()
        return false
    }

    /**
     * super is not called, so the back button never closes the screen directly; cancelRegister
     * decides.
     */
    override fun onBackPressed() {
        cancelRegister()
    }

    /**
     * CameraKitView depends on these forwarded lifecycle calls to start and stop the camera
     * preview in step with the activity.
     */
    override fun onStart() {
        super.onStart()
        mCameraKitView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mCameraKitView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mCameraKitView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mCameraKitView?.onStop()
    }

    override fun onDestroy() {
        if (UploadHelper.uploadDialogMethods === mUploadDialogMethods)
            UploadHelper.uploadDialogMethods = null
        mUploadDialogMethods = null
        super.onDestroy()
    }

    /**
     * Forwarding lets CameraKitView call the permissions listener set in initViews.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mCameraKitView?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * Starts the capture screen with a plain intent and no extras.
         */
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, CameraViewActivity::class.java))
        }
    }

}
