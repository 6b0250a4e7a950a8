/*
 * Shows the main dashboard screen: the activity hands its intent extras to a Frag, which holds the
 * logic. The fragment fills a paged grid of functionalities from DashboardPageAdapter and a
 * carousel that ProcessoCarrossel fills when its background load ends; a background thread
 * advances the carousel until the user drags it. Local broadcasts for login, inbox and
 * configuration changes rebuild the options menu or the grid; they are registered in onCreateView
 * and unregistered in onDestroy. On first use with the inbox enabled, a welcome message is
 * delivered after a delay.
 */
package br.com.lannevio.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.carrossel.CarrouselFuncionalidadeAdapter;
import br.com.lannevio.carrossel.ProcessoCarrossel;
import br.com.lannevio.common.EnvioInboxTP;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.common.OpenFuncionalidade;
import br.com.lannevio.configuracao.PreferenciasActivity;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.login.AlertInvalidVersion;
import br.com.lannevio.login.ProcessoLogout;
import br.com.lannevio.login.WelcomeLoginActivity;
import br.com.lannevio.login.login.LoginActivity;
import br.com.lannevio.login.loginobrigatorio.LoginObrigatorioActivity;
import br.com.lannevio.persistencia.dao.InboxDAO;
import br.com.lannevio.persistencia.dao.NotificacaoInboxDAO;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.persistencia.po.InboxPO;
import br.com.lannevio.to.InboxTO;
import br.com.lannevio.to.NotificacaoInboxTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Supplies only the title and the fragment to ContainerFragActivity; all screen behaviour lives in
 * Frag.
 */
public class DashboardNewActivity extends ContainerFragActivity {

