/*
 * Formats a nullable Date into dd/MM/yyyy and HH:mm text through companion helpers, and
 * getDataHora joins both into one sentence.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.gestantes.forum.util

import java.text.SimpleDateFormat
import java.util.Date

class Util {

    companion object {

        fun getDataHora(dataHora: Date?): String {
            val data = getData(dataHora)

            return "às ${getHora(dataHora)} . em ${data}"
        }

        fun getData(data: Date?): String {
            if (data != null) {
                return SimpleDateFormat("dd/MM/yyyy").format(data.time)
            }
            // A null date yields one space, so getDataHora still builds its sentence with blank
            // fields.
            return " "
        }

        fun getHora(data: Date?): String {
            if (data != null) {
                return SimpleDateFormat("HH:mm").format(data.time)
            }
            return " "
        }

    }
}
