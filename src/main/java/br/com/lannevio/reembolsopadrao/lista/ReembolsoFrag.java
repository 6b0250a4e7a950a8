/*
 * Shows reimbursement records in a tabbed pager whose first tab holds every record and whose other
 * tabs hold status groups returned by the server. onCreateView either starts loading at once or,
 * when offline, shows a retry panel and waits for a connectivity broadcast, and a local refresh
 * broadcast can reload at any time. Each load runs in a ProcessoGrupoStatusImpl task kept in
 * processoGrupoStatus, and every new load cancels the previous one so only the latest result
 * reaches the screen. On success the task builds the adapter, rebuilds the action bar tabs and, if
 * a record key came in the arguments, opens that record's detail once.
 */
package br.com.lannevio.reembolsopadrao.lista;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.reembolsopadrao.detalhe.DetalheReembolsoActivity;
import br.com.lannevio.reembolsopadrao.model.GrupoStatus;
import br.com.lannevio.reembolsopadrao.model.Reembolso;
import br.com.lannevio.to.CriticaMensageriaTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.HasDescription;
import br.com.lannevio.util.RetornoMensageriaWS;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.List;

public class ReembolsoFrag extends FragmentExtended {
    /**
     * Rebuilt on each successful load; initTabs reads its count and titles, so it has to be
     * assigned before initTabs runs.
     */
    private StatusReembolsoTabAdapter adapter;
    private ActionBar actionBar;
    private ViewPager mPager;
    /**
     * The load currently in flight, if any; replaced by every new load and cancelled in onDestroy.
     */
    private ProcessoGrupoStatus processoGrupoStatus;

