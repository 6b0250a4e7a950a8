/*
 * Fragment that loads reimbursement data through ProcessoGrupoStatusImpl and shows it as action
 * bar tabs over a ViewPager: a leading all-items page, then one page per status group. While
 * offline it shows a retry view and waits for a connectivity broadcast, and a local refresh
 * broadcast restarts the load. After a load it shows server critiques for configuration or status
 * failures, opens TermosActivity when the terms are not accepted, and otherwise saves the
 * configuration and builds the tabs. Every new load cancels the task held in processoGrupoStatus,
 * and onDestroy cancels it and unregisters the receivers.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.to.CriticaTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;
import br.com.lannevio.util.RetornoMensageriaCriticalWS;
import br.com.lannevio.util.RetornoMensageriaWS;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ConfiguracaoReembolsoPrefs;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.TermosActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ConfiguracaoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ReembolsoWrapper;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TermosTO;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.List;

public class ReembolsoFrag  extends FragmentExtended {

    /**
     * The latest load task; each new load cancels it before replacing it, so a replaced task
     * doesn't update the screen.
     */
    private ProcessoGrupoStatus processoGrupoStatus;
    private ViewPager mPager;
    private StatusReembolsoTabAdapter adapter;
    private View offlineView;
    private View progress;
    /**
     * Set only from the terms response in onPostExecute.
     */
    private boolean aceitouTermos = false;


    private BroadcastReceiver refreshReembolso;
    private ActionBar actionBar;
    private BroadcastReceiver onConnectReceiver;

    /**
     * Request code for TermosActivity, compared in onActivityResult.
     */
    private static int TERMO_RESULT = 1;

    public ReembolsoFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ly_tab, null);

        mPager = (ViewPager) root.findViewById(R.id.pager);
        progress = root.findViewById(R.id.progress);
        // The spinner is visible from the start and is hidden when a load ends or the offline view
        // is shown.
        progress.setVisibility(View.VISIBLE);
        offlineView = root.findViewById(R.id.layout_offline);


        getArguments().getString("idRegistroParam");

        // Loads at once when online; otherwise shows the offline view and waits for connectivity.
        if (!isOnline()) {
            waitConnection();
        } else {
            refresh();
        }

        // On the app's refresh action, hides the tabs and the pager before starting a fresh task,
        // so the old pages don't stay visible during the reload.
        refreshReembolso = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hideTabs();
                mPager.setVisibility(View.GONE);
                if (processoGrupoStatus != null) {
                    processoGrupoStatus.cancel(true);
                }
                processoGrupoStatus = new ProcessoGrupoStatusImpl(getActivity());

                AsynctaskHelper.executeAsyncTask(processoGrupoStatus);
            }
        };

        // Registered through LocalBroadcastManager, so it only receives broadcasts sent through
        // that manager; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReembolso, new IntentFilter(Actions.getRefreshReembolso()));

        setHasOptionsMenu(true);

        return root;
    }

    private void hideTabs() {
        // Standard navigation mode hides the tabs without removing them; initTabs removes and
        // rebuilds them on the next successful load.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    /**
     * Needs adapter to be set first: it links tab selection to the pager and page swipes back to
     * the tab, then adds one tab per adapter page titled by getPageTitle, so tab i always maps to
     * page i.
     */
    private void initTabs() {

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mPager.setVisibility(View.VISIBLE);

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }
        };

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // Drops the tabs of an earlier load so that reloading doesn't duplicate them.
        actionBar.removeAllTabs();

        for (int i = 0; i < adapter.getCount(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(adapter.getPageTitle(i))
                            .setTabListener(tabListener));
        }
    }

    public void waitConnection() {
        // System connectivity receiver: once the device is online it hides the offline view,
        // loads, and unregisters itself; clearing the field keeps onDestroy from unregistering it
        // a second time.
        onConnectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isOnline(getActivity())) {
                    offlineView.setVisibility(View.GONE);
                    refresh();
                    getActivity().unregisterReceiver(onConnectReceiver);
                    onConnectReceiver = null;
                }
            }
        };
        getActivity().registerReceiver(onConnectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        AQuery aQuery = new AQuery(offlineView);
        // The retry button loads only after isOnlineWithPopup reports the device online.
        aQuery.id(R.id.button_tente_novamente).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnlineWithPopup(getActivity(), getFragmentManager())) {
                    refresh();
                }
            }
        });

        // Shows the offline view in place of the spinner; onPreExecute of the next load swaps them
        // back.
        progress.setVisibility(View.GONE);
        offlineView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels any running task and starts a new instance, since an AsyncTask instance can only be
     * executed once.
     */
    private void refresh() {
        if (processoGrupoStatus != null) {
            processoGrupoStatus.cancel(true);
        }
        processoGrupoStatus = new ProcessoGrupoStatusImpl(getActivity());
        AsynctaskHelper.executeAsyncTask(processoGrupoStatus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (processoGrupoStatus != null) {
            processoGrupoStatus.cancel(true);
        }

        if (processoGrupoStatus != null) {
            processoGrupoStatus.cancel(true);
        }
        // The connectivity receiver is unregistered only when waitConnection registered it and it
        // has not yet seen the device come online.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReembolso);
        if (onConnectReceiver != null) {
            getActivity().unregisterReceiver(onConnectReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only TermosActivity returning RESULT_OK reloads, which asks the server about the terms
        // again; any other result or request code closes the host activity.
        if ((resultCode == Activity.RESULT_OK)
                && (requestCode == TERMO_RESULT)) {

            refresh();

        } else {
            getActivity().finish();
        }

    }



    private class ProcessoGrupoStatusImpl extends ProcessoGrupoStatus {

        public ProcessoGrupoStatusImpl(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, replacing the offline view with
            // the spinner.
            progress.setVisibility(View.VISIBLE);
            offlineView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            // checa se a tarefa foi cancelada antes de mexer na tela
            if (isCancelled()) {
                return;
            }

            progress.setVisibility(View.GONE);

            getFragmentManager().beginTransaction();

            // A false result covers both being offline and any failed step; the dialog's button
            // starts a new load.
            if (!resultado)  {
                AlertAndroid.showRetryDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refresh();
                    }
                });
            }else{

                RetornoListaComCriticaGenericWS<ConfiguracaoTO, CriticaTO> configuracaoParsed = getConfiguracaoParsed();
                RetornoListaComCriticaGenericWS<TermosTO, CriticaTO> termosParsed = getTermosParsed();
                RetornoMensageriaWS<GrupoStatus, CriticaMensageriaTO> statusParsed = getGrupoStatus();
                RetornoMensageriaCriticalWS<ReembolsoWrapper, String> extratoParsed = getExtratos();

                // Checks run in priority order: a failed configuration response shows its
                // critiques first, then a failed status response, and only when neither applies
                // are terms and data handled. A null response skips its check. Critiques go to a
                // CriticaFrag added without a container and told to close the activity, and
                // commitAllowingStateLoss lets the commit go ahead even after state has been
                // saved.
                if ((configuracaoParsed != null) && !configuracaoParsed.getStatus()){

                    CriticaFrag criticaFrag = new CriticaFrag();
                    Bundle args = new Bundle();
                    ArrayList<CriticaTO> criticaList = new ArrayList<>();

                    if (configuracaoParsed.getCriticaList() != null){
                        criticaList.addAll((configuracaoParsed.getCriticaList()));
                    }
                    args.putSerializable("criticaTOList", criticaList);
                    args.putSerializable("criticaCloseActivityParam", true);
                    criticaFrag.setArguments(args);
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().add(criticaFrag, null).commitAllowingStateLoss();

                }else if ((statusParsed != null) && !statusParsed.getStatus()){

                    CriticaFrag criticaFrag = new CriticaFrag();
                    Bundle args = new Bundle();
                    ArrayList<CriticaMensageriaTO> criticaList = new ArrayList<>();

                    if (statusParsed.getCriticaList() != null){
                        criticaList.addAll((statusParsed.getCriticaList()));
                    }
                    args.putSerializable("criticaTOList", criticaList);
                    args.putSerializable("criticaCloseActivityParam", true);
                    criticaFrag.setArguments(args);
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().add(criticaFrag, null).commitAllowingStateLoss();

                }else{

                    // When the terms are not accepted, TermosActivity opens and its result returns
                    // through onActivityResult with TERMO_RESULT.
                    aceitouTermos = termosParsed.getStatus();

                    if (!aceitouTermos) {
                        Intent it = new Intent(getActivity(), TermosActivity.class);
                        startActivityForResult(it, TERMO_RESULT);

                    }else{
                        // The first configuration entry is saved to preferences before the pages
                        // are built.
                        ConfiguracaoTO configuracaoTO = configuracaoParsed.getData().get(0);

                        ConfiguracaoReembolsoPrefs.set(getContext(), configuracaoTO);

                        // Shows only the first listing critique, and only when it isn't empty; the
                        // pages are still built afterwards.
                        if (extratoParsed != null && !extratoParsed.getCriticaList().isEmpty()) {
                            String criticaMsg = extratoParsed.getCriticaList().get(0);
                            if (!criticaMsg.isEmpty()) {
                                AlertAndroid.showCriticaDialog(getContext(), criticaMsg);
                            }
                        }

                        List<GrupoStatus> groupStatusList = new ArrayList<>();

                        GrupoStatus todos = new GrupoStatus();
                        todos.setDescricao(getString(R.string.todos));
                        todos.setReembolsoListTO(extratoParsed.getData().get(0).getListReembolsoTO());
                        groupStatusList.add(todos);
                        groupStatusList.addAll(statusParsed.getData());

                        // The adapter is created before initTabs, because initTabs reads its page
                        // count and titles, and the pager gets the adapter last.
                        adapter = new StatusReembolsoTabAdapter(getActivity(), getActivity().getSupportFragmentManager(), groupStatusList);
                        adapter.notifyDataSetChanged();
                        initTabs();
                        mPager.setAdapter(adapter);
                    }
                }
            }
        }
    }
}
