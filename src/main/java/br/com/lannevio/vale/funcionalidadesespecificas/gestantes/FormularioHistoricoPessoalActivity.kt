/*
 * Shows a form that collects weight and height and opens the second step of the personal history
 * form with both values. The activity only supplies a title and builds the fragment, giving it the
 * activity's intent extras as arguments. The fragment sets both fields to numeric input and puts a
 * MoneyTextWatcher on each. When "next" is pressed, it sends the text of both fields to
 * FormularioHistoricoPessoalPasso2Activity under PESO and ALTURA, provided FieldHelper does not
 * report either field as blank. Otherwise it shows a dialog.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import br.com.lannevio.ContainerFragActivity
import br.com.lannevio.androidlib.FieldHelper
import br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.inclusao.MoneyTextWatcher
import br.com.lannevio.util.AlertAndroid
import com.google.android.material.textfield.TextInputEditText
import com.bradebex.vale.R

class FormularioHistoricoPessoalActivity : ContainerFragActivity() {

    override fun getFragment(): Fragment {
        return  Frag().apply {
            arguments = intent.extras
        }
    }

    override fun getActivityTitle() = "Histórico Pessoal"

    class Frag : Fragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(
                R.layout.ly_vale_gestantes_form_historico_pessoal_1,
                container,
                false
            )
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // Plain TYPE_CLASS_NUMBER has no TYPE_NUMBER_FLAG_DECIMAL, so the keyboard offers
            // digits without a decimal separator.
            requireView().findViewById<TextInputEditText>(R.id.input_peso).inputType =
                InputType.TYPE_CLASS_NUMBER
            requireView().findViewById<TextInputEditText>(R.id.input_altura).inputType =
                InputType.TYPE_CLASS_NUMBER

            // Each watcher is built on the same field it listens to, so it reacts to and acts on
            // that one field only.
            requireView().findViewById<TextInputEditText>(R.id.input_peso).addTextChangedListener(
                MoneyTextWatcher(requireView().findViewById(R.id.input_peso))
            )

            requireView().findViewById<TextInputEditText>(R.id.input_altura).addTextChangedListener(
                MoneyTextWatcher(requireView().findViewById(R.id.input_altura))
            )

            requireView().findViewById<Button>(R.id.btn_proximo).setOnClickListener {
                // Both fields must pass the check; if either fails, the dialog appears and the
                // screen stays open without navigating.
                if (!FieldHelper.isBlank(requireView().findViewById<EditText>(R.id.input_peso))
                    && !FieldHelper.isBlank(requireView().findViewById<EditText>(R.id.input_altura))
                ) {
                    var i = Intent().apply {
                        // Values are sent as the displayed text of each field, including anything
                        // the watcher inserted, not as numbers.
                        putExtra(PESO, requireView().findViewById<TextInputEditText>(R.id.input_peso).text.toString())
                        putExtra(ALTURA, requireView().findViewById<TextInputEditText>(R.id.input_altura).text.toString())
                    }
                    i.setClass(requireContext(), FormularioHistoricoPessoalPasso2Activity::class.java)
                    startActivity(i)
                } else AlertAndroid.showConfirmDialogPadrao(
                    context,
                    "Preencha todas as informações"
                )
            }
        }
    }

    companion object {
        /**
         * Public extra keys under which weight and height are put for the second step.
         */
        const val PESO = "peso"
        const val ALTURA = "altura"
    }
}
