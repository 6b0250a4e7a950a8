/*
 * Shows the digital bulletin opt-in screen, whose texts and image come from configurator
 * parameters. The user picks agree or disagree, and the answer goes through
 * BoletimDigitalViewModel. onCreateView wires everything in order: it writes a per-CPF preference
 * flag, fills the texts, then attaches the radio listener, the buttons and the LiveData observers.
 * A saved answer (msg) swaps the form for a thank-you panel whose message depends on check. A "see
 * later" answer (msgVerdepois) returns to a fresh Dashboard task, and leaving without either reply
 * also sends "see later".
 */
package br.com.lannevio.login.boletimdigital

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.preference.PreferenceManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import br.com.lannevio.FragmentExtended
import br.com.lannevio.dashboard.DashboardActivity
import br.com.lannevio.login.boletimdigital.model.ResponseBoletimDigital
import br.com.lannevio.login.boletimdigital.viewmodel.BoletimDigitalViewModel
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.to.GrupoFamiliaTO
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import com.bradebex.vale.R
import com.squareup.picasso.Picasso
import java.io.IOException

class BoletimDigitalFragment : FragmentExtended() {

    companion object {
        fun newInstance() : BoletimDigitalFragment {
            return BoletimDigitalFragment()
        }
    }

    private val customizacaoCliente by lazy { CustomizacaoCliente(requireContext()) }
    /**
     * Configurator keys read through getParametroConfigurador; each yields the HTML text or the
     * image URL for one part of this screen.
     */
    private val BOLETIM_TITLE = "boletim_digital_cassi_titulo"
    private val BOLETIM_DESCRIPTION = "boletim_digital_cassi_descricao"
    private val BOLETIM_AGREE = "boletim_digital_cassi_concordo"
    private val BOLETIM_NOT_AGREE = "boletim_digital_cassi_naoconcordo"
    private val BOLETIM_FINISH = "boletim_digital_cassi_obrigado"
    private val BOLETIM_IMAGE = "boletim_digital_cassi_imagem"
    private val BOLETIM_YES = "boletim_digital_cassi_msg_resp_sim"
    private val BOLETIM_NO = "boletim_digital_cassi_msg_resp_nao"

