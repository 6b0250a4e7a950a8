/*
 * Shows the user's reimbursement requests in action-bar tabs backed by a ViewPager, loading them
 * from a web service in a background task. On creation the fragment either loads at once or, when
 * offline, shows a retry view and waits for a connectivity change. Each load cancels any task
 * still running, so the processo field refers to the one task whose result may reach the views. A
 * successful load sorts the items by beneficiary matricula, fills a fresh tab adapter and rebuilds
 * the tabs. A local refresh broadcast repeats the load without the error dialog.
 */
package br.com.lannevio.reembolso;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.reembolso.extrato.ExtratoReembolsoActivity;
import br.com.lannevio.reembolso.extrato.irpf.ExtratoIRPFReembolsoActivity;
import br.com.lannevio.reembolso.inclusao.InclusaoParte1Activity;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaWS;

import com.androidquery.AQuery;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.vale.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReembolsoFrag extends FragmentExtended {

    /**
     * Non-null only while waiting for connectivity; the receiver clears it after unregistering
     * itself, and onDestroy unregisters it if it is still set.
     */
    private BroadcastReceiver onConnectReceiver;
    private BroadcastReceiver refreshReembolso;
    /**
     * The most recently started task. Each new load cancels the old one first, so a stale task's
     * onPostExecute sees isCancelled() and leaves the views alone.
     */
    private Processo processo;
    private ViewPager mPager;
    private ReembolsoTabAdapter adapter;
    private View progress, offlineView;
    private CustomizacaoCliente customizacaoCliente;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ly_tab, null);

        customizacaoCliente = new CustomizacaoCliente(getContext());
        mPager = (ViewPager) view.findViewById(R.id.pager);
        progress = view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        offlineView = view.findViewById(R.id.layout_offline);

        // Progress is made visible first; when offline, waitConnection hides it again and shows
        // the offline view instead.
        if (!isOnline()) {
            waitConnection();
        } else {
            refresh();
        }

        // Silent reload: it cancels and replaces the task like refresh does, but with showLoading
        // off, so a failure shows no error dialog.
        refreshReembolso = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (processo != null) {
                    processo.cancel(true);
                }
                processo = new Processo();
                processo.setShowLoading(false);
                AsynctaskHelper.executeAsyncTask(processo, new String[0]);
            }
        };

        // Registered with the same activity's local broadcast manager that onDestroy uses to
        // unregister it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReembolso, new IntentFilter(Actions.getRefreshReembolso()));

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Requires the host to be an AppCompatActivity with a support action bar, and adapter to be
     * set; one tab per adapter page.
     */
    private void initTabs() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Each successful load (refresh broadcasts included) builds the tabs again.
        actionBar.removeAllTabs();

        // Tab clicks move the pager, and the page-change listener below selects the matching tab,
        // so the two stay in step whichever one the user touches.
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

        // Tabs are added in adapter order, so tab i always matches page i for both listeners.
        for (int i = 0; i < adapter.getCount(); i++) {
            actionBar.addTab(actionBar.newTab()
                    .setText(adapter.getPageTitle(i))
                    .setTabListener(tabListener));
        }
    }

    public void waitConnection() {
        onConnectReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Connectivity broadcasts also arrive when the connection is lost, so this check
                // ignores them. After the first online event the receiver unregisters itself and
                // clears the field, so onDestroy does not unregister it a second time.
                if (FragmentExtended.isOnline(getActivity())) {
                    offlineView.setVisibility(View.GONE);
                    refresh();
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
                // Retry leaves onConnectReceiver registered; it stays until a connectivity
                // broadcast finds the device online or the fragment is destroyed.
                if (isOnlineWithPopup(getActivity(), getFragmentManager())) {
                    refresh();
                }
            }
        });

        progress.setVisibility(View.GONE);
        offlineView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the new task with the default showLoading of true, so a failed load here shows the
     * error dialog.
     */
    private void refresh() {
        if (processo != null) {
            processo.cancel(true);
        }
        processo = new Processo();
        AsynctaskHelper.executeAsyncTask(processo, new String[0]);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_extrato_reembolso, menu);
        inflater.inflate(R.menu.menu_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items return true; any other item is passed to the superclass.
        boolean result = true;

        if (item.getItemId() == R.id.menu_add) {

            // Both menu actions need the network; when offline, isOnlineWithPopup returns false
            // and no activity is started.
            if (isOnlineWithPopup(getActivity(), getFragmentManager())) {

                Intent intent = new Intent(getActivity(), InclusaoParte1Activity.class);
                startActivity(intent);
            }

        } else if (item.getItemId() == R.id.menu_extrato_reembolso) {

            if (isOnlineWithPopup(getActivity(), getFragmentManager())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.modal_extrato_reembolso_titulo)
                        .setItems(R.array.opcoes_extrato_reembolso, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = null;
                                // which is the index of the chosen entry in the
                                // opcoes_extrato_reembolso array: 0 opens ExtratoReembolsoActivity
                                // and 1 opens ExtratoIRPFReembolsoActivity.
                                switch (which) {
                                    case 0:
                                        intent = new Intent(getActivity(), ExtratoReembolsoActivity.class);
                                        break;
                                    case 1:
                                        intent = new Intent(getActivity(), ExtratoIRPFReembolsoActivity.class);
                                        break;
                                }
                                startActivity(intent);
                            }
                        }).setCancelable(true).setNegativeButton(R.string.cancelar, null);
                builder.show();
            }

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling marks the task, so its onPostExecute skips all UI work on the destroyed
        // views.
        if (processo != null) {
            processo.cancel(true);
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReembolso);
        if (onConnectReceiver != null) {
            getActivity().unregisterReceiver(onConnectReceiver);
        }
    }

    /**
     * Fetches the list off the main thread, then applies it to the enclosing fragment's views on
     * the UI thread.
     */
    class Processo extends AsyncTask<String, String, Boolean> {

        /**
         * Starts empty, so onPostExecute can iterate it even when the response carries no data.
         */
        private List<ReembolsoListTO> list = Collections.emptyList();
        /**
         * When false, a failed load only hides the progress view instead of also showing the error
         * dialog.
         */
        private boolean showLoading = true;

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            offlineView.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Being offline counts as a failure and is reported the same way as a request
                // error.
                if (!isOnline()) {
                    return false;
                }
                // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a list field that arrives as one bare object,
                // not an array, still deserialize into a one-element list.
                ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                // Built as RetornoListaComCriticaWS<ReembolsoListTO>, so getData() yields typed
                // items rather than generic maps.
                JavaType type = mapper.getTypeFactory()
                        .constructParametricType(RetornoListaComCriticaWS.class, ReembolsoListTO.class);

                UsuarioTO usuarioLogado = new UsuarioDAO(getContext()).findUsuario();

                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("matricula", usuarioLogado.getMatricula());

                // The endpoint is the client-specific base URL plus ExtratoReembolso, queried with
                // the logged-in user's matricula.
                String url = customizacaoCliente.getUrlBaseReembolso() + "ExtratoReembolso";

                String json = new RequestHelper().get("ProcessoExtratoReembolso", url, hashMap);
                RetornoListaComCriticaWS<ReembolsoListTO> retorno =
                        mapper.readValue(json, type);

                if (retorno.getData() != null) {
                    list = retorno.getData();
                    // Sorted in place by beneficiary matricula. An item whose matricula is null on
                    // the left side of compareTo throws, and the catch below turns that into a
                    // failed load.
                    Collections.sort(list, new Comparator<ReembolsoListTO>() {
                        @Override
                        public int compare(ReembolsoListTO lhs, ReembolsoListTO rhs) {
                            return lhs.getMatriculaBeneficiario().compareTo(rhs.getMatriculaBeneficiario());
                        }
                    });
                }
            } catch (Exception erro) {
                // Any exception, including a missing user or a malformed response, ends as false
                // instead of reaching the UI thread.
                LogHelper.log(erro);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A cancelled task, whether replaced by a newer load or stopped by onDestroy, touches
            // no views.
            if (!isCancelled()) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                progress.setVisibility(View.GONE);
                if (!success) {
                    if (showLoading) {
                        // commitAllowingStateLoss lets the dialog be committed even after the
                        // activity has saved its state.
                        AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.erro_na_busca);
                        ft.add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                    }
                } else {
                    // A new adapter is built on every load and filled through its
                    // ReembolsoGroupListTO, which groups the items by status.
                    adapter = new ReembolsoTabAdapter(getActivity(), getActivity().getSupportFragmentManager());
                    if (list != null) {
                        for (ReembolsoListTO item : list)
                            adapter.getReembolsoGroupListTO().add(item);
                    }
                    adapter.notifyDataSetChanged();

                    // Tabs are built before the adapter is attached to the pager; initTabs reads
                    // the adapter field assigned above.
                    initTabs();

                    mPager.setAdapter(adapter);
                }
            }
        }

        public boolean isShowLoading() {
            return showLoading;
        }

        public void setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
        }
    }
}
