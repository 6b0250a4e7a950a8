/*
 * Collects image attachments in a grid and submits them, together with the objects passed in from
 * earlier screens, as the last screen of an inclusion flow. The activity hosts Frag and, once a
 * confirmation exists, turns Back into a prompt that runs ProcessoExclusaoReembolso and returns to
 * InclusaoParte1Activity. Frag keeps anexoReembolsoList with the ADD tile at index 0. Camera
 * photos pass through a crop screen, and then both camera and gallery images go to
 * ProcessoPreparaImagem, which shrinks each to about one megabyte, writes a thumbnail and appends
 * the item. Submitting runs ProcessoSendInclusao, whose result becomes confirmacao and starts
 * ProcessoEnvioArquivos; only when every item is marked sent does ProcessoSendConfirmacao run and
 * open InclusaoConclusaoActivity.
 */
package br.com.lannevio.reembolso.inclusao;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lannevio.ActivityExtended;
import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.reembolso.ReembolsoListTO;
import br.com.lannevio.reembolso.detalhe.ProcessoExclusaoReembolso;
import br.com.lannevio.reembolso.detalhe.ReembolsoDetalheTO;
import br.com.lannevio.reembolso.inclusao.anexos.AnexoReembolsoAdapter;
import br.com.lannevio.reembolso.inclusao.anexos.AnexoReembolsoTO;
import br.com.lannevio.reembolso.inclusao.anexos.AnexoReembolsoTP;
import br.com.lannevio.reembolso.inclusao.tipocomprovante.ProcessoSendConfirmacao;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.to.PrestadorReembolsoTO;
import br.com.lannevio.to.ProcedimentoReembolsoTO;
import br.com.lannevio.to.ReembolsoConfirmacaoTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.ImageHelper;
import br.com.lannevio.util.LogHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.bradebex.vale.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hosts Frag as its only fragment through ContainerFragActivity and adds a guarded Back button
 * once the fragment holds a confirmation.
 */
public class InclusaoParte3Activity extends ContainerFragActivity {

    /**
     * Kept from getFragment so onBackPressed can read the confirmation and matricula; while it is
     * null, Back behaves normally.
     */
    private Frag frag;

    /**
     * Held so that confirming Back a second time cancels the earlier deletion task before a new
     * one starts.
     */
    private ProcessoExclusaoReembolso processoExclusaoReembolso;

