/*
 * Shows a form for an obstetrician's name, CRM, phone and service type and sends it to
 * AdicionarObstetraViewModel, either as a new entry or as an edit depending on a flag taken from
 * the arguments. onViewCreated reads the flag first, then applies the phone mask, then registers
 * observers, then wires the button, and finally loads data in edit mode. The flag has to be read
 * first because later steps dereference it with !!. Results from the view model come back through
 * observers, which toggle the progress bar and then either show a toast or close the activity.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarobstetra

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import br.com.lannevio.FragmentExtended
import br.com.lannevio.androidlib.FieldHelper
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.widget.FooterButton

import com.google.android.material.textfield.TextInputEditText
import com.bradebex.vale.R

class AdicionarObstetraFrag : FragmentExtended() {

    /**
     * by viewModels() scopes the view model to this fragment.
     */
    private val viewModelObstetra: AdicionarObstetraViewModel by viewModels()
    /**
     * Stays null until getFlag runs, so any code that reads it with !! must run after getFlag.
     */
    private var flagAtualizar: Boolean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ly_vale_adicionar_obstetra_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getFlag()

        addMascara()

        setupObservers()

        adicionarObstetra()

        getObstetra()
    }

    private fun getFlag() {
        // The key matches EDITAR_PARAM and newInstance. A missing value makes this cast throw.
        flagAtualizar = arguments?.get("editarObstetra") as Boolean
    }

    private fun addMascara() {
        // The mask has eleven # slots: two inside the parentheses, then five, then four after the
        // dash.
        val mask = "(##)#####-####"
        FieldHelper.insertMask(mask, requireView().findViewById(R.id.tx_adicionar_obstetra_telefone))
    }

    private fun setupObservers() {
        // A non-null value means the save worked and closes the activity, and null shows the error
        // toast. The observer is tied to the activity's lifecycle.
        viewModelObstetra.msgAddObstetra.observe(requireActivity()) {
            if (it != null) {
                // SUCCESS
                requireView().findViewById<ProgressBar>(R.id.progress_bar_adicionar_obstetra).isVisible = true

                requireActivity().finish()
            } else {
                // ERROR
                requireView().findViewById<ProgressBar>(R.id.progress_bar_adicionar_obstetra).isVisible = false

                Toast.makeText(requireContext(), "Erro ao adicionar obstetra", Toast.LENGTH_LONG).show()
            }
        }

        // Null values are ignored, so only a reported failure hides the progress bar and shows the
        // retry toast.
        viewModelObstetra.msgFailed.observe(viewLifecycleOwner) {
            if (it != null) {
                requireView().findViewById<ProgressBar>(R.id.progress_bar_adicionar_obstetra).isVisible = false

                Toast.makeText(requireContext(), "Ocorreu um erro. Tente novamente", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun getObstetra() {
        // Runs only in edit mode; in add mode the form starts empty.
        if (flagAtualizar!!) {
            // progress bar
            requireView().findViewById<ProgressBar>(R.id.progress_bar_adicionar_obstetra).isVisible = true

            // If the logged-in member has no matricula, an empty string is sent instead.
            val matricula = GrupoFamiliaDAO(context).findLogado().matricula ?: ""
            viewModelObstetra.getObstetra(matricula)

            // The observer is registered right after the request is made, and the progress bar is
            // hidden whether or not data arrived.
            viewModelObstetra.obstetraDetail.observe(requireActivity()) {
                if (it != null) {
                    // SUCCESS
                    requireView().findViewById<TextInputEditText>(R.id.tx_adicionar_obstetra_nome).setText(it.nome)
                    requireView().findViewById<TextInputEditText>(R.id.tx_adicionar_obstetra_crm).setText(it.crm)
                    requireView().findViewById<TextInputEditText>(R.id.tx_adicionar_obstetra_telefone).setText(it.telefone)
                    // 0 = convênio, anything else = particular
                    val opcaoCheck = if (it.tipoServico == 0) {
                        R.id.opcao_conveio
                    } else {
                        R.id.opcao_particular
                    }
                    requireView().findViewById<RadioButton>(opcaoCheck).isChecked = true
                }

                // progress bar
                requireView().findViewById<ProgressBar>(R.id.progress_bar_adicionar_obstetra).isVisible = false
            }
        }
    }

    private fun adicionarObstetra() {
        requireView().findViewById<FooterButton>(R.id.bt_adicionar_obstetra).setOnClickListener {
            // progress bar
            requireView().findViewById<ProgressBar>(R.id.progress_bar_adicionar_obstetra).isVisible = true

            // GET STUFF
            val matricula = GrupoFamiliaDAO(context).findLogado().matricula ?: ""
            val nome = requireView().findViewById<TextInputEditText>(R.id.tx_adicionar_obstetra_nome).text.toString()
            val crm = requireView().findViewById<TextInputEditText>(R.id.tx_adicionar_obstetra_crm).text.toString()
            val telefone = requireView().findViewById<TextInputEditText>(R.id.tx_adicionar_obstetra_telefone).text.toString()
            // This uses the same code mapping as getObstetra: convênio checked gives 0, and
            // otherwise the value is 1. With neither option checked, tipoServico is 1, but
            // validarCampos then rejects the form before anything is sent.
            val tipoServico = if (requireView().findViewById<RadioButton>(R.id.opcao_conveio).isChecked) {
                0
            } else {
                1
            }

            // Validation reads the views again on its own, and only if it passes is a request
            // sent, through the edit call or the add call depending on the flag.
            if (validarCampos()) {
                // ADD THE OBSTETRA
                if (flagAtualizar!!) {
                    viewModelObstetra.editarObstetra(matricula, nome, crm, telefone, tipoServico)
                } else {
                    viewModelObstetra.adicionarObstetra(matricula, nome, crm, telefone, tipoServico)
                }
            } else {
                // progress bar
                requireView().findViewById<ProgressBar>(R.id.progress_bar_adicionar_obstetra).isVisible = false

                Toast.makeText(requireContext(), "Preencha todos os campos", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Passes only when all three text fields are non-empty and one of the two service options is
     * checked. A field holding only spaces still counts as filled.
     */
    private fun validarCampos(): Boolean {
        // GET STUFF
        val nome = requireView().findViewById<TextInputEditText>(R.id.tx_adicionar_obstetra_nome).text
        val crm = requireView().findViewById<TextInputEditText>(R.id.tx_adicionar_obstetra_crm).text
        val telefone = requireView().findViewById<TextInputEditText>(R.id.tx_adicionar_obstetra_telefone).text
        val opcaoConveio = requireView().findViewById<RadioButton>(R.id.opcao_conveio).isChecked
        val opcaoParticular = requireView().findViewById<RadioButton>(R.id.opcao_particular).isChecked

        return nome!!.isNotEmpty()
                && crm!!.isNotEmpty()
                && telefone!!.isNotEmpty()
                && (opcaoConveio || opcaoParticular)
    }

    companion object {

        /**
         * Stores the flag under the same key that getFlag reads, so a fragment created some other
         * way has no flag and getFlag's cast fails.
         */
        fun newInstance(flagEditar: Boolean): AdicionarObstetraFrag {
            val fragment = AdicionarObstetraFrag()
            val bundle = Bundle()
            bundle.putSerializable("editarObstetra", flagEditar)
            fragment.arguments = bundle
            return fragment
        }
    }
}
