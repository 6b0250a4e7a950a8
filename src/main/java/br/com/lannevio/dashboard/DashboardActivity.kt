/*
 * Hosts the dashboard home screen and chooses which fragment fills it, either a per-operator
 * dashboard loaded by reflection or the nested Frag. Frag builds the screen in onCreateView: a
 * carousel, an icon grid fragment, an optional contract selector, a one-time welcome message and
 * local-broadcast receivers for login, inbox, configuration and contract changes. Every onResume
 * reloads the carousel and reruns the post-login checks, while onDestroy cancels the pending work
 * and unregisters the receivers. customizacaoCliente, preferences and viewPrincipal are set in
 * onCreateView and read by every later callback, so none of them may run before it. Two static
 * hooks in the companion object let other code run logic when the activity resumes.
 */
package br.com.lannevio.dashboard

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.FragmentExtended
import br.com.lannevio.androidlib.widget.AlertDialogFragment
import br.com.lannevio.avisos.ui.AvisosActivity
import br.com.lannevio.avisos.viewmodel.AvisosViewModel
import br.com.lannevio.carrossel.CarrouselFuncionalidadeAdapter
import br.com.lannevio.carrossel.ProcessoCarrossel
import br.com.lannevio.common.EnvioInboxTP
import br.com.lannevio.common.FuncionalidadeTP
import br.com.lannevio.common.OpenFuncionalidade
import br.com.lannevio.common.OperadoraTP
import br.com.lannevio.common.SemPermissaoException
import br.com.lannevio.configuracao.PreferenciasActivity
import br.com.lannevio.configuracao.ProcessoConfiguracao
import br.com.lannevio.contrato.selecionado.ContratoPrefs
import br.com.lannevio.contrato.selecionado.ListContratoActivity
import br.com.lannevio.gcm.PushListenerService
import br.com.lannevio.lgpdterceiros.LgpdTerceirosActivity
import br.com.lannevio.lgpdterceiros.LgpdTerceirosPrefs
import br.com.lannevio.lgpdterceiros.ProcessoTermosTerceiros
import br.com.lannevio.lgpdterceiros.UrlTermosUsoTerceirosTO
import br.com.lannevio.login.AlertInvalidVersion
import br.com.lannevio.login.ProcessoLogout
import br.com.lannevio.login.boletimdigital.BoletimDigitalActivity
import br.com.lannevio.login.login.LoginActivity
import br.com.lannevio.login.loginobrigatorio.LoginObrigatorioActivity
import br.com.lannevio.login.strategiaPosLogin.Processador
import br.com.lannevio.mosia.MosiaHelper
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.persistencia.dao.InboxDAO
import br.com.lannevio.persistencia.dao.NotificacaoInboxDAO
import br.com.lannevio.persistencia.dao.UsuarioDAO
import br.com.lannevio.persistencia.po.InboxPO
import br.com.lannevio.persistencia.po.NotificacaoInboxPO
import br.com.lannevio.telecare.calls.model.Permission
import br.com.lannevio.telecare.calls.statusPermission.StatusPermissionViewModel
import br.com.lannevio.to.GrupoFamiliaTO
import br.com.lannevio.to.InboxTO
import br.com.lannevio.to.NotificacaoInboxTO
import br.com.lannevio.util.Actions
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.AsynctaskHelper
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.LoginPrefs
import br.com.lannevio.util.customMessageMenu
import br.com.lannevio.util.isToUseCustomMessageMenu
import br.com.tcsistemas.common.date.DataHelper

import com.androidquery.AQuery
import com.bradebex.vale.R
import com.viewpagerindicator.CirclePageIndicator

import java.io.IOException
import java.util.ArrayList
import java.util.Date

import org.json.JSONException

/**
 * Container activity whose content comes from getFragment; ContainerFragActivity decides when that
 * fragment is created and attached.
 */
