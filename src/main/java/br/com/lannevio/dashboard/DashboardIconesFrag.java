/*
 * Builds the dashboard as a grid of functionality icons and routes each tap to a screen, a dialog
 * or a login check. It chooses between two build modes from the client customization: a legacy
 * mode driven by FuncionalidadeTP values with inbox badges, and a newer mode driven by configured
 * DashboardItem entries. Both modes filter items by the user's access records and lay them out in
 * rows of a configured column count inside gridView. Local broadcasts drive two refreshes: login,
 * contract or configuration changes rebuild the whole grid, and inbox changes recount the badges
 * on the legacy icons. A background fetch may load one informative message whose functionality
 * code, when tapped, first shows that message in a dialog.
 */
package br.com.lannevio.dashboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.lannevio.ActivityExtended;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.common.OperadoraTP;
import br.com.lannevio.contrato.selecionado.ContratoPrefs;
import br.com.lannevio.dashboard.msginformativa.MensagemInformativa;
import br.com.lannevio.dashboard.msginformativa.ProcessoMensagemInformativa;
import br.com.lannevio.epharma.AlertDownloadEPharmaDialogFragment;
import br.com.lannevio.login.ProcessoVerificaLogin;
import br.com.lannevio.persistencia.dao.NotificacaoInboxDAO;
import br.com.lannevio.persistencia.dao.UsuarioAcessoDAO;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.persistencia.po.UsuarioAcessoPO;
import br.com.lannevio.to.ConfiguracaoTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CodeKt;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.webviewFuncionalidade93.ProcessoLoadUrlfunc93;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose view is a list of horizontal icon rows, with receivers that keep the rows and
 * badges current while it exists.
 */
public class DashboardIconesFrag extends Fragment {

    /**
     * Only openUrlFuncionalidade93 sets this; a new run cancels the previous one first.
     */
    private ProcessoLoadUrlfunc93 processo;
    /**
     * Holds the most recently started login check so onDestroy can cancel it; each tap that needs
     * one replaces it.
     */
    private ProcessoVerificaLogin processoVerificaLogin;
    private BroadcastReceiver reloginReceiver;
    private BroadcastReceiver inboxReceiver;
    /**
     * Kept as a field so onResume can register the inbox receiver again with the same actions.
     */
    private IntentFilter filterInbox;
    private NotificacaoInboxDAO notificacaoInboxDAO;
    private CustomizacaoCliente customizacaoCliente;

    private ProcessoMensagemInformativa processoMensagemInformativa;
    /**
     * Stays null until the informative-message fetch finishes with data; until then no tap shows
     * the informative dialog.
     */
    private MensagemInformativa mensagemInformativa;

    /**
     * Links each legacy-mode icon to its view so the inbox receiver can update badges in place.
     * Only fillFuncionalidadeModoAntigo fills it, so new-mode icons never get badges.
     */
    private Map<FuncionalidadeTP,View> mapIconesFuncionalidade;

    /**
     * Container that receives one horizontal LinearLayout for each row of icons.
     */
    private LinearLayout gridView;

    /**
     * These five codes are the ones escondeFuncionalidadesAgrupamento drops from the new-mode
     * dashboard when the operator is CASSI.
     */
    private int  FUNCIONALIDADE_CHAT = 46;
    private int  FUNCIONALIDADE_FALE_CASSI = 53;
    private int  FUNCIONALIDADE_OUVIDORIA = 68;
    private int  FUNCIONALIDADE_VISAO_CASSI = 33;
    private int  FUNCIONALIDADE_PUBLICACOES = 18;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The DAO and customization are created before any receiver or fill method runs, because
        // all of them read these fields.
        notificacaoInboxDAO = new NotificacaoInboxDAO(getActivity());
        customizacaoCliente = new CustomizacaoCliente(getActivity());
        mapIconesFuncionalidade = new HashMap<>();
        View view = inflater.inflate(R.layout.ly_dashboard_page,null);
        gridView = (LinearLayout) view.findViewById(R.id.grid);