    private val viewModel: BoletimDigitalViewModel by viewModels()
    /**
     * Holds "1" when the agree option is selected and "0" otherwise. It is sent by saveResposta and
     * also picks the message in showFinish.
     */
    private var check = "0"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_boletim_digital, container, false)
        // Runs before any view is filled. Each time the screen opens it stores the string "false"
        // under "boletim_digital_<cpf>" of the logged-in member.
        saveCache()
        fillData(view)
        onRadioButtonClicked(view)
        setupView(view)
        setupObserver(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun fillData(view: View) {
        view.findViewById<TextView>(R.id.txt_title_boletim_digital).text = Html.fromHtml(customizacaoCliente.getParametroConfigurador(BOLETIM_TITLE)) ?: ""
        view.findViewById<TextView>(R.id.txt_subtitle_boletim_digital).text = Html.fromHtml(customizacaoCliente.getParametroConfigurador(BOLETIM_DESCRIPTION)) ?: ""
        view.findViewById<RadioButton>(R.id.check_agree).text = Html.fromHtml(customizacaoCliente.getParametroConfigurador(BOLETIM_AGREE)) ?: ""
        view.findViewById<RadioButton>(R.id.check_not_agree).text = Html.fromHtml(customizacaoCliente.getParametroConfigurador(BOLETIM_NOT_AGREE)) ?: ""
        view.findViewById<TextView>(R.id.txt_title_finish_boletim_digital).text = Html.fromHtml(customizacaoCliente.getParametroConfigurador(BOLETIM_FINISH)) ?: ""

        // Falls back to "img" when the parameter is null. Any failed load puts
        // dialog_error_header_background in the image view instead.
        val url = customizacaoCliente.getParametroConfigurador(BOLETIM_IMAGE) ?: "img"

        Picasso.get()
            .load(url)
            .error(R.drawable.dialog_error_header_background)
            .into(view.findViewById<ImageView>(R.id.image_boletim_digital))

    }

    private fun setupView(view: View?) {
        // Save sends the radio choice, the "see later" link sends code "2", the update button
        // opens the registration form, and the finish button goes back to the dashboard.
        view?.findViewById<Button>(R.id.btn_save)?.setOnClickListener { saveResposta(view) }
        view?.findViewById<TextView>(R.id.btn_ver_depois_boletim_digital)?.setOnClickListener { verDepois() }
        view?.findViewById<Button>(R.id.btn_atualizacao_cadastral_boletim_digital)?.setOnClickListener { openAtualizacaoCadastral() }
        view?.findViewById<Button>(R.id.btn_finish_boletim_digital)?.setOnClickListener { close() }
    }

    override fun onDetach() {
        super.onDetach()
        // Leaving the fragment unanswered also sends the "see later" answer.
        if (viewModel.msg.value == null && viewModel.msgVerdepois.value == null) verDepois()
    }

    private fun openAtualizacaoCadastral(){
        val grupoFamiliaTO = GrupoFamiliaDAO(requireActivity()).findLogado()
        val intent = Intent()
        // The form activity is resolved by class name at runtime. If it cannot be loaded, the
        // error is logged and rethrown as a RuntimeException, so the tap does not fail silently.
        try {
            intent.setClass(
                requireActivity(),
                Class.forName(
                    "br.com.lannevio.cassi.atualizacaocadastral.inclusao.FormularioActivity"
                )
            )
        } catch (e: Exception) {
            LogHelper.log(e)
            throw RuntimeException(
                "Classe não encontrada"
            )
        }
        // The member and the "bloqueia_back_tela" flag are attached only when someone is logged
        // in; otherwise the form starts with no extras.
        if (grupoFamiliaTO != null) {
            intent.putExtra(
                "GrupoFamiliaTOParam",
                grupoFamiliaTO as Parcelable
            )
            intent.putExtra(
                "bloqueia_back_tela",
                true
            )
        }
        requireActivity().startActivity(intent)
    }

    private fun saveCache(){
        val grupoFamiliaTO = GrupoFamiliaDAO(requireContext()).findLogado()

        val editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
        try {
            editor.putString("boletim_digital_${grupoFamiliaTO.cpf}", "false")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        editor.apply()
    }

    private fun verDepois(){
        val grupoFamiliaTO: GrupoFamiliaTO = GrupoFamiliaDAO(context).findLogado()
        // Sends "2", unlike the "1"/"0" that saveResposta takes from the radio group.
        val digital = ResponseBoletimDigital(
            grupoFamiliaTO?.loginTO?.ID_SISTEMA_INTERNO?: "",
            "2")
        // The reply arrives on msgVerdepois, whose observer calls close.
        viewModel.verDepoisResponse(digital)
    }


    private fun onRadioButtonClicked(view: View?) {
        // The check_agree id gives "1". Any other id, such as check_not_agree, gives "0", so check
        // only tracks the latest change.
        view?.findViewById<RadioGroup>(R.id.radio_group)?.setOnCheckedChangeListener { _, i ->
            check = if (i == R.id.check_agree) "1" else "0"
        }
    }

    private fun saveResposta(view: View?) {
        // Nothing is sent until one of the two options is checked. For example, with agree
        // checked, check is "1" and ResponseBoletimDigital(id, "1") goes to saveResponse.
        if (!view!!.findViewById<RadioButton>(R.id.check_agree).isChecked && !view.findViewById<RadioButton>(
                R.id.check_not_agree).isChecked){
            Toast.makeText(requireContext(), "selecione uma opção", Toast.LENGTH_LONG).show()
            return
        }
        val grupoFamiliaTO: GrupoFamiliaTO = GrupoFamiliaDAO(context).findLogado()
        // ID_SISTEMA_INTERNO falls back to an empty string when the login data is absent.
        val digital = ResponseBoletimDigital(
            grupoFamiliaTO?.loginTO?.ID_SISTEMA_INTERNO?: "",
            check)

        viewModel.saveResponse(digital)
    }

    private fun setupObserver(view: View) {
        // Observers are bound to the activity's lifecycle rather than the fragment's view. A null
        // msg shows an "Error" toast and keeps the form visible.
        viewModel.msg.observe(requireActivity(), {
            if (it != null) {
                showFinish(view)
            }else{
                Toast.makeText(requireActivity(), "Error", Toast.LENGTH_LONG).show()
            }
        })

        // Any emitted value, null included, leaves for the dashboard.
        viewModel.msgVerdepois.observe(requireActivity(), {
            close()
        })
    }

    private fun showFinish(view: View?) {
        // Reads check at reply time: "1" picks the BOLETIM_YES text, anything else the BOLETIM_NO
        // text. This replaces the BOLETIM_FINISH text set in fillData.
        if (check == "1"){
            view?.findViewById<TextView>(R.id.txt_title_finish_boletim_digital)?.text = Html.fromHtml(customizacaoCliente.getParametroConfigurador(BOLETIM_YES)) ?: ""
        } else {
            view?.findViewById<TextView>(R.id.txt_title_finish_boletim_digital)?.text = Html.fromHtml(customizacaoCliente.getParametroConfigurador(BOLETIM_NO)) ?: ""
        }
        view?.findViewById<View>(R.id.form_boletim_digital)?.visibility = View.GONE
        view?.findViewById<View>(R.id.form_success_boletim_digital)?.visibility = View.VISIBLE
    }

    private fun close() {
        val intent = Intent(requireContext(), DashboardActivity::class.java)
        // NEW_TASK together with CLEAR_TASK starts the dashboard in a cleared task, so Back cannot
        // return to this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
