/*
 * Gathers one expense for a reimbursement: the user picks an expense type, attaches receipt files,
 * types a month/year and an amount, and can mark the amount as changed with a reason. The activity
 * only hosts the fragment and passes its intent extras on as the fragment's arguments. Three
 * pickers start with startActivityForResult, and their answers come back through onActivityResult.
 * That method keeps the type and the files in fields and puts the reason in a TextView. The add
 * menu item calls incluirDespesa, which checks all of this and either returns a DespesaTO to the
 * caller and finishes, or shows an error dialog.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.FieldHelper;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.ArquivoTO;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendActivity;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.ConfiguracaoReembolsoPrefs;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.DespesaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoDespesaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoReembolsoTO;

import com.google.android.material.textfield.TextInputEditText;
import com.bradebex.vale.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IncluirDespesaActivity extends ContainerFragActivity {

    /**
     * The extras must hold a TipoReembolsoTO under "TipoReembolsoTOParam", because onCreateView
     * reads it without checking.
     */
    @Override
    public Fragment getFragment() {
        Fragment fragment = new IncluirDespesasFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    public static class IncluirDespesasFragment extends FragmentExtended {

        static final String TAG = "IncluirDespesaActivity";
        /**
         * These three request codes tell onActivityResult which picker has answered, so each must
         * stay different from the others.
         */
        private static int RESULT_TIPO_DESPESA = 1;
        private static int RESULT_ARQUIVO = 2;
        private static int RESULT_MOTIVO = 3;

        private LinearLayout layoutTipoDespesa;
        private LinearLayout layoutComprovante;
        private LinearLayout layoutMotivo;
        private TextView textViewComprovantes;
        private TextView textViewTipoDespesa;
        private TextView textViewMotivo;
        private Switch houveAlteracaoValor;
        GrupoFamiliaTO beneficiario;
        private TextInputEditText textInputMesAno;
        private TextInputEditText textInputValor;
        /**
         * Holds the motive label's starting text. Validation treats it as "no reason chosen yet".
         */
        private String textViewMotivoTextoInicial;


        TipoDespesaTO tipoDespesaTO;
        List<ArquivoTO> comprovantes = new ArrayList<>();
        CustomizacaoCliente customizacaoCliente;

        private View mainView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mainView = inflater.inflate(R.layout.ly_reembolso_rh_incluir_despesa, null);

            Bundle bundle = getArguments();
            final TipoReembolsoTO tipoReembolsoTO = bundle.getParcelable("TipoReembolsoTOParam");

            customizacaoCliente = new CustomizacaoCliente(getActivity());

            new AnalyticsHelper(getActivity()).trackScreen("Incluir Despesa Reembolso");

            layoutTipoDespesa = (LinearLayout) mainView.findViewById(R.id.layout_despesa);
            layoutTipoDespesa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), TipoDespesaActivity.class);
                    intent.putExtra("TipoReembolsoTOParam", tipoReembolsoTO);
                    // The chosen reimbursement type goes along, so the picker can offer the
                    // expense types that belong to it.
                    startActivityForResult(intent, RESULT_TIPO_DESPESA);
                }
            });
            layoutComprovante = (LinearLayout) mainView.findViewById(R.id.layout_comprovante);
            layoutComprovante.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    SendArquivoConfig config = new SendArquivoConfig("com.bradebex.vale");
                    config.setIdentityPoolId("us-east-1:00000000-0000-0000-0000-000000000000");
                    config.setBucketName(customizacaoCliente.getAmazonBucket());
                    config.setWarningText(getString(R.string.selecionar_imagem_documento));
                    config.setEmptyText(getString(R.string.nenhum_arquivo_enviado));
                    // The files already chosen are given back to the sender screen, so reopening
                    // it starts from the current list instead of an empty one.
                    config.setArquivosIniciais((ArrayList<ArquivoTO>) comprovantes);

                    Intent intent = new Intent(getActivity(), SendActivity.class);
                    intent.putExtra("br.com.lannevio.sendarquivo.param", config);
                    startActivityForResult(intent, RESULT_ARQUIVO);
                }
            });
            layoutMotivo = (LinearLayout) mainView.findViewById(R.id.layout_motivo);

            layoutMotivo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(),MotivoAlteracaoActivity.class);
                    startActivityForResult(intent,RESULT_MOTIVO);
                }
            });

            textViewTipoDespesa = (TextView) mainView.findViewById(R.id.textview_despesa);
            textViewMotivo = (TextView) mainView.findViewById(R.id.textview_motivo);
            textViewComprovantes = (TextView) mainView.findViewById(R.id.textview_comprovante);

            houveAlteracaoValor = mainView.findViewById(R.id.houve_alteracao_valor);

            textInputMesAno = mainView.findViewById(R.id.textinput_mes_ano);
            // Both fields take digits only. The mask adds the slash, and MoneyTextWatcher formats
            // the amount, whose "." and "," incluirDespesa later removes.
            textInputMesAno.setInputType(InputType.TYPE_CLASS_NUMBER);
            textInputValor = mainView.findViewById(R.id.textinput_valor);
            textInputValor.setInputType(InputType.TYPE_CLASS_NUMBER);

            textInputValor.addTextChangedListener(new MoneyTextWatcher(textInputValor));
            setHasOptionsMenu(true);

            // With this mask a full entry is seven characters, MM/YYYY, and incluirDespesa relies
            // on that length.
            FieldHelper.insertMask("##/####",textInputMesAno);

            // The reason row shows only while the switch is on. Turning the switch off puts the
            // starting text back, so an old reason is not kept or sent.
            houveAlteracaoValor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    int visibilidade = isChecked ? View.VISIBLE : View.GONE;
                    layoutMotivo.setVisibility(visibilidade);
                    if(!houveAlteracaoValor.isChecked()){
                        textViewMotivo.setText(textViewMotivoTextoInicial);
                    }
                }
            });



            // For each document heading of the reimbursement type, one title row is added,
            // followed by one text row for each of its lines, in the order they are given.
            if (!tipoReembolsoTO.getTextosDocumetos().isEmpty()) {
                LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layoutDocumentos = (LinearLayout) mainView.findViewById(R.id.linearLayout1);

                for (TipoReembolsoActivity.TipoReembolsoFragment.TextoDocumentos textoDocumentos : tipoReembolsoTO
                        .getTextosDocumetos()) {

                    View item = li.inflate(R.layout.ly_relacao_documentos_item, null);
                    TextView textViewTitulo = (TextView) item.findViewById(R.id.textViewTitulo);
                    layoutDocumentos.addView(item);
                    textViewTitulo.setText(textoDocumentos.getTitulo());
                    for (String texto : textoDocumentos.getTextos()) {
                        item = li.inflate(R.layout.ly_relacao_documentos_intem_texto, null);
                        TextView textViewTexto = (TextView) item.findViewById(R.id.textView1);
                        textViewTexto.setText(texto);
                        layoutDocumentos.addView(textViewTexto);
                    }

                }

            }
            // This is read after the layout is built and before any result can arrive, so it holds
            // the layout's own starting text.
            textViewMotivoTextoInicial = textViewMotivo.getText().toString();


            return mainView;
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // Cancelled results, and any other request codes, fall through to the superclass.
            if (resultCode == Activity.RESULT_OK && requestCode == RESULT_TIPO_DESPESA) {
                this.tipoDespesaTO = (TipoDespesaTO) data.getSerializableExtra("TipoDespesaTO");
                if (tipoDespesaTO != null) {
                    textViewTipoDespesa.setText(tipoDespesaTO.getDescricao());
                    textInputMesAno.requestFocus();
                }
            } else if (resultCode == Activity.RESULT_OK
                    && requestCode == RESULT_ARQUIVO) {
                this.comprovantes = (ArrayList<ArquivoTO>) data
                        .getSerializableExtra("br.com.lannevio.sendarquivo.retornoparam");
                // The label counts the files that came back; an empty result clears it.
                if (comprovantes != null && comprovantes.size() > 0) {
                    textViewComprovantes.setText(getActivity().getResources()
                            .getQuantityString(R.plurals.arquivo_selecionado,
                                    comprovantes.size(), comprovantes.size()));
                } else {
                    textViewComprovantes.setText("");
                }
            }else if (resultCode == Activity.RESULT_OK
                    && requestCode == RESULT_MOTIVO) {
                // The reason is stored only in the label, and incluirDespesa reads it back from
                // there.
                this.textViewMotivo.setText(data.getStringExtra(DespesaTO.PARAM));
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_adicionar, menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.menu_adicionar) {
                this.incluirDespesa();
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        }

        /**
         * Checks run first and the date checks come last. Whenever the date fails, the date error
         * message replaces the general "fill in all fields" message, even if other fields are
         * missing too.
         */
        public void incluirDespesa() {

            Calendar dataAtual = Calendar.getInstance();
            boolean validado = true;

            int errorResource = R.string.preencha_todos_os_campos;

            // This is false only when the provider location setting is required and no expense
            // type has been chosen.
            validado = ConfiguracaoReembolsoPrefs.get(getActivity()).isLocalPrestadorObrigatorio() && tipoDespesaTO == null ? false : true;


            // Needs a type, at least one file, a non-blank month/year, and an amount other than
            // "0,00". When the switch is on, the reason text must also differ from its starting
            // text.
            validado = this.tipoDespesaTO != null && this.comprovantes.size() > 0
                    && !FieldHelper.isBlank(textInputMesAno) && !FieldHelper.
                    isBlank(textInputValor) && !textInputValor.getText().
                    toString().equals("0,00") && validado &&
                    (!houveAlteracaoValor.isChecked() || (houveAlteracaoValor.isChecked() && !textViewMotivo.getText().toString().equals(textViewMotivoTextoInicial)))
            ;

            String[] mesAno = new String[2];
            mesAno[0] = "0";
            mesAno[1] = "0";

            // Anything that is not exactly seven characters leaves month and year at "0", which
            // the range check below marks as an invalid date.
            if (textInputMesAno.getText() != null && !textInputMesAno.getText().toString().isEmpty() && textInputMesAno.getText().toString().length() == 7) {
                mesAno[0] = textInputMesAno.getText().toString().substring(0, 2);
                mesAno[1] = textInputMesAno.getText().toString().substring(3);
            }

            int month = Integer.parseInt(mesAno[0]);
            int year = Integer.parseInt(mesAno[1]);


            // For example, "13/2024" fails on the month and "05/1960" fails on the year.
            boolean dataPreenchidaSemErro = month > 0 && month < 13 && year > 1969;

            Calendar dataMaxima = Calendar.getInstance();
            Calendar dataMinima = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();

            // Adding two months and then setting the day to 0 rolls back to the last day of the
            // month before. So on 15 March the limit becomes 30 April, at the current time of day.
            dataMaxima.add(Calendar.MONTH,2);
            dataMinima.add(Calendar.MONTH,-2);

            dataMaxima.set(Calendar.DATE,0);
            dataMinima.set(Calendar.DATE,0);

            System.out.println("user " + calendar.getTime());
            System.out.println("futuro " + dataMaxima.getTime());
            System.out.println("passado " + dataMinima.getTime());

            boolean dataPreenchidaCerta = true;
            if (!dataPreenchidaSemErro) {
                errorResource = R.string.data_invalida;
                dataPreenchidaCerta = false;
            } else {
                // The typed month is placed on day 1 at the current time of day, so it can be
                // compared with the limit. On 15 March, "04/YYYY" gives 1 April, which passes,
                // while "05/YYYY" gives 1 May, which falls after 30 April and fails.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH,1);
                calendar.set(Calendar.HOUR_OF_DAY, dataAtual.get(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, dataAtual.get(Calendar.MINUTE));
                calendar.set(Calendar.SECOND, dataAtual.get(Calendar.SECOND));
            }

            Date futuro = dataMaxima.getTime();
            dataMinima.getTime();

            // When the date was invalid, calendar still holds the current time, which is never
            // after the limit, so the data_invalida message is kept.
            if( calendar.getTime().after(futuro)){
                errorResource = R.string.mes_invalido;
                dataPreenchidaCerta = false;
            }

            validado = validado && dataPreenchidaCerta;

            if (validado) {

                GrupoFamiliaDAO grupoFamiliaDAO = new GrupoFamiliaDAO(getContext());
                beneficiario = grupoFamiliaDAO.findLogado();
                // The stored date is the first day of the chosen month at 00:00. This set call
                // leaves the seconds and milliseconds as they were.
                dataAtual.set(year, month - 1, 1, 0, 0);

                DespesaTO despesaTO = new DespesaTO();
                despesaTO.setMatriculaUtilizador(beneficiario.getMatricula());
                despesaTO.setNomeaUtilizador(beneficiario.getNome());
                despesaTO.setIdTipoDespesa(tipoDespesaTO.getIdTipoDespesa());
                despesaTO.setTipoDespesaDescricao(tipoDespesaTO.getDescricao());

                despesaTO.setHouveAlteracaoValor(houveAlteracaoValor.isChecked());

                despesaTO.setData(dataAtual.getTime());

                if (houveAlteracaoValor.isChecked()) {
                    despesaTO.setMotivoAlteracaoValor(textViewMotivo.getText().toString());
                }

                try {
                    // For example, "1.234,56" loses its dot and gets its comma swapped, giving
                    // "1234.56". If parsing fails, the error is logged and no amount is set.
                    despesaTO.setValorDespesa(
                            Double.valueOf(textInputValor.
                                    getText().toString().replace(".", "")
                                    .replace(",", "."))
                    );
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }


                despesaTO.setBeneficiario(beneficiario);
                despesaTO.setComprovantes(comprovantes);
                Intent retorno = new Intent();
                retorno.putExtra(DespesaTO.PARAM, despesaTO);
                // The calling screen gets the finished DespesaTO under DespesaTO.PARAM, together
                // with RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK, retorno);
                getActivity().finish();
            } else {
                AlertAndroid.showConfirmDialogPadrao(getContext(), errorResource);
            }
        }

        static TextWatcher watcher;
    }

    /**
     * The hosting activity's title is the expenses string.
     */
    @Override
    public String getActivityTitle() {
        return getString(R.string.despesas);
    }
}
