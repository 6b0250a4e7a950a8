/*
 * Lists the attachments of one reimbursement inside a container activity and lets the user
 * download or open each one. The fragment takes the serialized reimbursement from the intent
 * extras, lists its attachments and, on a tap, ignores the item while it downloads, opens the
 * local file once it is downloaded, or starts DownloadingService. The service's progress comes
 * back as a local broadcast on the same action placed in the DownloadTO. The receiver then
 * rewrites the row label and the AnexoTO flags that the adapter and the click handler read. The
 * receiver is registered in onCreateView and removed in onDestroy.
 */
package br.com.lannevio.reembolso.detalhe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lannevio.Constantes;
import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.download.DownloadTO;
import br.com.lannevio.download.DownloadingService;
import br.com.lannevio.reembolso.ReembolsoListTO;
import br.com.lannevio.reembolso.ReembolsoListTO.AnexoTO;
import br.com.lannevio.util.Actions;

import com.bradebex.vale.R;

import java.io.File;
import java.net.URLConnection;

public class AnexosReembolsoActivity extends ContainerFragActivity {

    @Override
    public Fragment getFragment() {
        final Frag frag = new Frag();

        // The fragment reads "paramReembolsoListTO" from these arguments, so the launching intent
        // must carry it or onCreateView fails.
        frag.setArguments(getIntent().getExtras());

        return frag;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.documentos_enviados);
    }

    public static class Frag extends ListFragment {

        private ReembolsoListTO reembolsoListTO;
        private BroadcastReceiver downloadingProgressReceiver;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View viewPrincipal = super.onCreateView(inflater, container, savedInstanceState);
            viewPrincipal.setBackgroundColor(getResources().getColor(android.R.color.white));

            reembolsoListTO = (ReembolsoListTO) getArguments().getSerializable("paramReembolsoListTO");
            setListAdapter(new AnexoReembolsoAdapter(getActivity(), reembolsoListTO.getProtocoloAnexoTO().getAnexoList()));

            //---------- INICIANDO RECEIVER DA LISTA (ATUALIZA DADOS DE DOWNLOADING) --------------------------
            downloadingProgressReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int position = intent.getIntExtra(DownloadingService.PARAM_POSITION, -1);
                    // A missing id reads as -1, so only broadcasts with a positive id change
                    // anything.
                    Long id = intent.getLongExtra(DownloadingService.PARAM_ID, -1L);
                    Integer progress = intent.getIntExtra(DownloadingService.PARAM_PROGRESS, -1);
                    if (id != null && id > 0) {
                        // child views are indexed relative to the first visible row
                        View itemLista = getListView().getChildAt(position - getListView().getFirstVisiblePosition());
                        // The model item is fetched by absolute position, while the row view is
                        // found relative to the first visible row. For example, position 7 with
                        // row 5 first visible gives child 2. A scrolled-off row yields null, and
                        // then only the flags are updated, which getView uses when the row
                        // returns.
                        AnexoTO to = (AnexoTO) getListView().getAdapter().getItem(position);

                        // At 100 or more the row reads open and the flags switch, so the next tap
                        // opens the file.
                        if (progress >= 100) {
                            if (itemLista != null) {
                                ((TextView)itemLista.findViewById(R.id.textview2)).setText(R.string.abrir);
                            }
                            to.setDownloading(false);
                            to.setDownloaded(true);
                        } else {
                            if (itemLista != null) {
                                ((TextView)itemLista.findViewById(R.id.textview2)).setText(progress + "%");
                            }
                            // Below 100 the row shows text such as "42%", and the downloading flag
                            // makes taps do nothing.
                            to.setDownloading(true);
                        }
                    }
                }
            };
            // This action must match the one set on the DownloadTO in onListItemClick, or progress
            // never reaches this list.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadingProgressReceiver, new IntentFilter(Actions.getRefreshUpdateDownloadAnexoReembolso()));

            return viewPrincipal;
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            final AnexoTO itemClicado = (AnexoTO) l.getItemAtPosition(position);

            // The downloading check comes first, so a tap during a download neither opens nor
            // restarts it.
            if (itemClicado.isDownloading()) {
                //faz nothing
            } else if (itemClicado.isDownloaded()) {
                //abre arquivo
                File target = new File(Constantes.getDirLocalDownloadAnexoReembolso(getActivity()) + itemClicado.getArquivoNome().toLowerCase());

                if (target.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type is guessed from the file extension, and the chooser lets the
                    // user pick a viewer, which reads the file through the app's FileProvider.
                    intent.setDataAndType(FragmentExtended.getUriFromFile(getActivity(), target), URLConnection.guessContentTypeFromName(target.getAbsolutePath()));
                    // The viewer app needs this grant to read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, getText(R.string.escolha_aplicacao)));
                }
            } else {
                //faz download e atualiza status
                if (!FragmentExtended.isOnline(getActivity())) {
                    FragmentExtended.toastResource(getActivity(), R.string.offline);
                } else {
                    DownloadTO downloadTO = new DownloadTO();
                    downloadTO.setId(Long.valueOf(itemClicado.getArquivoSequencia()));
                    // The position travels with the download and comes back in the broadcasts,
                    // which is how the receiver finds the row.
                    downloadTO.setPosition(position);
                    // The remote URL is the path and name joined directly, so the path is expected
                    // to end with a separator.
                    downloadTO.setUrlRemote(itemClicado.getArquivoCaminho() + itemClicado.getArquivoNome());
                    downloadTO.setUrlLocal(Constantes.getDirLocalDownloadAnexoReembolso(getActivity()) + itemClicado.getArquivoNome().toLowerCase());
                    downloadTO.setFolderLocal(Constantes.getDirLocalDownloadAnexoReembolso(getActivity()));
                    downloadTO.setActionProgress(Actions.getRefreshUpdateDownloadAnexoReembolso());

                    Intent i = new Intent(getActivity(), DownloadingService.class);
                    i.putExtra(DownloadTO.PARAM, downloadTO);
                    getActivity().startService(i);
                }
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            getListView().setDrawSelectorOnTop(false);
            getListView().setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // This undoes the registration made in onCreateView.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadingProgressReceiver);
        }
    }
}