    @Override
    public FragmentExtended getFragment() {
        // A fresh fragment is created on each call and gets the activity's intent extras as its
        // arguments, which is where Frag.onCreate reads the GrupoFamiliaTOParam,
        // ProcedimentoReembolsoTOParam, PrestadorReembolsoTOParam and servicoReembolsoParam keys.
        frag = new Frag();
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.novo_reembolso);
    }

    @Override
    public void onBackPressed() {

        // Without a confirmation no inclusion has been sent from this screen yet, so Back simply
        // leaves. With one, the user must confirm, because continuing runs
        // ProcessoExclusaoReembolso for that confirmation number.
        if (frag == null || frag.getConfirmacao() == null) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle("Atenção")
                    .setMessage("O protocolo já começou a ser gravado e não pode ser modificado. Voltar acarretará na exclusão dos dados inseridos para este reembolso. Deseja continuar?")
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancelar, null)
                    .setPositiveButton(R.string.continuar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (processoExclusaoReembolso != null) {
                                processoExclusaoReembolso.cancel(true);
                            }
                            // The task gets the fragment's matricula and confirmation number; its
                            // onPostExecute is overridden empty, so no result is handled and the
                            // navigation below does not wait for it.
                            processoExclusaoReembolso = new ProcessoExclusaoReembolso(InclusaoParte3Activity.this,
                                    getSupportFragmentManager(), frag.getGrupoFamiliaTO().getMatricula(), frag.getConfirmacao().getNumero()) {
                                @Override
                                protected void onPostExecute(Boolean result) {
                                }
                            };

                            AsynctaskHelper.executeAsyncTask(processoExclusaoReembolso);

                            Intent intent = new Intent(InclusaoParte3Activity.this,
                                    InclusaoParte1Activity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                            // InclusaoParte1Activity in the task, this one included, so the user
                            // returns to that screen instead of stacking a new copy on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    /**
     * Holds the attachment list, the grid and every background task of this screen; the tasks are
     * inner classes whose callbacks write back into these shared fields.
     */
    public static class Frag extends FragmentExtended {

        /**
         * Request codes for startActivityForResult; onActivityResult dispatches on them, so they
         * must stay distinct (200 to 203). The camera permission request uses its own code, 100.
         */
        public static final int REQUEST_CODE_TAKE_PHOTO = 200;
        private static final int PERMISSION_CAMERA = 100;
        public static final int REQUEST_TAKE_FILE = 201;
        public static final int REQUEST_CROP_PHOTO = 202;
        public static final int REQUEST_OPEN_FILE = 203;
        /**
         * Size in pixels of the thumbnail ProcessoPreparaImagem writes beside each image.
         */
        public static final int THUMB_HEIGHT = 96;
        public static final int THUMB_WIDTH = 96;
        /**
         * Appended to the full image name, so reembolso_anexo_<millis>.jpg gets the thumbnail
         * reembolso_anexo_<millis>.jpg.thumb.jpg.
         */
        public static final String THUMB_SUFIX = ".thumb.jpg";
        /**
         * Subfolder passed to getExternalFilesDir; the camera target, prepared images and
         * thumbnails of this screen are all written under it.
         */
        public static final String FOLDER_REEMBOLSO_ANEXO = "/reembolso/";
        private final String PREFIX_PRESCRICAO = "reembolso_anexo_";
        private View viewPrincipal;
        private Button button;
        private GridView gridView;
        /**
         * Index 0 holds the ADD tile, marked sent, and real attachments follow. The grid click
         * treats position 0 as add, the context menu skips it, and updateButton enables submitting
         * only when the size exceeds 1.
         */
        private ArrayList<AnexoReembolsoTO> anexoReembolsoList;
        private AnexoReembolsoAdapter adapter;
        private ProcessoGetArquivos processoGetArquivos;
        private ProcessoSendArquivo processoEnvioArquivos;
        private ProcessoSendInclusao processoInclusao;
        private ProcessoPreparaImagem processoPreparaImagem;
        private ProcessoSendConfirmacao processoSendConfirmacao;
        /**
         * pathImageNew is the file the camera is asked to write; pathImage receives it once the
         * camera returns OK and is handed to the crop screen. Both are saved in
         * onSaveInstanceState because the fragment may be recreated while the camera app runs.
         */
        private String pathImage = null;
        private String pathImageNew = null;
        /**
         * Set when ProcessoSendInclusao returns a result; from then on onSubmitClicked skips the
         * inclusion and only uploads attachments, and the activity's Back asks for confirmation.
         */
        private ReembolsoConfirmacaoTO confirmacao;
        private Boolean modoEdicao = false;
        private ServicoReembolsoTO servicoReembolsoTO;
        private TextView textViewObservacao;
        private GrupoFamiliaTO grupoFamiliaTO;
        private ProcedimentoReembolsoTO procedimentoReembolsoTO;
        private PrestadorReembolsoTO prestadorReembolsoTO;
        private ReembolsoListTO reembolsoListTO;
        private ReembolsoDetalheTO reembolsoDetalheTO;

        public ReembolsoConfirmacaoTO getConfirmacao() {
            return confirmacao;
        }

        public GrupoFamiliaTO getGrupoFamiliaTO() {
            return grupoFamiliaTO;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            if (pathImageNew != null) {
                outState.putString("pathImageNew", pathImageNew);
            }

            if (pathImage != null) {
                outState.putString("pathImage", pathImage);
            }

            if (confirmacao != null) {
                outState.putParcelable("confirmacao", confirmacao);
            }

            // The whole list, ADD tile included, is saved so onCreateView can restore it without
            // rebuilding; the paths and confirmacao are saved only when set.
            outState.putParcelableArrayList("anexoReembolsoList", anexoReembolsoList);
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Reads the objects passed in from earlier screens; the arguments are the activity's
            // intent extras set in getFragment.
            grupoFamiliaTO = getArguments().getParcelable("GrupoFamiliaTOParam");
            procedimentoReembolsoTO = getArguments().getParcelable("ProcedimentoReembolsoTOParam");
            prestadorReembolsoTO = getArguments().getParcelable("PrestadorReembolsoTOParam");
            servicoReembolsoTO = (ServicoReembolsoTO) getArguments().getSerializable("servicoReembolsoParam");

            if (getArguments() != null) {
                // MODO_EDICAO defaults to false. Only in edit mode are the existing record and its
                // detail read, and reembolsoListTO later supplies the protocol number and the
                // existing attachments.
                modoEdicao = getArguments().getBoolean("MODO_EDICAO", false);
            } else {
                modoEdicao = false;
            }

            if (modoEdicao) {
                reembolsoListTO = (ReembolsoListTO) getArguments().getSerializable("paramReembolsoListTO");
                reembolsoDetalheTO = (ReembolsoDetalheTO) getArguments().getSerializable("paramReebbolsoDetalheTO");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Saved state is restored whenever present. Without it, the list is rebuilt
            // from scratch with just the ADD tile.
            if (savedInstanceState != null) {
                pathImageNew = savedInstanceState.getString("pathImageNew");
                pathImage = savedInstanceState.getString("pathImage");
                anexoReembolsoList = savedInstanceState.getParcelableArrayList("anexoReembolsoList");
                confirmacao = savedInstanceState.getParcelable("confirmacao");
            }

            // The title depends on edit mode; the whole block is skipped when the activity has no
            // action bar.
            if (((ActivityExtended) getActivity()).getSupportActionBar() != null) {
                if (modoEdicao) {
                    ((ActivityExtended) getActivity()).getSupportActionBar().setTitle(R.string.modificar_reembolso);
                } else {
                    ((ActivityExtended) getActivity()).getSupportActionBar().setTitle(R.string.novo_reembolso);
                }
                ((ActivityExtended) getActivity()).getSupportActionBar().setSubtitle(R.string.reembolso_etapa_3_de_3);
            }

            viewPrincipal = inflater.inflate(R.layout.ly_reembolso_inclusao_parte3, null);

            button = (Button) viewPrincipal.findViewById(R.id.button);

            gridView = (GridView) viewPrincipal.findViewById(R.id.grid);
            textViewObservacao = (TextView) viewPrincipal.findViewById(R.id.textview_observacao);

            // The observation text is set only when the procedure has a non-blank one; otherwise
            // the layout's own text stays.
            if (StringHelper.isNotBlank(procedimentoReembolsoTO.getObservacao())){
                textViewObservacao.setText(procedimentoReembolsoTO.getObservacao());
            }

            // Null here means no list was restored, so a new one starts with just the ADD tile,
            // marked sent so it never counts as pending upload and never gets the delete menu.
            if (anexoReembolsoList == null) {
                anexoReembolsoList = new ArrayList<>();
                AnexoReembolsoTO addItem = new AnexoReembolsoTO();
                addItem.setAnexoReembolsoTP(AnexoReembolsoTP.ADD);
                addItem.setSended(true);
                anexoReembolsoList.add(addItem);
            }

            // In edit mode, the protocol's existing attachments are fetched first, unless the
            // restored list already holds them. The grid adapter is set only after that fetch
            // succeeds.
            if (modoEdicao && (savedInstanceState == null || anexoReembolsoList.size() <= 1)) {
                // Each existing attachment's name and path are passed to ProcessoGetArquivos as
                // FOTO items marked not sent.
                List<ReembolsoListTO.AnexoTO> anexos = reembolsoListTO.getProtocoloAnexoTO().getAnexoList();
                List<AnexoReembolsoTO> listaArquivos = new ArrayList<>();
                if (anexos != null && !anexos.isEmpty()) {
                    for (ReembolsoListTO.AnexoTO anexo : anexos) {
                        AnexoReembolsoTO novoAnexo = new AnexoReembolsoTO();
                        novoAnexo.setAnexoReembolsoTP(AnexoReembolsoTP.FOTO);
                        novoAnexo.setSended(false);
                        novoAnexo.setNome(anexo.getArquivoNome());
                        novoAnexo.setUrl(anexo.getArquivoCaminho());
                        listaArquivos.add(novoAnexo);
                    }
                }

                processoGetArquivos = new ProcessoGetArquivos(getContext(), getActivity().getSupportFragmentManager(), listaArquivos) {
                    private DialogCarregando dialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // A loading dialog covers the fetch; commitAllowingStateLoss lets the
                        // transaction run even after state has been saved.
                        dialog = DialogCarregando.instantiate((String) null, getString(R.string.carregando_));
                        getFragmentManager().beginTransaction().add(dialog, "DialogCarregando").commitAllowingStateLoss();
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        // The dialog is removed whatever the result, before the cancellation
                        // check.
                        if (dialog != null) {
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.remove(dialog).commitAllowingStateLoss();
                        }
                        // Only on success does the grid get an adapter, over the list with
                        // arquivosBaixadosList appended after the ADD tile, each as a FOTO item
                        // marked not sent; the button is refreshed since the list may now exceed
                        // one item.
                        if (!isCancelled() && result) {

                            for (ReembolsoListTO.AnexoTO arquivo : arquivosBaixadosList) {
                                AnexoReembolsoTO anexoReembolsoTO = new AnexoReembolsoTO();
                                anexoReembolsoTO.setAnexoReembolsoTP(AnexoReembolsoTP.FOTO);
                                anexoReembolsoTO.setSended(false);
                                anexoReembolsoTO.setNome(arquivo.getArquivoNome());
                                anexoReembolsoTO.setUrl(arquivo.getArquivoCaminho());
                                anexoReembolsoList.add(anexoReembolsoTO);
                            }

                            adapter = new AnexoReembolsoAdapter(getContext(), anexoReembolsoList);
                            gridView.setAdapter(adapter);
                            updateButton();
                        }
                    }
                };
                AsynctaskHelper.executeAsyncTask(processoGetArquivos);

            } else {
                adapter = new AnexoReembolsoAdapter(getContext(), anexoReembolsoList);
                gridView.setAdapter(adapter);
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the ADD tile and opens a Foto or Galeria chooser; any other
                    // tile opens the context menu registered below, which offers delete only for
                    // items not yet sent.
                    if (position == 0) {
                        final CharSequence[] items = {"Foto", "Galeria"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                if (items[item].equals("Foto")) {
                                    // Without camera permission the request is made, and the photo
                                    // is taken later in onRequestPermissionsResult if it is
                                    // granted.
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(
                                                new String[]{Manifest.permission.CAMERA},
                                                PERMISSION_CAMERA);
                                    } else {
                                        tirarFoto();
                                    }
                                } else if (items[item].equals("Galeria")) {
                                    // Gallery picks return under REQUEST_TAKE_FILE and go straight
                                    // to ProcessoPreparaImagem without cropping.
                                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType("image/*");
                                    startActivityForResult(Intent.createChooser(intent, getString(R.string.escolha_aplicacao)), REQUEST_TAKE_FILE);
                                } else if (items[item].equals("Arquivo")) {
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setType("*/*");
                                    startActivityForResult(intent, REQUEST_OPEN_FILE);
                                }
                            }
                        });
                        builder.show();
                    } else {
                        getActivity().openContextMenu(view);
                    }
                }
            });

            // Needed both for openContextMenu above and for long presses on grid items to reach
            // onCreateContextMenu.
            registerForContextMenu(gridView);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submitting runs only when isOnlineWithPopup returns true.
                    if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
                        onSubmitClicked();
                    }
                }
            });

            updateButton();
            return viewPrincipal;
        }

        private void tirarFoto() {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The target is built from the app's external files folder, the prefix and the current
            // time in milliseconds, e.g. .../reembolso/reembolso_anexo_<millis>.jpg. It is stored
            // in pathImageNew because onActivityResult does not get the path back from the camera.
            pathImageNew = "" + getContext().getExternalFilesDir(FOLDER_REEMBOLSO_ANEXO) + "/" + (PREFIX_PRESCRICAO) + new Date().getTime() + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pathImageNew)));
            intent.putExtra("outputFormat", "png");
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == PERMISSION_CAMERA) {
                // An empty grantResults array is treated as a denial and shows a toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    tirarFoto();
                } else {
                    Toast.makeText(getContext(), R.string.permissao_negada, Toast.LENGTH_SHORT).show();
                }
            }
        }

        protected void onSubmitClicked() {
            // Submission has two stages. Without a confirmation, the inclusion is sent first, with
            // the protocol number in edit mode and null otherwise, and
            // ProcessoSendInclusao.onPostExecute starts the upload. With one, the inclusion
            // already succeeded, so only the attachments are sent again.
            if (confirmacao == null) {
                // enviar a inclusão
                String protocolo = null;
                if (reembolsoListTO != null) {
                    protocolo = reembolsoListTO.getProtocoloNumero();
                }
                processoInclusao = new ProcessoSendInclusao(getActivity(), getFragmentManager(),
                        grupoFamiliaTO, prestadorReembolsoTO, procedimentoReembolsoTO, servicoReembolsoTO, protocolo
                );

                AsynctaskHelper.executeAsyncTask(processoInclusao);
            } else {
                processoEnvioArquivos = new ProcessoEnvioArquivos();
                // The whole list is passed as an array, ADD tile included.
                AsynctaskHelper.executeAsyncTask(processoEnvioArquivos, anexoReembolsoList.toArray(new AnexoReembolsoTO[anexoReembolsoList.size()]));
            }
        }

        private void updateButton() {
            // Enabled only with at least one attachment besides the ADD tile: size 1 gives a
            // disabled button at 0.4 alpha, size 2 an enabled one at full alpha.
            button.setEnabled(anexoReembolsoList.size() > 1);
            float alpha = (button.isEnabled() ? 1f : 0.4f);
            // View.setAlpha is unavailable before Honeycomb, so a zero-duration AlphaAnimation
            // with fillAfter holds the same alpha instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                button.setAlpha(alpha);
            else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
                alphaAnimation.setDuration(0);
                alphaAnimation.setFillAfter(true);
                button.startAnimation(alphaAnimation);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            AnexoReembolsoTO item = adapter.getItem(info.position);
            // The delete menu is inflated only for grid items other than the ADD tile whose sent
            // flag is null or false; sent items and the ADD tile get an empty menu.
            if (v.getId() == R.id.grid && info.position != 0) {
                if (item.getSended() == null || !item.getSended()) {
                    getActivity().getMenuInflater().inflate(R.menu.context_menu_excluir, menu);
                }
            }
        }

        @Override
        public boolean onContextItemSelected(final MenuItem item) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            switch (item.getItemId()) {
                case R.id.menu_excluir:
                    // Removal is by adapter position, which matches the list index because the
                    // adapter wraps this same list.
                    anexoReembolsoList.remove(info.position);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Runs for any menu item so the button reflects the new size; every selection is
            // reported as handled.
            updateButton();
            return true;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Each running task is cancelled. The two tasks with reachable progress dialogs also
            // have them closed here, because a cancelled AsyncTask calls onCancelled instead of
            // the onPostExecute that would dismiss them.
            if (processoEnvioArquivos != null)
                processoEnvioArquivos.cancel(true);
            if (processoGetArquivos != null)
                processoGetArquivos.cancel(true);
            if (processoInclusao != null) {
                if (processoInclusao.progressEnvio != null) {
                    processoInclusao.progressEnvio.cancel();
                }
                processoInclusao.cancel(true);
            }
            if (processoPreparaImagem != null) {
                if (processoPreparaImagem.progress != null) {
                    processoPreparaImagem.progress.cancel();
                }
                processoPreparaImagem.cancel(true);
            }
            if (processoSendConfirmacao != null) {
                processoSendConfirmacao.cancel(true);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Any non-OK result, such as a cancelled camera or picker, is ignored. The default
            // fileName is a fresh timestamped .jpg name used by the gallery branch.
            if (resultCode == Activity.RESULT_OK) {
                String fileName = PREFIX_PRESCRICAO + new Date().getTime() + ".jpg";
                switch (requestCode) {
                    case REQUEST_CODE_TAKE_PHOTO:
                        // The camera wrote to pathImageNew; copying it into pathImage hands that
                        // file to runCropImage.
                        pathImage = pathImageNew;
                        runCropImage();
                        break;

                    case REQUEST_TAKE_FILE:
                        processoPreparaImagem = new ProcessoPreparaImagem();
                        // The gallery image is sampled, compressed and written under the default
                        // timestamped name.
                        processoPreparaImagem.execute(data.getData(), fileName);
                        break;

                    case REQUEST_CROP_PHOTO:
                        // The crop screen returns its output path in the image-path extra; that
                        // file is prepared with the third parameter false, so without sampling,
                        // and keeps its own name.
                        File f = new File(data.getStringExtra("image-path"));
                        processoPreparaImagem = new ProcessoPreparaImagem();
                        processoPreparaImagem.execute(Uri.fromFile(f), f.getName(), false);
                        break;

                    case REQUEST_OPEN_FILE:
                        final Uri selectedImageUri = data.getData();

                        pathImage = "" + getContext().getExternalFilesDir(FOLDER_REEMBOLSO_ANEXO).getAbsolutePath() + "/";

                        // On Jelly Bean and later the name comes from the provider's DISPLAY_NAME
                        // column; earlier versions use a timestamped name without extension.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, null, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                String displayName = cursor.getString(index);
                                // usa apenas o nome, sem diretórios vindos do provedor
                                fileName = displayName != null ? new File(displayName).getName() : null;
                            }
                        } else {
                            fileName = PREFIX_PRESCRICAO + new Date().getTime();
                        }

                        File dst = new File(pathImage + fileName);

                        try {
                            final InputStream in01 = getContext().getContentResolver().openInputStream(selectedImageUri);
                            final OutputStream out = new FileOutputStream(dst);
                            byte[] buf = new byte[1024];
                            int len;
                            // read returns -1 at end of stream, which also ends the loop; the
                            // content is copied to dst in 1024-byte chunks.
                            while ((len = in01.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                            in01.close();
                            out.close();
                        } catch (FileNotFoundException e) {
                            LogHelper.log(e);
                        } catch (IOException e) {
                            LogHelper.log(e);
                        }

                        break;
                }
            }
        }

        /**
         * Inicia a janela de recorte.
         */
        private void runCropImage() {
            // The crop screen gets the photo path in image-path, and its result comes back under
            // REQUEST_CROP_PHOTO with the output path in the same extra.
            final Intent intent = new Intent(getContext(), CropImage.class);
            intent.putExtra("image-path", pathImage);
            intent.putExtra("scale", false);
            intent.putExtra("aspectX", 0);
            intent.putExtra("aspectY", 0);
            startActivityForResult(intent, REQUEST_CROP_PHOTO);
        }

        /**
         * Uploads the attachments for confirmacao as read at construction, so it must be created
         * only after confirmacao is set.
         */
        class ProcessoEnvioArquivos extends ProcessoSendArquivo {
            public ProcessoEnvioArquivos() {
                super(getActivity(), getFragmentManager(), confirmacao);
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                // Calls with no values skip the superclass but still refresh the grid, so sent
                // flags changed during the upload show up.
                if (progress.length > 0) {
                    super.onProgressUpdate(progress);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!isCancelled()) {
                    progressEnvio.dismiss();

                    AlertDialogFragment alert;

                    // The ADD tile is marked sent, so only real attachments with a null or false
                    // flag make this false.
                    boolean todosEnviados = true;
                    for (AnexoReembolsoTO item : anexoReembolsoList) {
                        if (item.getSended() == null || !item.getSended()) {
                            todosEnviados = false;
                            break;
                        }
                    }


                    // The refresh broadcast is sent whether or not every file was marked sent.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Actions.getRefreshReembolso()));

                    // On partial failure confirmacao stays set, so the next submit re-runs only
                    // the upload.
                    if (!todosEnviados) {
                        alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_envio_anexos_reembolso);
                        getFragmentManager().beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                        adapter.notifyDataSetChanged();
                    } else {

                        // In edit mode ProcessoLockEdicao runs in unlock mode for the protocol
                        // number; its result is ignored.
                        if(modoEdicao) { //liberar a edicao do processo.
                            ProcessoLockEdicao processoLockEdicao = new ProcessoLockEdicao(getContext(), getActivity().getSupportFragmentManager(), ProcessoLockEdicao.Modo.MODO_UNLOCK, reembolsoListTO.getProtocoloNumero()) {
                                @Override
                                protected void onPostExecute(Boolean result) {
                                }
                            };

                            AsynctaskHelper.executeAsyncTask(processoLockEdicao);
                        }

                        // The confirmation step runs only when every attachment is marked sent; it
                        // uses its own progress dialog, which shadows any inherited field of the
                        // same name.
                        processoSendConfirmacao = new ProcessoSendConfirmacao(getContext(),
                                getActivity().getSupportFragmentManager(), confirmacao.getNumero(), grupoFamiliaTO.getMatricula()) {
                            private ProgressDialog progressEnvio;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                progressEnvio = new ProgressDialog(getContext());
                                progressEnvio.setMessage(getString(R.string.concluindo_reembolso));
                                progressEnvio.show();
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                if (!isCancelled()) {
                                    if (progressEnvio != null) {
                                        progressEnvio.dismiss();
                                    }
                                    // On success the conclusion screen gets confirmacao under
                                    // reembolsoConfirmacaoParam; on failure the superclass's
                                    // onPostExecute handles the result.
                                    if (result) {

                                        Intent intent = new Intent(getActivity(), InclusaoConclusaoActivity.class);
                                        intent.putExtra("reembolsoConfirmacaoParam", (Parcelable) confirmacao);

                                        startActivity(intent);
                                    } else {

                                        super.onPostExecute(result);
                                    }
                                }
                            }
                        };

                        AsynctaskHelper.executeAsyncTask(processoSendConfirmacao);
                    }
                }
            }
        }

        /**
         * This subclass has the same simple name as the class it extends, so inside Frag the name
         * means this subclass. progressEnvio is public so onDestroy can close it.
         */
        class ProcessoSendInclusao extends br.com.lannevio.reembolso.inclusao.ProcessoSendInclusao {
            public ProgressDialog progressEnvio;

            public ProcessoSendInclusao(Context context, FragmentManager fragmentManager, GrupoFamiliaTO grupoFamiliaTO, PrestadorReembolsoTO prestadorReembolsoTO, ProcedimentoReembolsoTO procedimentoReembolsoTO, ServicoReembolsoTO servicoReembolsoTO, String protocolo) {
                super(context, fragmentManager, grupoFamiliaTO, prestadorReembolsoTO, procedimentoReembolsoTO, servicoReembolsoTO, protocolo);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressEnvio = new ProgressDialog(getContext());
                progressEnvio.setMessage(getString(R.string.enviando_reembolso));
                progressEnvio.show();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // item is inherited and holds the task's result; when it is null nothing further
                // runs and confirmacao stays null.
                super.onPostExecute(result);
                if (!isCancelled()) {
                    progressEnvio.dismiss();
                    if (item != null) {
                        // confirmacao is set before ProcessoEnvioArquivos is constructed because
                        // its constructor passes confirmacao to the superclass.
                        confirmacao = item;
                        processoEnvioArquivos = new ProcessoEnvioArquivos();
                        AsynctaskHelper.executeAsyncTask(processoEnvioArquivos, anexoReembolsoList.toArray(new AnexoReembolsoTO[anexoReembolsoList.size()]));
                    }
                }
            }
        }

        /**
         * Takes the source image Uri, the target file name and an optional Boolean for sampling,
         * which defaults to true and is also true when null. Writes the image and its thumbnail
         * under the reembolso folder, then appends the attachment on the UI thread.
         */
        private class ProcessoPreparaImagem extends AsyncTask<Object, Integer, Boolean> {
            /**
             * Longest side in pixels that sampling aims for, and the file size limit in bytes
             * (1,048,576).
             */
            private final int IMAGE_MAX_SIZE = 1600;
            private final int FILE_MAX_SIZE = 1024 * 1024; //Aprox 1MByte.
            /**
             * The folder path with a trailing slash; inside this task it shadows Frag.pathImage.
             */
            private final String pathImage;
            private String fileName;
            private ProgressDialog progress;
            private boolean fazerResize = true;

            private ProcessoPreparaImagem() {
                pathImage = "" + getContext().getExternalFilesDir(FOLDER_REEMBOLSO_ANEXO).getAbsolutePath() + "/";
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress = new ProgressDialog(getContext());
                progress.setMessage(getActivity().getString(R.string.aguarde_preparacao_imagem));
                // Cancelling the dialog cancels the task, so no item is added.
                progress.setCancelable(true);
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(true);
                    }
                });
                progress.show();
            }

            @Override
            protected Boolean doInBackground(Object... params) {

                Uri selectedImageUri = (Uri) params[0];
                fileName = (String) params[1];
                if (params.length > 2) {
                    Boolean temp = ((Boolean) params[2]);
                    if (temp == null) {
                        fazerResize = true;
                    } else {
                        fazerResize = temp;
                    }
                }

                InputStream imageStream;
                Bitmap selectedImage = null;

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Sampling applies only when resizing; the cropped image skips it and is
                    // decoded at full size.
                    if (fazerResize) {
                        //O primeiro passo é decodificar apenas os dimensões da imagem, para descobrir o tamanho da imagem original.
                        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
                        onlyBoundsOptions.inJustDecodeBounds = true;
                        imageStream = getActivity().getContentResolver().openInputStream(selectedImageUri);
                        BitmapFactory.decodeStream(imageStream, null, onlyBoundsOptions);
                        if (imageStream != null) {
                            imageStream.close();
                        }

                        //Determina o tamanho do sample para atingir tamanho final.
                        int scale = 1;
                        if (onlyBoundsOptions.outHeight > IMAGE_MAX_SIZE || onlyBoundsOptions.outWidth > IMAGE_MAX_SIZE) {
                            // inSampleSize is a power of two near the longest side divided by
                            // 1600. For 4000x3000: 1600/4000 = 0.4, log(0.4)/log(0.5) is about
                            // 1.32, rounded to 1, so scale 2 decodes 2000x1500. A 6400-pixel side
                            // gives 0.25, exponent 2, scale 4, so 1600. Images with both sides at
                            // most 1600 keep scale 1.
                            scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(onlyBoundsOptions.outHeight, onlyBoundsOptions.outWidth)) / Math.log(0.5)));
                        }
                        options.inSampleSize = scale;
                    }

                    imageStream = getActivity().getContentResolver().openInputStream(selectedImageUri);
                    selectedImage = BitmapFactory.decodeStream(imageStream, null, options);
                    if (imageStream != null) {
                        imageStream.close();
                    }

                    //Vamos comprimir a imagem de forma iterativa, ate que ela tenha um tamanho menor que algum valor determinado.
                    ByteArrayOutputStream out;
                    File novoArquivo = new File(pathImage + fileName);
                    int porcentagem = 100;
                    // Each pass overwrites the file with a JPEG at quality 100, then 90, 80 and so
                    // on, stopping after the first pass whose file is 1,048,576 bytes or less.
                    do {
                        out = new ByteArrayOutputStream();

                        selectedImage.compress(Bitmap.CompressFormat.JPEG, porcentagem, out);

                        // Creates a stream that writes directly to a regular file.
                        FileOutputStream fileOutputStream = new FileOutputStream(novoArquivo);

                        // Writes this byte stream's contents to the specified target stream.
                        out.writeTo(fileOutputStream);

                        out.close();
                        fileOutputStream.close();

                        Log.d("ReducaoImagem: ", "Porcentagem: " + Integer.toString(porcentagem));
                        Log.d("ReducaoImagem: ", "Tamanho: " + Long.toString(novoArquivo.length()));

                        porcentagem -= 10;
                    } while (novoArquivo.length() > FILE_MAX_SIZE);
                    Log.d("ReducaoImagem: ", "Tamanho final: " + Long.toString(novoArquivo.length()));
                } catch (IOException e) {
                    LogHelper.log(e);
                    return false;
                }

                FileOutputStream fos = null;
                try {
                    // gerar o thumbnail
                    File f = new File(pathImage + fileName + THUMB_SUFIX);
                    f.createNewFile();

                    Bitmap resized = ImageHelper.decodeSampledBitmapFromResource(pathImage + fileName, THUMB_WIDTH, THUMB_HEIGHT);
                    resized = ThumbnailUtils.extractThumbnail(resized, THUMB_WIDTH, THUMB_HEIGHT);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    resized.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                    byte[] bitmapdata = bos.toByteArray();

                    fos = new FileOutputStream(f);
                    fos.write(bitmapdata);
                    fos.flush();
                } catch (IOException e) {
                    LogHelper.log(e);
                    // A failure here returns false; the full image file stays on disk but no item
                    // is added.
                    return false;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            LogHelper.log(e);
                        }
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean resultado) {
                super.onPostExecute(resultado);
                // The progress dialog is closed before the result is checked.
                if (progress != null) {
                    progress.dismiss();
                }
                if (!isCancelled()) {
                    if (resultado) {
                        // url holds the folder path and nome the file name; the sent flag is left
                        // unset, which counts as not sent for the delete menu and for the upload
                        // check.
                        AnexoReembolsoTO novo = new AnexoReembolsoTO();
                        novo.setAnexoReembolsoTP(AnexoReembolsoTP.FOTO);
                        novo.setUrl(pathImage);
                        novo.setNome(fileName);
                        anexoReembolsoList.add(novo);
                        adapter.notifyDataSetChanged();
                        updateButton();
                    } else {
                        // On failure an alert is shown and the list is left unchanged.
                        AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.erro_salvar_imagem);
                        getActivity().getSupportFragmentManager().beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                    }
                }
            }
        }
    }
}