    public DashboardNewActivity() {
        super();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public FragmentExtended getFragment() {
        Frag frag = new Frag();
        // Forwarding the extras lets onCreateView find an "openFuncionalidadePara" entry and open
        // that functionality at once.
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    /**
     * Fragment holding the dashboard views, receivers, background tasks and options menu; its
     * fields are set in onCreateView and are read by the callbacks and the carousel thread later.
     */
    public static class Frag extends FragmentExtended {
        private BroadcastReceiver loginBroadcastReceiver;
        private BroadcastReceiver inboxReceiver;
        private BroadcastReceiver updateConfiguracaoBroadcastReceiver;
        private CirclePageIndicator mIndicator;
        private CirclePageIndicator mIndicatorCarrossel;
        private SharedPreferences preferences;
        private ViewPager mPager;
        private ViewPager mPagerCarrossel;
        /**
         * Created and started in onCreateView; it stops for good once its active flag is false.
         */
        private ProcessoAutoScrollCarrossel processoAutoScrollCarrossel;

        private View viewPrincipal;
        private ProcessoLogout processoLogout;

        private ProcessoCarrossel processoCarrossel;
        private DashboardPageAdapter dashboardPageAdapter;

        private CustomizacaoCliente customizacaoCliente;
        private ViewPager.OnPageChangeListener onPageChangeListener;

        /**
         * Milliseconds between onCreateView and the welcome message being delivered.
         */
        private long timeDelayBoasVindas = 2000;
        private Handler handlerBoasVindas;

        /**
         * Delivers the welcome message once. It broadcasts a C2DM-style receive intent carrying
         * the customized text, stores the same message as an inbox entry, then sets
         * pref_msg_boas_vindas so onCreateView does not schedule it again. It relies on
         * preferences having been set in onCreateView, which happens before it is posted.
         */
        private final Runnable boasVindasRunnable = new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");//pega mensagem C2DM
                // The package name goes in as the category, the convention for C2DM receive
                // intents.
                intent.addCategory(getActivity().getPackageName());
                String alert = customizacaoCliente.getMensagemBoasVindas();
                // id -1 and tipo 0 are fixed values; idf carries the INBOX functionality code, so
                // the notification points at the inbox.
                String payload = String.format("{\"alert\":\"%s\",\"id\":-1,\"tipo\":0,\"idf\":\"%s\"}", alert, String.valueOf(FuncionalidadeTP.INBOX.getCodigo()));
                intent.putExtra("br.com.lannevio.Data", payload);
                intent.putExtra("time", "2000-01-01T00:00:01.000Z");
                // Appending the current time in milliseconds to "-1" gives a push_id that differs
                // between calls made in different milliseconds.
                intent.putExtra("push_id", "-1" + new Date().getTime());
                getActivity().sendBroadcast(intent);

                InboxTO inboxBoasVindas = new InboxTO();
                inboxBoasVindas.fillBoasVindas(customizacaoCliente.getMensagemBoasVindas());
                // Besides the broadcast, the message is persisted directly through InboxDAO with
                // the DM delivery type.
                inboxBoasVindas.setTipoEnvio(EnvioInboxTP.DM.ordinal());

                InboxDAO inboxDAO = new InboxDAO(getActivity());
                inboxDAO.create(new InboxPO(inboxBoasVindas));

                SharedPreferences.Editor editor = preferences.edit();
                // apply() writes to disk asynchronously but updates the in-memory preferences at
                // once, so a later read in this process already sees true.
                editor.putBoolean("pref_msg_boas_vindas", true);
                editor.apply();
            }
        };


        public Frag() {
            super();
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Created first because the receivers, the menu callbacks and the carousel thread all
            // read it.
            customizacaoCliente = new CustomizacaoCliente(getContext());

            viewPrincipal = inflater
                    .inflate(R.layout.ly_dashboard_new, null);

            mPager = (ViewPager) viewPrincipal.findViewById(R.id.pager_funcionalidade);
            mPagerCarrossel = (ViewPager) viewPrincipal.findViewById(R.id.pager);

            mIndicatorCarrossel = (CirclePageIndicator)viewPrincipal.findViewById(R.id.indicator_carrossel);
            // Falls back to black when the client defines no theme font color.
            mIndicatorCarrossel.setFillColor(customizacaoCliente.getFontColorTheme() != null ? customizacaoCliente.getFontColorTheme() : Color.BLACK);

            // Kept in a field and attached to the carousel only after ProcessoCarrossel succeeds,
            // because the carousel has no pages before then.
            onPageChangeListener = new ViewPager.OnPageChangeListener() {
                // Starts at SCROLL_STATE_SETTLING, so a first settle is never taken as the end
                // of a user drag.
                int previousState = ViewPager.SCROLL_STATE_SETTLING;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the carousel indicator in step with pages changed by swipe or by the
                    // auto-scroll thread.
                    mIndicatorCarrossel.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // stop the auto scroll once the user drags the carousel
                    if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                        // Once this is false, the thread leaves its loop after its current sleep,
                        // and nothing restarts it for this view.
                        processoAutoScrollCarrossel.setActive(false);
                    }

                    previousState = state;
                }

            };

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // The custom action bar layout replaces the title only when the client does not use
            // toolbar text.
            if (actionBar != null && !customizacaoCliente.utilizaTextoToolbar()) {

                actionBar.setCustomView(R.layout.ly_dash_actionbar);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);

            }


            processoAutoScrollCarrossel = new ProcessoAutoScrollCarrossel();
            // Started before the carousel has an adapter; while getAdapter() is null the thread
            // only sleeps.
            processoAutoScrollCarrossel.start();

            // Uses the activity's fragment manager; the pages are built from the current
            // customization when the adapter is constructed.
            dashboardPageAdapter = new DashboardPageAdapter(getActivity().getSupportFragmentManager(), customizacaoCliente);

            mPager.setAdapter(dashboardPageAdapter);

            mIndicator = (CirclePageIndicator) viewPrincipal.findViewById(R.id.indicator);
            mIndicator.setViewPager(mPager);

            // One page, or none, needs no indicator.
            if (dashboardPageAdapter.getCount() <= 1) {
                mIndicator.setVisibility(View.GONE);
            }

            loginBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Rebuilding the options menu makes onCreateOptionsMenu check the stored user
                    // again and swap the login and logoff entries.
                    getActivity().supportInvalidateOptionsMenu();
                }
            };

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginBroadcastReceiver,
                    new IntentFilter(Actions.getLoginAction()));


            inboxReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An inbox message received or read changes the unread count, so the menu is
                    // rebuilt to refresh the badge.
                    getActivity().supportInvalidateOptionsMenu();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Actions.getReceiveInbox());
            intentFilter.addAction(Actions.getReadInbox());

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(inboxReceiver, intentFilter);

            updateConfiguracaoBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // A configuration refresh can call for an upgrade and change the dashboard
                    // list. commitAllowingStateLoss lets the dialog be added even if the broadcast
                    // arrives after the activity saved its state.
                    if (customizacaoCliente.needUpgrade()) {
                        AlertDialogFragment invalidVersionDialog = AlertInvalidVersion.getIntance(getActivity());
                        getFragmentManager().beginTransaction().add(invalidVersionDialog, "invalidVersion").commitAllowingStateLoss();
                    }

                    // A new adapter is built because the page split is fixed in
                    // DashboardPageAdapter's constructor.
                    dashboardPageAdapter = new DashboardPageAdapter(getActivity().getSupportFragmentManager(), customizacaoCliente);
                    mPager.setAdapter(dashboardPageAdapter);

                    if (dashboardPageAdapter.getCount() <=1 ) {
                        mIndicator.setVisibility(View.GONE);
                    } else {
                        // VISIBLE is set again because an earlier single-page adapter may have
                        // hidden the indicator.
                        mIndicator.setVisibility(View.VISIBLE);
                    }

                }
            };

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateConfiguracaoBroadcastReceiver,
                    new IntentFilter(Actions.getRefreshConfiguracao()));

            if (customizacaoCliente.needUpgrade()) {
                AlertDialogFragment invalidVersionDialog = AlertInvalidVersion.getIntance(getActivity());
                invalidVersionDialog.show(getFragmentManager(), "invalidVersion");
            }

            // Loads the carousel content in the background; onPostExecute runs on the main thread
            // and reads the loaded items from the task's lista field.
            processoCarrossel = new ProcessoCarrossel(getActivity()) {
                @Override
                protected void onPostExecute(final Boolean success) {
                    Log.d("Dashboard", "onPostExecute");

                    // Returns early when the task was cancelled, as onDestroy does, so no views or
                    // dialogs are touched afterwards.
                    if (isCancelled() || getActivity().getSupportFragmentManager() == null) {
                        return;
                    }

                    if (!success) {

                        // A failed load only shows an information dialog, and the carousel stays
                        // without adapter.
                        AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.nao_foi_possivel_buscar_dados_pela_internet);
                        getFragmentManager().beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();

                    } else {

                        CarrouselFuncionalidadeAdapter adapterFuncionalidade = new CarrouselFuncionalidadeAdapter(this.lista, getActivity().getSupportFragmentManager());
                        mPagerCarrossel.setAdapter(adapterFuncionalidade);
                        mIndicatorCarrossel.setViewPager(mPagerCarrossel);

                        // The page listener is attached only here, after the carousel has pages to
                        // select.
                        mPagerCarrossel.setOnPageChangeListener(onPageChangeListener);
                    }

                }
            };

            AsynctaskHelper.executeAsyncTask(processoCarrossel);

            // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
            // fragment.
            setHasOptionsMenu(true);

            // Must be assigned before the welcome runnable can run, since the runnable writes the
            // flag through it.
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            boolean entregueMsgBoasVindas = preferences.getBoolean("pref_msg_boas_vindas", false);

            // The flag is written only when the runnable actually runs. If the fragment is
            // destroyed within the delay, onDestroy removes the callback and the message is
            // scheduled again next time.
            if (!entregueMsgBoasVindas && customizacaoCliente.hasFuncionalidadeInbox()) {
                configuraMensagemDeBoasVindas();
            }


            if (getArguments() != null && getArguments().getSerializable("openFuncionalidadePara") != null) {
                OpenFuncionalidade open = (OpenFuncionalidade) getArguments().getSerializable("openFuncionalidadePara");
                // Opens the requested functionality right away, passing the root view as the
                // clicked view.
                open.onClick(viewPrincipal);
            }

            return viewPrincipal;
        }

        private void configuraMensagemDeBoasVindas() {
            // The Handler binds to the looper of the calling thread, here the main thread; it is
            // kept so onDestroy can remove the pending runnable.
            handlerBoasVindas = new Handler();
            handlerBoasVindas.postDelayed(boasVindasRunnable, timeDelayBoasVindas);
        }

        private void configuraEnviadorMensagemFake() {
            // Shows a panel listing every FuncionalidadeTP sorted alphabetically; on send it
            // broadcasts a C2DM-style receive intent whose data is a NotificacaoInboxTO serialized
            // to JSON with ProcessoConfiguracao.mapper.
            final AQuery aq = new AQuery(viewPrincipal);
            aq.id(R.id.layout_mensagem_fake).visibility(View.VISIBLE);
            List<String> itens = new ArrayList<>();

            for (FuncionalidadeTP funcionalidadeTP : FuncionalidadeTP.values()) {
                itens.add(funcionalidadeTP.toString());
            }

            Collections.sort(itens);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, itens);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            aq.id(R.id.spinner).adapter(dataAdapter);
            aq.id(R.id.button_enviar).clicked(new View.OnClickListener() {
                public void onClick(View v) {
                    NotificacaoInboxTO notificacaoFake = new NotificacaoInboxTO();
                    notificacaoFake.setCodigo("-1");//nao importa o codigo

                    notificacaoFake.setTipoEnvio(EnvioInboxTP.BROADCAST.ordinal());
                    // valueOf expects the spinner text to equal the constant's name, and it throws
                    // IllegalArgumentException otherwise.
                    FuncionalidadeTP selected = FuncionalidadeTP.valueOf((String) aq.id(R.id.spinner).getSelectedItem());
                    notificacaoFake.setIdFuncionalidade(String.valueOf(selected.getCodigo()));

                    notificacaoFake.setMensagem(getString(R.string.app_name) + ": " + selected.toString());


                    Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");//pega mensagem C2DM
                    intent.addCategory(getActivity().getPackageName());
                    intent.putExtra("time", "2000-01-01T00:00:01.000Z");
                    intent.putExtra("push_id", "-1" + new Date().getTime());
                    try {
                        // A serialization failure is only logged, and nothing is broadcast in that
                        // case.
                        intent.putExtra("data", ProcessoConfiguracao.mapper.writeValueAsString(notificacaoFake));
                        getActivity().sendBroadcast(intent);
                    } catch (IOException e) {
                        LogHelper.log(e);
                    }
                }
            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Removes a welcome message still pending, so it is not delivered after the fragment
            // is gone; the preference flag stays unset.
            if (handlerBoasVindas != null) {
                handlerBoasVindas.removeCallbacks(boasVindasRunnable);
            }

            if (processoCarrossel != null) {
                // cancel(true) also interrupts the running task; onPostExecute still checks
                // isCancelled before touching the UI.
                processoCarrossel.cancel(true);
            }

            // Each receiver registered in onCreateView is unregistered here, matching that
            // registration one to one.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginBroadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(inboxReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateConfiguracaoBroadcastReceiver);
        }

        @Override
        public void onPause() {
            /** activity is in background, you must stop threads to save the application's status */
            super.onPause();
            // A logoff still in progress is cancelled when the screen goes to the background, and
            // its loading dialog, found by the DialogCarregando tag, is removed.
            if (processoLogout != null) {
                processoLogout.cancel(true);


                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment fragCar = fm.findFragmentByTag("DialogCarregando");
                if (fragCar != null) {
                    fm.beginTransaction().remove(fragCar).commitAllowingStateLoss();
                }
            }

        }


        /**
         * inflate the options menu
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

            super.onCreateOptionsMenu(menu, inflater);

            //menu_inbox
            if (customizacaoCliente.hasFuncionalidadeInbox()) {
                // The inbox entry and its badge exist only when the client has the inbox
                // functionality.
                inflater.inflate(R.menu.menu_inbox, menu);
                MenuItem item = menu.findItem(R.id.menu_inbox);
                // With a custom action view, taps go to the view and not to onOptionsItemSelected,
                // so a click listener is set on the view itself.
                MenuItemCompat.setActionView(item, R.layout.ly_menu_badge);
                View view = MenuItemCompat.getActionView(item);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the receive-inbox action first, which also triggers this
                        // fragment's inboxReceiver, then opens the inbox screen.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(Actions.getReceiveInbox()));
                        show(FuncionalidadeTP.INBOX.getFuncionalidadeClazz(getContext()));
                    }
                });
                TextView notifCount = (TextView) view.findViewById(R.id.textview);
                View badgeImage = view.findViewById(R.id.imageview_badge);
                NotificacaoInboxDAO notificacaoInboxDAO = new NotificacaoInboxDAO(getContext());

                int quantidadeNotificacaoInbox = notificacaoInboxDAO.countByFuncionalidade(FuncionalidadeTP.INBOX);

                // For example, a count of 3 shows "3" with the badge image; 0 hides both.
                if (quantidadeNotificacaoInbox > 0) {
                    notifCount.setVisibility(View.VISIBLE);
                    notifCount.setText(String.valueOf(quantidadeNotificacaoInbox));
                    badgeImage.setVisibility(View.VISIBLE);
                } else {
                    notifCount.setVisibility(View.GONE);
                    badgeImage.setVisibility(View.GONE);
                }
            }

            //menu_dash_logoff_more
            inflater.inflate(R.menu.menu_dash_logoff_more, menu);
            MenuItem more = menu.findItem(R.id.menu_more);
            // With login enabled, only one of the two entries remains: a stored user keeps logoff
            // and no user keeps login. Without login, both entries are removed.
            if (customizacaoCliente.getUtilizaLoginAsBoolean()) {
                UsuarioTO usuarioTO = new UsuarioDAO(getContext()).findUsuario();
                if (usuarioTO != null) {
                    more.getSubMenu().removeItem(R.id.menu_login);
                } else {
                    more.getSubMenu().removeItem(R.id.menu_logoff);
                }
            } else {
                more.getSubMenu().removeItem(R.id.menu_login);
                more.getSubMenu().removeItem(R.id.menu_logoff);
            }


        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_config:
                    show(PreferenciasActivity.class);
                    break;
                case R.id.menu_login:
                    show(LoginActivity.class);
                    break;
                case R.id.menu_logoff:

                    // Kept in a field so onPause can cancel the logoff and remove its loading
                    // dialog.
                    processoLogout = new ProcessoLogout(getFragmentManager(), getContext()) {

                        @Override
                        protected void onPostExecute(Boolean success) {
                            super.onPostExecute(success);

                            // Only when login is mandatory does a successful logoff leave the
                            // dashboard. It opens the welcome screen or the mandatory-login screen
                            // with CLEAR_TOP, then finishes this activity.
                            if (success && !isCancelled() && customizacaoCliente.getUtilizaLoginObrigatorioAsBoolean()) {
                                Intent i;
                                if (customizacaoCliente.usaTelaBoasVindas()) {
                                    i = new Intent(getActivity(), WelcomeLoginActivity.class);
                                } else {
                                    i = new Intent(getActivity(), LoginObrigatorioActivity.class);
                                }
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                getActivity().finish();
                            }
                        }
                    };
                    AsynctaskHelper.executeAsyncTask(processoLogout);
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }

            // Returning true marks the handled entries as consumed; other ids fall to the
            // superclass above.
            return true;
        }


        /**
         * Background thread that moves the carousel one page forward each delay, wrapping to the
         * first page after the last.
         */
        class ProcessoAutoScrollCarrossel extends Thread {
            private boolean active;

            public ProcessoAutoScrollCarrossel() {
                active = true;
            }

            @Override
            public void run() {
                while (active) {
                    try {

                        if (mPagerCarrossel.getAdapter() != null) {
                            // Position and page count are read on this worker thread and captured
                            // as finals for the runnable posted to the UI thread.
                            final int posAtual = mPagerCarrossel.getCurrentItem();
                            final int pages = mPagerCarrossel.getAdapter().getCount();

                            if (getActivity() != null) {
                                if (active) {

                                    runOnUiThread(new Runnable() {

                                        @SuppressWarnings("deprecation")
                                        public void run() {
                                            int newPos = 0;
                                            // Wraps after the last page: with 4 pages the
                                            // positions go 0, 1, 2, 3, then back to 0. Forward
                                            // steps scroll smoothly, and the jump back to 0 does
                                            // not.
                                            if (posAtual < pages - 1) {
                                                newPos = posAtual + 1;
                                            }

                                            mPagerCarrossel.setCurrentItem(newPos, newPos != 0);
                                            mIndicatorCarrossel.setCurrentItem(newPos);
                                        }

                                    });

                                }
                            } else {
                                // A null activity means the fragment is detached, so the loop
                                // ends.
                                active = false;
                            }
                        }

                        // The configured delay is multiplied by 1000 for sleep; a value of 5 waits
                        // 5000 ms between steps.
                        sleep(customizacaoCliente.getDelayCarrossel() * 1000);
                    } catch (InterruptedException e) {

                    }
                }
            }

            /**
             * Reports the flag that controls the run loop.
             */
            public boolean getActive() {
                return active;
            }

            public void setActive(boolean active) {
                this.active = active;
            }
        }
    }

}
