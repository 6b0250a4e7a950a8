/*
 * Collects one reimbursement expense on a form and hands it back to the screen that opened it. The
 * beneficiary, state, disbursement type and proof files are chosen in other activities through
 * startActivityForResult. onActivityResult keeps each choice in a fragment field and shows a label
 * for it, while the date comes from a date picker and the remaining values are typed. Text
 * watchers clear a field's error as soon as its text changes. The add menu item runs
 * incluirDespesa, which flags every missing required field, then checks the value, the CPF/CNPJ
 * and the date before returning a DespesaTO as the activity result. The CPF mask watcher and
 * several input layouts are static, so they point at the most recently created view until
 * onDestroyView releases them.
 */
package br.com.lannevio.reembolsocms.inclusao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.FieldHelper;
import br.com.lannevio.common.OperadoraTP;
import br.com.lannevio.consulta.paciente.PacienteActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ConfiguracaoReembolsoPrefs;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.EstadoActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.MoneyTextWatcher;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.ConfiguracaoTO;
import br.com.lannevio.reembolsocms.to.DesembolsoTO;
import br.com.lannevio.reembolsocms.to.DespesaTO;
import br.com.lannevio.reembolsocms.to.EstadoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.CPFCNPJUtils;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.tcsistemas.common.cpfcnpj.CPFCNPJHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.bradebex.vale.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Provides the screen title and the form fragment, and hands the launching intent's extras to the
 * fragment as its arguments.
 */
