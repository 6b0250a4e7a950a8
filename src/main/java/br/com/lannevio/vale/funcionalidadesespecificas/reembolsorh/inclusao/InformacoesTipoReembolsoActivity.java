/*
 * Collects the details of one reimbursement type and passes them on to DespesasActivity. For the
 * educational type these are course, institution and period; for the others they are dependent,
 * institution or babá name, and babá CPF. The fragment reads TipoReembolsoTOParam from its
 * arguments, which getFragment copies from the starting intent, and that type decides which fields
 * are shown and what camposPreenchidos requires. The dependent field, and the course field unless
 * the course is typed manually, are filled only by BeneficiarioActivity and SelecaoCursosActivity,
 * whose results arrive in onActivityResult. Text watchers call updateButton so the continue button
 * is enabled and opaque only while camposPreenchidos holds.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.FieldHelper;
import br.com.lannevio.util.AlertAndroid;
import br.com.lannevio.util.AnalyticsHelper;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.EducacionalCrecheBabaTO;
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.to.TipoReembolsoTO;
import br.com.tcsistemas.common.cpfcnpj.CPFCNPJHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.bradebex.vale.R;

public class InformacoesTipoReembolsoActivity extends ContainerFragActivity {

    public static class Frag extends FragmentExtended{
        /**
         * Request codes that onActivityResult uses to tell the dependent picker's result from the
         * course picker's.
         */
        private static final int DEPENDENTE_RESULT = 1;
        private static final int SELECAO_CURSO_RESULT = 2;

        private View mainView;
        private TextInputEditText curso;
        private TextInputEditText instituicao;
        private TextInputEditText periodo;
        private TextInputEditText instuicao_creche;
        private TextInputEditText dependente;
        private TextInputEditText cpf_baba;
        private TextInputLayout layout_cpf_baba;
        private View button;

        private TipoReembolsoTO tipoReembolsoTO;

        /**
         * Shared by the focus listeners of dependente and curso: whichever of them gains focus
         * first only clears this flag, so a focus given as the screen opens launches no picker,
         * while every later focus gain opens one.
         */
        private boolean firstOpen = true;

        @Override
        @Nullable
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            mainView = inflater.inflate(R.layout.ly_informacoes_reembolso_vale_rh, container, false);

            // getParcelable returns null when the arguments lack TipoReembolsoTOParam, and every
            // use of tipoReembolsoTO below depends on it being present.
            tipoReembolsoTO = getArguments().getParcelable("TipoReembolsoTOParam");

            ((TextView)mainView.findViewById(R.id.textview)).setText(getActivity().getResources().getString(R.string.insira_informacoes,tipoReembolsoTO.getDescricao()));

            // tipos: 1 educacional, 2 creche, 3 babá
            if(tipoReembolsoTO.getTipoEducacionalCrecheBaba() != TipoReembolsoTO.EDUCACIONAL){
                mainView.findViewById(R.id.educacional).setVisibility(View.GONE);
                mainView.findViewById(R.id.creche_baba).setVisibility(View.VISIBLE);
            }

            AnalyticsHelper analyticsHelper = new AnalyticsHelper(getActivity());

            analyticsHelper.trackScreen("Informações Reembolso RH");

            button = mainView.findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // updateButton normally keeps the button disabled while fields are incomplete,
                    // but the click re-runs the same check and shows a warning instead of
                    // continuing.
                    boolean camposPreenchidos = camposPreenchidos();
                    if(!camposPreenchidos){
                        AlertAndroid.showConfirmDialog(getContext(),R.string.atencao,R.string.preencha_todos_os_campos);
                        return;
                    }
                    // The next step receives both the original type and the collected details,
                    // under the extra names used here.
                    EducacionalCrecheBabaTO educacionalCrecheBabaTO = dadosCursoCrecheBaba();
                    Intent it = new Intent(getActivity(),DespesasActivity.class);
                    it.putExtra("TipoReembolsoTOParam",tipoReembolsoTO);
                    it.putExtra("EducacionalCrecheBabaTO",educacionalCrecheBabaTO);
                    startActivity(it);
                }
            });

            curso = mainView.findViewById(R.id.curso);
            instituicao = mainView.findViewById(R.id.instituicao);
            periodo = mainView.findViewById(R.id.periodo);
            dependente = mainView.findViewById(R.id.dependente);
            instuicao_creche = mainView.findViewById(R.id.instuicao_creche);
            cpf_baba = mainView.findViewById(R.id.cpf_baba);
            layout_cpf_baba = mainView.findViewById(R.id.textinputlayout_cpf_baba);


            // caso seja baba
            if(tipoReembolsoTO.getTipoEducacionalCrecheBaba() == TipoReembolsoTO.BABA){
                TextInputLayout textInputLayout = mainView.findViewById(R.id.textinputlayout_instuicao_creche);

                textInputLayout.setHint("Nome da Babá");
                mainView.findViewById(R.id.textinputlayout_cpf_baba).setVisibility(View.VISIBLE);
            }

            // The mask has 11 digit slots plus two dots and a hyphen (3+1+3+1+3+1+2), so a
            // complete CPF is 14 characters, the number the CPF watcher checks for.
            FieldHelper.insertMask("###.###.###-##",cpf_baba);

            // With no key listener the field cannot be typed into; its text comes only from the
            // BeneficiarioActivity result, opened by a click or by focus.
            dependente.setKeyListener(null);
            dependente.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus && !firstOpen){
                        abrirSelecaoDependentes();
                    }else if(hasFocus){
                        firstOpen = false;
                    }
                }
            });
            dependente.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abrirSelecaoDependentes();
                }
            });

            // When the type does not allow a manual course, curso is made read-only the same way
            // and filled from SelecaoCursosActivity; otherwise it stays an ordinary text field.
            if(!tipoReembolsoTO.isInformaCursoManual()){
                curso.setKeyListener(null);
                curso.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus && !firstOpen){
                            abrirSelecaoCursos();
                        } else if(hasFocus){
                            firstOpen = false;
                        }

                }
                });
                curso.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abrirSelecaoCursos();
                    }
                });
            }
            // Both calls need the views found above: the watchers attach to those fields, and
            // updateButton sets the initial button state before any text changes.
            configureTextWatcher();

            updateButton();
            return mainView;
        }

        private void abrirSelecaoDependentes(){
            startActivityForResult(new Intent(getContext(), BeneficiarioActivity.class), DEPENDENTE_RESULT);
        }

        /**
         * The type is forwarded so the course list can be requested for this reimbursement type.
         */
        private void abrirSelecaoCursos(){
            Intent it = new Intent(getContext(),SelecaoCursosActivity.class);
            it.putExtra("TipoReembolsoTOParam",tipoReembolsoTO);
            startActivityForResult(it, SELECAO_CURSO_RESULT);
        }

        /**
         * Builds the payload for the next step from the current field text. For non-educational
         * types the CPF is set only when its field has text, so a creche payload leaves it unset.
         */
        private EducacionalCrecheBabaTO dadosCursoCrecheBaba(){
            EducacionalCrecheBabaTO educacionalCrecheBabaTO = new EducacionalCrecheBabaTO();

            if(tipoReembolsoTO.getTipoEducacionalCrecheBaba() == TipoReembolsoTO.EDUCACIONAL){
                educacionalCrecheBabaTO.setCurso(curso.getText().toString());
                educacionalCrecheBabaTO.setInstituicao(instituicao.getText().toString());
                educacionalCrecheBabaTO.setPeriodo(periodo.getText().toString());
                return educacionalCrecheBabaTO;
            }else{
                if(!cpf_baba.getText().toString().isEmpty()){
                    educacionalCrecheBabaTO.setCpfBaba(cpf_baba.getText().toString());
                }
                educacionalCrecheBabaTO.setNomeCrecheBaba(instuicao_creche.getText().toString());
                educacionalCrecheBabaTO.setDependente(dependente.getText().toString());
                return educacionalCrecheBabaTO;
            }
        }

        /**
         * Each change to curso, instituicao, periodo or instuicao_creche recomputes the button
         * state through camposPreenchidos.
         */
        private void configureTextWatcher(){
            curso.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateButton();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            instituicao.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateButton();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            periodo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateButton();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            instuicao_creche.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateButton();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The CPF watcher is attached only for babá. It calls updateButton only when count is
            // 14 and validaCPF accepts the text; an invalid CPF shows a warning and leaves the
            // button as it was.
            if(tipoReembolsoTO.getTipoEducacionalCrecheBaba() == TipoReembolsoTO.BABA){
                cpf_baba.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(count == 14){
                            boolean validacpf = CPFCNPJHelper.validaCPF(cpf_baba.getText().toString());
                            if(!validacpf){
                                AlertAndroid.showConfirmDialog(getContext(),R.string.atencao,R.string.cpf_invalido_informe_valido);
                                return;
                            }
                            updateButton();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }

        /**
         * The disabled state is drawn at alpha 0.4 and the enabled one at 1.0, so the look and
         * setEnabled always agree.
         */
        private void updateButton(){
            boolean camposPreenchidos = camposPreenchidos();
            float alpha = camposPreenchidos ?  1.0f : 0.4f;
            FieldHelper.setAlpha(button, alpha);
            button.setEnabled(camposPreenchidos);
        }

        /**
         * The educational type needs course, period and institution non-blank. Any other type
         * needs dependent and institution/name non-blank, plus a non-blank valid CPF for babá or
         * nothing more for creche. Example: babá with a blank CPF keeps validacpf false, and the
         * type is not CRECHE, so the result is false. A type matching none of the constants also
         * returns false.
         */
        private boolean camposPreenchidos(){
            if(tipoReembolsoTO.getTipoEducacionalCrecheBaba() == TipoReembolsoTO.EDUCACIONAL){
                return (!FieldHelper.isBlank(curso) && !FieldHelper.isBlank(periodo) && !FieldHelper.isBlank(instituicao));
            }else{

                boolean validacpf = false;

                if(tipoReembolsoTO.getTipoEducacionalCrecheBaba() == TipoReembolsoTO.BABA && !FieldHelper.isBlank(cpf_baba)){
                    validacpf = CPFCNPJHelper.validaCPF(cpf_baba.getText().toString());
                }

                return (!FieldHelper.isBlank(dependente) && !FieldHelper.isBlank(instuicao_creche) &&
                        (validacpf || tipoReembolsoTO.getTipoEducacionalCrecheBaba() == TipoReembolsoTO.CRECHE));
            }
        }

        /**
         * Only RESULT_OK with a known request code changes a field. The dependent comes back as
         * the GrupoFamiliaTOParam string and the course as the name under
         * SelecaoCursosActivity.Curso.PARAM; setting curso fires its watcher, which refreshes the
         * button. Any other result goes to the superclass.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if(resultCode == Activity.RESULT_OK && requestCode == DEPENDENTE_RESULT){
                String grupoFamiliaTOParam = data.getStringExtra("GrupoFamiliaTOParam");
                dependente.setText(grupoFamiliaTOParam);
            }else if(resultCode == Activity.RESULT_OK && requestCode == SELECAO_CURSO_RESULT){
                String curso_selecionado = data.getStringExtra(SelecaoCursosActivity.Curso.PARAM);
                curso.setText(curso_selecionado);
            }else{
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.informacoes);
    }

    @Override
    public Fragment getFragment() {
        Fragment frag = new Frag();
        // The whole intent extras bundle becomes the fragment arguments, which is where
        // TipoReembolsoTOParam is read.
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks this screen as step 2 of 4 in the action bar subtitle, only when an action bar
        // exists.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(getString(R.string.etapa_x_de_y, "2", "4"));
        }
    }
}
