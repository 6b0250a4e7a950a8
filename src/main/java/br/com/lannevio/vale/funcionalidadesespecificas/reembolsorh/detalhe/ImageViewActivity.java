/*
 * Shows a zoomable image of a reimbursement attachment. The activity hands its intent extras to
 * Frag, which reads an ArquivoDetalheTO from them. Frag's Processo downloads the file from that
 * object's URL in the background and shows it in a TouchImageView. If the download fails, a dialog
 * closes the screen.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.detalhe;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.widget.TouchImageView;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ArquivoDetalheTO;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.io.InputStream;
import java.net.URL;

public class ImageViewActivity extends ContainerFragActivity {

    @Override
    public Fragment getFragment() {
        Frag frag = new Frag();
        frag.setArguments(getIntent().getExtras());
        return frag;
    }


    /**
     * arquivoDetalheTO is set in onCreateView before any load starts, because Processo reads its
     * URL on the background thread.
     */
    public static class Frag extends FragmentExtended {

        ArquivoDetalheTO arquivoDetalheTO;
        TouchImageView touchImageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.ly_image_zoom, null);

            touchImageView = (TouchImageView) rootView.findViewById(R.id.image);

            arquivoDetalheTO = (ArquivoDetalheTO) getArguments().getSerializable(ArquivoDetalheTO.PARAM);

            setHasOptionsMenu(true);
            if (isOnline(getActivity())) {
                refresh();
            }
            refresh();

            return rootView;
        }

        /**
         * Cancels any download still running before starting a new one, so only the latest task
         * fills the image.
         */
        protected void refresh() {
            if (processo != null)
                processo.cancel(true);
            processo = new Processo();
            AsynctaskHelper.executeAsyncTask(processo);
        }

        /**
         * Cancelling the task on destroy stops onPostExecute from running on views that are gone.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (processo != null)
                processo.cancel(true);
        }

        private Processo processo;
        private View rootView;

        class Processo extends AsyncTask<Void, String, Boolean> {

            Drawable drawable;

            /**
             * Opens the URL, treats its content as an InputStream and decodes it into a Drawable.
             * The stream is closed in finally even when decoding throws. Any exception, such as a
             * bad URL, a network error or content that is not a stream, is logged and returns
             * false.
             */
            @Override
            protected Boolean doInBackground(Void... params) {
                try {


                    String url = arquivoDetalheTO.getUrl();

                    URL aURL = new URL(url);
                    InputStream inputStream = (InputStream) aURL.getContent();
                    try {
                        drawable = Drawable.createFromStream(inputStream, null);
                    } finally {
                        inputStream.close();
                    }

                } catch (Exception e) {
                    LogHelper.log(e);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPreExecute() {
            }

            /**
             * On success, the progress view is hidden, the image is shown and zoom is reset to
             * 1.0, the unzoomed scale. On failure, a "file not found" dialog closes the activity
             * when confirmed.
             */
            @Override
            protected void onPostExecute(final Boolean response) {
                if (response) {
                    AQuery aQuery = new AQuery(rootView);
                    aQuery.id(R.id.progress).invisible();
                    aQuery.id(R.id.image).image(drawable);

                    touchImageView.setZoom(1.0f);
                } else {
                    AlertAndroid.showConfirmDialog(getContext(), null, R.string.arquivo_nao_encontrado, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });

                }
            }
        }

    }


    @Override
    public String getActivityTitle() {
        return getString(R.string.anexos);
    }
}
