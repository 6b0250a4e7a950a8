/*
 * Sends a new medical certificate to the server by turning each form field, the logged user's
 * login data and client customization values into plain-text request bodies for one Retrofit call.
 * The result reaches the caller only through the callback: the server's status and body when a
 * body arrives, otherwise (false, null). That pair is also sent when there is no logged user or
 * login data, when building the request throws, when the call fails, and when no body is read. No
 * value is returned, and the network result arrives after the method has returned.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.datasource

import android.content.Context
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RetornoSemListaGenericWS
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.RetrofitAtestadosInstanceService
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.AtestadoMedicoInserir
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model.AtestadoMedicoInserirResponseData
import br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.presenter.NovosAtestadosContract
import br.com.tcsistemas.common.date.DataHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NovosAtestadosRepositoryImpl: NovosAtestadosContract.NovosAtestadosRepository {
    override fun createNewAtestado(
        context: Context,
        atestadoMedicoInserir: AtestadoMedicoInserir,
        callback: (Boolean, RetornoSemListaGenericWS<AtestadoMedicoInserirResponseData, CriticaTO>?) -> Unit
    ) {
        // Service and customization are fetched from the context on each call, so nothing is kept
        // between submissions.
        val serviceWs = RetrofitAtestadosInstanceService.getInstance(context)
        val customizacao = CustomizacaoCliente(context)
        val operadora_id = customizacao.idOperadora

        // With no logged user or no loginTO the let is skipped and the run block below answers
        // (false, null) without a network call.
        GrupoFamiliaDAO(context)
            .findLogado()
            ?.loginTO?.let { loginTO ->
                try {
                    // Both dates come from the form as dd/MM/yyyy and are re-emitted in that form.
                    // A parse error lands in the catch below and reports (false, null).
                    val dataAtestado = createRequestBody(DataHelper
                        .format(DataHelper.parse(atestadoMedicoInserir.dataAtestado, DataHelper.FormatoData.DDbrMMbrYYYY) , DataHelper.FormatoData.DDbrMMbrYYYY))

                    val dataInicioAtestado = createRequestBody(DataHelper
                        .format(DataHelper.parse(atestadoMedicoInserir.dataInicioAtestado, DataHelper.FormatoData.DDbrMMbrYYYY) , DataHelper.FormatoData.DDbrMMbrYYYY))

                    // Null optional fields are sent as empty text parts, so every part is present
                    // in each request.
                    val numeroDias = createRequestBody( atestadoMedicoInserir.numeroDias ?: "")
                    val cid = createRequestBody(atestadoMedicoInserir.cid ?: "")
                    val crm = createRequestBody(atestadoMedicoInserir.crm ?: "")
                    // MATRI is sent twice, here as matriculaEmpregado and again below as
                    // xMatricula.
                    val idFuncionario = createRequestBody(loginTO.MATRI)
                    val comprovante = createRequestBody(atestadoMedicoInserir.comprovante ?: "")
                    val emailFuncionario =  createRequestBody(atestadoMedicoInserir.emailFuncionario ?: "")
                    val telefoneFuncionario =  createRequestBody(atestadoMedicoInserir.telefoneFuncionario ?: "")
                    val nomeEmpregado =  createRequestBody(atestadoMedicoInserir.nomeEmpregado ?: "")
                    val matri =  createRequestBody(loginTO.MATRI)
                    val idOperadora = createRequestBody(operadora_id)
                    val hash = createRequestBody(customizacao.msHash)
                    val login = createRequestBody(loginTO.LOGIN)
                    // The stored META_LOGIN goes out unchanged, still Base64 text, in the
                    // metaLogin part, or empty when absent.
                    val password =  createRequestBody(loginTO.META_LOGIN ?: "")
                    val emailGestor = createRequestBody(atestadoMedicoInserir.emailGestor ?: "")
                    val localFisico = createRequestBody(atestadoMedicoInserir.localFisico ?: "")
                    val checkDocumentos = createRequestBody(
                        atestadoMedicoInserir.checkDocumentos ?: "")

                    // enqueue runs the call asynchronously; Retrofit on Android delivers these
                    // callbacks on the main thread by default.
                    serviceWs.postInserirNovoAtestado(
                        dataAtestado = dataAtestado,
                        dataInicioAtestado = dataInicioAtestado,
                        numeroDias = numeroDias,
                        cid = cid,
                        crm =  crm,
                        matriculaEmpregado = idFuncionario,
                        comprovante = comprovante,
                        emailFuncionario = emailFuncionario,
                        telefoneSecundario = telefoneFuncionario,
                        nomeEmpregado = nomeEmpregado,
                        xMatricula =  matri,
                        idOperadora = idOperadora,
                        mshash = hash,
                        xlogin = login,
                        metaLogin = password,
                        emailGestor = emailGestor,
                        localFisico = localFisico,
                        checkDocumentos = checkDocumentos
                    ).enqueue(object : Callback<RetornoSemListaGenericWS<AtestadoMedicoInserirResponseData, CriticaTO>> {
                        // Retrofit calls this when the request cannot be made or the response
                        // cannot be read, and it is reported like a missing user.
                        override fun onFailure(call: Call<RetornoSemListaGenericWS<AtestadoMedicoInserirResponseData, CriticaTO>>, t: Throwable) {
                            t.printStackTrace()
                            LogHelper.log(t)
                            callback.invoke(false, null)
                        }

                        override fun onResponse(
                            call: Call<RetornoSemListaGenericWS<AtestadoMedicoInserirResponseData, CriticaTO>>,
                            response: Response<RetornoSemListaGenericWS<AtestadoMedicoInserirResponseData, CriticaTO>>
                        ) {
                            // body() is null for a non-2xx response or an empty body, and both
                            // cases give (false, null).
                            val retorno = response.body()
                            if (retorno != null) {
                                // Success is the server's own status flag, and the body is passed
                                // even when that flag is false, so the caller can still read what
                                // came back.
                                callback.invoke(retorno.status, retorno)
                            } else {
                                callback.invoke(false,null)
                            }
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogHelper.log(e)
                    callback.invoke(false, null)
                }
            }?: run {
                callback.invoke(false, null)
            }
    }



    /**
     * Every field is sent as text/plain; that type string is well formed, so the media type is not
     * null.
     */
    private fun createRequestBody(valor: String): RequestBody{
        return valor.toRequestBody("text/plain".toMediaTypeOrNull())
    }


}
