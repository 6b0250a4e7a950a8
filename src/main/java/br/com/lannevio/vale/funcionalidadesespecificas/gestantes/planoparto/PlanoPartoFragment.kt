/*
 * Shows a birth-plan questionnaire as a RecyclerView form, keeps the answers in one PlanoPartoTO
 * and sends them through PlanoPartoViewModel. onCreateView registers the send-result observer,
 * then chooses the starting PlanoPartoTO: the arguments first, then saved state. After that it
 * builds the adapter, the button handler and the rows, in that order. Each answer the adapter
 * reports is written into the PlanoPartoTO by its field key. isFormValid gates the send, and the
 * observer either opens the success screen or shows the critiques and unlocks the form.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.planoparto

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import br.com.lannevio.FragmentExtended
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.HistoricoPessoalItemForm
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoDoisValores
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.OpcaoHeader
import com.bradebex.vale.R
import java.util.ArrayList

class PlanoPartoFragment : FragmentExtended() {

    /**
     * Created in configRecyclerPlano around mListDataForm itself, so rows added to that list later
     * show up once notifyDataSetChanged is called.
     */
    private var mAdapter: AdapterPlanoParto? = null
    private lateinit var planoPartoViewModel: PlanoPartoViewModel
    /**
     * Backing list shared with mAdapter; configListForm appends to it and nothing here clears it.
     */
    private val mListDataForm: MutableList<HistoricoPessoalItemForm> = ArrayList()
    /**
     * All fourteen constructor values start as null, so isFormValid stays false until every
     * question has been answered. The `as?` casts in onCreateView can set this to null; then every
     * `?.` write in onChange is skipped and the form can never validate.
     */
    private var mPlanoPartoTO: PlanoPartoTO? = PlanoPartoTO(null, null, null,
        null, null, null, null, null,null,
        null, null, null, null, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.ly_plano_parto_activity, container, false)
        // ViewModelProviders.of(this) scopes the view model to this fragment, not to the hosting
        // activity.
        planoPartoViewModel = ViewModelProviders.of(this).get(PlanoPartoViewModel::class.java)

        // A null result means the plan was sent successfully; otherwise it holds the critiques
        planoPartoViewModel.retornoObterMeuParto.observe(this, Observer {
            if (it == null) {
                // On success only the activity is started; the progress overlay, the locked scroll
                // and the disabled button stay as they were set on click.
                startActivity(Intent(requireContext(), SucessoEnviaPlanoPartoActivity::class.java))
            } else {
                AlertAndroid.showCriticaDialog(requireContext(), it)
                // The form is unlocked so the plan can be sent again.
                root.findViewById<View>(R.id.progress).visibility = View.GONE
                root.findViewById<LockableNestedScrollView>(R.id.lockableScroll).setScrollingEnabled(true)
                root.findViewById<View>(R.id.btnFinalizar).isEnabled = true
            }
        })

        val bundle = arguments
        // Only a non-null "planoPartoTO" argument counts. It switches the screen to editing an
        // existing plan, shown by relabelling the button to the atualizar string. If the
        // parcelable is not a PlanoPartoTO, `as?` leaves mPlanoPartoTO null.
        if (bundle != null && bundle.containsKey("planoPartoTO")) {
            if (bundle["planoPartoTO"] != null) {
                val planoPartoTO: Parcelable? = bundle.getParcelable("planoPartoTO")
                mPlanoPartoTO = planoPartoTO as? PlanoPartoTO
                val btnFinalizar = root.findViewById<Button>(R.id.btnFinalizar)
                btnFinalizar?.setText(requireContext().getString(R.string.atualizar))
            }
        }
        // Answers given before the fragment was recreated take precedence over the arguments.
        if (savedInstanceState != null && savedInstanceState.containsKey(ESTADO_PLANO_PARTO)) {
            // As with the arguments, a parcelable of another type yields null here instead of
            // throwing.
            mPlanoPartoTO = savedInstanceState.getParcelable<Parcelable>(ESTADO_PLANO_PARTO) as? PlanoPartoTO
        }
        // The adapter must exist before configListForm runs, because its notifyDataSetChanged goes
        // through mAdapter; if the order were swapped, the rows would still be added but no
        // refresh would be sent.
        configRecyclerPlano(root)
        configOnClicks(root)
        configListForm()

        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the answers under ESTADO_PLANO_PARTO, the key onCreateView checks first, so
        // choices survive recreation such as a rotation.
        outState.putParcelable(ESTADO_PLANO_PARTO, mPlanoPartoTO)
    }

    private fun configRecyclerPlano(view: View?) {
        val context = requireContext()
        val iPlanoPartoChange = object : AdapterPlanoParto.IPlanoPartoChange{
            override fun onChange(position: Int, valor: String, nomeCampo: String?) {
                // The keys are the companion constants that configListForm hands to each row.
                // valor.toInt() throws NumberFormatException if the adapter reports a non-numeric
                // value.
                when(nomeCampo){
                    LIBERDADE_POSICAO_MELHOR -> {mPlanoPartoTO?.posicao = valor.toInt()}
                    LIBERDADE_BEBER_LIQUIDOS -> {mPlanoPartoTO?.beberLiquidos = valor.toInt()}
                    PREFERENCIA_PARTO -> {mPlanoPartoTO?.viaParto = valor.toInt()}
                    LIBERDADE_CAMINHAR_MUDAR_POSICAO -> {mPlanoPartoTO?.liberdadeCaminharPosicao = valor.toInt()}
                    OPINIAO_TIPO_PARTO -> {mPlanoPartoTO?.viaPartoIndicacao = valor.toInt()}
                    MONITORAMENTO_FETAL -> {mPlanoPartoTO?.monitoramentoFetal = valor.toInt()}
                    RASPAGEM_PUBIANOS -> {mPlanoPartoTO?.raspagem = valor.toInt()}
                    OFERECIDA_ANALGESIA -> {mPlanoPartoTO?.analgesia = valor.toInt()}
                    EPISIOTOMIA -> {mPlanoPartoTO?.episiotomia = valor.toInt()}
                    BEBE_PELE_PELE -> {mPlanoPartoTO?.colocarBebeColo = valor.toInt()}
                    AMAMENTACAO_HORA_VIDA -> {mPlanoPartoTO?.amamentacao = valor.toInt()}
                    BEBE_COMIGO -> {mPlanoPartoTO?.permanecaComigo = valor.toInt()}
                    RESTRICAO_COLIRIO -> {mPlanoPartoTO?.restricaoColirio = valor.toInt()}
                    RESTRICAO_OCITOCINA -> {mPlanoPartoTO?.usoOcitocinaSintetica = valor.toInt()}
                }
            }
        }
        mAdapter = AdapterPlanoParto(context, mListDataForm, iPlanoPartoChange)
        view?.let {
            val recycler: RecyclerView? = it.findViewById(R.id.recyclerPlanoParto)
            recycler?.let { r ->
                ViewCompat.setNestedScrollingEnabled(r, false)
                r.adapter = mAdapter
            }
        }
    }

    private fun configOnClicks(view: View) {
        val btnFinalizar: Button? = view.findViewById(R.id.btnFinalizar)
        btnFinalizar?.setOnClickListener { clicked ->
            if(isFormValid()){
                val progress: CoordinatorLayout? = view.findViewById(R.id.progress)
                progress?.let {
                    progress.visibility = View.VISIBLE
                }

                val lockableScroll: LockableNestedScrollView? = view
                    .findViewById(R.id.lockableScroll)
                lockableScroll?.let {
                    lockableScroll.setScrollingEnabled(false)
                }

                clicked.setEnabled(false)
                val context = requireContext()
                // mPlanoPartoTO is passed as is. isFormValid has just confirmed it is non-null
                // with all fields set.
                planoPartoViewModel.enviaPlanoParto(context, mPlanoPartoTO)
            } else{
                // Shown when any answer is still missing; the form stays unlocked.
                AlertAndroid.showConfirmDialogPadrao(requireContext(),
                    "Preencha todos os campos")
            }

        }
    }

    /**
     * True only when mPlanoPartoTO is non-null and all fourteen answers are set. With a null
     * PlanoPartoTO, the first `?.` gives null, `null != null` is false, and the check fails at
     * once.
     */
    private fun isFormValid(): Boolean {
        return mPlanoPartoTO?.viaParto != null &&
                mPlanoPartoTO?.viaPartoIndicacao != null &&
                mPlanoPartoTO?.usoOcitocinaSintetica != null &&
                mPlanoPartoTO?.beberLiquidos != null &&
                mPlanoPartoTO?.liberdadeCaminharPosicao != null &&
                mPlanoPartoTO?.monitoramentoFetal != null &&
                mPlanoPartoTO?.raspagem != null &&
                mPlanoPartoTO?.analgesia != null &&
                mPlanoPartoTO?.posicao != null &&
                mPlanoPartoTO?.episiotomia != null &&
                mPlanoPartoTO?.colocarBebeColo != null &&
                mPlanoPartoTO?.amamentacao != null &&
                mPlanoPartoTO?.permanecaComigo != null &&
                mPlanoPartoTO?.restricaoColirio != null

    }

    private fun configListForm() {
        // Seventeen slots: three section headers at 0, 9 and 14, and fourteen questions, one for
        // each PlanoPartoTO field checked by isFormValid.
        val listTmp: Array<HistoricoPessoalItemForm?> = arrayOfNulls(17)
        listTmp[0] = OpcaoHeader(getString(R.string.planejamento_trabalho_parto), null, null, false)
        // Each question gets a label, the current answer as text or null (viaParto 2 becomes "2"),
        // and the key that onChange matches. Only rows 1, 2 and 6 also pass a pair of option label
        // resources.
        listTmp[1] = OpcaoDoisValores(
            getString(R.string.preferencia_plano_parto),
            mPlanoPartoTO?.viaParto?.toString(),
            PREFERENCIA_PARTO,
            false,
            R.string.normal, R.string.cesarea)
        listTmp[2] = OpcaoDoisValores(
            getString(R.string.opiniao_indicacao_tipo_parto),
            mPlanoPartoTO?.viaPartoIndicacao?.toString(),
            OPINIAO_TIPO_PARTO,
            false,
            R.string.normal, R.string.cesarea)
        listTmp[3] = OpcaoDoisValores(
            getString(R.string.restricao_ocitocina_sintetica),
            mPlanoPartoTO?.usoOcitocinaSintetica?.toString(),
            RESTRICAO_OCITOCINA,
            false)
        listTmp[4] = OpcaoDoisValores(
            getString(R.string.liberdade_beber_liquidos),
            mPlanoPartoTO?.beberLiquidos?.toString(),
            LIBERDADE_BEBER_LIQUIDOS,
            false)
        listTmp[5] = OpcaoDoisValores(
            getString(R.string.liberdade_caminhar_mudar_posicao),
            mPlanoPartoTO?.liberdadeCaminharPosicao?.toString(),
            LIBERDADE_CAMINHAR_MUDAR_POSICAO,
            false)
        listTmp[6] = OpcaoDoisValores(
            getString(R.string.monitoramento_fetal),
            mPlanoPartoTO?.monitoramentoFetal?.toString(),
            MONITORAMENTO_FETAL,
            false,
            R.string.continuo, R.string.ocasional)
        listTmp[7] = OpcaoDoisValores(
            getString(R.string.raspagem_pubianos),
            mPlanoPartoTO?.raspagem?.toString(),
            RASPAGEM_PUBIANOS,
            false)
        listTmp[8] = OpcaoDoisValores(
            getString(R.string.oferecida_analgesia),
            mPlanoPartoTO?.analgesia?.toString(),
            OFERECIDA_ANALGESIA,
            false)
        // The header indexes split the questions into labour, the moment of birth and after birth;
        // moving a row means keeping these indexes in order.
        listTmp[9] = OpcaoHeader(getString(R.string.planejamento_momento_parto), null, null, false)
        listTmp[10] = OpcaoDoisValores(
            getString(R.string.liberdade_posicao_melhor),
            mPlanoPartoTO?.posicao?.toString(),
            LIBERDADE_POSICAO_MELHOR,
            false)
        listTmp[11] = OpcaoDoisValores(
            getString(R.string.episiotomia),
            mPlanoPartoTO?.episiotomia?.toString(),
            EPISIOTOMIA,
            false)
        listTmp[12] = OpcaoDoisValores(
            getString(R.string.bebe_pele_pele),
            mPlanoPartoTO?.colocarBebeColo?.toString(),
            BEBE_PELE_PELE,
            false)
        listTmp[13] = OpcaoDoisValores(
            getString(R.string.amamentacao_primeira_hora),
            mPlanoPartoTO?.amamentacao?.toString(),
            AMAMENTACAO_HORA_VIDA,
            false)
        listTmp[14] = OpcaoHeader(getString(R.string.planejamento_apos_parto), null, null, false)
        listTmp[15] = OpcaoDoisValores(
            getString(R.string.bebe_comigo),
            mPlanoPartoTO?.permanecaComigo?.toString(),
            BEBE_COMIGO,
            false)
        listTmp[16] = OpcaoDoisValores(
            getString(R.string.restricao_colirio),
            mPlanoPartoTO?.restricaoColirio?.toString(),
            RESTRICAO_COLIRIO,
            false)
        // filterNotNull drops any slot left unassigned. addAll appends to whatever mListDataForm
        // already holds.
        mListDataForm.addAll(listTmp.filterNotNull())
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Each question key is used in two places: configListForm hands it to a row, and onChange
     * matches it. Renaming one without the other silently drops that answer.
     */
    companion object {
        private const val PREFERENCIA_PARTO = "preferenciaParto"
        private const val OPINIAO_TIPO_PARTO = "opiniaoTipoParto"
        private const val RESTRICAO_OCITOCINA = "restricaoOcitocina"
        private const val LIBERDADE_BEBER_LIQUIDOS = "liberdadeBeberLiquidos"
        private const val LIBERDADE_CAMINHAR_MUDAR_POSICAO = "liberdadeCaminharMudarPosicao"
        private const val MONITORAMENTO_FETAL = "monitoramentoFetal"
        private const val RASPAGEM_PUBIANOS = "raspagemPubianos"
        private const val OFERECIDA_ANALGESIA = "oferecidaAnalgesia"
        private const val LIBERDADE_POSICAO_MELHOR = "liberdadePosicaoMelhor"
        private const val EPISIOTOMIA = "episiotomia"
        private const val BEBE_PELE_PELE = "bebePelePele"
        private const val AMAMENTACAO_HORA_VIDA = "amamentacaoPrimeiraHoraVida"
        private const val BEBE_COMIGO = "bebeComigo"
        private const val RESTRICAO_COLIRIO = "restricaoColirio"
        private const val ESTADO_PLANO_PARTO = "estadoPlanoPartoTO"

        /**
         * The extras become the fragment's arguments; a non-null "planoPartoTO" entry opens the
         * form prefilled, in update mode.
         */
        fun newInstance(extras: Bundle?): PlanoPartoFragment {
            val newFragment = PlanoPartoFragment()
            newFragment.arguments = extras
            return newFragment
        }
    }
}
