/*
 * Lets the user build a list of attachments and returns it to the caller. The user may first pick
 * an attachment type, then picks a source (camera, gallery or document picker). The activity asks
 * for runtime permissions where the source needs them and passes the chosen file to UploadHelper
 * together with the shared list; a callback then redraws the RecyclerView through initData. The
 * completion menu item returns the list and the ids of removed items as result extras. Completion
 * is refused when files are mandatory and none were added, or while any upload has not finished.
 * photoUri and the chosen type are saved across recreation, so a result that arrives after the
 * activity is rebuilt still has them.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.selecionaarquivo.UploadHelper;
import br.com.lannevio.selecionaarquivo.Util;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.model.TipoAnexo;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.bradebex.vale.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class SendActivity extends AppCompatActivity {
    private static final String TAG = "SendArquivo";
    private static final String STATE_PHOTO_URI = "state_photo_uri";
    private static final String STATE_TIPO_ANEXO = "state_tipo_anexo";
    private static final String STATE_NOME_TIPO_ANEXO = "state_nome_tipo_anexo";

    /**
     * Request codes are all distinct, so onActivityResult and onRequestPermissionsResult can tell
     * which action to resume.
     */
    private static final int REQ_ARQUIVOS = 204;
    private static final int REQ_GALERIA = 203;
    private static final int REQ_FOTO = 205;
    private static final int REQ_PERMISSION_ABRIR = 101;
    private static final int REQ_PERMISSION_CAMERA = 102;
    private static final int REQ_PERMISSION_GALERIA = 103;

    /**
     * Keys of the result extras: the final file list and the ids collected from removed items.
     */
    public static final String PARAM_RETORNO = "br.com.lannevio.sendarquivo.retornoparam";
    public static final String PARAM_RETORNO_IDS = "br.com.lannevio.sendarquivo.retornoparamids";

    SendArquivoConfig sendArquivoConfig;

    LinearLayout buttonAdicionar;
    RecyclerView recyclerview;
    TextView textviewEmpty;
    View empty;
    /**
     * Created in configureUI before the first adapter is built, so every adapter gets a non-null
     * listener.
     */
    private ArquivoRecyclerAdapter.ExcluirArquivoListerner listener;

    private TransferUtility transferUtility;
    /**
     * The camera writes its image to this Uri, and onActivityResult reads it back for REQ_FOTO. It
     * is kept in the saved state because the activity can be recreated while the camera app is
     * open.
     */
    private Uri photoUri = null;

    /**
     * Shared by the adapter and UploadHelper. It is replaced by the config's initial files when
     * the config has them.
     */
    private ArrayList<ArquivoTO> list = new ArrayList<>();

    private ArrayList<TipoAnexo> listTipoAnexos = new ArrayList<>();
    /**
     * Filled by onExcluir with the id of each removed item and returned under PARAM_RETORNO_IDS.
     */
    private ArrayList<Integer> listidExcluirArquivo = new ArrayList<>();
    /**
     * Stays null until a type is picked; the Integer type lets null mean "no type chosen".
     */
    private Integer tipoAnexo = null;

    private String nomeTipoAnexo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_vale_send_activity);

        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
            // The key is checked first because getInt would return 0 when it is missing; writing
            // it only when set keeps a null type null after restore.
            if (savedInstanceState.containsKey(STATE_TIPO_ANEXO)) {
                tipoAnexo = savedInstanceState.getInt(STATE_TIPO_ANEXO);
            }
            nomeTipoAnexo = savedInstanceState.getString(STATE_NOME_TIPO_ANEXO, "");
        }

        // Fails at once without a config, since most methods below read sendArquivoConfig.
        if (!getIntent().getExtras().containsKey(SendArquivoConfig.PARAM)) {
            throw new IllegalStateException("É preciso passar um objeto SendArquivoConfig como Extra com o nome " + SendArquivoConfig.PARAM + " (SendArquivoConfig#PARAM)");
        }

        sendArquivoConfig = getIntent().getExtras().getParcelable(SendArquivoConfig.PARAM);

        if (sendArquivoConfig != null && sendArquivoConfig.getArquivosIniciais() != null) {
            list = sendArquivoConfig.getArquivosIniciais();
        }

        if (sendArquivoConfig != null && sendArquivoConfig.getTipoAnexo() != null) {
            listTipoAnexos = sendArquivoConfig.getTipoAnexo();
        }

        // Order matters: configureUI uses the views found here, and its initData call needs
        // recyclerview, empty and listener to be set.
        setupViewReferences();
        setupAddButton();
        configureUI();

        transferUtility = Util.getTransferUtility(this, sendArquivoConfig);
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PHOTO_URI, photoUri);
        // The key is written only when a type exists, which matches the containsKey check in
        // onCreate.
        if (tipoAnexo != null) {
            outState.putInt(STATE_TIPO_ANEXO, tipoAnexo);
        }
        outState.putString(STATE_NOME_TIPO_ANEXO, nomeTipoAnexo);
    }

    private void setupViewReferences() {
        buttonAdicionar = (LinearLayout) findViewById(R.id.button);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        textviewEmpty = (TextView) findViewById(R.id.textview_empty);
        empty = findViewById(R.id.empty);
    }

    private void setupAddButton() {
        buttonAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFileToUpload();
            }
        });
    }

    private void configureUI() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(sendArquivoConfig.getTitle());
        }

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(llm);
        textviewEmpty.setText(sendArquivoConfig.getEmptyText());

        listener = new ArquivoRecyclerAdapter.ExcluirArquivoListerner() {
            @Override
            public void onExcluir(ArquivoTO item, int position) {
                // The id is recorded before removal by position. The adapter is then rebuilt, so
                // positions match the list again.
                listidExcluirArquivo.add(item.getIdExcluir());
                list.remove(position);
                initData();
            }
        };

        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single item is added, labelled from the config.
        MenuItem item = menu.add(sendArquivoConfig.getButtonConcluirText());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any selected item runs the completion logic. Mandatory and empty shows an alert and
        // stays. Optional and empty returns the empty list at once. A non-empty list returns only
        // when every item reports finished.
        if (sendArquivoConfig.isObrigatorio() && list.isEmpty()) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(null, null, sendArquivoConfig.getObrigatorioText());
            // commitAllowingStateLoss lets the dialog be added even after the state was saved.
            getSupportFragmentManager().beginTransaction().add(alertDialogFragment, "AlertDialogFragment").commitAllowingStateLoss();
            return false;
        }

        if (sendArquivoConfig.isObrigatorio() == false && list.isEmpty()) {
            Intent data = new Intent();
            data.putExtra(PARAM_RETORNO, list);
            data.putExtra(PARAM_RETORNO_IDS, listidExcluirArquivo);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }

        if (list.size() > 0) {
            boolean uploadEmAndamento = false;
            // Stops at the first unfinished item; for example, with items [finished, unfinished,
            // finished] the dialog is shown and the activity stays open.
            for (ArquivoTO arquivoTO : list) {
                //Verifica se o arquivo ainda não terminou o upload
                if (!arquivoTO.isFinished()) {
                    uploadEmAndamento = true;
                    break;
                }
            }

            if (uploadEmAndamento) {
                AlertDialog.Builder builder;
                // The Material alert theme is only used from Lollipop on; older devices get the
                // default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(this);
                }

                builder.setTitle(R.string.app_name)
                        .setMessage(R.string.upload_in_progress)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

                return false;
            } else {
                Intent data = new Intent();
                data.putExtra(PARAM_RETORNO, list);
                data.putExtra(PARAM_RETORNO_IDS, listidExcluirArquivo);
                setResult(RESULT_OK, data);
                finish();
                return true;
            }
        }
        return false;
    }


    private void selectFileToUpload() {

        if (sendArquivoConfig != null && list != null) {
            // A maxFiles of 0 means no limit. With maxFiles 3 and 3 items in the list, a toast is
            // shown and no picker opens.
            if (sendArquivoConfig.getMaxFiles() > 0 && sendArquivoConfig.getMaxFiles() == list.size()) {
                Toast.makeText(this, "Limite máximo de arquivos: " + sendArquivoConfig.getMaxFiles(), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // When attachment types were configured, the type is chosen before the source.
        if (sendArquivoConfig != null && listTipoAnexos.size() > 0) {
            // Labels are built in list order, so the index the dialog reports maps straight back
            // to listTipoAnexos.
            CharSequence[] charSequenceItems = new CharSequence[listTipoAnexos.size()];
            for (int i = 0; i < listTipoAnexos.size(); i++)
                charSequenceItems[i] = listTipoAnexos.get(i).getDescricaoAnexo();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // The type id and name are stored before the source dialog, so the later
                    // upload call receives them.
                    tipoAnexo = listTipoAnexos.get(item).getIdAnexo();
                    nomeTipoAnexo = listTipoAnexos.get(item).getDescricaoAnexo();
                    selecionaArquivo();
                }
            });

            builder.show();
        } else {
            selecionaArquivo();
        }
    }

    private void selecionaArquivo() {
        // The click is dispatched by comparing label text, so a renamed label must be changed in
        // both places.
        final CharSequence[] items = {"Foto", "Galeria", "Arquivo"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (items[i].equals("Foto")) {
                    clickFoto();
                } else if (items[i].equals("Galeria")) {
                    clickGaleria();
                } else if (items[i].equals("Arquivo")) {
                    clickFile();
                }
            }
        });
        builder.show();
    }

    private void clickFoto() {
        // Without camera permission, a request is made and tirarFoto runs later from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SendActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    REQ_PERMISSION_CAMERA);
        } else {
            tirarFoto();
        }
    }

    private void clickGaleria() {
        // Below Android 13 (TIRAMISU) READ_EXTERNAL_STORAGE is checked; from 13 on the gallery
        // opens without that check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SendActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQ_PERMISSION_GALERIA);
        } else {
            abrirGaleria();
        }
    }

    private void abrirGaleria() {
        // ACTION_PICK limited to images; the result comes back under REQ_GALERIA.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_GALERIA);
    }

    void clickFile() {
        // Same version rule as clickGaleria, but the request code resumes the document picker
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SendActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQ_PERMISSION_ABRIR);
        } else {
            abrirSeletorArquivos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] granted) {
        super.onRequestPermissionsResult(requestCode, permissions, granted);
        // Each code resumes the action that asked for permission. Only one permission is requested
        // each time, so granted[0] is checked; an empty array (a cancelled request) counts as
        // denied.
        if (requestCode == REQ_PERMISSION_ABRIR) {
            if (granted.length > 0 && granted[0] == PackageManager.PERMISSION_GRANTED) {
                abrirSeletorArquivos();
            } else {
                Toast.makeText(SendActivity.this, "Permissão negada…", Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (requestCode == REQ_PERMISSION_GALERIA) {
            if (granted.length > 0 && granted[0] == PackageManager.PERMISSION_GRANTED) {
                abrirGaleria();
            } else {
                Toast.makeText(SendActivity.this, "Permissão negada…", Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (requestCode == REQ_PERMISSION_CAMERA) {
            if (granted.length > 0 && granted[0] == PackageManager.PERMISSION_GRANTED) {
                tirarFoto();
            } else {
                Toast.makeText(SendActivity.this, "Permissão negada…", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    private void abrirSeletorArquivos() {
        Intent intent = new Intent();
        // From KitKat on, the document picker is used with openable documents of any type; older
        // versions use GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("file/*");
        }
        // A toast is shown when no installed app can handle the intent, instead of starting it.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQ_ARQUIVOS);
        } else {
            Toast.makeText(this, "Não há aplicativos instalados que possam completar a ação", Toast.LENGTH_SHORT).show();
        }
    }

    private void tirarFoto() {
        Intent intentPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file sits in the app-specific pictures folder and is named by the time in
        // milliseconds, for example IMG_1700000000000.png.
        String caminhoCamera = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/IMG_" + new Date().getTime() + ".png";
        Log.d(TAG, caminhoCamera);

        File file = new File(caminhoCamera);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, sendArquivoConfig.getApplicationId() + ".fileprovider", file);
            System.out.println("Acessing camera (>= Nougat)");
        } else {
            photoUri = Uri.fromFile(file);
            System.out.println("Acessing camera (<= Nougat)");
        }

        // With EXTRA_OUTPUT the camera writes to photoUri, so the photo result is read from that
        // field rather than from resultData.
        intentPic.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intentPic.putExtra("outputFormat", "png");
        startActivityForResult(intentPic, REQ_FOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Result of the file chooser, the gallery or the camera.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_ARQUIVOS || requestCode == REQ_GALERIA) {
                Uri uri = resultData.getData();
                SelectedFile selectedFile = new SelectedFile(uri, this);
                try {
                    // The shared list, the chosen type and its name go to UploadHelper. Its
                    // initData callback redraws the list, and both error callbacks do nothing.
                    UploadHelper.beginUpload(this, sendArquivoConfig, list, selectedFile, tipoAnexo, nomeTipoAnexo, new UploadHelper.UploadHelperCallback() {
                        @Override
                        public void initData(boolean editabled) {
                            SendActivity.this.initData();
                        }

                        @Override
                        public void onErrorData() {
                        }

                        @Override
                        public void onErrorDataNegative() {
                        }
                    });
                } catch (Exception e) {
                    // Any failure while reading or starting the file is shown as a toast and
                    // logged; the list is left as it was.
                    e.printStackTrace();
                    Toast.makeText(this, "Não foi possível utilizar o arquivo escolhido", Toast.LENGTH_LONG).show();
                    Log.e(TAG, "Não foi possível utilizar o arquivo escolhido", e);
                }
            } else {
                if (requestCode == REQ_FOTO) {
                    SelectedFile selectedFile = new SelectedFile(photoUri, this);
                    try {
                        UploadHelper.beginUpload(this, sendArquivoConfig, list, selectedFile, tipoAnexo, nomeTipoAnexo, new UploadHelper.UploadHelperCallback() {
                            @Override
                            public void initData(boolean editabled) {
                                SendActivity.this.initData();
                            }

                            @Override
                            public void onErrorData() {
                            }

                            @Override
                            public void onErrorDataNegative() {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Não foi possível utilizar o arquivo escolhido", Toast.LENGTH_LONG).show();
                        Log.e(TAG, "Não foi possível utilizar o arquivo escolhido", e);
                    }
                }
            }
        }
    }

    //funções que identificam o provedor de um Uri de documento
    public static boolean isExternalStorageDocument(Uri uri) {
        // Each of these helpers compares the Uri authority with a fixed document-provider
        // authority; because equals is called on the constant, a null authority gives false.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    void initData() {
        // A new adapter is set on each call, so the list is always redrawn from current data. An
        // empty list hides the RecyclerView and shows the empty view.
        if (!list.isEmpty()) {
            ArquivoRecyclerAdapter adapter = new ArquivoRecyclerAdapter(this, list, listener);
            recyclerview.setAdapter(adapter);
            empty.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        }
    }
}