public class IncluirDespesaActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getString(R.string.despesas);
    }

    @Override
    public Fragment getFragment() {
        Fragment frag = new IncluirDespesasFragment();
        frag.setArguments(getIntent().getExtras());

        return frag;
    }


    /**
     * Holds the form state between picker round trips: the objects that were picked, the list of
     * proof files and the widgets that incluirDespesa reads.
     */
    public static class IncluirDespesasFragment extends FragmentExtended {

        /**
         * Request codes that let onActivityResult tell which picker returned. They must stay
         * distinct from one another.
         */
        private static int RESULT_BENEFICIARIO = 1;
        private static int RESULT_ARQUIVO = 2;
        private static int RESULT_ESTADO = 3;
        private static int RESULT_DESEMBOLSO = 4;

        private LinearLayout layoutBeneficiario;
        private LinearLayout layoutDespesa;
        private LinearLayout layoutComprovante;
        private LinearLayout layoutEstado;
        private LinearLayout layoutDesembolso;

        private View mainView;

        private TextInputEditText textViewBeneficiario;
        private TextInputLayout textInputLayoutBeneficiario;
        private TextInputLayout textInputLayoutEstado;
        private TextInputEditText textViewComprovantes;
        private TextInputLayout textInputLayoutComprovante;
        private TextInputEditText textViewDesembolso;
        private TextInputLayout textInputLayoutDesembolso;
        private View button;

        private TextView textInputData;
        private TextInputEditText textInputCpf;
        /**
         * These layouts are static so that the static mask watcher and the static setErrorOnLayout
         * callers can reach them. Each onCreateView overwrites them with the newest view's
         * layouts.
         */
        private static TextInputLayout textInputLayoutCpf;
        private TextInputEditText textInputNomeFantasia;
        private static TextInputLayout textInputLayoutNomeFantasia;
        private TextInputEditText textInputValor;
        private static TextInputLayout textInputLayoutValor;
        private TextInputEditText textInputNotaFiscal;
        private TextInputEditText textInputCidade;
        private TextInputEditText textViewEstado;

        private static TextInputLayout textInputLayoutNotaFiscal;
        private static TextInputLayout textInputLayoutData;
        private static TextInputLayout textInputLayoutCidade;

        /**
         * Each of these stays null until its picker returns RESULT_OK with a value, and
         * incluirDespesa treats null as a required field left empty.
         */
        GrupoFamiliaTO beneficiario;
        EstadoTO estadoTO;
        DesembolsoTO desembolsoTO;
        CustomizacaoCliente customizacaoCliente;

        /**
         * Starts empty rather than null, so the size check in incluirDespesa works before any file
         * has been picked. Each file-picker result replaces the whole list.
         */
        List<ArquivoTO> comprovantes = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The configuration is read again every time the view is built, and it decides below
            // whether state and city are marked as required.
            ConfiguracaoTO configuracaoTO = ConfiguracaoReembolsoPrefs.get(getActivity());

            View.OnClickListener onDataClickListener = createDataOnClickListener();
            View.OnClickListener onBeneficiarioClickListener = createBeneficiarioOnClickListener();
            View.OnClickListener onEstadoClickListener = createEstadoOnClickListener();
            View.OnClickListener onComprovanteClickListener = createComprovanteOnClickListener();
            View.OnClickListener onDesembolsoClickListener = createDesembolsoOnClickListener();

            mainView = inflater.inflate(R.layout.ly_reembolsocms_despesas_nova, null);

            customizacaoCliente = new CustomizacaoCliente(getActivity());

            // Reports the screen to analytics each time the view is created, which includes
            // recreation.
            new AnalyticsHelper(getActivity()).trackScreen("Incluir Despesa Reembolso");

            layoutBeneficiario = (LinearLayout) mainView.findViewById(R.id.layout_beneficiario);
            textViewBeneficiario = (TextInputEditText) mainView.findViewById(R.id.textview_beneficiario);
            // Both the row container and the field itself get the listener, so a tap anywhere on
            // the row opens the beneficiary picker.
            layoutBeneficiario.setOnClickListener(onBeneficiarioClickListener);
            textViewBeneficiario.setOnClickListener(onBeneficiarioClickListener);
            textInputLayoutBeneficiario = (TextInputLayout) mainView.findViewById(R.id.textlayout_beneficiario);
            // An asterisk on the hint marks the field as required. Each call inflates a fresh
            // view, so the asterisk is added only once per view.
            textInputLayoutBeneficiario.setHint(textInputLayoutBeneficiario.getHint() + "*");

            layoutEstado = (LinearLayout) mainView.findViewById(R.id.layout_estado);
            layoutEstado.setOnClickListener(onEstadoClickListener);

            textInputLayoutEstado = (TextInputLayout) mainView.findViewById(R.id.textlayout_estado);

            layoutDespesa = (LinearLayout) mainView.findViewById(R.id.layout_despesa);
            layoutDespesa.setOnClickListener(onDataClickListener);

            textInputLayoutData = (TextInputLayout) mainView.findViewById(R.id.textlayout_data);
            textInputLayoutData.setHint(textInputLayoutData.getHint() + "*");

            layoutComprovante = (LinearLayout) mainView.findViewById(R.id.layout_comprovante);
            layoutComprovante.setOnClickListener(onComprovanteClickListener);

            textInputLayoutComprovante = (TextInputLayout) mainView.findViewById(R.id.textlayout_comprovante);
            textInputLayoutComprovante.setHint(textInputLayoutComprovante.getHint() + "*");

            textViewEstado = (TextInputEditText) mainView.findViewById(R.id.textview_estado);
            textViewEstado.setOnClickListener(onEstadoClickListener);


            textViewComprovantes = (TextInputEditText) mainView.findViewById(R.id.textview_comprovante);
            textViewComprovantes.setOnClickListener(onComprovanteClickListener);

            textInputCpf = (TextInputEditText) mainView.findViewById(R.id.textinput_cpf);
            textInputLayoutCpf = (TextInputLayout) mainView.findViewById(R.id.textinputlayout_cpf);
            textInputLayoutCpf.setHint(textInputLayoutCpf.getHint() + "*");

            textInputNomeFantasia = (TextInputEditText) mainView.findViewById(R.id.textinput_nome_fantasia);
            textInputLayoutNomeFantasia = (TextInputLayout) mainView.findViewById(R.id.textinputlayout_nome_fantasia);
            textInputLayoutNomeFantasia.setHint(textInputLayoutNomeFantasia.getHint() + "*");

            textInputData = (TextView) mainView.findViewById(R.id.textinput_data);

            textInputValor = (TextInputEditText) mainView.findViewById(R.id.textinput_valor);
            textInputLayoutValor = (TextInputLayout) mainView.findViewById(R.id.textlayout_valor);
            textInputLayoutValor.setHint(textInputLayoutValor.getHint() + "*");

            textInputNotaFiscal = (TextInputEditText) mainView.findViewById(R.id.textinput_nota_fiscal);
            textInputLayoutNotaFiscal = (TextInputLayout) mainView.findViewById(R.id.textlayout_nota_fiscal);


            layoutDesembolso = (LinearLayout) mainView.findViewById(R.id.layout_desembolso);
            layoutDesembolso.setOnClickListener(onDesembolsoClickListener);
            textInputLayoutDesembolso = (TextInputLayout) mainView.findViewById(R.id.textlayout_desembolso);
            textInputLayoutDesembolso.setHint(textInputLayoutDesembolso.getHint() + "*");
            textViewDesembolso = (TextInputEditText) mainView.findViewById(R.id.textview_desembolso);
            textViewDesembolso.setOnClickListener(onDesembolsoClickListener);

            textInputCidade = (TextInputEditText) mainView.findViewById(R.id.textinput_cidade);
            textInputLayoutCidade = (TextInputLayout) mainView.findViewById(R.id.textinputlayout_cidade);

            textInputData.setOnClickListener(onDataClickListener);

            // incluirDespesa reads the same flag again, so the asterisks here match the checks
            // made when the expense is added.
            if(configuracaoTO.isLocalPrestadorObrigatorio()){
                textInputLayoutEstado.setHint(textInputLayoutEstado.getHint() + "*");
                textInputLayoutCidade.setHint(textInputLayoutCidade.getHint() + "*");
            }

            // Only digits can be typed in the CPF field. The dots, slash and dash come from the
            // mask watcher, which rewrites the text.
            textInputCpf.setInputType(InputType.TYPE_CLASS_NUMBER);
            textInputValor.setInputType(InputType.TYPE_CLASS_NUMBER);
            textInputNotaFiscal.setInputType(InputType.TYPE_CLASS_TEXT);
            // Formats the typed value as money. incluirDespesa later parses that text by removing
            // '.' and turning ',' into '.'.
            textInputValor.addTextChangedListener(new MoneyTextWatcher(textInputValor));
            // Replaces the static watcher with a new one bound to this view's CPF field.
            insertMask(textInputCpf);

            // Needed so that onCreateOptionsMenu runs and adds the item that triggers
            // incluirDespesa.
            setHasOptionsMenu(true);

            // Each watcher in this block clears its layout's error in beforeTextChanged, so an
            // error set by incluirDespesa disappears with the first edit. The other two callbacks
            // are left empty.
            TextWatcher watcherNomeFantasia = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setErrorOnLayout(textInputLayoutNomeFantasia, false, "");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };

            textInputNomeFantasia.addTextChangedListener(watcherNomeFantasia);

            TextWatcher watcherValor = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setErrorOnLayout(textInputLayoutValor, false, "");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            textInputValor.addTextChangedListener(watcherValor);

            TextWatcher watcherNotaFiscal = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setErrorOnLayout(textInputLayoutNotaFiscal, false, "");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            textInputNotaFiscal.addTextChangedListener(watcherNotaFiscal);

            TextWatcher watcherCidade = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setErrorOnLayout(textInputLayoutCidade, false, "");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            textInputCidade.addTextChangedListener(watcherCidade);

            TextWatcher watcherData = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setErrorOnLayout(textInputLayoutData, false, "");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            // The date field is a TextView filled by the date picker, and setText still fires this
            // watcher and clears the date error.
            textInputData.addTextChangedListener(watcherData);

            // Picker-driven fields get their text from onActivityResult, and that setText clears
            // the field's required-field error.
            TextWatcher watcherBeneficiario = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setErrorOnLayout(textInputLayoutBeneficiario, false, "");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            textViewBeneficiario.addTextChangedListener(watcherBeneficiario);

            TextWatcher watcherEstado = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setErrorOnLayout(textInputLayoutEstado, false, "");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            textViewEstado.addTextChangedListener(watcherEstado);

            TextWatcher watcherComprovante = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setErrorOnLayout(textInputLayoutComprovante, false, "");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            textViewComprovantes.addTextChangedListener(watcherComprovante);



            return mainView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The static fields and watcher refer to this view's widgets. They are cleared here so
            // the closed screen is not kept reachable. onCreateView assigns them again.
            if (textInputLayoutCpf == mainView.findViewById(R.id.textinputlayout_cpf)) {
                textInputLayoutCpf = null;
                textInputLayoutNomeFantasia = null;
                textInputLayoutValor = null;
                textInputLayoutNotaFiscal = null;
                textInputLayoutData = null;
                textInputLayoutCidade = null;
                watcher = null;
            }
        }

        /**
         * Opens a date picker on today's date. The chosen date is written as dd/MM/yyyy, and focus
         * then moves to the value field.
         */
        private View.OnClickListener createDataOnClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Calendar calendar = Calendar.getInstance();
                    int ano = calendar.get(Calendar.YEAR);
                    int mes = calendar.get(Calendar.MONTH);
                    int dia = calendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // A new Calendar keeps the current time of day, and only the year,
                            // month and day are set. The pattern prints only the date, so the time
                            // is dropped.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, day);

                            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            textInputData.setText(format.format(calendar.getTime()));
                            textInputValor.requestFocus();
                        }
                    }, ano, mes, dia);
                    // Uses the outer calendar, which holds the current moment, so days after today
                    // cannot be picked. incluirDespesa still rejects future dates on its own.
                    dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                    dialog.show();
                }
            };
        }

        private View.OnClickListener createBeneficiarioOnClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // PacienteActivity's result is read under the key "GrupoFamiliaTOParam" in
                    // onActivityResult.
                    Intent it = new Intent(getActivity(), PacienteActivity.class);
                    startActivityForResult(it, RESULT_BENEFICIARIO);
                }
            };
        }

        private View.OnClickListener createEstadoOnClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent it = new Intent(getActivity(), EstadoActivity.class);
                    startActivityForResult(it, RESULT_ESTADO);
                }
            };
        }

        /**
         * Builds the upload screen's configuration, including the storage bucket from the client
         * customization, texts from resources and the files already chosen as its starting list,
         * so the user can review or change them.
         */
        private View.OnClickListener createComprovanteOnClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    SendArquivoConfig config = new SendArquivoConfig("com.bradebex.vale");
                    config.setIdentityPoolId("us-east-1:IDENTITY_POOL_ID_PLACEHOLDER");
                    config.setBucketName(customizacaoCliente.getAmazonBucket());
                    config.setWarningText(getString(R.string.selecionar_imagem_documento_reembolso_cms));
                    config.setEmptyText(getString(R.string.nenhum_arquivo_enviado));
                    // The cast requires the list to be an ArrayList, as the field initializer
                    // creates.
                    config.setArquivosIniciais((ArrayList<ArquivoTO>) comprovantes);

                    Intent it = new Intent(getActivity(), SendActivity.class);
                    it.putExtra("br.com.lannevio.sendarquivo.param", config);
                    // The updated file list comes back in onActivityResult under the key
                    // "br.com.lannevio.sendarquivo.retornoparam".
                    startActivityForResult(it, RESULT_ARQUIVO);
                }
            };
        }

        private View.OnClickListener createDesembolsoOnClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent it = new Intent(getActivity(), DesembolsoActivity.class);
                    startActivityForResult(it, RESULT_DESEMBOLSO);
                }
            };
        }


        /**
         * Holds the watcher most recently made by insertMask. onDestroyView sets it back to null
         * together with the static layouts.
         */
        static TextWatcher watcher;

        // Applies a CPF or CNPJ mask depending on the number of digits typed
        public static void insertMask(EditText editTextCpf){
            // Three fields make up the watcher's state. old is the previous digit string,
            // isUpdating skips the pass that the watcher's own setText triggers, and doNothing
            // skips one pass after certain edits.
            watcher = new TextWatcher() {
                String old = "";
                boolean isUpdating;
                boolean doNothing;
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    setErrorOnLayout(textInputLayoutCpf, false, "");
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Prints the edit's position and sizes to standard output on each change.
                    System.out.println("START: " + start + " BEFORE: " + before + " COUNT: " + count);

                    // When one edit inserts or replaces exactly 4, 8, 12 or 16 characters, the
                    // next afterTextChanged returns at once. The text stays as it is, and
                    // isUpdating is not reset by that pass.
                    if(count == 4 || count == 8 || count == 12 || count == 16){
                        doNothing = true;
                    }

                }

                public void afterTextChanged(Editable s) {

                    if(doNothing){
                        doNothing = false;
                        return;
                    }

                    String cpf = s.toString();

                    // The number of digits, after the mask characters are removed, chooses the
                    // format. Up to 11 digits uses the CPF mask and more uses the CNPJ mask.
                    cpf = FieldHelper.unmask(cpf);
                    String mask = "";

                    // In the CPF range the invoice number is optional, so its error is cleared and
                    // the hint loses its asterisk. In the CNPJ range the hint gets the asterisk,
                    // matching the CNPJ rule in incluirDespesa. These hints run even on the
                    // skipped self-triggered pass.
                    if(cpf.length() <= 11) {
                        setErrorOnLayout(textInputLayoutNotaFiscal, false, "");
                        textInputLayoutNotaFiscal.setHint("Número da nota fiscal/recibo");
                        mask = "###.###.###-##";
                    }else{
                        textInputLayoutNotaFiscal.setHint("Número da nota fiscal/recibo*");
                        mask = "##.###.###/####-##";
                    }
                    String result = "";

                    // The setText below calls back into this method, and the flag makes that
                    // nested pass return without masking again.
                    if (isUpdating) {
                        isUpdating = false;
                        return;
                    }
                    int i = 0;

                    // Digits are placed into the mask one by one, and separators are copied as
                    // they come. Take the digits "123": the result is "123.". For "123456789012"
                    // it is "12.345.678/9012-". The loop ends when charAt runs past the last
                    // digit, so a trailing separator stays.
                    if(cpf.length() > old.length()) {
                        for (char m : mask.toCharArray()) {
                            if (m != '#') {
                                result += m;
                                continue;
                            }
                            try {
                                result += cpf.charAt(i);
                            } catch (Exception e) {
                                break;
                            }
                            i++;
                        }
                    }else{
                        // When the digit string is not longer than old, the text is kept as typed.
                        result = s.toString();
                    }

                    isUpdating = true;
                    // Puts the cursor at the end, because setText would otherwise leave it at the
                    // start.
                    editTextCpf.setText(result);
                    editTextCpf.setSelection(result.length());
                }
            };
            editTextCpf.addTextChangedListener(watcher);
        }

        @Override
        public void onActivityResult(int requestCode,
                                     int resultCode, Intent data) {
            // Every branch requires RESULT_OK. Cancelled results and unknown request codes go to
            // super and leave the form unchanged.
            if (resultCode == Activity.RESULT_OK && requestCode == RESULT_BENEFICIARIO) {
                beneficiario = (GrupoFamiliaTO) data.getSerializableExtra("GrupoFamiliaTOParam");
                if (beneficiario != null) {
                    // Shown as "matricula - nome". Setting the text also clears the beneficiary
                    // error through its watcher.
                    textViewBeneficiario.setText(beneficiario.getMatricula() + " - " + beneficiario.getNome());
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == RESULT_ARQUIVO) {
                // The returned list replaces the current one even when it is empty. The field text
                // shows the file count, or is cleared when no file remains.
                comprovantes = (ArrayList<ArquivoTO>) data.getSerializableExtra("br.com.lannevio.sendarquivo.retornoparam");

                // A null list from the extra also takes the else branch and clears the text.
                if (comprovantes != null && comprovantes.size() > 0) {
                    textViewComprovantes.setText(getActivity().getResources().
                            getQuantityString(R.plurals.arquivo_selecionado, comprovantes.size(), comprovantes.size()));
                } else {
                    textViewComprovantes.setText("");
                }
            }else if (resultCode == Activity.RESULT_OK && requestCode == RESULT_ESTADO) {
                // The description is shown in the state field, and focus moves on to the city,
                // which is typed next.
                estadoTO = (EstadoTO) data.getSerializableExtra("estadoTOPara");
                if (estadoTO != null) {
                    textViewEstado.setText(estadoTO.getDescricao());
                    textInputCidade.requestFocus();
                }
            }else if (resultCode == Activity.RESULT_OK && requestCode == RESULT_DESEMBOLSO) {
                // The disbursement's label is displayed. The object itself is kept for the
                // DespesaTO built in incluirDespesa.
                desembolsoTO = (DesembolsoTO) data.getSerializableExtra("desembolsoTOPara");
                if (desembolsoTO != null) {
                    textViewDesembolso.setText(desembolsoTO.getLabel());
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // Adds the add item, which onOptionsItemSelected sends to incluirDespesa.
            inflater.inflate(R.menu.menu_adicionar, menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if(item.getItemId() == R.id.menu_adicionar){
                incluirDespesa();
                return true;
            }

            return super.onOptionsItemSelected(item);
        }

        /**
         * Static so the static mask watcher can call it. When error is false, msg is ignored, and
         * the error is switched off with a null message.
         */
        public static void setErrorOnLayout(TextInputLayout textInputLayout, boolean error, String msg) {

            if (error) {
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(msg);
            } else {
                textInputLayout.setErrorEnabled(false);
                textInputLayout.setError(null);
            }
        }

        /**
         * Runs in two stages. The first checks every required field without returning early, so
         * all empty fields are flagged at once and valido gathers the outcome. Only when all are
         * filled does the second stage check the value, the document and the date. The first
         * failure there shows a dialog and returns without closing the screen.
         */
        public void incluirDespesa(){
            boolean valido = true;

            ConfiguracaoTO configuracaoTO = ConfiguracaoReembolsoPrefs.get(getActivity());

            // State and city are checked only when the configuration marks the provider's location
            // as required. Otherwise they may stay empty or null.
            if(configuracaoTO.isLocalPrestadorObrigatorio()) {
                if(estadoTO == null){
                    setErrorOnLayout(textInputLayoutEstado, true, getString(R.string.campo_obrigatorio));
                    valido = false;
                } else {
                    setErrorOnLayout(textInputLayoutEstado, false, "");
                }

                if(FieldHelper.isBlank(textInputCidade)){
                    setErrorOnLayout(textInputLayoutCidade, true, getString(R.string.campo_obrigatorio));
                    valido = false;
                } else {
                    setErrorOnLayout(textInputLayoutCidade, false, "");
                }
            }

            if (beneficiario == null) {
                setErrorOnLayout(textInputLayoutBeneficiario, true, getString(R.string.campo_obrigatorio));
                valido = false;
            } else {
                setErrorOnLayout(textInputLayoutBeneficiario, false, "");
            }

            if (desembolsoTO == null) {
                setErrorOnLayout(textInputLayoutDesembolso, true, getString(R.string.campo_obrigatorio));
                valido = false;
            } else {
                setErrorOnLayout(textInputLayoutDesembolso, false, "");
            }

            // A list with no files counts as missing, even though the field's text is cleared in
            // that case as well.
            if (comprovantes.size() < 1) {
                setErrorOnLayout(textInputLayoutComprovante, true, getString(R.string.campo_obrigatorio));
                valido = false;
            } else {
                setErrorOnLayout(textInputLayoutComprovante, false, "");
            }

            if(FieldHelper.isBlank(textInputCpf)){
                setErrorOnLayout(textInputLayoutCpf, true, getString(R.string.campo_obrigatorio));
                valido = false;
            } else {
                setErrorOnLayout(textInputLayoutCpf, false, "");
            }

            if(FieldHelper.isBlank(textInputNomeFantasia)){
                setErrorOnLayout(textInputLayoutNomeFantasia, true, getString(R.string.campo_obrigatorio));
                valido = false;
            } else {
                setErrorOnLayout(textInputLayoutNomeFantasia, false, "");
            }

            if(FieldHelper.isBlank(textInputValor)){
                setErrorOnLayout(textInputLayoutValor, true, getString(R.string.campo_obrigatorio));
                valido = false;
            } else {
                setErrorOnLayout(textInputLayoutValor, false, "");
            }

            // Invoice number is only required for CNPJ (more than 11 digits)
            if(FieldHelper.isBlank(textInputNotaFiscal)){
                // With an empty invoice field, the invoice is required only when the document has
                // more than 11 digits. For example, a 14-digit CNPJ fails here, while an 11-digit
                // CPF passes.
                String cpfCnpj = FieldHelper.unmask(textInputCpf.getText().toString());
                if(cpfCnpj.length() > 11 ) {
                    setErrorOnLayout(textInputLayoutNotaFiscal, true, getString(R.string.campo_obrigatorio));
                    valido = false;
                }else{
                    setErrorOnLayout(textInputLayoutNotaFiscal, false, "");
                }
            } else {
                setErrorOnLayout(textInputLayoutNotaFiscal, false, "");
            }

            // Only emptiness is checked here. The format and the range of the date are checked
            // later, after every required field is present.
            if(textInputData.getText().toString().isEmpty()){
                setErrorOnLayout(textInputLayoutData, true, getString(R.string.campo_obrigatorio));
                valido = false;
            } else {
                setErrorOnLayout(textInputLayoutData, false, "");
            }


            if(valido) {

                // Turns the money text into a number. For example, "1.234,56" becomes "1234,56",
                // then "1234.56", giving 1234.56.
                Double valor = Double.valueOf(textInputValor.getText().toString().replace(".", "").replace(",", "."));

                // Rejects amounts under one cent, such as "0,00", which parses to 0.0. The error
                // is set on the EditText itself, not on its layout.
                if(valor < 0.01){
                    textInputValor.setError("Por favor, digite um valor válido.");
                    return;
                }

                DespesaTO despesaTO = new DespesaTO();
                despesaTO.setMatriculaUtilizador(beneficiario.getMatricula());
                despesaTO.setEstadoTO(estadoTO);

                // The digit count picks the check. Exactly 11 digits is a CPF, exactly 14 is a
                // CNPJ, and any other count, including 12 or 13, gets the "fill in CPF/CNPJ
                // correctly" dialog.
                String cpfCnpj = FieldHelper.unmask(textInputCpf.getText().toString());
                despesaTO.setCidade(textInputCidade.getText().toString());
                // The state is stored twice: as the picked EstadoTO and as the text shown in the
                // field.
                despesaTO.setEstado(textViewEstado.getText().toString());

                if(cpfCnpj.length() == 11) {
                    // Both helper checks must return true. The document is then stored as the
                    // masked text shown, not as bare digits.
                    boolean cpfValido = CPFCNPJUtils.validaCPFSequencial(cpfCnpj) && CPFCNPJHelper.validaCPF(cpfCnpj);
                    if (!cpfValido) {
                        AlertAndroid.showConfirmDialogPadrao(getContext(), getString(R.string.cpf_invalido));
                        return;
                    }
                    despesaTO.setDocumento(textInputCpf.getText().toString());
                }else if(cpfCnpj.length() == 14) {
                    boolean cnpjValido = CPFCNPJUtils.validaCNPJFSequencial(cpfCnpj) && CPFCNPJHelper.validaCNPJ(cpfCnpj);
                    if (!cnpjValido) {
                        AlertAndroid.showConfirmDialogPadrao(getContext(), getString(R.string.cnpj_invalido));
                        return;
                    }
                    despesaTO.setDocumento(textInputCpf.getText().toString());
                } else {
                    AlertAndroid.showConfirmDialogPadrao(getContext(), getString(R.string.preencha_corretamente_cpf_cnpj));
                    return;
                }
                try{
                    String textData = textInputData.getText().toString();
                    // Expands a two-digit year (dd/MM/yy) to four digits
                    if(textData.length() == 8){
                        textData = textData.substring(0,6) + "20" + textData.substring(6);
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    // With strict parsing an impossible date such as "31/02/2024" throws, and the
                    // catch below shows the invalid-date dialog.
                    dateFormat.setLenient(false);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(textData));

                    // The expense date and today are both set to midnight, so the comparison and
                    // the day count depend only on the calendar date.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);

                    Calendar calendarHoje = Calendar.getInstance();
                    calendarHoje.setTime(new Date());
                    calendarHoje.set(Calendar.HOUR_OF_DAY, 0);
                    calendarHoje.set(Calendar.MINUTE, 0);
                    calendarHoje.set(Calendar.SECOND, 0);

                    Calendar calendarMenosMeio = Calendar.getInstance();
                    calendarMenosMeio.setTime(new Date());
                    calendarMenosMeio.set(Calendar.HOUR, 0);
                    calendarMenosMeio.set(Calendar.MINUTE, 0);
                    calendarMenosMeio.set(Calendar.SECOND, 0);

                    Date dt = calendar.getTime();
                    Date dt2 = calendarHoje.getTime();

                    // Midnight today minus midnight on the expense date, which is positive for
                    // past dates.
                    long time = dt2.getTime() - dt.getTime();

                    // The gap is rounded to whole days, so an hour gained or lost to daylight
                    // saving does not change the count.
                    long difference = Math.round((double) time / TimeUnit.DAYS.toMillis(1));

                    // A future date is rejected for every operator. The 180-day age limit applies
                    // only when isOperadoraVale() is true.
                    if(calendar.after(calendarHoje)){
                        AlertAndroid.showConfirmDialogPadrao(getContext(), R.string.data_da_despesa_posterior);
                        return;
                    }else if (difference > 180 && isOperadoraVale()) {
                        AlertAndroid.showConfirmDialogPadrao(getContext(), R.string.data_da_despesa_180);
                        return;
                    }

                    // Parsed again for storage, which gives the date at midnight in the default
                    // time zone.
                    despesaTO.setData(dateFormat.parse(textData));
                }catch (Exception e){
                    Log.e("DespesasReembolso", e.toString());
                    AlertAndroid.showConfirmDialogPadrao(getContext(), R.string.data_invalida);
                    return;
                }

                // A failure in these setters is only logged, and the expense is still returned
                // without that value.
                try {
                    despesaTO.setValorDespesa(valor);
                }catch (Exception e){
                    Log.e("DespesasReembolso", e.toString());
                }

                try {
                    despesaTO.setNotaFiscal(textInputNotaFiscal.getText().toString());
                }catch (Exception e){
                    Log.e("DespesasReembolso", e.toString());
                }

                try {
                    despesaTO.setDesembolsoTO(desembolsoTO);
                }catch (Exception e){
                    Log.e("DespesasReembolso", e.toString());
                }

                despesaTO.setBeneficiario(beneficiario);

                despesaTO.setComprovantes(comprovantes);

                despesaTO.setPrestadorNomeFantasia(textInputNomeFantasia.getText().toString());

                // Returns the expense to the caller under DespesaTO.PARAM with RESULT_OK and
                // closes this screen.
                Intent data = new Intent();
                data.putExtra(DespesaTO.PARAM, despesaTO);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }else{
                // Shown whenever any required field is missing. The fields themselves were already
                // marked by the checks above.
                AlertAndroid.showConfirmDialogPadrao(getContext(), R.string.preencha_todos_os_campos_obrigatorios);
            }
        }

        /**
         * Builds a new CustomizacaoCliente on each call, maps its operator id with parseByCodigo
         * and compares the result with VALE.
         */
        private boolean isOperadoraVale() {
            OperadoraTP operadoraTP = OperadoraTP.parseByCodigo(new CustomizacaoCliente(getContext()).getIdOperadora());
            return operadoraTP == OperadoraTP.VALE;
        }

        /**
         * Log tag. The Log.e calls above pass the same text as a literal.
         */
        static final String TAG = "DespesasReembolso";
    }
}
