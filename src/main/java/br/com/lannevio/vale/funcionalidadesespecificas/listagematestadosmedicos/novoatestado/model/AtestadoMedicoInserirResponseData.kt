package br.com.lannevio.vale.funcionalidadesespecificas.listagematestadosmedicos.novoatestado.model

import com.google.gson.annotations.SerializedName

data class AtestadoMedicoInserirResponseData(

    /** O CID do problema de saúde do trabalhador. */
    @SerializedName("cid")
    var cid: String?,

    /** O comprovante do documento enviado.  */
    @SerializedName("comprovante")
    var comprovante: String?,

    /** O CRM do médico que emitiu este atestado de saúde. */
    @SerializedName("crm")
    var crm: String?,

    /** A data na qual o atestado foi emitido.  */
    @SerializedName("dataAtestado")
    var dataAtestado: String?,

    /** A data de início deste atestado.  */
    @SerializedName("data_inicio_atestado")
    var dataInicioAtestado: String?,

    /** A data na qual a solicitação foi gerada no sistema.  */
    @SerializedName("data_solicitacao")
    var dataSolicitacao: String?,

    /** O e-mail do funcionario  */
    @SerializedName("emailBeneficiario")
    var emailFuncionario: String?,

    /** A matricula do funcionario (empregado)  */
    @SerializedName("matricula_beneficiario")
    var matriculaEmpregado: String?,

    /** O nome do empregado  */
    @SerializedName("nome_beneficiario")
    var nomeEmpregado: String?,

    /** A quantidade de dias deste atestado.  */
    @SerializedName("numeroDias")
    var numeroDias: Int?,

    /** O protocolo gerado para este atestado médico.  */
    @SerializedName("protocolo")
    var protocolo: String?,

    /** O telefone do funcionario  */
    @SerializedName("telefoneBeneficiario")
    var telefoneFuncionario: String?,

    /** Indica se existe documento adicional.  */
    @SerializedName("possui_documento_adicional")
    var checkDocumentos: String?

)
