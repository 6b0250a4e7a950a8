/*
 * Drives the first of three steps for creating or modifying a reimbursement request. The user
 * picks a beneficiary, a service, a receipt type, a date, a state and a city, and types the
 * provider CPF/CNPJ and the amount; the data is validated on the server before the bank-data step
 * opens. The activity only wraps the nested fragment, which keeps every selection in fields. Each
 * picker screen returns through onActivityResult, and updateButton recomputes whether the continue
 * button is enabled after each change. In edit mode the fragment first runs a lock task for the
 * protocol number, fills the form only once the lock is obtained, and starts an unlock task in
 * onDestroy.
 */
package br.com.lannevio.reembolso.inclusao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lannevio.ActivityExtended;
import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.FieldHelper;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.consulta.paciente.PacienteActivity;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.reembolso.ReembolsoListTO;
import br.com.lannevio.reembolso.detalhe.ReembolsoDetalheTO;
import br.com.lannevio.reembolso.inclusao.cidade.CidadeReembolsoActivity;
import br.com.lannevio.reembolso.inclusao.estado.EstadoComprovanteActivity;
import br.com.lannevio.reembolso.inclusao.prestador.ProcessoLoadPrestador;
import br.com.lannevio.reembolso.inclusao.prestador.ProcessoSendPrestador;
import br.com.lannevio.reembolso.inclusao.procedimento.ServicoActivity;
import br.com.lannevio.reembolso.inclusao.tipocomprovante.TipoComprovanteActivity;
import br.com.lannevio.to.CidadeReembolsoTO;
import br.com.lannevio.to.CriticaTO;
import br.com.lannevio.to.EstadoReembolsoTO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.to.PrestadorReembolsoTO;
import br.com.lannevio.to.ProcedimentoReembolsoTO;
import br.com.lannevio.to.TipoComprovanteReembolsoTO;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.Mask;
import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.vale.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Container activity whose content comes from getFragment; all form logic lives in the nested
 * fragment.
 */
public class InclusaoParte1Activity extends ContainerFragActivity {

