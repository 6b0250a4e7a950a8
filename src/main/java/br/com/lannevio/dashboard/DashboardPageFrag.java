/*
 * Builds one dashboard page as a grid of feature tiles, one per FuncionalidadeTP in the list
 * passed under PARAM_ITENS, and keeps each tile's unread badge in step with the inbox store.
 * onCreateView inflates the page, fills horizontal rows up to the per-page column limit from
 * CustomizacaoCliente, and records each tile in mapIconesFuncionalidade. A local broadcast
 * receiver registered there recounts badges for every recorded tile when an inbox receive or read
 * action arrives. onDestroy unregisters that receiver and cancels any pending login check. Tapping
 * a tile clears its notifications and broadcasts a refresh. It then opens the feature, offers to
 * install a companion app, runs a login check, or shows a blocked-feature message.
 */
package br.com.lannevio.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.epharma.AlertDownloadEPharmaDialogFragment;
import br.com.lannevio.login.ProcessoVerificaLogin;
import br.com.lannevio.persistencia.dao.NotificacaoInboxDAO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardPageFrag extends Fragment {

    /**
     * Set only when a tapped tile needs login; kept so onDestroy can cancel the task if it is
     * still running.
     */
    private ProcessoVerificaLogin processoVerificaLogin;
    /**
     * The same instance must be passed to unregisterReceiver in onDestroy, so it is kept in a
     * field rather than a local.
     */
    private BroadcastReceiver inboxReceiver;
    /**
     * Tile view per feature, filled while the grid is built and read by the receiver. If a feature
     * appears twice in the list, the later view replaces the earlier one here, and only that view
     * gets badge updates.
     */
    private Map<FuncionalidadeTP, View> mapIconesFuncionalidade;
    private CustomizacaoCliente customizacaoCliente;

    /**
     * Bundle key for the List of FuncionalidadeTP shown on this page; it is read with
     * getSerializable and cast without a check, so the caller must store a List there.
     */
    public static final String PARAM_ITENS = "listItensParam";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final NotificacaoInboxDAO notificacaoInboxDAO = new NotificacaoInboxDAO(getActivity() );
        customizacaoCliente = new CustomizacaoCliente(getActivity());

        mapIconesFuncionalidade = new HashMap<>();

        View view = inflater.inflate(R.layout.ly_dashboard_page, null);
        LinearLayout gridView = (LinearLayout) view.findViewById(R.id.grid);

        ViewGroup.LayoutParams layoutParamsRow = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout linhaAtual = new LinearLayout(getActivity());
        linhaAtual.setLayoutParams(layoutParamsRow);
        // The weight sum equals the column limit and each tile has weight 1, so every tile takes
        // 1/limit of the row. With a limit of 3, a final row of 2 tiles leaves a third of the
        // width empty instead of stretching them.
        linhaAtual.setWeightSum(customizacaoCliente.getMaxColumnFuncionalidadePerDashboardPage());
        linhaAtual.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParamsItem = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        inboxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Only tiles built on this page are visited, and counts are read from the DAO when
                // the broadcast arrives, so a count is never cached.
                for (Map.Entry<FuncionalidadeTP,View> entry : mapIconesFuncionalidade.entrySet()) {
                    int quantidadeBadges = notificacaoInboxDAO.countByFuncionalidade(entry.getKey());
                    AQuery aq = new AQuery(entry.getValue());

                    if (quantidadeBadges > 0) {
                        aq.id(R.id.textview_badge).visible().text(String.valueOf(quantidadeBadges));
                        aq.id(R.id.imageview_badge).visible();
                    } else {
                        aq.id(R.id.textview_badge).gone();
                        aq.id(R.id.imageview_badge).gone();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.getReceiveInbox());
        intentFilter.addAction(Actions.getReadInbox());


        // The receiver listens to both the receive and the read inbox actions, so badges refresh
        // when messages arrive and when they are read.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(inboxReceiver,intentFilter);

        for (final FuncionalidadeTP item : (List<FuncionalidadeTP>)getArguments().getSerializable(PARAM_ITENS)) {

            LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = inflater2
                    .inflate(R.layout.ly_item_dashboard, null);

            mapIconesFuncionalidade.put(item, convertView);
            // The initial badge uses the same rule as the receiver: a count above zero shows the
            // number and its background, and zero hides both.
            int quantidadeBadges = notificacaoInboxDAO.countByFuncionalidade(item);

            convertView.setLayoutParams(layoutParamsItem);

            AQuery aq = new AQuery(convertView);
            aq.id(R.id.textview).text(customizacaoCliente.getLabelDashboard(item));

            Integer corLabel = customizacaoCliente.getCorLabelDashboard(item);
            if (corLabel != null) {
                aq.id(R.id.textview).textColor(corLabel);
            }

            if (quantidadeBadges > 0) {
                aq.id(R.id.textview_badge).visible().text(String.valueOf(quantidadeBadges));
                aq.id(R.id.imageview_badge).visible();
            }else {
                aq.id(R.id.textview_badge).gone();
                aq.id(R.id.imageview_badge).gone();
            }

            // A resource id of -1 means the feature has no dashboard image, so the image view is
            // removed from the layout.
            if (item.getResDashImage()==-1) {
                aq.id(R.id.image).gone();
            }else {
                aq.id(R.id.image).image(item.getResDashImage()).visible();
            }


            convertView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Notifications are removed before the broadcast, so the receiver's recount
                    // returns zero for this feature and hides its badge.
                    notificacaoInboxDAO.removeByFuncionalidade(item);

                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(Actions.getReceiveInbox()));

                    // REDE_CREDENCIADA is always allowed; every other feature opens only when the
                    // client's blocking flag is off, otherwise the blocking message is shown.
                    if (item == FuncionalidadeTP.REDE_CREDENCIADA || !customizacaoCliente.getBloqueiaFuncionalidadeAsBoolean()) {
                        boolean hasEPharma = FragmentExtended.isPackageInstalled("br.com.lannevio.epharma.guia", getActivity());
                        // For EPHARMA without the guide package installed, a dialog is shown whose
                        // positive button opens that package's store page.
                        if (item == FuncionalidadeTP.EPHARMA && !hasEPharma) {

                            AlertDownloadEPharmaDialogFragment ad = new AlertDownloadEPharmaDialogFragment();
                            ad.setOnClickPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Uri marketUri = Uri.parse("market://details?id=br.com.lannevio.epharma.guia");
                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
                                    startActivity(marketIntent);

                                }
                            });
                            ad.show(getFragmentManager(), "alert_epharma");

                        } else if (item.isNeedLogin(getContext()) && customizacaoCliente.getUtilizaLoginAsBoolean()) {
                            processoVerificaLogin = new ProcessoVerificaLogin(
                                    getActivity(), getFragmentManager(),
                                    item);

                            AsynctaskHelper.executeAsyncTask(processoVerificaLogin,
                                    new UsuarioTO[] {});
                        } else if (item.getFuncionalidadeClazz(getContext())!=null){
                            startActivity(new Intent(getActivity(), item.getFuncionalidadeClazz(getContext())));
                        }
                    } else {
                        AlertDialogFragment.newInstance(getString(R.string.app_name),null, customizacaoCliente.getMensagemBloqueioFuncionalidade()).show(getFragmentManager(), null);
                    }
                }
            });

            linhaAtual.addView(convertView);

            // A row is appended to the grid once it holds the column limit, and a fresh row is
            // started. With a limit of 3 and 7 items, two full rows are added here and the last
            // item is added by the check below.
            if (linhaAtual.getChildCount() >= customizacaoCliente.getMaxColumnFuncionalidadePerDashboardPage()) {
                gridView.addView(linhaAtual);
                linhaAtual = new LinearLayout(getActivity());
                linhaAtual.setLayoutParams(layoutParamsRow);
                linhaAtual.setWeightSum(customizacaoCliente.getMaxColumnFuncionalidadePerDashboardPage());
                linhaAtual.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
        if (linhaAtual.getChildCount() > 0) {
            gridView.addView(linhaAtual);
        }

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(inboxReceiver);
        if (processoVerificaLogin != null) {
            processoVerificaLogin.cancel(true);
        }
    }
}