        final Activity activity = getActivity();
        reloginReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // activity is the one captured when the view was created. The check stops a
                // rebuild once that activity is destroyed, because the rows are built with it as
                // their context.
                if(activity != null && !activity.isDestroyed()){
                    // Old rows are removed first, so a rebuild replaces the grid and does not
                    // append a second copy.
                    gridView.removeAllViews();
                    // A non-null, non-empty new-dashboard list selects the new mode. Both null and
                    // an empty list fall back to the legacy mode, using the same test as the first
                    // build.
                    if (customizacaoCliente.getNovoDashBoard() != null && !customizacaoCliente.getNovoDashBoard().isEmpty()){
                        fillFuncionalidadeModoNovo();
                    }else
                        fillFuncionalidadeModoAntigo();
                }
            }
        };
        //registra um broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.getReLoginAction());
        filter.addAction(Actions.getLoginAction());
        filter.addAction(Actions.getContratoSelecionado());
        filter.addAction(Actions.getRefreshConfiguracao());

        // This receiver stays registered until onDestroy, so login, contract or configuration
        // changes rebuild the grid even while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloginReceiver, filter);

        inboxReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Iterator<Map.Entry<FuncionalidadeTP, View>> it = mapIconesFuncionalidade.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<FuncionalidadeTP, View> pair = it.next();
                    // Badge visibility follows the stored count: above zero shows the number, and
                    // zero hides both badge views.
                    int count = notificacaoInboxDAO.countByFuncionalidade(pair.getKey());
                    AQuery aQuery = new AQuery(pair.getValue());
                    if(count > 0){
                        aQuery.id(R.id.textview_badge).visible().text(String.valueOf(count));
                        aQuery.id(R.id.imageview_badge).visible();
                    }else{
                        aQuery.id(R.id.textview_badge).gone();
                        aQuery.id(R.id.imageview_badge).gone();
                    }
                }
            }
        };

        filterInbox = new IntentFilter();
        filterInbox.addAction(Actions.getReceiveInbox());
        filterInbox.addAction(Actions.getReadInbox());

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(inboxReceiver, filterInbox);

        // Starts the informative-message fetch before the grid is built; taps made before it
        // finishes behave as if there were no message.
        getInfoTelaInformativa();

        if (customizacaoCliente.getNovoDashBoard() != null && !customizacaoCliente.getNovoDashBoard().isEmpty()){
            fillFuncionalidadeModoNovo();
        }else{
            fillFuncionalidadeModoAntigo();
        }
        return view;
    }

    private void fillFuncionalidadeModoAntigo() {

        List<FuncionalidadeTP> funcionalidadeListDashboard = customizacaoCliente.getFuncionalidadeListDashboard();
        // Each icon gets width 0 and weight 1. Inside a row whose weightSum is the column count,
        // every icon takes an equal share, even in a short last row.
        final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        final ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linear = new LinearLayout(getActivity());
        linear.setLayoutParams(linearParams);
        // Example: a maximum of 3 columns gives weightSum 3, so a last row holding one icon fills
        // only a third of the width.
        linear.setWeightSum(customizacaoCliente.getMaxColumnFuncionalidadePerDashboardPage());
        linear.setOrientation(LinearLayout.HORIZONTAL);
        UsuarioAcessoDAO usuarioAcessoDAO = new UsuarioAcessoDAO(getContext());
        String codContratoSelecionado = null;
        // The contract-specific access lookup is used only when contract selection is enabled and
        // a selected contract code is present; otherwise access is looked up by functionality
        // alone.
        if (customizacaoCliente.getUtilizaSelecaoContratos()){
            codContratoSelecionado = ContratoPrefs.getCdContratoSelecionado(getContext());
        }
        for (final FuncionalidadeTP item : funcionalidadeListDashboard) {
            int cd = item.getCodigo();
            final UsuarioAcessoPO usuarioAcessoPO ;
            if (codContratoSelecionado != null){
                usuarioAcessoPO = usuarioAcessoDAO.findByFuncionalidadeContrato(codContratoSelecionado, cd);
            } else {
                usuarioAcessoPO = usuarioAcessoDAO.findByFuncionalidade(cd);
            }
            // A missing access record does not hide an item; only a record with fgOcultar set
            // removes it from the grid.
            if (usuarioAcessoPO != null && usuarioAcessoPO.getUsuarioAcessoTO().isFgOcultar()) {
                continue;
            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view1 = inflater.inflate(R.layout.ly_item_dashboard, null);
            mapIconesFuncionalidade.put(item, view1);
            // The initial badge count is read at build time; later changes come through
            // inboxReceiver by way of mapIconesFuncionalidade.
            int count = notificacaoInboxDAO.countByFuncionalidade(item);
            view1.setLayoutParams(llp);
            AQuery aQuery = new AQuery(view1);
            aQuery.id(R.id.textview).text(customizacaoCliente.getLabelDashboard(item));
            Integer corLabelDashboard = customizacaoCliente.getCorLabelDashboard(item);
            if (corLabelDashboard != null){
                aQuery.id(R.id.textview).textColor(corLabelDashboard);
            }
            if (count > 0) {
                aQuery.id(R.id.textview_badge).visible().text(String.valueOf(count));
                aQuery.id(R.id.imageview_badge).visible();
            } else {
                aQuery.id(R.id.textview_badge).gone();
                aQuery.id(R.id.imageview_badge).gone();
            }
            // -1 marks a functionality with no dashboard image, so the image view is hidden and
            // only the label shows.
            if (item.getResDashImage() == -1) {
                aQuery.id(R.id.image).gone();
            } else {
                aQuery.id(R.id.image).image(item.getResDashImage()).visible();
            }
            view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stored notifications for the item are cleared and a receive-inbox broadcast
                    // is sent, so inboxReceiver recounts and hides this icon's badge. This runs
                    // before the block and permission checks, so it happens even when access is
                    // then refused.
                    notificacaoInboxDAO.removeByFuncionalidade(item);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(Actions.getReceiveInbox()));

                    // When functionalities are blocked, every item except REDE_CREDENCIADA shows
                    // the configured block message and stops here.
                    if(item != FuncionalidadeTP.REDE_CREDENCIADA && customizacaoCliente.getBloqueiaFuncionalidadeAsBoolean()) {
                        AlertDialogFragment.newInstance(getString(R.string.app_name), null, customizacaoCliente.getMensagemBloqueioFuncionalidade())
                                .show(getFragmentManager(), null);
                        return;
                    }

                    // The installed-package check runs on every tap but only affects the EPHARMA
                    // item.
                    boolean hasEPharma = FragmentExtended.isPackageInstalled("br.com.lannevio.epharma.guia", getActivity());

                    // EPHARMA without its guide app shows a download dialog; the positive button
                    // opens the store page for that package through a market URI.
                    if (item == FuncionalidadeTP.EPHARMA && !hasEPharma) {
                        AlertDownloadEPharmaDialogFragment dialogFragment = new AlertDownloadEPharmaDialogFragment();

                        dialogFragment.setOnClickPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Uri uriUrl = Uri.parse("market://details?id=br.com.lannevio.epharma.guia");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                                startActivity(intent);
                            }
                        });
                        dialogFragment.show(getFragmentManager(), "alert_epharma");
                    } else if (item.isNeedLogin(getContext()) && customizacaoCliente.getUtilizaLoginAsBoolean()) {

                        // Reached only when the item needs login and the client uses login. Access
                        // is refused only if an access record exists and denies permission; a
                        // missing record lets the tap continue.
                        if (usuarioAcessoPO != null && !usuarioAcessoPO.getUsuarioAcessoTO().isHasPermissao()) {
                            String labelDashboard = customizacaoCliente.getLabelDashboard(item);
                            // The message is chosen by precedence: the default denial text,
                            // replaced by the custom menu message when it applies, replaced again
                            // by the record's own non-blank block message.
                            String mensagem = getContext().getString(R.string.acesso_negado);
                            if (CodeKt.isToUseCustomMessageMenu(getContext(), item)) {
                                mensagem = CodeKt.customMessageMenu(getContext(), labelDashboard);
                            }
                            if (StringHelper.isNotBlank(usuarioAcessoPO.getUsuarioAcessoTO().getMsgBloqueio())) {
                                mensagem = usuarioAcessoPO.getUsuarioAcessoTO().getMsgBloqueio();
                            }
                            AlertAndroid.showCriticaDialog(getContext(), mensagem);

                            return;
                        }

                        // When the loaded informative message targets this code, the dialog is
                        // shown first and only its OK button continues. It has no other button, so
                        // closing it any other way ends the tap.
                        if(exibirTelaInformativa(item.getCodigo())){

                            final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle(mensagemInformativa.getTitulo());
                            builder.setMessage(mensagemInformativa.getDescricao());

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    processoVerificaLogin = new ProcessoVerificaLogin(getActivity(), getFragmentManager(), item);
                                    // The empty UsuarioTO array is only the task's argument list;
                                    // the tapped item goes to the constructor. The task is kept in
                                    // the field so onDestroy can cancel it.
                                    AsynctaskHelper.executeAsyncTask(processoVerificaLogin, new UsuarioTO[0]);
                                }
                            });

                            final AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            processoVerificaLogin = new ProcessoVerificaLogin(getActivity(), getFragmentManager(), item);
                            AsynctaskHelper.executeAsyncTask(processoVerificaLogin, new UsuarioTO[0]);
                        }
                    } else {
                        // Without the login requirement, the item's activity class is tried first,
                        // then its initializer. If both are null, the tap does nothing beyond
                        // clearing badges.
                        if (item.getFuncionalidadeClazz(getContext()) != null){
                            if(exibirTelaInformativa(item.getCodigo())){
                                final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setTitle(mensagemInformativa.getTitulo());
                                builder.setMessage(mensagemInformativa.getDescricao());

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On this path OK starts the login check process, as the
                                        // login branch does, not the activity class that the
                                        // no-dialog path starts.
                                        processoVerificaLogin = new ProcessoVerificaLogin(getActivity(), getFragmentManager(), item);
                                        AsynctaskHelper.executeAsyncTask(processoVerificaLogin, new UsuarioTO[0]);
                                    }
                                });

                                final AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } else {
                                startActivity(new Intent(getActivity(), item.getFuncionalidadeClazz(getContext())));
                            }
                        } else if (item.getInicializadorFuncionalidade() != null){
                            if(exibirTelaInformativa(item.getCodigo())){
                                final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setTitle(mensagemInformativa.getTitulo());
                                builder.setMessage(mensagemInformativa.getDescricao());

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        processoVerificaLogin = new ProcessoVerificaLogin(getActivity(), getFragmentManager(), item);
                                        AsynctaskHelper.executeAsyncTask(processoVerificaLogin, new UsuarioTO[0]);
                                    }
                                });

                                final AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } else {
                                // The initializer gets the host activity and decides by itself
                                // what to open.
                                item.getInicializadorFuncionalidade().inicializaFuncionalidade(getActivity());
                            }
                        }

                    }
                }
            });
            linear.addView(view1);
            // When a row reaches the column limit it is added to the grid and a fresh row with the
            // same params and weightSum takes its place.
            if (linear.getChildCount() >= customizacaoCliente.getMaxColumnFuncionalidadePerDashboardPage()) {
                gridView.addView(linear);
                linear = new LinearLayout(getActivity());
                linear.setLayoutParams(linearParams);
                linear.setWeightSum(customizacaoCliente.getMaxColumnFuncionalidadePerDashboardPage());
                linear.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
        // A partly filled last row is added here. Nothing is added when the item count is an exact
        // multiple of the column count or zero.
        if (linear.getChildCount() > 0) {
            gridView.addView(linear);
        }
    }

    /**
     * Returns true only when a message is loaded and its functionality id, read as an integer,
     * equals the given code.
     */
    private boolean exibirTelaInformativa(int codigoFuncionalidade) {
        if(mensagemInformativa != null) {
            try {
                // Example: id "12" with code 12 gives true. A null or non-numeric id throws inside
                // parseInt; the exception is caught and the method returns false.
                if (Integer.parseInt(mensagemInformativa.getId_funcionalidade()) == codigoFuncionalidade)
                    return true;
            } catch (Exception ignored) {

            }
        }

        return false;
    }

    private void getInfoTelaInformativa() {
        processoMensagemInformativa = new ProcessoMensagemInformativa(getActivity()){
            @Override
            protected void onPostExecute(Boolean success) {
                // The result is dropped if the task was cancelled or the fragment no longer has an
                // activity to show dialogs in.
                if(isCancelled() || !isAdded() || getActivity() == null  || getActivity().getSupportFragmentManager() == null) return;

                if(success) {

                    // Only the first entry of a successful, non-empty response is kept; any other
                    // entries are ignored.
                    if (retornoWS.getStatus()) {
                        if (retornoWS.getData() != null && retornoWS.getData().size() > 0) {
                            mensagemInformativa = retornoWS.getData().get(0);
                        }
                    }
                }
            }
        };
        processoMensagemInformativa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Returns true when the item should stay on the dashboard. It returns false only for the five
     * grouped codes, and only when the operator is CASSI.
     */
    private boolean escondeFuncionalidadesAgrupamento(int codigoFuncionalidade) {

        List<Integer> listFuncionalidadesAgrupamento = new ArrayList<>();

        listFuncionalidadesAgrupamento.add(FUNCIONALIDADE_CHAT);
        listFuncionalidadesAgrupamento.add(FUNCIONALIDADE_FALE_CASSI);
        listFuncionalidadesAgrupamento.add(FUNCIONALIDADE_OUVIDORIA);
        listFuncionalidadesAgrupamento.add(FUNCIONALIDADE_VISAO_CASSI);
        listFuncionalidadesAgrupamento.add(FUNCIONALIDADE_PUBLICACOES);

        CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(getContext());
        // The operator is resolved from the customization on each call, so a configuration change
        // is seen by the next rebuild.
        OperadoraTP operadoraTP = OperadoraTP.parseByCodigo(customizacaoCliente.getIdOperadora());

        // For operators other than CASSI the loop is skipped and every code is kept.
        if(operadoraTP == OperadoraTP.CASSI){
            for (Integer funcionalidadeTP : listFuncionalidadesAgrupamento) {
                if (codigoFuncionalidade == funcionalidadeTP) {
                    return false;
                }
            }
        }

        return true;
    }

    private void fillFuncionalidadeModoNovo() {

        List<ConfiguracaoTO.DashboardItem> novoDashBoard = customizacaoCliente.getNovoDashBoard();
        final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        final ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linear = new LinearLayout(getActivity());
        linear.setLayoutParams(linearParams);
        linear.setWeightSum(customizacaoCliente.getMaxColumnFuncionalidadePerDashboardPage());
        linear.setOrientation(LinearLayout.HORIZONTAL);
        List<ConfiguracaoTO.DashboardItem> dashboardItems = new ArrayList<>();

        UsuarioDAO usuarioDAO = new UsuarioDAO(getActivity());
        String codContratoSelecionado = null;
        UsuarioAcessoDAO usuarioAcessoDAO = null;
        UsuarioAcessoPO usuarioAcessoPO = null;
        // Whether a user record exists decides the filter: signed-in users are filtered by access
        // records, and visitors by the item's hide-for-visitor flag.
        if(usuarioDAO.findUsuario() != null){
            usuarioAcessoDAO = new UsuarioAcessoDAO(getContext());
            if (customizacaoCliente.getUtilizaSelecaoContratos()){
                codContratoSelecionado = ContratoPrefs.getCdContratoSelecionado(getContext());
            }

            for (ConfiguracaoTO.DashboardItem item : novoDashBoard) {
                int cd = item.getId();
                // usuarioAcessoPO is reassigned for each item, so no record carries over from the
                // previous iteration.
                if (codContratoSelecionado != null){
                    usuarioAcessoPO = usuarioAcessoDAO.findByFuncionalidadeContrato(codContratoSelecionado, cd);
                } else {
                    usuarioAcessoPO = usuarioAcessoDAO.findByFuncionalidade(cd);
                }
                // With no access record the item is kept, subject only to the grouped-code filter;
                // with a record, fgOcultar hides it first.
                if(usuarioAcessoPO == null){
                    if(escondeFuncionalidadesAgrupamento(item.getId()))
                        dashboardItems.add(item);
                }else{
                    if (!usuarioAcessoPO.getUsuarioAcessoTO().isFgOcultar()) {
                        if(escondeFuncionalidadesAgrupamento(item.getId()))
                            dashboardItems.add(item);
                    }
                }
            }
        }else {
            // Remove as funcionalidades para usuário deslogado.
            for (ConfiguracaoTO.DashboardItem item : novoDashBoard) {
                // Visitor items are dropped when flagged escondeParaVisitante, then passed through
                // the same grouped-code filter.
                boolean escondeParaVisitante = item.isEscondeParaVisitante();
                if (!escondeParaVisitante){
                    if(escondeFuncionalidadesAgrupamento(item.getId()))
                        dashboardItems.add(item);
                }
            }
        }

        // Only items that passed the filters above are inflated; the row-splitting rules match the
        // legacy mode.
        for (final ConfiguracaoTO.DashboardItem item : dashboardItems) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view1 = inflater.inflate(R.layout.ly_item_dashboard, null);
            view1.setLayoutParams(llp);
            AQuery aQuery = new AQuery(view1);
            aQuery.id(R.id.textview).text(item.getLabel());
            try {
                // Any failure to parse the configured colour, including a malformed string, is
                // logged and the label keeps its layout colour.
                Integer cor = Color.parseColor(item.getCorIcone());
                aQuery.id(R.id.textview).textColor(cor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // New-mode icons start with badges hidden and are never added to
            // mapIconesFuncionalidade, so inbox broadcasts do not change them.
            aQuery.id(R.id.textview_badge).gone();
            aQuery.id(R.id.imageview_badge).gone();
            // The icon is looked up at runtime by drawable name in this app's package;
            // getIdentifier returns 0 when no drawable has that name.
            int idIcone = getActivity().getResources().getIdentifier(item.getIcone(), "drawable", getActivity().getPackageName());
            aQuery.id(R.id.image).image(idIcone).visible();
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Grouped items open GrupoActivity with the whole item as an extra; other
                    // items are opened through FuncionalidadeHelper.
                    if(item.isGrouped()){
                        Intent intent = new Intent(getActivity(), GrupoActivity.class);
                        intent.putExtra(GrupoActivity.PARAM_DATA, item);
                        startActivity(intent);
                    } else {
                        new FuncionalidadeHelper(getActivity(), item).open();
                    }
                }
            });
            linear.addView(view1);
            // Same row flushing as the legacy mode: a full row goes into gridView and a new empty
            // row replaces it.
            if (linear.getChildCount() >= customizacaoCliente.getMaxColumnFuncionalidadePerDashboardPage()) {
                gridView.addView(linear);
                linear = new LinearLayout(getActivity());
                linear.setLayoutParams(linearParams);
                linear.setWeightSum(customizacaoCliente.getMaxColumnFuncionalidadePerDashboardPage());
                linear.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
        if (linear.getChildCount() > 0) {
            gridView.addView(linear);
        }
    }

    /**
     * Cancels any earlier URL-loading task before starting a new one, so at most one started here
     * is running. The host activity must be an ActivityExtended for the cast to succeed.
     */
    private void openUrlFuncionalidade93() {

        if (processo != null) {
            processo.cancel(true);
        }
        final ActivityExtended activity = (ActivityExtended) getActivity();
        processo = new ProcessoLoadUrlfunc93(activity, activity.getSupportFragmentManager());
        processo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last login check so its result is not delivered after the fragment is gone.
        if (processoVerificaLogin != null) {
            processoVerificaLogin.cancel(true);
        }
        // Both receivers are created together in onCreateView, so checking one is enough to
        // unregister both.
        if (reloginReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloginReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(inboxReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (inboxReceiver != null) {
            // Unregistering before registering leaves the receiver with a single registration,
            // even though onCreateView already registered it before the first resume.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(inboxReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(inboxReceiver, filterInbox);
            // Badges read or received while paused were missed, so they are counted again.
            inboxReceiver.onReceive(getActivity(), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Inbox updates are only received while the fragment is resumed; onResume recounts to
        // cover anything missed in between.
        if (reloginReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(inboxReceiver);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Repeats the onPause unregistration; with LocalBroadcastManager, unregistering a receiver
        // that is not registered has no effect.
        if (reloginReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(inboxReceiver);
    }
}
