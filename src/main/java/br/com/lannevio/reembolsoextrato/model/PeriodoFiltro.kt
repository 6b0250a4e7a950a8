/*
 * Holds a filter as either a period label or an explicit date range, and derives its start and end
 * dates. Explicit dates win; otherwise the start is counted back from now and the end is the
 * current moment.
 */
package br.com.lannevio.reembolsoextrato.model

import android.content.Context

import com.bradebex.vale.R

import java.util.Calendar
import java.util.Date

class PeriodoFiltro() {

    var periodo: String? = null
    var dtIni: Date? = null
    var dtFim: Date? = null

    constructor(periodo: String) : this() {
        this.periodo = periodo
    }

    constructor(dtIni: Date, dtFim: Date) : this() {
        this.dtIni = dtIni
        this.dtFim = dtFim
    }

    fun getDtIniCalculada(ctx: Context): Date? {
        if (dtIni != null) {
            return dtIni
        }

        // periodo holds one of the localized period labels
        val c = Calendar.getInstance()
        if (periodo == ctx.getString(R.string.autorizacao_6_meses)) {
            c.add(Calendar.MONTH, -6)
            return c.time
        }
        if (periodo == ctx.getString(R.string.autorizacao_3_meses)) {
            c.add(Calendar.MONTH, -3)
            return c.time
        }
        if (periodo == ctx.getString(R.string.autorizacao_30_dias)) {
            // This counts thirty days, not one calendar month; from 31 March, the start is 1
            // March.
            c.add(Calendar.DAY_OF_MONTH, -30)
            return c.time
        }

        // A label that matches none of the three strings gives no start date.
        return null
    }

    fun getDtFimCalculada(): Date {
        return dtFim ?: Date()
    }
}
