/*
 * Hosts a list of the documents attached to a reimbursement detail passed in the intent extras,
 * letting the user download each one or open it once it is downloaded. Tapping a row that is not
 * yet downloaded starts a download service with a transfer object that carries the row position
 * and a local path. The service reports progress through a local broadcast, and the fragment's
 * receiver uses it to update the row label and the item's downloading and downloaded flags. The
 * receiver is registered when the view is created and unregistered in onDestroy.
 */
package br.com.lannevio.reembolsopadrao.detalhe.documentos;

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
import br.com.lannevio.reembolsopadrao.model.DocumentoReembolso;
import br.com.lannevio.reembolsopadrao.model.ReembolsoDetalhe;
import br.com.lannevio.util.Actions;

import com.bradebex.vale.R;

import java.io.File;
import java.net.URLConnection;

public class AnexosReembolsoActivity extends ContainerFragActivity {

    @Override
    public Fragment getFragment() {
        Frag frag = new Frag();
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.documentos_enviados);
    }

    /**
     * The downloading and downloaded flags that the receiver sets on the items are what the
     * adapter reads when it rebinds a row and what the click handler checks.
     */
    public static class Frag extends ListFragment {

        private ReembolsoDetalhe reembolsoDetalhe;
        private BroadcastReceiver downloadingProgressReceiver;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View viewPrincipal = super.onCreateView(inflater, container, savedInstanceState);

            viewPrincipal.setBackgroundColor(getResources().getColor(android.R.color.white));

            // The key must match the one the caller used when putting the parcelable; if the extra
            // is missing, getParcelable gives null and the next line throws.
            reembolsoDetalhe = getArguments().getParcelable("Reembolso.ReembolsoDetalhe");
            setListAdapter(new AnexoReembolsoAdapter(getActivity(), reembolsoDetalhe.getDocumentos()));

            downloadingProgressReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The position is the one stored in the DownloadTO at click time, and it
                    // locates both the on-screen row and the adapter item.
                    int position = intent.getIntExtra(DownloadingService.PARAM_POSITION, -1);
                    Long id = intent.getLongExtra(DownloadingService.PARAM_ID, -1);
                    Integer progress = intent.getIntExtra(DownloadingService.PARAM_PROGRESS, -1);
                    if (id != null) {
                        // getChildAt takes an index among the visible children, so the adapter
                        // position is shifted by the first visible position; for example, position
                        // 7 with first visible 5 gives child 2. A row scrolled off screen yields
                        // null, and then only the item flags change.
                        View itemLista = getListView().getChildAt(position - getListView().getFirstVisiblePosition());
                        DocumentoReembolso to = (DocumentoReembolso) getListView().getAdapter().getItem(position);
                        // Progress of 100 or more means the download is complete, so the label
                        // switches to open and the next tap opens the file. Below that, the label
                        // shows the percentage, such as 42%, and the downloading flag makes taps
                        // be ignored.
                        if (progress >= 100) {
                            if (itemLista != null) {
                                ((TextView) itemLista.findViewById(R.id.textview2)).setText(R.string.abrir);
                            }
                            to.setDownloading(false);
                            to.setDownloaded(true);
                        } else {
                            if (itemLista != null) {
                                ((TextView) itemLista.findViewById(R.id.textview2)).setText(progress + "%");
                            }
                            to.setDownloading(true);
                        }
                    }
                }
            };

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadingProgressReceiver, new IntentFilter(Actions
                    .getRefreshUpdateDownloadAnexoReembolso()));

            return viewPrincipal;
        }


        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            final DocumentoReembolso itemClicado = (DocumentoReembolso) l.getItemAtPosition(position);

            // Taps during an active download return early so a second service request is not
            // started for the same file.
            if (itemClicado.isDownloading()) {
                return;
            }
            if (itemClicado.isDownloaded()) {
                // The path is the download directory joined with the lower-cased file name, the
                // same string sent as urlLocal when downloading, so this opens the saved file; if
                // it no longer exists, the tap does nothing.
                File target = new File(Constantes.getDirLocalDownloadAnexoReembolso(getActivity()) + itemClicado.getNomeArquivo().toLowerCase());

                if (target.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type is guessed from the file extension, and the chooser lets the
                    // user pick a viewer, which reads the file through the app's FileProvider.
                    intent.setDataAndType(FragmentExtended.getUriFromFile(getActivity(), target), URLConnection.guessContentTypeFromName(target.getAbsolutePath()));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, getText(R.string.escolha_aplicacao)));
                }

            } else {
                if (!FragmentExtended.isOnline(getActivity())) {
                    FragmentExtended.toastResource(getActivity(), R.string.offline);
                } else {
                    DownloadTO downloadTO = new DownloadTO();
                    // The id is the item's hash code and the position lets the receiver find the
                    // row again; the progress action must equal the filter registered in
                    // onCreateView for updates to arrive.
                    downloadTO.setId(Long.valueOf(itemClicado.hashCode()));
                    downloadTO.setPosition(position);
                    downloadTO.setUrlRemote(itemClicado.getUrlArquivo());
                    downloadTO.setUrlLocal(Constantes.getDirLocalDownloadAnexoReembolso(getActivity()) + itemClicado.getNomeArquivo().toLowerCase());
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
            // Pairs with the registration in onCreateView so the receiver is not left registered
            // after the fragment is destroyed.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadingProgressReceiver);
        }
    }

}
