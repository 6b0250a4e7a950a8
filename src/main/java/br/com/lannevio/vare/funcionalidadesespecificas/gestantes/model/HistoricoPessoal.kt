/*
 * Holds one record of personal health history as mutable text fields identified by matricula,
 * where each field starts as an empty string, so the record can be built with no arguments and
 * filled in later.
 */
package br.com.lannevio.vare.funcionalidadesespecificas.gestantes.model

/**
 * Equality, hashing and copy cover every constructor property, so two records match only when all
 * fields match. The String fields may still be set to null. The fields outras_doencas and
 * medicamentos are typed Any, so they accept any non-null value, and readers must check its type
 * before use.
 */
data class HistoricoPessoal(var matricula: String? = "",
                            var peso: String? = "",
                            var altura: String? = "",
                            var hipertensao: String? = "",
                            var diabetes: String? = "",
                            var fumante: String? = "",
                            var tireoide: String? = "",
                            var asma: String? = "",
                            var anemia: String? = "",
                            var depressao: String? = "",
                            var cancer: String? = "",
                            var hepatite: String? = "",
                            var eplepsia: String? = "",
                            var trombose: String? = "",
                            var cirurgia_ginecologica: String? = "",
                            var hiv: String? = "",
                            var cardiopatia: String? = "",
                            var outras_doencas: Any = "",
                            var consome_alcool: String? = "",
                            var medicamentos: Any = "",
                            var tipo_sanguineo: String? = "",
                            var fator_rh: String? = "",
                            var sifilis: String? = "",
                            var cerveja: String? = "",
                            var vinho: String? = "",
                            var destilados: String? = ""
)
