/*
 * Stand-in for br.com.tcsistemas.common.date.DataHelper, the maker's utility library that no
 * registry serves: date formatting and parsing with the patterns the app's code names.
 */
package br.com.tcsistemas.common.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataHelper {

    private static final Locale BR = new Locale("pt", "BR");

    /** Patterns by name: br = "/", tc = "-". */
    public enum FormatoData {
        DDbrMMbrYYYY("dd/MM/yyyy"),
        DDbrMMbrYYYYHHmm("dd/MM/yyyy HH:mm"),
        DDbrMMbrYYYYHHmmss("dd/MM/yyyy HH:mm:ss"),
        YYYYtcMMtcDD("yyyy-MM-dd"),
        YYYYtcMMtcDDHHmmss("yyyy-MM-dd HH:mm:ss");

        private final String formato;

        FormatoData(String formato) {
            this.formato = formato;
        }

        public String getFormato() {
            return formato;
        }
    }

    /** The default pattern is dd/MM/yyyy. */
    public static String format(Date date) {
        return format(date, FormatoData.DDbrMMbrYYYY);
    }

    public static String format(Date date, FormatoData formato) {
        return format(date, formato.getFormato());
    }

    /** Null for a null date. */
    public static String format(Date date, String formato) {
        return date == null ? null : new SimpleDateFormat(formato, BR).format(date);
    }

    /** The default pattern is dd/MM/yyyy. */
    public static Date parse(String data) throws ParseException {
        return parse(data, FormatoData.DDbrMMbrYYYY);
    }

    public static Date parse(String data, FormatoData formato) throws ParseException {
        return parse(data, formato.getFormato());
    }

    /** Strict: text that is not a date in the pattern (or null) throws ParseException. */
    public static Date parse(String data, String formato) throws ParseException {
        if (data == null) {
            throw new ParseException("null", 0);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formato, BR);
        sdf.setLenient(false);
        return sdf.parse(data);
    }
}
