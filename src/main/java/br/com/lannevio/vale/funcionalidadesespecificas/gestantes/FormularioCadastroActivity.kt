/*
 * Runs a registration form screen for pregnant users inside a container activity. The fragment
 * reads a pregnancy flag from the intent extras, loads the form data through CadastroViewModel,
 * and applies input masks and per-field focus validation. Submitting runs in two steps. The form
 * data is sent first. When that response is not a failure, the pregnancy answer is sent. When the
 * answer is accepted, the screen opens either the personal history form or the dashboard. State
 * and city come from EstadoCidadeActivity results, and a city can only be picked after a state,
 * because the chosen state is needed to open the city picker.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.androidlib.FieldHelper
import br.com.lannevio.persistencia.dao.UsuarioDAO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.widget.estadoscidades.CidadeTO
import br.com.lannevio.util.widget.estadoscidades.EstadoCidadeActivity
import br.com.lannevio.util.widget.estadoscidades.EstadoTO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro

import com.google.android.material.textfield.TextInputEditText
import com.bradebex.mobile.databinding.LyValeGestantesFormularioCadastroBinding
import com.bradebex.vale.R

class FormularioCadastroActivity : ContainerFragActivity() {

    override fun getFragment(): Fragment {
        // The activity's intent extras become the fragment arguments, which is how
        // "resposta_estou_gravida" reaches onCreateView.
        val fragment = Frag()
        fragment.arguments = getIntent().extras
        return fragment
    }

    override fun getActivityTitle(): String {
        return "Cadastro"
    }

    /**
     * Implements SelecionarEstado so the fragment itself can be passed as the last argument of
     * initOnFocusChanged for the state and city fields.
     */
    class Frag : Fragment(), SelecionarEstado {
        /**
         * Sent with the answer in enviarResposta, and later decides which screen opens once the
         * answer is accepted.
         */
        private var estaGravida: Boolean = false
        private lateinit var formularioCadastroViewModel: CadastroViewModel
        lateinit var progressDialog: ProgressDialog
        /**
         * Holds the result of the last validarFormulario call.
         */
        private var isValid = true
        private var ufValor: String = ""
        /**
         * Stays null until a state is picked, and abrirSelecaoCidade refuses to open the city
         * picker while it is null.
         */
        private var estadoValor: EstadoTO? = null
        private var cidadeValor: String = ""

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.ly_vale_gestantes_formulario_cadastro, container, false)
            val extras = arguments
            // If there are no arguments or the key is missing, this defaults to false, the
            // not-pregnant path.
            estaGravida = extras?.getBoolean("resposta_estou_gravida") ?: false
            formularioCadastroViewModel = ViewModelProviders.of(this).get(CadastroViewModel::class.java)
            progressDialog = ProgressDialog(context)
            return view
        }

        /**
         * Lazy and built from requireView, so it must not be read before onCreateView has returned
         * the view. Its first read is in onViewCreated. It binds the ScrollView with id viewRoot.
         */
        private val binding: LyValeGestantesFormularioCadastroBinding? by lazy {
            DataBindingUtil.bind<LyValeGestantesFormularioCadastroBinding>(this@Frag.requireView().findViewById<ScrollView>(R.id.viewRoot))
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // Data loading starts before the observers below are attached.
            formularioCadastroViewModel.getDados(requireContext())
            initMask()

            (this.requireView().findViewById(R.id.nome) as TextInputEditText).isEnabled = false
            (this.requireView().findViewById(R.id.cpf) as TextInputEditText).isEnabled = false

            // The safe call means no observer is attached if the LiveData is null. Only a non-null
            // response with status false shows the critique dialog. A null response or a
            // successful one both send the pregnancy answer, using the stored user's matricula as
            // the card.
            formularioCadastroViewModel.responseCadastroApi?.observe(this) { responseParticipanteApi ->
                when {
                    responseParticipanteApi != null && !responseParticipanteApi.status -> // let's show alertDialog here
                        AlertAndroid.showCriticaDialog(context, responseParticipanteApi.criticaList)
                    else -> {
                        val context = requireContext()
                        val cartao = UsuarioDAO(getContext()).findUsuario().matricula
                        formularioCadastroViewModel.enviarResposta(context, cartao, estaGravida)
                    }
                }
            }

            // The reverse rule applies here: a null response or status true navigates, and only a
            // non-null failure shows the critiques.
            formularioCadastroViewModel.responseQuestaoGravidezApi?.observe(this) { responseQuestaoGravidezApi ->
                when {
                    responseQuestaoGravidezApi == null || responseQuestaoGravidezApi.status -> {
                        val intent = Intent()
                        if (estaGravida) {
                            intent.setClass(requireContext(), FormularioHistoricoPessoalActivity::class.java)
                        } else {
                            intent.setClass(requireContext(), DashboardGestanteActivity::class.java)
                            // Marks the dashboard launch with 1 under "isGestanteHistorico", and
                            // only on the not-pregnant path.
                            intent.putExtra("isGestanteHistorico", 1)
                        }
                        startActivity(intent)

                    }
                    else -> AlertAndroid.showCriticaDialog(context, responseQuestaoGravidezApi.criticaList)
                }

            }

            // Any visible progress dialog is dismissed first, then the terms-of-use text is shown.
            // If the value is null, the text passed is null.
            formularioCadastroViewModel.dadosTermoUso?.observe(this){
                if (progressDialog.isShowing)
                    progressDialog.cancel()

                AlertAndroid.showConfirmDialog(context, resources.getString(R.string.termos_de_uso), it?.termo)
            }

            // Data is sent only when validation passes. The response then starts the two-step
            // chain observed above.
            requireView().findViewById<Button>(R.id.btn_proximo).setOnClickListener {
                when {
                    validarFormulario() -> {
                        formularioCadastroViewModel.enviarDados(requireContext())
                    }
                    else -> {
                        AlertAndroid.showConfirmDialog(context, context?.getString(R.string.atencao), "Preencha todos os campos")
                    }
                }
            }

            requireView().findViewById<TextView>(R.id.textview_link_termo_uso).setOnClickListener {
                startActivity(Intent(context, TermosActivity::class.java))
            }

            // Links the layout to the view model's cadastro. If bind returned null, the safe call
            // skips this.
            binding?.cadastro = formularioCadastroViewModel.cadastro

            // Each field gets its error message, and optionally a Cadastro type constant and this
            // fragment as the picker callback for the state and city fields.
            formularioCadastroViewModel.initOnFocusChanged(requireView().findViewById(R.id.nome), "O nome deve ser preenchido")
            formularioCadastroViewModel.initOnFocusChanged(requireView().findViewById(R.id.data_nascimento), "Informe a data de nascimento", Cadastro.DATE_TYPE)
            formularioCadastroViewModel.initOnFocusChanged(requireView().findViewById(R.id.cpf), "O CPF informado é inválido", Cadastro.CPF_TYPE)
            formularioCadastroViewModel.initOnFocusChanged(requireView().findViewById(R.id.contato_urgencia), "Informe um telefone de urgência")
            formularioCadastroViewModel.initOnFocusChanged(requireView().findViewById(R.id.telefone), "Informe o telefone")
            formularioCadastroViewModel.initOnFocusChanged(requireView().findViewById(R.id.celular), "Informe o celular")
            formularioCadastroViewModel.initOnFocusChanged(requireView().findViewById(R.id.email), "Informe um email válido", Cadastro.EMAIL_TYPE)
            formularioCadastroViewModel.initOnFocusChanged(requireView().findViewById(R.id.cidade), "Informe a cidade", Cadastro.CIDADE_TYPE, this)
            formularioCadastroViewModel.initOnFocusChanged(requireView().findViewById(R.id.estado), "Informe o estado", Cadastro.ESTADO_TYPE, this)

            (this.requireView().findViewById(R.id.estado) as TextInputEditText).isFocusable = false
            (this.requireView().findViewById(R.id.estado) as TextInputEditText).isFocusableInTouchMode = false
            (this.requireView().findViewById(R.id.estado) as TextInputEditText).isEnabled = true
            (this.requireView().findViewById(R.id.cidade) as TextInputEditText).isFocusable = false
            (this.requireView().findViewById(R.id.cidade) as TextInputEditText).isFocusableInTouchMode = false
            (this.requireView().findViewById(R.id.cidade) as TextInputEditText).isEnabled = true
        }

        /**
         * Each field gets a FieldHelper mask pattern, where # marks an input position. Birth date
         * uses "##/##/####", CPF uses "###.###.###-##", and the three phone fields share
         * "(##)#####-####".
         */
        private fun initMask() {
            FieldHelper.insertMask("##/##/####", requireView().findViewById(R.id.data_nascimento));
            FieldHelper.insertMask("###.###.###-##", requireView().findViewById(R.id.cpf));

            FieldHelper.insertMask("(##)#####-####", requireView().findViewById(R.id.contato_urgencia));
            FieldHelper.insertMask("(##)#####-####", requireView().findViewById(R.id.telefone));
            FieldHelper.insertMask("(##)#####-####", requireView().findViewById(R.id.celular));
        }


        /**
         * The terms checkbox is checked first. If it is unchecked, a dialog is shown and the
         * result is false without looking at the fields. Otherwise the result is true only when
         * cadastro exists and its own isValid passes.
         */
        private fun validarFormulario(): Boolean {
            val isChecked = requireView().findViewById<CheckBox>(R.id.checkBox_termo_de_uso).isChecked
            if (!isChecked) {
                isValid = false
                AlertAndroid.showConfirmDialog(context, R.string.atencao, R.string.termo_obrigatorio)
            } else {
                val cadastro = formularioCadastroViewModel.cadastro
                isValid = cadastro != null && cadastro.isValid()
            }

            return isValid
        }

        /**
         * The request code SELECIONAR_ESTADO routes the picked state to the first branch of
         * onActivityResult.
         */
        override fun abrirSelecaoEstado() {
            val intent = Intent(context, EstadoCidadeActivity::class.java)
            intent.putExtra("estado_to", "estado_to")
            startActivityForResult(intent, SELECIONAR_ESTADO)
        }

        /**
         * The chosen EstadoTO is passed under "cidade_to" so the picker can work from that state.
         * Without a state, only a toast is shown.
         */
        override fun abrirSelecaoCidade() {
            if (estadoValor != null) {
                val intent = Intent(context, EstadoCidadeActivity::class.java)
                intent.putExtra("cidade_to", estadoValor)
                startActivityForResult(intent, SELECIONAR_CIDADE)
            } else {
                Toast.makeText(context, "Você precisa selecionar o estado", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Each branch runs only for its own request code with RESULT_OK, so a cancelled picker
         * leaves the fields as they were.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if(requestCode == SELECIONAR_ESTADO && resultCode == Activity.RESULT_OK) {
                val estadoTO = data?.getSerializableExtra("estado_to") as EstadoTO
                requireView().findViewById<TextInputEditText>(R.id.estado).setText(estadoTO.nome)
                requireView().findViewById<TextInputEditText>(R.id.estado).error = null
                ufValor = estadoTO.uf
                estadoValor = estadoTO

                // Only the UF is written to the model here. The state name is shown in the field
                // and the full object is kept in estadoValor.
                formularioCadastroViewModel.cadastro?.uf = ufValor
                // A city left over from the previous state is cleared, along with cidadeValor, so
                // the form cannot pair the new state with a city from another one.
                if (!requireView().findViewById<TextInputEditText>(R.id.cidade).text!!.isBlank()) {
                    requireView().findViewById<TextInputEditText>(R.id.cidade).setText("")
                    cidadeValor = ""
                }

                // Focus moves to the next button after each pick.
                requireView().findViewById<Button>(R.id.btn_proximo).requestFocus()
            }
            if(requestCode == SELECIONAR_CIDADE && resultCode == Activity.RESULT_OK) {
                // The extra is read without a type, and the cast to CidadeTO happens when the name
                // is used below.
                val cidadeTO = data?.getSerializableExtra("cidade_to")
                if (! requireView().findViewById<TextInputEditText>(R.id.cidade).text!!.isBlank()){
                    requireView().findViewById<TextInputEditText>(R.id.cidade).setText("")
                }
                requireView().findViewById<TextInputEditText>(R.id.cidade).setText((cidadeTO as CidadeTO).nome)
                requireView().findViewById<TextInputEditText>(R.id.cidade).error = null
                cidadeValor = cidadeTO.nome

                requireView().findViewById<Button>(R.id.btn_proximo).requestFocus()
            }
            // Called after handling, so both request codes are seen here first.
            super.onActivityResult(requestCode, resultCode, data)
        }

        companion object {
            /**
             * Request codes that tell the state picker result from the city picker result.
             */
            const val SELECIONAR_ESTADO = 1001
            const val SELECIONAR_CIDADE = 1002
        }
    }

    /* Interfaces */
    interface SelecionarEstado {
        /**
         * Frag opens EstadoCidadeActivity for a result here, and its onActivityResult fills the
         * matching field.
         */
        fun abrirSelecaoEstado()
        fun abrirSelecaoCidade()
    }
}
