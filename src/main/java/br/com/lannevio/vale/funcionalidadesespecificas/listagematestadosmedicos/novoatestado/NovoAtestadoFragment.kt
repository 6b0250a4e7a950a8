/*
 * Shows a greeting and an intro list before a new medical certificate, and on the footer button
 * checks that the logged-in user's stored login metadata holds the manager and workplace data the
 * form needs. The click decodes that metadata, collects four labelled values and either opens
 * FormularioNovoAtestadoActivity with the user given to newInstance or shows a dialog listing what
 * is missing and closes the activity.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado

import android.app.AlertDialog
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.lannevio.FragmentExtended
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.to.GrupoFamiliaTO
import br.com.lannevio.util.argument
import br.com.lannevio.util.widget.FooterButton
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.Gestor
import com.bradebex.vale.R
import org.json.JSONObject
import java.util.Locale

class NovoAtestadoFragment : FragmentExtended() {
    /**
     * Set by newInstance; onCreateView reads it for the greeting and the click path passes it to
     * the form as is, null included.
     */
    private var mUsuarioLogado: GrupoFamiliaTO? by argument()

    companion object {
        fun newInstance(
            usuarioLogado: GrupoFamiliaTO?
        ): NovoAtestadoFragment {
            val fragment = NovoAtestadoFragment()
            fragment.mUsuarioLogado = usuarioLogado
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ly_vale_apresentacao_novo_atestado, container, false)
        // Each space-separated word is lowercased and its first letter title-cased, so "ABC DEF"
        // becomes "Abc Def"; repeated spaces yield empty words, which are kept, so the spacing
        // survives.
        view?.findViewById<TextView>(R.id.textview_beneficiario)?.let { tvBeneficiario ->
            tvBeneficiario.text = getString(R.string.novo_atestado_ola, mUsuarioLogado?.nome?.split(" ")?.joinToString(" ") { it.lowercase(Locale.getDefault()).replaceFirstChar { char-> if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString() } })
        }

        view?.findViewById<RecyclerView>(R.id.recyclerview)?.let { recyclerview ->
            recyclerview.setHasFixedSize(true)
            recyclerview.adapter = AdapterNovoAtestadoIntro(requireContext())
        }
        view?.findViewById<FooterButton>(R.id.btn_action)?.let { footerButton ->
            footerButton.setOnClickListener {
                getDadosGestor()

            }
        }

        return view
    }


    /**
     * Reads the logged user from the DAO rather than from mUsuarioLogado; when that user has no
     * META_LOGIN the click does nothing at all.
     */
    private fun getDadosGestor(){
        val usuariologadoDAO = GrupoFamiliaDAO(requireActivity())
        val usuariologado = usuariologadoDAO.findLogado()
        usuariologado.loginTO?.META_LOGIN?.let { metaLogin ->
            val metaLoginByte = Base64.decode(
                metaLogin,
                Base64.DEFAULT
            )
            val metaLoginDecodificado = String(metaLoginByte)
            // META_LOGIN is Base64 text holding JSON. Absent keys are read as the text "null", like
            // keys holding a JSON null, so both reach the validation below.
            val json = JSONObject(metaLoginDecodificado)
            // A missing or null atestadoMedico becomes an empty object, so all four values fall
            // back to "null" and every label is reported; otherwise the value is printed and
            // parsed again, which takes a nested object or a string holding object text.
            val metaLoginJson = if (json.isNull("atestadoMedico")) JSONObject() else JSONObject(json.get("atestadoMedico").toString())
            val nomeGestor = metaLoginJson.optString("nomeGestor", "null")
            val emailGestor = metaLoginJson.optString("emailGestor", "null")
            val codigoLocalTrabalho = metaLoginJson.optString("codigoLocalTrabalho", "null")
            val descLocalTrabalho = metaLoginJson.optString("descLocalTrabalho", "null")
            // Each Gestor pairs the value read with the label to show when that value is missing.
            val listagem = ArrayList<Gestor>()

            listagem.add(Gestor(
                nomeGestor,
                "Nome do Gestor"
            ))
            listagem.add(Gestor(
                emailGestor,
                "Email do Gestor"
            ))
            listagem.add(Gestor(
                codigoLocalTrabalho,
                "Local Físico"
            ))
            listagem.add(Gestor(
                descLocalTrabalho,
                "Local SSO"
            ))

            val dadosvalidate = validaDadosGestor(listagem)
            // An empty result means none of the four values was JSON null or absent.
            if (dadosvalidate ==  ""){
                FormularioNovoAtestadoActivity.open(requireActivity(), mUsuarioLogado )
            }else{
                alertDialog(dadosvalidate)
            }

        }
    }

    /**
     * Joins, one per line and in list order, the label of each entry whose value is the text
     * "null"; with the email and SSO location missing the result is "Email do Gestor\nLocal
     * SSO\n".
     */
    private fun validaDadosGestor(dados: List<Gestor>): String {
        var dadosVazios = ""

        dados.forEach {gestor->

            // JSONObject.getString yields "null" for JSON null values
            if (gestor.nome == "null"){
                dadosVazios += gestor.valor +"\n"
            }
        }

        return dadosVazios
    }

    /**
     * The only button dismisses the dialog and finishes the host activity, so missing data ends
     * this flow instead of returning to the intro screen.
     */
    private fun alertDialog(info: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Informações incompletas.")
        builder.setMessage("Favor procurar seu RH para regularização das informações\n${info}")

        builder.setPositiveButton("Sair") { dialog, _ ->
            dialog.dismiss()
            requireActivity().finish()
        }

        val alert = builder.create()
        alert.show()
    }


}