class DashboardActivity : ContainerFragActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dashboard shows no up arrow in the action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // The launcher loads the operator's configuration; its broadcast refreshes the screen.
        if (savedInstanceState == null) AsynctaskHelper.executeAsyncTask(ProcessoConfiguracao(this))
    }

    /**
     * The action bar title is always the application name.
     */
    override fun getActivityTitle(): String {
        return getString(R.string.app_name)
    }

    /**
     * Both hooks are optional static fields; when nothing has assigned them, the safe calls skip
     * them and only the base onResume runs.
     */
    override fun onResume() {
        super.onResume()
        // The resume hook runs before the new-terms check, and each hook receives this activity.
        iDashboardOnResume?.onResume(this)
        iDashboardVerificaNovosTermos?.onResumeVerifica(this)
    }

    /**
     * Looks up the operator in the client customization. One OperadoraTP value loads its own
     * dashboard fragment by class name, and every other value, an unknown code or a null id falls
     * back to Frag. The intent extras are then handed on as fragment arguments, which is how Frag
     * receives "openFuncionalidadePara".
     */
    override fun getFragment(): Fragment {

        val idOperadora = CustomizacaoCliente(context).idOperadora
        var frag: Fragment? = null

        if (idOperadora != null) {
            val tp = OperadoraTP.parseByCodigo(idOperadora)
            if (tp != null) {
                when (tp) {
                    OperadoraTP.BENNER_COOPERATIVAS -> {
                        // Any failure here becomes a RuntimeException and aborts the screen: the
                        // class may be missing, may lack a public no-argument constructor, or may
                        // not be a Fragment (the cast failure is caught as well).
                        frag = try {
                            Class.forName("br.com.lannevio.unimedjoaopessoa.dashboard.DashboardFragment").newInstance() as Fragment
                        } catch (e: Exception) {
                            LogHelper.log(e)
                            throw RuntimeException("Classe não encontrada")
                        }
                    }
                    else -> {
                        frag = null
                    }
                }

            }
        }

        if (frag == null) {
            frag = DashboardActivity.Frag()
        }

        val extras = intent.extras
        // Arguments are never null, because an empty Bundle stands in when the intent has no
        // extras.
        frag.arguments = extras ?: Bundle()

        return frag
    }

    /**
     * Hook that the companion's iDashboardOnResume field holds; it is called from the activity's
     * onResume.
     */
    interface IDashboardOnResume {
        fun onResume(activity: Activity)
    }

    /**
     * Hook for a terms check on every resume, held in iDashboardVerificaNovosTermos and called
     * right after IDashboardOnResume.
     */
    interface IDashboardVerificaNovosTermos {
        fun onResumeVerifica(activity: Activity)
    }

    /**
     * Default dashboard fragment. Its views, receivers and background tasks all depend on fields
     * that onCreateView initializes, and several lateinit fields would throw if they were read
     * before that.
     */
    class Frag : FragmentExtended() {
        private var mIndicatorCarrossel: CirclePageIndicator ?= null
        private var mIndicator: CirclePageIndicator ?= null
        private var loginBroadcastReceiver: BroadcastReceiver ?= null
        private var inboxReceiver: BroadcastReceiver ?= null
        private var updateConfiguracaoBroadcastReceiver: BroadcastReceiver ?= null
        private var contratoReceiver: BroadcastReceiver ?= null
        private var processoCarrossel : ProcessoCarrossel ?= null
        private var processoAutoScrollCarrossel: ProcessoAutoScrollCarrossel ?= null

        /**
         * The handler is created only when the welcome message is scheduled, so onDestroy checks
         * it for null before removing the callback.
         */
        private var handlerBoasVindas: Handler? = null
        /**
         * Delay in milliseconds before the welcome notification is built, that is two seconds
         * after the view is created.
         */
        private var timeDelayBoasVindas: Long = 2000

        private var processoLogout: ProcessoLogout ?= null
        private lateinit var preferences: SharedPreferences
        private var layoutContratoSelecionado: View? = null
        private var dividerSeparator: View? = null
        private lateinit var viewPrincipal: View
        /**
         * Status strings sent to the permission view model in verificaPermisoes for the camera,
         * the microphone and the battery.
         */
        private var PERMISAO_AUTORIZADO = "AUTORIZADO"
        private var PERMISAO_NAO_AUTORIZADO = "NAO_AUTORIZADO"
        private lateinit var onPageChangeListener: ViewPager.OnPageChangeListener
        private lateinit var customizacaoCliente: CustomizacaoCliente
        private lateinit var mPagerCarrossel: ViewPager

        /**
         * The order matters. Permission prompts come first, then inflation and icon setup, then
         * the receivers, the upgrade check and the preferences, and only after those the welcome
         * message, the deep-link functionality, the contract selector and the notices. Each later
         * step reads fields that earlier steps assign.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

            customizacaoCliente = CustomizacaoCliente(requireContext())
            // Only the presence of this parameter is tested below; its value is never inspected.
            val parametroConfiguracaoTelecare = customizacaoCliente.getParametroConfigurador("ativa_modulo_telecare")

            var pedePermissaoNotificacoes = false
            //verifica se precisa pedir permissao de notificacoes
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            //seta para pedir permissao de notificacao
                pedePermissaoNotificacoes = true
            }

            //android 12 ou superior com telecare configurado, ou quando falta a permissao de notificacao
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && parametroConfiguracaoTelecare != null || pedePermissaoNotificacoes) {
                // Since && binds tighter than ||, this means (API level S or higher and the
                // telecare parameter present) or notification permission missing. On a TIRAMISU
                // device without notification permission the permission screen opens even when
                // telecare is not configured.
                openBatterySettings(pedePermissaoNotificacoes)
            }

            // Inflated with a null parent, so the root's layout params from XML are not applied to
            // a container here.
            this.viewPrincipal = inflater.inflate(R.layout.ly_dashboard_new, null)
            // A new DashboardIconesFrag is added into R.id.layout_icones each time this view is
            // created. commit is asynchronous, so the fragment is attached after this view has
            // been returned and placed in the hierarchy.
            val transaction = parentFragmentManager.beginTransaction()
            transaction.add(R.id.layout_icones, DashboardIconesFrag())
            transaction.commit()

            mPagerCarrossel = viewPrincipal.findViewById<ViewPager>(R.id.pager)
            mIndicatorCarrossel = viewPrincipal.findViewById<CirclePageIndicator>(R.id.indicator_carrossel)
            // The carousel indicator uses the theme color for the filled dot and white for the
            // outline.
            mIndicatorCarrossel!!.setFillColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.theme_color
                )
            )
            mIndicatorCarrossel!!.setStrokeColor(Color.WHITE)

            // The custom action bar layout replaces the title only when the client does not use
            // toolbar text; otherwise the default title from getActivityTitle stays.
            val actionBar = (activity as AppCompatActivity?)!!.supportActionBar
            if ((actionBar != null) && (!customizacaoCliente.utilizaTextoToolbar())) {
                actionBar.setCustomView(R.layout.ly_dash_actionbar)
                actionBar.setDisplayShowTitleEnabled(false)
                actionBar.setDisplayShowCustomEnabled(true)
            }

            // After login the permission status is sent again for the newly logged-in member, and
            // the menu is rebuilt so onCreateOptionsMenu can swap the login and logoff items.
            loginBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    verificaPermisoes()
                    requireActivity().supportInvalidateOptionsMenu()
                }
            }

            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                loginBroadcastReceiver!!,
                IntentFilter(Actions.getLoginAction())
            )

            // Receiving or reading an inbox message rebuilds the options menu, and
            // onCreateOptionsMenu then recounts the badge from the database.
            inboxReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    requireActivity().supportInvalidateOptionsMenu()
                }
            }

            val intentFilter = IntentFilter()
            intentFilter.addAction(Actions.getReceiveInbox())
            intentFilter.addAction(Actions.getReadInbox())

            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                inboxReceiver!!,
                intentFilter
            )

            // Runs after the configuration has been fetched from the server. The configuration is
            // reloaded, an upgrade dialog may be shown, and users who must log in are sent to the
            // mandatory login screen.
            updateConfiguracaoBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {

                    CustomizacaoCliente.refreshConfiguracao(context)

                    if (customizacaoCliente.needUpgrade()) {
                        val dialog = AlertInvalidVersion.getIntance(requireActivity())
                        // commitAllowingStateLoss is used because a broadcast can arrive after the
                        // fragment state has been saved, when a plain commit would throw.
                        parentFragmentManager.beginTransaction().add(dialog, "invalidVersion")
                                .commitAllowingStateLoss()
                    }

                    // A new CustomizacaoCliente instance is created here, while the upgrade check
                    // above uses the one built in onCreateView.
                    if (CustomizacaoCliente(requireContext()).utilizaLoginObrigatorioAsBoolean) {
                        //caso ele tenha entrado como visistante, nao eh para chamar a tela de login obrigatorio
                        val usuarioTO = UsuarioDAO(context).findUsuario()
                        // Redirects only when nobody is logged in and the user did not choose to
                        // enter as a visitor; the activity is finished so the dashboard does not
                        // stay behind the login screen.
                        if (usuarioTO == null && !preferences.getBoolean("login.entrou_como_visitante", false)) {
                            requireActivity().startActivity(
                                Intent(
                                    requireActivity(),
                                    LoginObrigatorioActivity::class.java
                                )
                            )
                            requireActivity().finish()
                        }
                    }
                }
            }

            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                updateConfiguracaoBroadcastReceiver!!,
                IntentFilter(Actions.getRefreshConfiguracao())
            )

            // The same upgrade check also runs at creation, so a blocking dialog appears even
            // before any configuration refresh arrives.
            if (customizacaoCliente.needUpgrade()) {
                val dialog = AlertInvalidVersion.getIntance(requireActivity())
                dialog.show(parentFragmentManager, "invalidVersion")
            }

            // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would
            // not be invoked.
            setHasOptionsMenu(true)

            // Must be assigned before the welcome runnable and the configuration receiver read it;
            // both use this lateinit field.
            preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())

            // The flag is written at the end of the welcome runnable, so the message is produced
            // once per installation, and only for clients that have the inbox functionality.
            if (!preferences.getBoolean("pref_msg_boas_vindas", false)
                    && customizacaoCliente.hasFuncionalidadeInbox()
            ) {
                configuraMensagemDeBoasVindas()
            }

            // Abre a funcionalidade caso ela venha nos argumentos.
            val extra = arguments

            // The value arrives through the intent extras that getFragment copied into the
            // arguments. Only SemPermissaoException is handled here; any other exception from abre
            // propagates out of onCreateView.
            if (extra != null && extra.getSerializable("openFuncionalidadePara") != null) {
                val openFuncionalidadePara = extra.getSerializable("openFuncionalidadePara") as OpenFuncionalidade
                try {
                    openFuncionalidadePara.abre(requireActivity())
                } catch (e: SemPermissaoException) {
                    // s holds the dashboard label of the functionality and feeds the custom denial
                    // message when the client enables one for that functionality.
                    var s = ""
                    if (openFuncionalidadePara.funcionalidadeTP != null) {
                        s = customizacaoCliente.getLabelDashboard(openFuncionalidadePara.funcionalidadeTP)
                    }
                    var acesso_negado = getString(R.string.acesso_negado)
                    if (requireContext().isToUseCustomMessageMenu(openFuncionalidadePara.funcionalidadeTP)) {
                        acesso_negado = requireContext().customMessageMenu(s)
                    }
                    AlertAndroid.showCriticaDialog(requireContext(), acesso_negado)
                }
            }

            // The selector receiver is registered only in this branch, which is why onDestroy
            // tests contratoReceiver for null.
            if (customizacaoCliente.utilizaSelecaoContratos) {
                configuraSeletorContrato()
            }

            // The notices check runs last, after login state and configuration have been read.
            abreAvisos()

            return this.viewPrincipal
        }

        /**
         * The permission report waits until the view exists, because it creates a view model
         * scoped to this fragment.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            verificaPermisoes()
        }

        /**
         * Opens TelaPermicaoBetaria on API level S and above when the app is still subject to
         * battery optimization or when visualizar is true. Below S nothing happens, whatever the
         * argument.
         */
        private fun openBatterySettings(visualizar : Boolean) {
            val packageName: String = requireContext().getPackageName()
            val pm = requireActivity().getSystemService(Context.POWER_SERVICE) as PowerManager
            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)) {
                if (!pm.isIgnoringBatteryOptimizations(packageName) || visualizar) {
                    val intent = Intent(requireActivity(), TelaPermicaoBetaria::class.java)
                    requireActivity().startActivity(intent)
                }
            }
        }

        /**
         * Reports camera, microphone and battery status only for a logged-in family member. Each
         * status maps to AUTORIZADO or NAO_AUTORIZADO, for example camera granted, microphone
         * denied and battery optimized on level S gives AUTORIZADO, NAO_AUTORIZADO,
         * NAO_AUTORIZADO.
         */
        private fun verificaPermisoes() {
            val grupoFamiliaDAO = GrupoFamiliaDAO(requireActivity())
            val to = grupoFamiliaDAO.findLogado()

            if (to != null) {

                val cameraPermissionCheck: Int = requireContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                var cameraPermission = PERMISAO_NAO_AUTORIZADO
                if (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED) {
                    cameraPermission = PERMISAO_AUTORIZADO
                }

                val microPhonePermissionCheck: Int = requireContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                var microPhonePermission = PERMISAO_NAO_AUTORIZADO
                if (microPhonePermissionCheck == PackageManager.PERMISSION_GRANTED) {
                    microPhonePermission = PERMISAO_AUTORIZADO
                }

                // Below API level S the battery status is always reported as authorized, because
                // the optimization check only runs from S on.
                var autorizePermision = true

                val packageName: String = requireContext().getPackageName()
                val pm = requireActivity().getSystemService(Context.POWER_SERVICE) as PowerManager
                if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)) {
                    if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                        autorizePermision = false
                    }
                }

                var permicao = PERMISAO_NAO_AUTORIZADO
                if (autorizePermision) {
                    permicao = PERMISAO_AUTORIZADO
                }

                // Scoped to this fragment, so each fragment instance gets its own
                // StatusPermissionViewModel.
                val fragModel =  ViewModelProvider(this).get(StatusPermissionViewModel::class.java)
                try {
                    // The caller key is forced non-null with !!, so a missing key throws a
                    // NullPointerException, which the JSONException handler does not catch. A
                    // JSONException is swallowed without logging.
                    fragModel.sendPermissionStatus(
                        Permission(
                        MosiaHelper.getMosiaCallerKey(requireContext())!!,
                        cameraPermission,
                        microPhonePermission,
                        permicao
                    )
                    )
                } catch (e: JSONException) { }
            }
        }

        /**
         * Must run before fillContratoSelecionado, which dereferences layoutContratoSelecionado
         * with !!. The receiver refills the banner whenever a contract is selected elsewhere, and
         * the final call fills it for the current selection.
         */
        private fun configuraSeletorContrato() {
            layoutContratoSelecionado = viewPrincipal.findViewById(R.id.layout_contrato_selecionado)
            // Background uses the client font color at 90 percent; the divider below uses
            // getFontColorTheme at 0.8.
            layoutContratoSelecionado!!.setBackgroundColor(customizacaoCliente.fontColor90Porcento)
            layoutContratoSelecionado!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(
                        Intent(
                            requireActivity(),
                            ListContratoActivity::class.java
                        )
                    )
                }
            })

            dividerSeparator = viewPrincipal.findViewById(R.id.divider_contrato)
            dividerSeparator!!.setBackgroundColor(customizacaoCliente.getFontColorTheme(0.8f))

            contratoReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    fillContratoSelecionado()
                }
            }

            LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(contratoReceiver!!, IntentFilter(Actions.getContratoSelecionado()))

            fillContratoSelecionado()
        }

        /**
         * Shows the selected contract's name and description, or hides the banner entirely when
         * ContratoPrefs has no selection.
         */
        private fun fillContratoSelecionado() {
            val contratoSelecionado = ContratoPrefs.getSelecionado(requireActivity())
            if (contratoSelecionado != null) {
                viewPrincipal.findViewById<TextView>(R.id.textview_nome_contrato_selecionado).text = contratoSelecionado.nome
                viewPrincipal.findViewById<TextView>(R.id.textview_descricao_contrato_selecionado).text = contratoSelecionado.descricao
                layoutContratoSelecionado!!.visibility = View.VISIBLE
            } else {
                layoutContratoSelecionado!!.visibility = View.GONE
            }
        }

        private fun configuraMensagemDeBoasVindas() {
            // The no-argument Handler binds to the current thread's looper, which is the main
            // thread here, so the runnable runs on the UI thread about two seconds later.
            handlerBoasVindas = Handler()
            handlerBoasVindas!!.postDelayed(boasVindasRunnable, timeDelayBoasVindas)
        }

        /**
         * Builds a push payload like the one a real push carries, with id -1, tipo 0 and the inbox
         * functionality code, stores it as an inbox notification, posts a system notification,
         * then writes the welcome inbox entry and sets the once-only flag.
         */
        private val boasVindasRunnable: Runnable = object : Runnable {
            override fun run() {
                val bundle = Bundle()
                bundle.putString(
                    "br.com.lannevio.Data",
                    "{\"alert\":\"" + customizacaoCliente.mensagemBoasVindas +
                            "\",\"id\":-1,\"tipo\":0,\"idf\":\"" + FuncionalidadeTP.INBOX.codigo + "\"}"
                )
                // The time and push_id extras are read by PushListenerService.getNotification
                // together with the notification object.
                bundle.putString(
                    "time",
                    "2000-01-01T00:00:01.000Z"
                )
                // push_id is "-1" followed by the current epoch milliseconds; for a clock value of
                // 5000 it would be "-15000".
                bundle.putString(
                    "push_id",
                    "-1" + Date().time
                )

                try {
                    // The JSON above is parsed back into a NotificacaoInboxTO with the shared
                    // mapper, so the welcome text travels through the same path as a pushed
                    // message.
                    val notificacaoInboxTO = ProcessoConfiguracao.mapper.readValue(
                        bundle.getString("br.com.lannevio.Data"),
                        NotificacaoInboxTO::class.java
                    )
                    notificacaoInboxTO.setIdFuncionalidade(FuncionalidadeTP.INBOX.codigo.toString())

                    val dao = NotificacaoInboxDAO(requireContext())
                    dao.create(NotificacaoInboxPO(notificacaoInboxTO))

                    // Storing the notification and then broadcasting receive-inbox makes
                    // inboxReceiver rebuild the menu, so the badge shows the new count.
                    LocalBroadcastManager.getInstance(requireContext())
                        .sendBroadcast(Intent(Actions.getReceiveInbox()))

                    val notification = PushListenerService().getNotification(
                        requireContext(),
                        notificacaoInboxTO,
                        bundle
                    )
                    val mNotificationManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    val messageId = System.currentTimeMillis().toInt()

                    // messageId keeps only the low 32 bits of the milliseconds, so it can be
                    // negative. It differs per call but is not guaranteed unique.
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(messageId, notification)
                    }

                } catch (e: Exception) {
                    LogHelper.log(e)
                }

                // This entry and the flag below are written even when any step in the try block
                // failed, because the catch only logs the exception.
                val inboxTO = InboxTO()
                inboxTO.fillBoasVindas(customizacaoCliente.mensagemBoasVindas)
                inboxTO.setTipoEnvio(EnvioInboxTP.DM.ordinal)

                val inboxDao = InboxDAO(requireActivity())
                inboxDao.create(InboxPO(inboxTO))

                // The flag is set last. If onDestroy removes the runnable before it fires, nothing
                // is written and the message is scheduled again on the next creation.
                val editor = preferences.edit()
                editor.putBoolean("pref_msg_boas_vindas", true)
                editor.apply()
            }
        }

        /**
         * Runs on every onResume and after every logout. The previous auto-scroll thread is
         * stopped through its flag and ends at its next loop check, then a new thread starts at
         * once and idles until the adapter is set. ProcessoCarrossel then loads the items in the
         * background.
         */
        private fun carregaCarrossel() {
            if (processoAutoScrollCarrossel != null) {
                processoAutoScrollCarrossel!!.active = false
            }

            onPageChangeListener = object : ViewPager.OnPageChangeListener {
                // Starts at SETTLING so the first transition cannot look like a drag ending.
                var previousState: Int = ViewPager.SCROLL_STATE_SETTLING

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Keeps the indicator dot in step with swipes and programmatic page changes.
                    mIndicatorCarrossel!!.currentItem = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // A drag followed by settling means the user moved the carousel. Auto-scroll
                    // then stops until carregaCarrossel runs again.
                    if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                        if (processoAutoScrollCarrossel != null) {
                            processoAutoScrollCarrossel!!.active = false
                        }
                    }
                    previousState = state
                }
            }

            // Started before the data arrives; the thread checks for a null adapter on every pass,
            // so it waits and does not fail.
            processoAutoScrollCarrossel = ProcessoAutoScrollCarrossel()
            processoAutoScrollCarrossel!!.start()

            processoCarrossel = object : ProcessoCarrossel(requireActivity()) {
                override fun onPostExecute(conectou: Boolean) {
                    Log.d("Dashboard", "onPostExecute")
                    // isCancelled guards against a task that onDestroy cancelled after its work
                    // had already finished.
                    if (!isCancelled && requireActivity().supportFragmentManager != null) {
                        if (conectou) {
                            // lista is the data loaded by ProcessoCarrossel. The adapter uses the
                            // activity's fragment manager, and a new adapter replaces the old one
                            // on each successful load.
                            val adapterCarrossel = CarrouselFuncionalidadeAdapter(
                                lista,
                                requireActivity().supportFragmentManager
                            )
                            mPagerCarrossel.adapter = adapterCarrossel

                            mIndicatorCarrossel!!.setViewPager(mPagerCarrossel)
                            mPagerCarrossel.addOnPageChangeListener(onPageChangeListener)
                        } else {
                            // On a failed load the pager keeps its previous adapter, if any, and
                            // an information dialog is added with commitAllowingStateLoss.
                            val dialog = AlertDialogFragment.newInstance(
                                R.string.informacao,
                                R.string.nao_foi_possivel_buscar_dados_pela_internet
                            )
                            parentFragmentManager
                                .beginTransaction()
                                .add(dialog, "AlertDialogFragment")
                                .commitAllowingStateLoss()
                        }
                    }
                }
            }

            // The thread pool executor lets this task run in parallel with other AsyncTasks; the
            // default executor would queue it behind them.
            processoCarrossel!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

        // Exibe o formulario que envia uma notificacao de teste para a funcionalidade escolhida
        private fun configuraEnviadorMensagemFake() {
            val aq = AQuery(viewPrincipal)
            aq.id(R.id.layout_mensagem_fake).visibility(View.VISIBLE)
            // The spinner lists every FuncionalidadeTP's toString, sorted alphabetically; the
            // click handler turns the selection back into a constant with valueOf.
            val statusSpinner = ArrayList<String>()
            for (tp in FuncionalidadeTP.values()) {
                statusSpinner.add(tp.toString())
            }
            java.util.Collections.sort(statusSpinner)
            val adapter = ArrayAdapter(
                requireActivity(),
                android.R.layout.simple_spinner_item,
                statusSpinner
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            aq.id(R.id.spinner).adapter(adapter)

            aq.id(R.id.button_enviar).clicked(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Sends a broadcast with the C2DM receive action and the app package as
                    // category, carrying the serialized notification under the same
                    // "br.com.lannevio.Data" key used for real pushes.
                    val dalvikIntent = Intent("com.google.android.c2dm.intent.RECEIVE")
                    val notificacaoInboxTO = NotificacaoInboxTO()
                    notificacaoInboxTO.setCodigo("-1")
                    notificacaoInboxTO.setTipoEnvio(EnvioInboxTP.BROADCAST.ordinal)
                    // valueOf requires the spinner text to match the enum constant's name;
                    // otherwise it throws IllegalArgumentException.
                    val tp = FuncionalidadeTP.valueOf(aq.id(R.id.spinner).selectedItem as String)
                    notificacaoInboxTO.setIdFuncionalidade(tp.codigo.toString())
                    notificacaoInboxTO.setMensagem(
                        getString(R.string.app_name) + ": " + tp.toString()
                    )
                    dalvikIntent.addCategory(requireActivity().packageName)
                    try {
                        dalvikIntent.putExtra(
                            "br.com.lannevio.Data",
                            ProcessoConfiguracao.mapper.writeValueAsString(notificacaoInboxTO)
                        )
                        // Sent as a global broadcast to this package; only an IOException thrown
                        // while serializing is caught and logged.
                        requireActivity().sendBroadcast(dalvikIntent)
                    } catch (e: IOException) {
                        LogHelper.log(e)
                    }
                }
            })
        }

        /**
         * Releases what onCreateView and onResume set up: the pending welcome runnable, the
         * carousel task and the three receivers. contratoReceiver exists only when the contract
         * selector was configured.
         */
        override fun onDestroy() {
            super.onDestroy()
            if (handlerBoasVindas != null) {
                handlerBoasVindas!!.removeCallbacks(boasVindasRunnable)
            }

            if (processoCarrossel != null) {
                processoCarrossel!!.cancel(true)
            }

            val localBroadcastManager = LocalBroadcastManager.getInstance(requireActivity())
            loginBroadcastReceiver?.let { localBroadcastManager.unregisterReceiver(it) }
            inboxReceiver?.let { localBroadcastManager.unregisterReceiver(it) }
            updateConfiguracaoBroadcastReceiver?.let { localBroadcastManager.unregisterReceiver(it) }

            if (contratoReceiver != null) {
                localBroadcastManager.unregisterReceiver(contratoReceiver!!)
            }
        }

        /**
         * Cancels an in-flight logout and removes any fragment tagged "DialogCarregando", using
         * commitAllowingStateLoss because state may already be saved.
         */
        override fun onPause() {
            super.onPause()
            if (processoLogout != null) {
                processoLogout!!.cancel(true)
                val fm = requireActivity().supportFragmentManager
                val dialogCarregando = fm.findFragmentByTag("DialogCarregando")
                if (dialogCarregando != null) {
                    fm.beginTransaction().remove(dialogCarregando).commitAllowingStateLoss()
                }
            }
        }

        /**
         * The digital bulletin check runs first, then the carousel reload, then the registration
         * update and the third-party terms check, each time the fragment resumes.
         */
        override fun onResume() {
            super.onResume()
            abrirBoletimDigitalPoslogin()
            carregaCarrossel()
            atualizacaoCadastralPoslogin()
            lgpdTerceiros()
        }

        /**
         * Background loop that moves to the next page every delayCarrossel seconds. With 3 pages
         * the sequence is 0, 1, 2, 0, and the jump back to 0 happens without animation.
         */
        inner class ProcessoAutoScrollCarrossel : Thread() {
            var active = true

            override fun run() {
                while (active) {
                    try {
                        // currentItem and the page count are read on this background thread; only
                        // the page change itself is posted to the UI thread.
                        if (mPagerCarrossel.adapter != null) {
                            val posAtual = mPagerCarrossel.currentItem
                            val pages = mPagerCarrossel.adapter!!.count
                            // A detached fragment has no activity, and that ends the loop for
                            // good.
                            if (activity != null) {
                                if (active) {
                                    runOnUiThread {
                                        val next = if ((posAtual < (pages - 1))) {
                                            posAtual + 1
                                        } else {
                                            0
                                        }
                                        // Smooth scroll is used only when moving forward, so
                                        // wrapping from the last page to page 0 is an instant
                                        // jump.
                                        mPagerCarrossel.setCurrentItem(next, !(next == 0))
                                        mIndicatorCarrossel!!.currentItem = next
                                    }
                                }
                            } else {
                                active = false
                            }
                        }

                        // The delay is configured in seconds; 5 gives a 5000 ms sleep. The sleep
                        // also runs while the adapter is still null, so the thread polls at this
                        // rate until data arrives. Interrupts are ignored and the loop goes on.
                        sleep((customizacaoCliente.delayCarrossel * 1000).toLong())
                    } catch (e: InterruptedException) {
                    }
                }
            }
        }

        /**
         * Runs only for clients with specific LGPD handling, and at most once per hour. The stored
         * value is epoch milliseconds as a string: stored 1000000 and now 2000000 is within
         * 3600000, so the check is skipped. A null or non-numeric value throws, is logged, and the
         * check proceeds.
         */
        private fun lgpdTerceiros() {
            if (customizacaoCliente.utilizaLgpdEspecifico) {
                val contexto: Context = requireContext()
                val grupoFamiliaDAO = GrupoFamiliaDAO(contexto)
                val lgpdTerceirosDataUltTermoVerif: String? = LgpdTerceirosPrefs.getLgpdTerceirosDataUltTermoVerif(contexto)
                var verificarTermos = true

                try {
                    // verifica os termos no maximo uma vez por hora
                    if (System.currentTimeMillis() <= (lgpdTerceirosDataUltTermoVerif!!.toLong() + 3600000L)) {
                        verificarTermos = false
                    }
                } catch (e: Exception) {  LogHelper.log(e) }

                if ((grupoFamiliaDAO.findLogado() != null) && verificarTermos) {
                    // The callback opens the terms screen only when the server reports at least
                    // one pending consent.
                    val processoTermosTerceiros = ProcessoTermosTerceiros(contexto){ urlTermosUsoTerceirosTO: UrlTermosUsoTerceirosTO ->
                        if(urlTermosUsoTerceirosTO.consentimentosPendentes.toInt() > 0){
                            LgpdTerceirosActivity.open(requireActivity())
                        }
                    }
                    processoTermosTerceiros.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            }
        }

        /**
         * Called again each time supportInvalidateOptionsMenu runs, so the badge and the
         * login/logoff items are rebuilt from the database on every login or inbox broadcast.
         */
        override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
            super.onCreateOptionsMenu(menu, inflater)
            if (customizacaoCliente.hasFuncionalidadeInbox()) {
                inflater.inflate(R.menu.menu_inbox, menu)
                val itemMenuInbox = menu.findItem(R.id.menu_inbox)
                MenuItemCompat.setActionView(itemMenuInbox, R.layout.ly_menu_badge)
                val itemLayout = MenuItemCompat.getActionView(itemMenuInbox)
                // A custom action view does not route clicks to onOptionsItemSelected, so the
                // click is wired here. It broadcasts receive-inbox before opening the inbox
                // screen.
                itemLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        LocalBroadcastManager.getInstance(requireActivity())
                            .sendBroadcast(Intent(Actions.getReceiveInbox()))
                        show(FuncionalidadeTP.INBOX.getFuncionalidadeClazz(requireContext()))
                    }
                })

                val badge = itemLayout.findViewById<TextView>(R.id.textview)
                val imagem = itemLayout.findViewById<View>(R.id.imageview_badge)
                val dao = NotificacaoInboxDAO(requireContext())

                // The badge and its image appear only for a positive count of inbox notifications;
                // zero hides both.
                val soma = dao.countByFuncionalidade(FuncionalidadeTP.INBOX)
                if (soma > 0) {
                    badge.visibility = View.VISIBLE
                    badge.text = soma.toString()
                    imagem.visibility = View.VISIBLE
                } else {
                    badge.visibility = View.GONE
                    imagem.visibility = View.GONE
                }
            }

            inflater.inflate(R.menu.menu_dash_logoff_more, menu)
            val menuMore = menu.findItem(R.id.menu_more)
            // With login enabled, a logged-in user sees only logoff and a guest sees only login;
            // without login both items are removed.
            if (customizacaoCliente.utilizaLoginAsBoolean) {
                val dao = UsuarioDAO(requireContext())
                val usuarioTO = dao.findUsuario()

                if (usuarioTO != null) {
                    menuMore.subMenu.removeItem(R.id.menu_login)
                } else {
                    menuMore.subMenu.removeItem(R.id.menu_logoff)
                }
            } else {
                menuMore.subMenu.removeItem(R.id.menu_login)
                menuMore.subMenu.removeItem(R.id.menu_logoff)
            }
        }

        /**
         * Returns true for the handled items; unknown ids go to the superclass. processoLogout is
         * kept in a field so onPause can cancel it.
         */
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.menu_login -> show(LoginActivity::class.java)
                R.id.menu_logoff -> {
                    processoLogout = object : ProcessoLogout(parentFragmentManager, requireContext()) {
                        override fun onPostExecute(sucesso: Boolean) {
                            super.onPostExecute(sucesso)
                            // After a successful, uncancelled logout on a client with mandatory
                            // login, the login screen is opened with CLEAR_TOP and this activity
                            // finishes.
                            if (sucesso && !isCancelled) {
                                if (customizacaoCliente.utilizaLoginObrigatorioAsBoolean) {
                                    val intent = Intent(
                                        requireActivity(),
                                        LoginObrigatorioActivity::class.java
                                    )
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(intent)
                                    requireActivity().finish()
                                }
                            }
                            // The carousel reloads after every logout result, successful or not,
                            // because its content may depend on the login state.
                            carregaCarrossel()
                        }
                    }
                    AsynctaskHelper.executeAsyncTask(processoLogout!!)
                }
                R.id.menu_config -> show(PreferenciasActivity::class.java)
                else -> return super.onOptionsItemSelected(item)
            }
            return true
        }

        /**
         * A preference keyed by the member's cpf holds a string flag. Only the exact value "true"
         * for a titular member runs the post-login Processador, always with dependente set to
         * true. A missing value or any other value does nothing.
         */
        private fun atualizacaoCadastralPoslogin() {
            val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)

            val grupoFamiliaDAO = GrupoFamiliaDAO(requireActivity())
            val grupoFamilia : GrupoFamiliaTO? = grupoFamiliaDAO.findLogado()

            if(grupoFamilia != null) {
                val prefsScreen = PreferenceManager.getDefaultSharedPreferences(requireActivity())
                var updated: String? = null
                try {
                    updated = prefsScreen.getString(grupoFamilia.cpf, null)
                } catch (e: IOException) { e.printStackTrace() }
                if (updated != null) {
                    val processador = Processador(requireActivity())
                    val dependente = true
                    if (updated == "true" && grupoFamilia.isTitular) {
                        processador.processar(requireActivity(), dependente, operadoraTP)
                    }
                }
            }
        }

        /**
         * Opens the digital bulletin only when the preference "boletim_digital_" plus cpf is
         * exactly "true" and the operator equals the one OperadoraTP constant compared here.
         */
        private fun abrirBoletimDigitalPoslogin(){
            val operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.idOperadora)

            val grupoFamiliaDAO = GrupoFamiliaDAO(requireActivity())
            val grupoFamilia : GrupoFamiliaTO? = grupoFamiliaDAO.findLogado()

            if(grupoFamilia != null) {
                val prefsScreen = PreferenceManager.getDefaultSharedPreferences(requireActivity())
                var boletimDigital: String? = null
                try {
                     boletimDigital= prefsScreen.getString("boletim_digital_" + grupoFamilia.cpf, null)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                if(boletimDigital != null){
                    if(boletimDigital == "true" && operadoraTP == OperadoraTP.CASSI){
                        BoletimDigitalActivity.open(requireActivity())
                    }
                }
            }
        }

        /**
         * Throttles the notices request by intervaloCacheApiAvisosSegundos, with timestamps in
         * seconds. A stored "-1" means never fetched and forces timeEspera + 1 so the fetch
         * proceeds. Example: interval 3600, last fetch 1000, now 5000 gives 4000, so the fetch
         * runs. The request is made only for a titular member.
         */
        private fun abreAvisos() {
            if (customizacaoCliente.permiteAvisosVale) {
                val timeEspera = customizacaoCliente.intervaloCacheApiAvisosSegundos
                val prefTimestampHoraAvisos = LoginPrefs.getPrefTimestampHoraAvisos(requireContext())
                val currentTimestampAvisos = System.currentTimeMillis()/1000

                val tempo: Long = if (prefTimestampHoraAvisos.equals("-1")) {
                    timeEspera+1
                } else {
                    currentTimestampAvisos - (prefTimestampHoraAvisos)!!.toLong()
                }

                if (timeEspera < tempo){
                    //verificar se existe login
                    val avisoViewModel =  ViewModelProvider(requireActivity()).get(AvisosViewModel::class.java)
                    val grupoFamiliaDAO = GrupoFamiliaDAO(requireActivity())
                    val grupoFamilia : GrupoFamiliaTO? = grupoFamiliaDAO.findLogado()
                    if(grupoFamilia != null) {
                        if (grupoFamilia.isTitular) {
                            avisoViewModel.getUrlWebview(customizacaoCliente.idOperadora,
                            grupoFamilia.matricula,
                            grupoFamilia.loginTO.getSEXO(),
                            DataHelper.format(grupoFamilia.dtNascimento, DataHelper.FormatoData.YYYYtcMMtcDD),
                            grupoFamilia.loginTO.getMETA_LOGIN()
                            )
                        }
                    }
                    // Observed with the activity's lifecycle on an activity-scoped view model, so
                    // any non-null value opens AvisosActivity, including a value the model already
                    // holds.
                    avisoViewModel.urlHtml.observe(requireActivity()) { urlWebViewData ->
                        if (urlWebViewData != null) {
                            AvisosActivity.open(requireActivity(),
                                urlWebViewData.titulo,
                                urlWebViewData.html,
                                urlWebViewData.idPublicidade,
                                urlWebViewData.cidade,
                                urlWebViewData.estado,
                                urlWebViewData.idade
                            )
                        }
                    }
                    // The timestamp is stored as soon as the request starts, whatever its outcome,
                    // so a failed fetch also waits for the full interval.
                    LoginPrefs.setCurrentTimestampHoraAvisos(requireContext())
                }
            }
        }
    }

    companion object {
        @JvmField
        var iDashboardOnResume: IDashboardOnResume? = null
        @JvmField
        var iDashboardVerificaNovosTermos: IDashboardVerificaNovosTermos? = null
    }

}
