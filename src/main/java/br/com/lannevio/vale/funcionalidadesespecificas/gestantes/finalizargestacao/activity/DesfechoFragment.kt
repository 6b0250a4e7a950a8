/*
 * Shows the pregnancy outcome form, turns its answers into a RequestDesfecho and passes it to
 * FinalizarGestacaoActivity. setupView wires the date picker, the showing and hiding of the
 * complication section, and the submit button. Submit calls enviarDesfecho, which reads every
 * field, builds a short or a full request depending on the complication answer, and hands it to
 * one of two senders. Each sender runs its own validator, then either starts the next activity
 * with the request as an extra or shows a toast. The extension properties above call findViewById
 * on the inflated root again on every access.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast

import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.finalizargestacao.model.RequestDesfecho

import com.bradebex.vale.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

// The layout's views, as the Gradle-only kotlinx.android.synthetic import gave them.
private val View.btn_finalizar_gestacao_desfecho: View get() = findViewById(R.id.btn_finalizar_gestacao_desfecho)
private val View.ly_container_intercorrencia: View get() = findViewById(R.id.ly_container_intercorrencia)
private val View.opcao_aborto_espontaneo_nao: CompoundButton get() = findViewById(R.id.opcao_aborto_espontaneo_nao)
private val View.opcao_aborto_espontaneo_sim: CompoundButton get() = findViewById(R.id.opcao_aborto_espontaneo_sim)
private val View.opcao_depressao_nao: CompoundButton get() = findViewById(R.id.opcao_depressao_nao)
private val View.opcao_depressao_sim: CompoundButton get() = findViewById(R.id.opcao_depressao_sim)
private val View.opcao_hemorragia_nao: CompoundButton get() = findViewById(R.id.opcao_hemorragia_nao)
private val View.opcao_hemorragia_sim: CompoundButton get() = findViewById(R.id.opcao_hemorragia_sim)
private val View.opcao_infeccao_nao: CompoundButton get() = findViewById(R.id.opcao_infeccao_nao)
private val View.opcao_infeccao_sim: CompoundButton get() = findViewById(R.id.opcao_infeccao_sim)
private val View.opcao_intercorrencia_nao: CompoundButton get() = findViewById(R.id.opcao_intercorrencia_nao)
private val View.opcao_intercorrencia_sim: CompoundButton get() = findViewById(R.id.opcao_intercorrencia_sim)
private val View.opcao_natimorto_nao: CompoundButton get() = findViewById(R.id.opcao_natimorto_nao)
private val View.opcao_natimorto_sim: CompoundButton get() = findViewById(R.id.opcao_natimorto_sim)
private val View.opcao_obito_materno_nao: CompoundButton get() = findViewById(R.id.opcao_obito_materno_nao)
private val View.opcao_obito_materno_sim: CompoundButton get() = findViewById(R.id.opcao_obito_materno_sim)
private val View.opcao_obito_neonatal_nao: CompoundButton get() = findViewById(R.id.opcao_obito_neonatal_nao)
private val View.opcao_obito_neonatal_sim: CompoundButton get() = findViewById(R.id.opcao_obito_neonatal_sim)
private val View.opcao_tipo_parto_cesariano: CompoundButton get() = findViewById(R.id.opcao_tipo_parto_cesariano)
private val View.opcao_tipo_parto_normal: CompoundButton get() = findViewById(R.id.opcao_tipo_parto_normal)
private val View.opcao_tipo_parto_realizado_cessariano: CompoundButton get() = findViewById(R.id.opcao_tipo_parto_realizado_cessariano)
private val View.opcao_tipo_parto_realizado_normal: CompoundButton get() = findViewById(R.id.opcao_tipo_parto_realizado_normal)
private val View.opcao_trombose_nao: CompoundButton get() = findViewById(R.id.opcao_trombose_nao)
private val View.opcao_trombose_sim: CompoundButton get() = findViewById(R.id.opcao_trombose_sim)
private val View.tx_data_parto: TextView get() = findViewById(R.id.tx_data_parto)
private val View.tx_outros: TextView get() = findViewById(R.id.tx_outros)

class DesfechoFragment : FragmentExtended() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Listeners are attached here on the inflated root rather than in onViewCreated. Every
        // later method works from this same root, passed in as view.
        val view = inflater.inflate(R.layout.ly_vale_gestantes_finalizar_gestacao_desfecho, container, false)
        setupView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupView(view: View) {
        // The calendar is captured once, so the picker always opens on the day the form was set
        // up, not on the last picked date.
        val calendar = Calendar.getInstance()
        // With no key listener the field can't be typed into, so its text comes only from the date
        // picker, in the dd/MM/yyyy form that formatarData expects.
        view.tx_data_parto.keyListener = null
        val dateListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            var day = dayOfMonth.toString()
            if (dayOfMonth < 10) day = "0$dayOfMonth"

            // Picker months start at 0, so day 5 with monthOfYear 2 becomes "05/03/" followed by
            // the year. The padding keeps the two-digit dd/MM form.
            var month = (monthOfYear + 1).toString()
            if (monthOfYear + 1 < 10) month = "0" + (monthOfYear + 1)
            view.tx_data_parto.text = "$day/$month/$year"
            view.tx_data_parto.error = null
        }

        view.tx_data_parto.setOnClickListener {
            val dataPicker = DatePickerDialog(
                requireContext(), dateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            dataPicker.show()
        }

        // Hiding the section does not clear its answers. They are ignored only because
        // enviarDesfecho builds the short request when "não" is chosen.
        view.opcao_intercorrencia_sim.setOnClickListener {
            view.ly_container_intercorrencia.visibility = View.VISIBLE
        }

        view.opcao_intercorrencia_nao.setOnClickListener {
            view.ly_container_intercorrencia.visibility = View.GONE
        }

        view.btn_finalizar_gestacao_desfecho.setOnClickListener { enviarDesfecho(view) }
    }

    private fun enviarDesfecho(view: View) {
        // A null registration number of the logged-in family member falls back to an empty string.
        val matricula: String = GrupoFamiliaDAO(context).findLogado().matricula ?: ""
        // An empty field, or one that fails to parse, yields an empty string here. The validators
        // check the raw field text, not this value.
        val data = formatarData(view.tx_data_parto.text.toString())
        val outros = view.tx_outros.text.toString()

        // Any state other than "normal" checked gives 1, so with neither option checked this is 1.
        // The validators reject that case before anything is sent, and the same rule holds for
        // tipo_parto_realizado.
        val tipoParto = if (!view.opcao_tipo_parto_normal.isChecked) 1 else 0
        val intercorrencia = if (view.opcao_intercorrencia_sim.isChecked) 1 else 0
        val hemorragia = if (view.opcao_hemorragia_sim.isChecked) 1 else 0
        val trombose = if (view.opcao_trombose_sim.isChecked) 1 else 0
        val infeccao = if (view.opcao_infeccao_sim.isChecked) 1 else 0
        val depressao = if (view.opcao_depressao_sim.isChecked) 1 else 0
        val obito_materno = if (view.opcao_obito_materno_sim.isChecked) 1 else 0
        val obito_neonatal = if (view.opcao_obito_neonatal_sim.isChecked) 1 else 0
        val aborto_espontaneo = if (view.opcao_aborto_espontaneo_sim.isChecked) 1 else 0
        val natimorto = if (view.opcao_natimorto_sim.isChecked) 1 else 0
        val tipo_parto_realizado = if (!view.opcao_tipo_parto_realizado_normal.isChecked) 1 else 0

        // The request is built before validation runs. When neither complication option is
        // checked, intercorrencia is 0 and this branch is taken. validadados then rejects it,
        // because it requires one of the two options.
        if (intercorrencia == 0) {
            val requestDesfecho = RequestDesfecho(
                matricula, data, tipoParto, intercorrencia
            )
            requisicaoDesfecho(view, requestDesfecho)
        } else if (intercorrencia == 1) {
            // Every field, including the free-text outros, is passed only when complications were
            // reported.
            val requestDesfechoComIntercorrencia = RequestDesfecho(
                matricula,
                data,
                tipoParto,
                intercorrencia,
                hemorragia,
                trombose,
                infeccao,
                depressao,
                obito_materno,
                obito_neonatal,
                aborto_espontaneo,
                natimorto,
                outros,
                tipo_parto_realizado
            )
            requisicaoDesfechoIntercorrencia(view, requestDesfechoComIntercorrencia)
        }
    }

    private fun requisicaoDesfecho(view: View, requestDesfecho: RequestDesfecho) {
        if (validadados(view)) {
            // Starts FinalizarGestacaoActivity directly with the same extra key that its open
            // method uses, rather than going through open.
            val intent = Intent(requireContext(), FinalizarGestacaoActivity::class.java)
            intent.putExtra(FinalizarGestacaoActivity.REQUEST_DESFECHO_PARAM, requestDesfecho)
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), "Preencha todos os campos", Toast.LENGTH_LONG)
                .show()
        }
    }

    private fun requisicaoDesfechoIntercorrencia(view: View, requestDesfecho: RequestDesfecho) {
        // Same flow as requisicaoDesfecho, differing only in the stricter validator.
        if (validadadosIntercorrencia(view)) {
            val intent = Intent(requireContext(), FinalizarGestacaoActivity::class.java)
            intent.putExtra(FinalizarGestacaoActivity.REQUEST_DESFECHO_PARAM, requestDesfecho)
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), "Preencha todos os campos", Toast.LENGTH_LONG)
                .show()
        }
    }

    // Checks that a date is present and that both the delivery type group and the complication
    // group have an answer.
    private fun validadados(view: View): Boolean {
        return view.tx_data_parto.text.isNotEmpty() &&
                ((view.opcao_tipo_parto_normal.isChecked || view.opcao_tipo_parto_cesariano.isChecked)) &&
                ((view.opcao_intercorrencia_sim.isChecked || view.opcao_intercorrencia_nao.isChecked))
    }

    // Requires the date, the delivery type, the complication answer and an answer in each of the
    // nine complication and outcome groups, including the performed delivery type.
    private fun validadadosIntercorrencia(view: View): Boolean {
        return view.tx_data_parto.text.isNotEmpty()
                &&
                (view.opcao_tipo_parto_normal.isChecked || view.opcao_tipo_parto_cesariano.isChecked)
                && (view.opcao_intercorrencia_sim.isChecked || view.opcao_intercorrencia_nao.isChecked)
                && (view.opcao_hemorragia_sim.isChecked || view.opcao_hemorragia_nao.isChecked)
                && (view.opcao_trombose_sim.isChecked || view.opcao_trombose_nao.isChecked)
                && (view.opcao_infeccao_sim.isChecked || view.opcao_infeccao_nao.isChecked)
                && (view.opcao_depressao_sim.isChecked || view.opcao_depressao_nao.isChecked)
                && (view.opcao_obito_materno_sim.isChecked || view.opcao_obito_materno_nao.isChecked)
                && (view.opcao_obito_neonatal_sim.isChecked || view.opcao_obito_neonatal_nao.isChecked)
                && (view.opcao_aborto_espontaneo_sim.isChecked || view.opcao_aborto_espontaneo_nao.isChecked)
                && (view.opcao_natimorto_sim.isChecked || view.opcao_natimorto_nao.isChecked)
                && (view.opcao_tipo_parto_realizado_normal.isChecked || view.opcao_tipo_parto_realizado_cessariano.isChecked)
    }

    // Converts dd/MM/yyyy to yyyy-MM-dd HH:mm:ss; returns an empty string when parsing fails
    private fun formatarData(data: String): String {
        var formatoData = ""

        try {
            val dataFormatada = SimpleDateFormat("dd/MM/yyyy").parse(data)

            // The parsed Date carries no time of day, so the output ends in 00:00:00. This matches
            // the default date format string used by ServiceBase.
            formatoData = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss"
            ).format(dataFormatada)
        } catch (e: ParseException) {
        }

        return formatoData
    }

    companion object {

        /**
         * No arguments are set, because the fragment reads all its input from the layout and from
         * the logged-in family record.
         */
        fun newInstance(): DesfechoFragment {
            return DesfechoFragment()
        }
    }
}
