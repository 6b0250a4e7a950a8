/*
 * Runs the sending and confirmation screen for a new medical certificate. It reads an
 * AtestadoMedicoInserir from the intent, asks the presenter to create it after one second, and
 * updates the screen as the presenter calls back. showLoad and hideLoad swap the sending panel and
 * the sent card. showSuccess fills in the protocol and request date and enables back navigation,
 * while showError returns RESULT_OK and finishes. The conclude button, and back after success,
 * open the list activity with CLEAR_TOP.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import br.com.lannevio.funcionalidesespecificas.FuncionalidadeEspecifica6Activity
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.datasource.NovosAtestadosRepositoryImpl
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.AtestadoMedicoInserir
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.AtestadoMedicoInserirResponseData
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.presenter.NovosAtestadosContract
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.presenter.NovosAtestadosPresenter
import br.com.tcsistemas.common.date.DataHelper

import com.bradebex.vale.R

class NovoAtestadoEnviaActivity : AppCompatActivity(), NovosAtestadosContract.NovosAtestadosView {

    /**
     * Stays false until showSuccess runs, and onBackPressed checks it to decide whether back does
     * anything.
     */
    private var mReturnToList = false
    private var mAtestadoMedicoInserir: AtestadoMedicoInserir? = null

    /**
     * Created on first use with this activity as the view and a new repository instance.
     */
    private val mPresenter: NovosAtestadosPresenter by lazy {
        NovosAtestadosPresenter(
            this,
            NovosAtestadosRepositoryImpl()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_vale_novo_atestado_conclusao)
        supportActionBar?.hide()

        // When there is no extra under this key, nothing is sent and the layout stays in its
        // initial state.
        mAtestadoMedicoInserir = intent.extras?.getParcelable("atestadosMedicosInserir")

        mAtestadoMedicoInserir?.let {
            // Handler() binds to the looper of the thread running onCreate, so the presenter call
            // runs on the main thread 1000 ms later.
            Handler().postDelayed({
                mPresenter.createNovoAtestado(this, it)
            }, 1000)
        }

        // The listener is attached whatever the outcome, so the button returns to the list even
        // before a response arrives.
        findViewById<Button>(R.id.btn_concluir).setOnClickListener { returnToList() }
    }

    // region **************************** Override NovosAtestadosView ****************************
    override fun showLoad() {
        findViewById<LinearLayout>(R.id.linearEnviandoSolicitacao).visibility = View.VISIBLE
        // INVISIBLE keeps the card's space in the layout while sending, whereas hideLoad removes
        // the sending panel with GONE.
        findViewById<CardView>(R.id.cardViewSolicitacaoEnviada).visibility = View.INVISIBLE
    }

    override fun hideLoad() {
        findViewById<LinearLayout>(R.id.linearEnviandoSolicitacao).visibility = View.GONE
        findViewById<CardView>(R.id.cardViewSolicitacaoEnviada).visibility = View.VISIBLE
    }

    override fun showSuccess(response: AtestadoMedicoInserirResponseData?) {
        // This flag is set before the null checks, so back navigation is enabled even when the
        // response or its protocol is null.
        mReturnToList = true
        response?.protocolo?.let { protocolo ->
            findViewById<CardView>(R.id.cardViewProtocolo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textNumeroProtocolo).text =
                getString(R.string.novos_atestados_medicos_protocolo, protocolo)

            // The date row is nested inside the protocol block, so it appears only when a protocol
            // is present as well.
            response.dataSolicitacao?.let { dataSolicitacao ->
                findViewById<TextView>(R.id.textViewDataSolicitacao).visibility = View.VISIBLE
                // The server timestamp is parsed with one DataHelper pattern and formatted with
                // another for display.
                findViewById<TextView>(R.id.textViewDataSolicitacao).text =
                    getString(
                        R.string.novo_atestados_medicos_solicitante_data_solicitacao,
                        DataHelper.format(
                            DataHelper.parse(
                                dataSolicitacao,
                                DataHelper.FormatoData.YYYYtcMMtcDDHHmmss
                            ),
                            DataHelper.FormatoData.DDbrMMbrYYYY
                        )
                    )
            }
        }
    }

    override fun showError() {
        // The caller receives RESULT_OK with an empty intent, and the screen closes.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onBackPressed() {
        // super is not called, so back is ignored until success, and after that it opens the list
        // instead of finishing.
        if (mReturnToList)
            returnToList()
    }

    fun returnToList() {
        val intent = Intent(this, FuncionalidadeEspecifica6Activity::class.java)
        // Any activities stacked above an existing instance of the list activity in the task are
        // finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