    /**
     * Listens for the local refresh action; registered in onCreateView and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver refreshReembolso;
    /**
     * Connectivity listener, non-null only while waiting to go online; it nulls itself after
     * unregistering so onDestroy does not unregister it a second time.
     */
    private BroadcastReceiver onConnectReceiver;
	private View progress;
	private View offlineView;
    /**
     * Key of a record whose detail should open after a successful load; cleared once opened so
     * later reloads do not open it again.
     */
    private String idRegistro;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ly_tab, null);
        mPager = (ViewPager)view.findViewById(R.id.pager);

		progress = view.findViewById(R.id.progress);
		progress.setVisibility(View.VISIBLE);

		offlineView = view.findViewById(R.id.layout_offline);

        // getArguments is dereferenced directly, so this fragment must be created with an
        // arguments bundle; a missing key just leaves idRegistro null.
        idRegistro = getArguments().getString("idRegistroParam");
		
		// Offline: hide the spinner and show the retry panel until a connection appears; online:
		// load immediately.
		if(!isOnline()) {
			waitConnection();
			
		} else {
			refresh();
		}

        refreshReembolso = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Tab bar and pager are hidden while reloading so stale tabs are not shown;
                // initTabs makes both visible again on success.
                hideTabs();
                mPager.setVisibility(View.GONE);

                // Cancelling the old task makes its onPostExecute return early, so only this new
                // task updates the views.
                if(processoGrupoStatus != null) {
                    processoGrupoStatus.cancel(true);
                }

                processoGrupoStatus = new ProcessoGrupoStatusImpl(getActivity());
                AsynctaskHelper.executeAsyncTask(processoGrupoStatus);
            }
        };

        // Registered after the first load has started; a refresh broadcast sent before this point
        // is not received.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReembolso, new IntentFilter(Actions.getRefreshReembolso()));

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Standard navigation mode hides the tab strip without clearing its tabs; initTabs clears and
     * rebuilds them.
     */
    private void hideTabs() {
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    /**
     * Keeps tabs and pages in step both ways: choosing a tab moves the pager and swiping the pager
     * selects the tab. All tabs are removed and re-added each call so their number matches the
     * adapter, e.g. the all-records group plus 3 status groups gives 4 tabs.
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
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        actionBar.removeAllTabs();
        for(int i = 0; i < adapter.getCount(); i ++) {
            actionBar.addTab(actionBar.newTab()
                    .setText(adapter.getPageTitle(i))
                    .setTabListener(tabListener));
        }
    }

	/**
	 * Puts the screen into offline mode: registers for connectivity changes, wires the retry
	 * button, and swaps the spinner for the offline panel.
	 */
	public void waitConnection() {
		onConnectReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Connectivity broadcasts also arrive when the connection drops, so the state is
				// checked again before loading.
				if(isOnline(getActivity())) {
					offlineView.setVisibility(View.GONE);
                    refresh();

                    // Unregistering after the first reconnect stops later network changes from
                    // starting extra loads.
                    getActivity().unregisterReceiver(onConnectReceiver);
                    onConnectReceiver = null;
				}
			}
		};
		
		getActivity().registerReceiver(onConnectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		AQuery aq = new AQuery(offlineView);
		aq.id(R.id.button_tente_novamente).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isOnlineWithPopup(getActivity(), getFragmentManager())) {
					refresh();
				}
			}
		});
		
		progress.setVisibility(View.GONE);
		
		offlineView.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Starts a fresh load, cancelling any earlier task first so two results never compete to build
	 * the tabs.
	 */
	private void refresh() {
        if(processoGrupoStatus != null) {
            processoGrupoStatus.cancel(true);
        }

        processoGrupoStatus = new ProcessoGrupoStatusImpl(getActivity());
        AsynctaskHelper.executeAsyncTask(processoGrupoStatus);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();

		// A cancelled task skips its onPostExecute work, so no views are touched after
		// destruction.
		if(processoGrupoStatus != null) {
            processoGrupoStatus.cancel(true);
        }

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReembolso);

		// Only still registered if no reconnect happened; the receiver clears this field itself
		// after reconnecting.
		if(onConnectReceiver != null) {
			getActivity().unregisterReceiver(onConnectReceiver);
		}
    }


    /**
     * Load task tied to this fragment's views; onPreExecute and onPostExecute drive the spinner,
     * the error dialog, the critica screen or the tabs.
     */
    private class ProcessoGrupoStatusImpl extends ProcessoGrupoStatus {
        public ProcessoGrupoStatusImpl(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            // Also covers loads started from the retry button, when the offline panel was showing.
            progress.setVisibility(View.VISIBLE);
            offlineView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled task was replaced by a newer load or outlived the fragment, so it must
            // leave the views alone.
            if(isCancelled()) {
                return;
            }

            progress.setVisibility(View.GONE);

            FragmentTransaction ft = getFragmentManager().beginTransaction();

            // false means the load itself failed; a true result can still carry a server
            // rejection, checked below.
            if(!result) {
                AlertDialogFragment alert = AlertDialogFragment.newInstance(null, null, R.string.falha_acesso_servidor);
                ft.add(alert, "AlertDialogFragment").commitAllowingStateLoss();

            } else {
                RetornoMensageriaWS<GrupoStatus, CriticaMensageriaTO> retorno = getGrupoStatus();
                RetornoMensageriaWS<Reembolso, CriticaMensageriaTO> retornoExtratos = getExtratos();

                // A non-null return with false status is a rejection: its critica messages go to
                // CriticaFrag with the flag that closes the activity, and a null message list
                // becomes an empty list.
                if(retorno != null && !retorno.getStatus()) {
                    CriticaFrag frag = new CriticaFrag();

                    Bundle bundle = new Bundle();
                    ArrayList<HasDescription> criticaTOArrayList = new ArrayList<>();
                    if(retorno.getCriticaList() != null) {
                        criticaTOArrayList.addAll(retorno.getCriticaList());
                    }
                    bundle.putSerializable("criticaTOList", criticaTOArrayList);
                    bundle.putSerializable("criticaCloseActivityParam", true);
                    frag.setArguments(bundle);

                    FragmentTransaction fr = getFragmentManager().beginTransaction();
                    fr.add(frag, null).commitAllowingStateLoss();

                } else {
                    // The all-records group is put first so tab 0 lists every record; 3 server
                    // groups therefore give 4 tabs.
                    ArrayList<GrupoStatus> statusList = new ArrayList<>();
                    GrupoStatus grupoTodos = new GrupoStatus();
                    grupoTodos.setDescricao(getString(R.string.todos));
                    grupoTodos.setReembolsoListTO((ArrayList<Reembolso>) retornoExtratos.getData());
                    statusList.add(grupoTodos);
                    statusList.addAll(retorno.getData());

                    adapter = new StatusReembolsoTabAdapter(getActivity(), getActivity().getSupportFragmentManager(), statusList);
                    adapter.notifyDataSetChanged();

                    // Tabs are built from the adapter assigned just above, before the pager
                    // receives it.
                    initTabs();

                    mPager.setAdapter(adapter);

                    // Opens the detail of the first record whose key matches, then clears
                    // idRegistro so reloads do not reopen it; with no match the key stays set and
                    // is tried again on the next load.
                    if(idRegistro != null) {
                        List<Reembolso> extratos = retornoExtratos.getData();
                        for (Reembolso extrato : extratos) {
                            if (extrato.getChaveReembolso().equals(idRegistro)) {
                                Intent it = new Intent(ReembolsoFrag.this.getContext(), DetalheReembolsoActivity.class);
                                it.putExtra("Reembolso.PARAM", extrato);
                                startActivity(it);

                                idRegistro = null;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