    @Override
    public FragmentExtended getFragment() {
        Frag frag = new Frag();
        // Forwards the launching intent's extras, including MODO_EDICAO and the edit-mode objects,
        // so the fragment reads them through getArguments.
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    @Override
    public String getActivityTitle() {
        // Returns null here because the fragment sets the action bar title and subtitle itself in
        // onCreateView.
        return null;
    }

    /**
     * Holds the form state, starts the background tasks and decides when the user may continue to
     * the bank-data step.
     */
    public static class Frag extends FragmentExtended {

        /**
         * Key for the boolean argument that switches the screen into edit mode; the same key is
         * used again when the flag is forwarded to the next step.
         */
        public static final String MODO_EDICAO = "MODO_EDICAO";
        /**
         * Request codes passed to startActivityForResult; onActivityResult switches on them to
         * know which picker returned, so each value must stay distinct.
         */
        public static final int PACIENTE_REQ_CODE = 1;
        public static final int SERVICO_REQ_CODE = 2;
        public static final int TIPO_COMPROVANTE_REQ_CODE = 3;
        public static final int ESTADO_REQ_CODE = 4;
        public static final int CIDADE_REQ_CODE = 5;
        private android.widget.Button button;
        private CustomizacaoCliente customizacaoCliente;
        /**
         * Selected beneficiary, set by the patient picker or, in edit mode, read from the local
         * DAO by matricula; updateButton requires it to be non-null.
         */
        private GrupoFamiliaTO grupoFamiliaTO;
        private TextView textviewNome;
        private EditText textviewNomePrestador;
        private EditText textviewCpfCnpj;
        private TextView textviewTipoReembolso;
        private EditText textviewTelefone;
        private TextView textviewEmail;
        /**
         * Selected service; in edit mode it is rebuilt from the list and detail objects instead of
         * coming from the picker.
         */
        private ProcedimentoReembolsoTO procedimentoReembolsoTO;
        private EditText textviewNumeroComprovante;
        private TextView textviewTipoComprovante;
        private TextView textviewDataComprovante;
        private TextView textviewEstadoComprovante;
        private TextView textviewCidadeComprovante;
        /**
         * Receipt date from the date picker or parsed from the detail object; while null the
         * continue button stays disabled.
         */
        private Date dataComprovante;
        /**
         * The receipt type, state and city selections below are each required by updateButton, and
         * the city depends on the state.
         */
        private TipoComprovanteReembolsoTO tipoComprovanteReembolsoTO;
        private EstadoReembolsoTO estadoReembolsoTO;
        private CidadeReembolsoTO cidadeReembolsoTO;
        private EditText textviewValorComprovante;
        private EditText textviewObservacoes;
        /**
         * Server validation task; kept in a field so a new submit or onDestroy can cancel the
         * previous run.
         */
        private ProcessoSendValidacao processoSendValidacao;
        /**
         * Processo de LOCKAR ou UNLOCKAR edição de reembolso
         */
        private ProcessoLockEdicao processoLockEdicao;
        /**
         * Provider resolved by the CPF/CNPJ lookup or returned by the send task; any edit of the
         * CPF/CNPJ field resets it to null, which forces a new lookup or registration on submit.
         */
        private PrestadorReembolsoTO prestadorReembolsoTO;
        /**
         * Phone mask watcher kept in a field so reset can be called on it before each programmatic
         * setText of the phone field.
         */
        private Mask.TelefoneTextWatcher telefoneTextWatcher;
        private View viewPrincipal;
        /**
         * Lookup and send tasks for the provider, cancelled before a new run and in onDestroy.
         */
        private ProcessoLoadPrestador processoLoadPrestador;
        private ProcessoSendPrestador processoSendPrestador;
        /**
         * Spinner shown beside the provider name while a lookup runs.
         */
        private View progressNomePrestador;
        /**
         * True when the screen edits an existing request; read once in onCreate.
         */
        private Boolean modoEdicao = false;

        /**
         * variavel utilizada para saber se conseguiu lockar a edicao do reembolso
         */
        private Boolean conseguiuLock = false;

        /**
         * Último texto formatado do campo de valor, para evitar reformatar o mesmo texto
         */
        private String current = "";

        /**
         * Indica os campos preenchidos retorno do reembolsoDetalhe
         */
        ReembolsoDetalheTO reembolsoDetalheTO;

        /**
         * Indica o reembolso escolhido na lista de reembolsos
         */
        ReembolsoListTO reembolsoListTO;

        /**
         * Reads the edit flag before onCreateView runs, falling back to false when there are no
         * arguments or the key is absent.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                this.modoEdicao = getArguments().getBoolean(InclusaoParte1Activity.Frag.MODO_EDICAO, false);
            } else {
                this.modoEdicao = false;
            }
        }

        /**
         * Builds the whole form: sets titles, starts the lock task in edit mode, binds views,
         * attaches pickers and watchers, and sets the initial button state. The lock task's
         * onPostExecute fills the views later on the main thread, after this method has bound
         * them.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The action bar may be missing, so the title and the step subtitle are only set when
            // it exists.
            if (((ActivityExtended) getActivity()).getSupportActionBar() != null) {
                if (this.modoEdicao) {
                    ((ActivityExtended) getActivity()).getSupportActionBar().setTitle(R.string.modificar_reembolso);
                } else {
                    ((ActivityExtended) getActivity()).getSupportActionBar().setTitle(R.string.novo_reembolso);
                }
                ((ActivityExtended) getActivity()).getSupportActionBar().setSubtitle(R.string.reembolso_etapa_1_de_3);
            }

            if (this.modoEdicao) {
                // In edit mode both objects are required: the lock call below reads the protocol
                // number from the list object straight away, and resgataInformacoes reads both.
                this.reembolsoListTO = (ReembolsoListTO) getArguments().getSerializable("paramReembolsoListTO");
                this.reembolsoDetalheTO = (ReembolsoDetalheTO) getArguments().getSerializable("paramReebbolsoDetalheTO");
                //Se for Lock de edicao, primeiro faz a chamada do lock, e caso consiga, marca na variavel, e em seguida
                // realiza as chamadas normais
                //caso não consiga, exibe uma critica avisando do problema, e encerra a tela
                this.processoLockEdicao = new ProcessoLockEdicao(getContext(), getActivity().getSupportFragmentManager(), ProcessoLockEdicao.Modo.MODO_LOCK, this.reembolsoListTO.getProtocoloNumero().trim()) {

                    private DialogCarregando dialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        dialog = DialogCarregando.instantiate((String) null, getString(R.string.carregando_));
                        dialog.show(getFragmentManager(), "DialogCarregando");
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        // The dialog is removed before any outcome branch returns, so every path
                        // through this method dismisses it; commitAllowingStateLoss lets the
                        // removal run even after the activity state was saved.
                        if (dialog != null) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.remove(dialog).commitAllowingStateLoss();
                        }

                        if (isCancelled()) {
                            return;
                        }

                        // Three outcomes are handled: a failure that carries criticas, a plain
                        // success, and a failure without criticas, which defers to the parent
                        // task's handling.
                        if (!success && parsed != null && parsed.getCriticaList() != null && !parsed.getCriticaList().isEmpty()) {
                            //se critica,mas for diferente do reembolso locado, exibe a mensagem, e fecha a janela
                            List<CriticaTO> listaCriticas = parsed.getCriticaList();
                            // A single critica with code RBXXX is handled exactly like a
                            // successful lock. Example: a list holding only that entry fills the
                            // form; a list holding it plus one other entry goes to the critica
                            // dialog instead.
                            if (listaCriticas.size() == 1 && listaCriticas.get(0).getCodigo().trim().equalsIgnoreCase("RBXXX")) {
                                conseguiuLock = true;
                                //pegar os dados da tela e preenche-las
                                resgataInformacoes();
                            } else {
                                // Any other critica list is shown in a CriticaFrag with the
                                // close-activity flag set, and the lock flag stays false so
                                // onDestroy sends no unlock.
                                CriticaFrag frag = new CriticaFrag();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("criticaTOList", new ArrayList<>(parsed.getCriticaList()));
                                bundle.putBoolean("criticaCloseActivityParam", true);
                                frag.setArguments(bundle);
                                getActivity().getSupportFragmentManager().beginTransaction().add(frag, null).commitAllowingStateLoss();
                                conseguiuLock = false;
                            }
                        } else if (success) {
                            conseguiuLock = true;
                            //pegar os dados da tela e preenche-las
                            resgataInformacoes();
                        } else {
                            // A failure without criticas falls back to the base task's
                            // onPostExecute, and the lock counts as not obtained.
                            super.onPostExecute(success);

                            conseguiuLock = false;
                        }
                    }
                };
                // The lock runs in the background; the form stays empty until its result arrives.
                AsynctaskHelper.executeAsyncTask(this.processoLockEdicao);


            }

            /*
             * Coloca customizacao em diversos elementos da tela
             */
            this.customizacaoCliente = new CustomizacaoCliente(getContext());

            this.viewPrincipal = inflater.inflate(R.layout.ly_reembolso_inclusao_parte1, null);
            this.textviewNome = (TextView) viewPrincipal.findViewById(R.id.textview_nome_paciente);
            this.textviewTipoReembolso = (TextView) viewPrincipal.findViewById(R.id.textview_nome_servico);
            this.textviewNomePrestador = (EditText) viewPrincipal.findViewById(R.id.textview_nome_prestador);
            this.textviewTelefone = (EditText) viewPrincipal.findViewById(R.id.textview_telefone_paciente);
            // The mask watcher formats the phone text as it changes; resgataInformacoes and
            // onActivityResult call reset on it before setting a new number.
            this.telefoneTextWatcher = new Mask.TelefoneTextWatcher(textviewTelefone);
            this.textviewTelefone.addTextChangedListener(telefoneTextWatcher);
            this.textviewEmail = (TextView) viewPrincipal.findViewById(R.id.textview_email_paciente);
            this.textviewCpfCnpj = (EditText) viewPrincipal.findViewById(R.id.textview_cpfcnpj_prestador);
            this.textviewNumeroComprovante = (EditText) viewPrincipal.findViewById(R.id.textview_numero_nota);
            this.textviewTipoComprovante = (TextView) viewPrincipal.findViewById(R.id.textview_tipo_comprovante);
            this.textviewDataComprovante = (TextView) viewPrincipal.findViewById(R.id.textview_data_comprovante);
            this.textviewCidadeComprovante = (TextView) viewPrincipal.findViewById(R.id.textview_cidade_comprovante);
            this.textviewEstadoComprovante = (TextView) viewPrincipal.findViewById(R.id.textview_estado_comprovante);
            this.textviewValorComprovante = (EditText) viewPrincipal.findViewById(R.id.textview_valor_total);
            this.textviewObservacoes = (EditText) viewPrincipal.findViewById(R.id.textview_observacao);
            this.button = (Button) viewPrincipal.findViewById(R.id.button);
            this.progressNomePrestador = viewPrincipal.findViewById(R.id.progress_nome_prestador);

            // AQuery binds click listeners by view id on the inflated layout.
            AQuery aq = new AQuery(viewPrincipal);
            // The beneficiary picker opens without a connectivity check, unlike the service,
            // receipt type, state and city pickers.
            aq.id(R.id.layout_beneficiario).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Frag.this.getActivity(), PacienteActivity.class);
                    startActivityForResult(i, PACIENTE_REQ_CODE);
                }
            });
            aq.id(R.id.layout_servico).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Server-backed pickers only open when isOnlineWithPopup returns true;
                    // otherwise the click does nothing more.
                    if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
                        Intent i = new Intent(Frag.this.getActivity(), ServicoActivity.class);
                        startActivityForResult(i, SERVICO_REQ_CODE);
                    }
                }
            });
            //Tenta encontrar um prestador ao sair do campo textviewCpfCnpj.
            this.textviewCpfCnpj.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The lookup runs only when focus leaves the field, not on every keystroke.
                    if (!hasFocus) {
                        setPrestador();
                    }
                }
            });
            this.textviewCpfCnpj.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    // Any text change invalidates the resolved provider, so submit cannot send a
                    // provider that no longer matches the typed document. This also fires when
                    // resgataInformacoes sets the text, just before it calls setPrestador.
                    prestadorReembolsoTO = null;
                }
            });

            aq.id(R.id.layout_comprovante).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
                        Intent i = new Intent(Frag.this.getActivity(), TipoComprovanteActivity.class);
                        startActivityForResult(i, TIPO_COMPROVANTE_REQ_CODE);
                    }
                }
            });

            // Builds the receipt date from the picker values; monthOfYear is zero-based, which
            // matches Calendar.set, and the time of day keeps the current clock from
            // Calendar.getInstance.
            final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.set(year, monthOfYear, dayOfMonth);
                    dataComprovante = calendar.getTime();
                    textviewDataComprovante.setText(DataHelper.format(dataComprovante));
                    // Focus moves to the date label so the form scrolls to the updated field.
                    textviewDataComprovante.requestFocus();
                }
            };

            aq.id(R.id.layout_data_comprovante).clicked(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    // The dialog opens on the previously chosen date, or on today when none is
                    // chosen yet.
                    Calendar dataRegistro = Calendar.getInstance(Locale.getDefault());
                    if (dataComprovante != null) {
                        dataRegistro.setTime(dataComprovante);
                    }
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), onDateSetListener, dataRegistro.get(Calendar.YEAR), dataRegistro.get(Calendar.MONTH), dataRegistro.get(Calendar.DAY_OF_MONTH));

                    // setMaxDate blocks picking a future date; it is only called on API 11 and
                    // above, where getDatePicker exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                    }
                    datePickerDialog.show();
                }
            });

            aq.id(R.id.layout_estado_comprovante).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
                        Intent i = new Intent(Frag.this.getActivity(), EstadoComprovanteActivity.class);
                        startActivityForResult(i, ESTADO_REQ_CODE);
                    }
                }
            });

            aq.id(R.id.layout_cidade_comprovante).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The city list depends on the chosen state, which is passed to the city
                    // picker as a Parcelable extra; without a state an alert asks the user to
                    // select one first.
                    if (estadoReembolsoTO != null) {
                        if (FragmentExtended.isOnlineWithPopup(getActivity(), getFragmentManager())) {
                            Intent i = new Intent(Frag.this.getActivity(), CidadeReembolsoActivity.class);
                            i.putExtra("EstadoComprovaneteReembolsoTOParam", (Parcelable) estadoReembolsoTO);
                            startActivityForResult(i, CIDADE_REQ_CODE);
                        }
                    } else {
                        AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.selecionar_estado);
                        alert.show(getFragmentManager(), "AlertDialogFragment");
                    }
                }
            });

            // Reformats the amount as the user types, treating all digits as cents. Example:
            // typing 1, 2, 3 and 4 leaves the digits 1234, and 1234 divided by 100 gives 12.34,
            // shown in the default locale currency format.
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    // current holds the last formatted text; comparing against it stops the
                    // setText below from triggering another reformat of the same text.
                    if (!s.toString().equals(current)) {
                        // The watcher removes itself during setText so the programmatic change
                        // does not re-enter this method, and adds itself back afterwards.
                        textviewValorComprovante.removeTextChangedListener(this);

                        // Strips the currency symbol, separators and any other non-digit, so an
                        // empty field or one with only a symbol parses as 0 and shows a zero
                        // amount.
                        String cleanString = s.toString().replaceAll("[^0-9]", "");
                        double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);

                        // The default-locale currency format used here must match the one
                        // executeProximo uses to parse the text back into a number.
                        String formatted = NumberFormat.getCurrencyInstance().format((parsed / 100));
                        current = formatted;

                        textviewValorComprovante.setText(formatted);
                        // The cursor goes to the end so further digits are appended on the right.
                        textviewValorComprovante.setSelection(formatted.length());
                        textviewValorComprovante.addTextChangedListener(this);
                    }
                }

                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // The amount is one of the conditions for enabling the button, so its state is
                    // refreshed after each edit.
                    updateButton();

                }
            };
            textviewValorComprovante.addTextChangedListener(watcher);

            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a resolved provider, the typed name and CPF/CNPJ are first sent to
                    // the server; with one, the flow goes straight to validation.
                    if (prestadorReembolsoTO == null) {

                        //Se o prestador não foi identificado, só envia para o servidor se o usuário informou nome e CPF/CNPJ.
                        if (!FieldHelper.isBlank(textviewNomePrestador) && !FieldHelper.isBlank(textviewCpfCnpj)) {

                            // Cancels an earlier send so only the latest result drives the flow.
                            if (processoSendPrestador != null) processoSendPrestador.cancel(true);

                            processoSendPrestador = new ProcessoSendPrestador(getActivity(), getFragmentManager()) {
                                @Override
                                protected void onPostExecute(Boolean success) {
                                    // A cancelled task leaves the form untouched.
                                    if (isCancelled()) return;
                                    if (success) {
                                        //Seta o local de texto do nome do prestador com o que foi retornado no webservice.
                                        textviewNomePrestador.setText("");
                                        if (item != null)
                                            textviewNomePrestador.setText(item.getDescricao());
                                        progressNomePrestador.setVisibility(View.GONE);
                                        prestadorReembolsoTO = this.item;

                                        // Even on success, a null item means no provider was
                                        // obtained; the non-cancelable alert finishes the activity
                                        // when confirmed.
                                        if (prestadorReembolsoTO == null) {
                                            AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.prestador_nao_encontrado);
                                            alert.setCancelable(false);
                                            alert.setOnClickPositiveListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    getActivity().finish();
                                                }
                                            });
                                            getFragmentManager().beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                                        } else {
                                            //Chama o fragment o próximo botão, para seguir para a próxima etapa.
                                            executeProximo();
                                        }

                                    } else {
                                        // A failed request ends the same way as a missing
                                        // provider: a non-cancelable alert that closes the
                                        // activity.
                                        AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.prestador_nao_encontrado);
                                        alert.setCancelable(false);
                                        alert.setOnClickPositiveListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                getActivity().finish();
                                            }
                                        });
                                        getFragmentManager().beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                                    }
                                }
                            };
                            // Parameters are passed in the order CPF/CNPJ, then name.
                            AsynctaskHelper.executeAsyncTask(processoSendPrestador, new String[]{textviewCpfCnpj.getText().toString(), textviewNomePrestador.getText().toString()});

                        } else {
                            // Either field blank: the user is asked for the provider data and
                            // nothing is sent.
                            AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.informe_dados_do_prestador);
                            alert.show(getFragmentManager(), "AlertDialogFragment");
                        }

                        //A informação do prestador de serviço foi encontrada corretamente e está satisfatória.
                    } else {
                        //Chama o fragment o próximo botão, para seguir para a próxima etapa.
                        executeProximo();
                    }

                }
            });

            // The client theme color, when configured, is applied to the labels that show picker
            // selections.
            if (customizacaoCliente.getFontColorTheme() != null) {
                this.textviewNome.setTextColor(customizacaoCliente.getFontColorTheme());
                this.textviewTipoReembolso.setTextColor(customizacaoCliente.getFontColorTheme());
                this.textviewTipoComprovante.setTextColor(customizacaoCliente.getFontColorTheme());
                this.textviewDataComprovante.setTextColor(customizacaoCliente.getFontColorTheme());
                this.textviewEstadoComprovante.setTextColor(customizacaoCliente.getFontColorTheme());
                this.textviewCidadeComprovante.setTextColor(customizacaoCliente.getFontColorTheme());
            }


            // Sets the starting state; for a new request nothing is selected yet, so the button
            // starts disabled.
            updateButton();
            return viewPrincipal;
        }

        /**
         * Fills every field from the list and detail objects once the lock is obtained, building
         * the same TO objects the pickers would return so validation can run unchanged. Most
         * values are trimmed, so each of them must be non-null.
         */
        private void resgataInformacoes() {
            //Traz a informacao do Grupo familia
            GrupoFamiliaDAO grupoFamiliaDAO = new GrupoFamiliaDAO(getContext());
            // The beneficiary comes from the local DAO by matricula and is used without a null
            // check, so it must exist locally.
            this.grupoFamiliaTO = grupoFamiliaDAO.findByMatricula(reembolsoListTO.getMatriculaBeneficiario());
            this.textviewNome.setText(this.grupoFamiliaTO.getNome().trim());
            // Resets the phone mask before the stored number replaces the field text.
            this.telefoneTextWatcher.reset();
            this.textviewTelefone.setText(this.grupoFamiliaTO.getTelefone());
            this.textviewEmail.setText(this.grupoFamiliaTO.getEmail());
            // Setting the document text fires the watcher that nulls the provider, and
            // setPrestador then starts a fresh lookup for that document.
            this.textviewCpfCnpj.setText(this.reembolsoListTO.getRedeNaoReferenciadaCpfCnpj().trim());
            setPrestador();


            // The service is rebuilt from code and description in the list object plus observation
            // and table in the detail object.
            this.procedimentoReembolsoTO = new ProcedimentoReembolsoTO();
            this.procedimentoReembolsoTO.setCodigo(this.reembolsoListTO.getServicoCodigo().trim());
            this.procedimentoReembolsoTO.setDescricao(this.reembolsoListTO.getServicoDescricao());
            this.procedimentoReembolsoTO.setObservacao(this.reembolsoDetalheTO.getServicoObservacao());
            this.procedimentoReembolsoTO.setTabela(this.reembolsoDetalheTO.getProcedimentoTabela());
            textviewTipoReembolso.setText(this.procedimentoReembolsoTO.getDescricao().trim());

            // Receipt type code and description come from the detail object; the description is
            // also shown in its label.
            this.tipoComprovanteReembolsoTO = new TipoComprovanteReembolsoTO();
            this.tipoComprovanteReembolsoTO.setCodigo(this.reembolsoDetalheTO.getComprovanteTipoDocumentoId().trim());
            this.tipoComprovanteReembolsoTO.setDescricao(this.reembolsoDetalheTO.getComprovanteTipoDocumento().trim());
            this.textviewTipoComprovante.setText(this.tipoComprovanteReembolsoTO.getDescricao().trim());

            this.textviewNumeroComprovante.setText(this.reembolsoDetalheTO.getComprovanteNumeroDocumento().trim());

            try {
                // The date arrives in the year-month-day format named by DataHelper.FormatoData;
                // on a parse failure the error is logged and dataComprovante keeps its previous
                // value.
                this.dataComprovante = DataHelper.parse(this.reembolsoDetalheTO.getProcedimentoData(), DataHelper.FormatoData.YYYYtcMMtcDD);

            } catch (ParseException e) {
                LogHelper.log(e);
            }
            this.textviewDataComprovante.setText(DataHelper.format(this.dataComprovante));

            // State and city are rebuilt from the detail object, so the city picker works without
            // a new state selection.
            this.estadoReembolsoTO = new EstadoReembolsoTO();
            this.estadoReembolsoTO.setCodigo(this.reembolsoDetalheTO.getAtendimentoEstado().trim());
            this.estadoReembolsoTO.setDescricao(this.reembolsoDetalheTO.getAtendimentoEstadoDescricao().trim());
            this.textviewEstadoComprovante.setText(this.estadoReembolsoTO.getDescricao());

            this.cidadeReembolsoTO = new CidadeReembolsoTO();
            this.cidadeReembolsoTO.setCodigo(this.reembolsoDetalheTO.getAtendimentoCidade().trim());
            this.cidadeReembolsoTO.setDescricao(this.reembolsoDetalheTO.getAtendimentoCidadeDescricao().trim());
            this.textviewCidadeComprovante.setText(this.cidadeReembolsoTO.getDescricao());

            // The amount is formatted with the same default-locale currency instance as the
            // watcher, so executeProximo can parse it back. The setText also runs the watcher,
            // which reformats the digits as cents and keeps the value when the format shows
            // exactly two decimals.
            String formattedValorComprovante = NumberFormat.getCurrencyInstance().format(this.reembolsoDetalheTO.getProcedimentoVlrApresentado());
            this.textviewValorComprovante.setText(formattedValorComprovante);

            this.textviewObservacoes.setText(this.reembolsoListTO.getProtocoloObsBeneficiario());

            // Every required field is now set from the detail, so this call can enable the button.
            updateButton();
        }

        /**
         * Starts the provider lookup for the typed CPF/CNPJ; blank input does nothing and offline
         * use only shows a short toast.
         */
        private void setPrestador() {
            if (!StringHelper.isBlank(textviewCpfCnpj.getText().toString())) {
                if (!isOnline(getActivity())) {
                    Toast.makeText(getActivity(), R.string.offline, Toast.LENGTH_SHORT).show();
                } else {

                    // Cancels the previous lookup so an older result cannot overwrite a newer one.
                    if (processoLoadPrestador != null) {
                        processoLoadPrestador.cancel(true);
                    }

                    // Uses the inner ProcessoPrestador for the spinner and the result, and adds an
                    // updateButton call once it finishes.
                    processoLoadPrestador = new ProcessoPrestador(getActivity(), getFragmentManager()) {
                        @Override
                        protected void onPostExecute(Boolean success) {
                            super.onPostExecute(success);
                            updateButton();
                        }
                    };
                    AsynctaskHelper.executeAsyncTask(processoLoadPrestador, new String[]{textviewCpfCnpj.getText().toString()});
                }
            }
        }

        /**
         * Collects the receipt data into a ServicoReembolsoTO, validates it on the server and, on
         * a clean result, opens the bank-data step. Requires prestadorReembolsoTO to be non-null;
         * both callers reach this only when it is.
         */
        private void executeProximo() {
            if (isOnlineWithPopup(getActivity(), getFragmentManager())) {
                // The provider takes the document text currently in the field.
                prestadorReembolsoTO.setCpfCnpj(Frag.this.textviewCpfCnpj.getText().toString());

                ServicoReembolsoTO servicoReembolsoTO = new ServicoReembolsoTO();

                servicoReembolsoTO.setCidadeReembolsoTO(cidadeReembolsoTO);
                servicoReembolsoTO.setEstadoReembolsoTO(estadoReembolsoTO);
                servicoReembolsoTO.setData(dataComprovante);
                servicoReembolsoTO.setTipoComprovanteReembolsoTO(tipoComprovanteReembolsoTO);
                servicoReembolsoTO.setNumero(textviewNumeroComprovante.getText().toString());

                try {
                    // Parses the formatted text back with the default currency format; a parse
                    // failure shows a toast and returns before any request is made.
                    servicoReembolsoTO.setValor((NumberFormat.getCurrencyInstance().parse(textviewValorComprovante.getText().toString())).doubleValue());
                } catch (ParseException e) {
                    LogHelper.log(e);
                    toastResource(R.string.valor_comprovante_invalido);
                    return;
                }

                servicoReembolsoTO.setObservacoes(textviewObservacoes.getText().toString());

                // Cancels an earlier validation so a repeated tap starts one fresh request.
                if (processoSendValidacao != null) {
                    processoSendValidacao.cancel(true);
                }

                // The protocol is only sent in edit mode; null marks a new request.
                String protocolo = null;
                if (modoEdicao) {
                    protocolo = this.reembolsoListTO.getProtocoloNumero();
                }

                // Validation request for beneficiary, provider, receipt data and optional
                // protocol, with a loading dialog around it.
                processoSendValidacao = new ProcessoSendValidacao(getActivity(), getFragmentManager(), grupoFamiliaTO, prestadorReembolsoTO, servicoReembolsoTO, protocolo) {

                    private DialogCarregando dialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        dialog = DialogCarregando.instantiate((String) null, getString(R.string.validando_));
                        dialog.show(getFragmentManager(), "DialogCarregando");
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        super.onPostExecute(success);
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        // The loading dialog is found by its tag rather than through the local
                        // field before it is removed.
                        Fragment prev = getFragmentManager().findFragmentByTag("DialogCarregando");
                        if (prev != null) {
                            ft.remove(prev).commitAllowingStateLoss();
                        }

                        if (isCancelled()) {
                            return;
                        }

                        // success means the request completed; a parsed status of false means the
                        // server rejected the data, and its criticas are shown without closing the
                        // screen.
                        if (success) {
                            //Verificar o resultado da validacao, se com erro, ou não
                            if (parsed != null && !parsed.getStatus()) {
                                CriticaFrag frag = new CriticaFrag();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("criticaTOList", new ArrayList<>(parsed.getCriticaList()));
                                frag.setArguments(bundle);
                                getFragmentManager().beginTransaction().add(frag, null).commitAllowingStateLoss();
                            } else {
                                // Phone and email typed on this screen replace the beneficiary's
                                // stored values before it is passed to the next step.
                                grupoFamiliaTO.setTelefone(textviewTelefone.getText().toString());
                                grupoFamiliaTO.setEmail(textviewEmail.getText().toString());

                                // The extra keys must match what the next activity reads; in edit
                                // mode the flag and both original objects are forwarded too.
                                Intent i = new Intent(Frag.this.getActivity(), InclusaoDadosBancariosActivity.class);
                                i.putExtra("PrestadorReembolsoTOParam", (Parcelable) prestadorReembolsoTO);
                                i.putExtra("GrupoFamiliaTOParam", (Parcelable) grupoFamiliaTO);
                                i.putExtra("ProcedimentoReembolsoTOParam", (Parcelable) procedimentoReembolsoTO);
                                i.putExtra("servicoReembolsoParam", servicoReembolsoTO);
                                if (modoEdicao) {
                                    i.putExtra(InclusaoParte1Activity.Frag.MODO_EDICAO, modoEdicao);
                                    i.putExtra("paramReembolsoListTO", reembolsoListTO);
                                    i.putExtra("paramReebbolsoDetalheTO", reembolsoDetalheTO);
                                }
                                startActivity(i);
                            }

                        } else {
                            // A failed request shows a non-cancelable alert and keeps the user on
                            // this screen.
                            AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor);
                            alert.setCancelable(false);
                            getActivity().getSupportFragmentManager().beginTransaction().add(alert, "AlertDialogFragment").commitAllowingStateLoss();
                        }
                    }
                };
                AsynctaskHelper.executeAsyncTask(processoSendValidacao);
            }
        }

        /**
         * Enables the button only when beneficiary, service, amount text, state, city, date and
         * receipt type are all set; provider, receipt number and observations are not checked
         * here. Example: picking a new state clears the city, so the button turns disabled until a
         * city is chosen again.
         */
        private void updateButton() {
            boolean enabled = grupoFamiliaTO != null && procedimentoReembolsoTO != null
                    && !FieldHelper.isBlank(textviewValorComprovante)
                    && estadoReembolsoTO != null && cidadeReembolsoTO != null
                    && dataComprovante != null && tipoComprovanteReembolsoTO != null;
            button.setEnabled(enabled);

            // A disabled button is dimmed to 40% opacity; before API 11, where setAlpha is
            // missing, a zero-length AlphaAnimation with fillAfter gives the same look.
            float alpha = button.isEnabled() ? 1.0f : 0.4f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                button.setAlpha(alpha);
            } else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
                alphaAnimation.setDuration(0);
                alphaAnimation.setFillAfter(true);
                button.startAnimation(alphaAnimation);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Cancelled pickers change nothing, but updateButton still runs at the end.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case PACIENTE_REQ_CODE: {
                        // Each picker returns its choice under a fixed extra key, and the matching
                        // label and focus are updated.
                        this.grupoFamiliaTO = data.getParcelableExtra("GrupoFamiliaTOParam");
                        textviewNome.setText(grupoFamiliaTO.getNome());

                        telefoneTextWatcher.reset();
                        textviewTelefone.setText(grupoFamiliaTO.getTelefone());
                        textviewEmail.setText(grupoFamiliaTO.getEmail());
                        textviewCpfCnpj.requestFocus();

                        // Phone and email stay editable only when getTitular is true; otherwise
                        // both fields are disabled.
                        if (grupoFamiliaTO.getTitular()) {
                            textviewTelefone.setEnabled(true);
                            textviewEmail.setEnabled(true);
                        } else {
                            textviewTelefone.setEnabled(false);
                            textviewEmail.setEnabled(false);
                        }
                    }
                    break;
                    case SERVICO_REQ_CODE: {
                        this.procedimentoReembolsoTO = data.getParcelableExtra("ProcedimentoReembolsoTOParam");
                        textviewTipoReembolso.setText(procedimentoReembolsoTO.getDescricao());
                        textviewTipoReembolso.requestFocus();
                        break;
                    }
                    case TIPO_COMPROVANTE_REQ_CODE: {
                        this.tipoComprovanteReembolsoTO = data.getParcelableExtra("TipoComprovanteReembolsoTOParam");
                        textviewTipoComprovante.setText(tipoComprovanteReembolsoTO.getDescricao());
                        textviewNumeroComprovante.requestFocus();
                        break;
                    }
                    case ESTADO_REQ_CODE: {
                        this.estadoReembolsoTO = data.getParcelableExtra("EstadoComprovaneteReembolsoTOParam");
                        this.textviewEstadoComprovante.setText(this.estadoReembolsoTO.getDescricao().trim());

                        // A new state invalidates the chosen city, so it is cleared and its label
                        // is reset to the select prompt.
                        this.cidadeReembolsoTO = null;
                        this.textviewEstadoComprovante.requestFocus();
                        this.textviewCidadeComprovante.setText(R.string.selecione);
                        break;
                    }
                    case CIDADE_REQ_CODE: {
                        this.cidadeReembolsoTO = data.getParcelableExtra("CidadeReembolsoTOParam");
                        this.textviewCidadeComprovante.setText(this.cidadeReembolsoTO.getDescricao().trim());
                        this.textviewValorComprovante.requestFocus();
                        break;
                    }
                }

            }
            // Runs for every result, including cancelled ones, so the button always reflects the
            // current fields.
            updateButton();
        }

        //Encerra o processo.
        @Override
        public void onDestroy() {
            // Cancels every running task so none of their callbacks runs against the destroyed
            // fragment; in edit mode a held lock is then released.
            super.onDestroy();
            if (processoLoadPrestador != null) {
                processoLoadPrestador.cancel(true);
            }
            if (processoSendPrestador != null) {
                processoSendPrestador.cancel(true);
            }
            if (processoSendValidacao != null) {
                processoSendValidacao.cancel(true);
            }

            if (this.modoEdicao) {
                if (this.processoLockEdicao != null) {
                    this.processoLockEdicao.cancel(true);
                }
                //se conseguiu fazer o lock da edicao do reembolso, entao quando sair, efetuar o unlock do evento
                if (conseguiuLock) {
                    // An unlock is only started when conseguiuLock was set, so a refused lock is
                    // never unlocked.
                    this.processoLockEdicao = new ProcessoLockEdicao(getContext(), getActivity().getSupportFragmentManager(), ProcessoLockEdicao.Modo.MODO_UNLOCK, this.reembolsoListTO.getProtocoloNumero());
                    AsynctaskHelper.executeAsyncTask(this.processoLockEdicao);
                }
            }
        }

        /**
         * Provider lookup that shows the spinner beside the name while it runs and afterwards
         * stores the lookup's item as the provider.
         */
        class ProcessoPrestador extends ProcessoLoadPrestador {

            public ProcessoPrestador(Context context, FragmentManager fragmentManager) {
                super(context, fragmentManager);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressNomePrestador.setVisibility(View.VISIBLE);

            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                //Se o prestador for encontrado, preenche o nome do prestador no campo.
                if (!isCancelled() && success) {
                    textviewNomePrestador.setText("");
                    if (item != null && item.getDescricao() != null)
                        textviewNomePrestador.setText(item.getDescricao().trim());
                }
                // The spinner is hidden on every outcome, and item is then stored as the provider
                // even when the lookup failed.
                progressNomePrestador.setVisibility(View.GONE);

                //E seta o PrestadorReembolsoTO para usar futuramente.
                prestadorReembolsoTO = this.item;
            }
        }
    }
}
