/*
 * Holds one pregnancy-history record as a mutable data class where every property has a default,
 * so it can be built empty and then filled field by field. Most properties are Int counters or
 * flags starting at 0, and dum and ultimo_parto are nullable Dates.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model

import java.util.Date

/**
 * tratamentos is typed Any and defaults to an empty string, so callers must check its runtime type
 * before using it.
 */
data class HistoricoGestacoes(
    var id: Int? = null,
    var matricula: String? = "",
    var dum: Date? = null,
    var primeira_gestacao: Int = 0,
    var ultimo_parto: Date? = null,
    var gestacoes: Int = 0,
    var partos_normais: Int = 0,
    var partos_cesariana: Int = 0,
    var gemeos: Int = 0,
    var tratamentos_engravidar: Int = 0,
    var tratamentos: Any = "",
    var gravidez_interrompida: Int = 0,
    var quant_gravidez_interrompida: Int = 0,
    var amamentou: Int = 0,
    // riscos
    var internacao_uti: Int = 0,
    var internacao_uti_neonatal: Int = 0,
    var eclampsia: Int = 0,
    var pre_eclampsia: Int = 0,
    var descolamento_placenta: Int = 0,
    var diabetes_gestacional: Int = 0,
    var hemorragia: Int = 0,
    var placenta_previa: Int = 0,
    var infeccao: Int = 0,
    var prematuridade: Int = 0,
    var depressao: Int = 0,
    var atonia_uterina: Int = 0
) {
    companion object {
        /**
         * Constant string equal to the class name, shared by all instances.
         */
        const val PARAM = "HistoricoGestacoes"
    }
}
