/*
 * Stand-in for br.com.tcsistemas.common.string.StringHelper, the maker's utility library that no
 * registry serves: the string helpers the app's code calls.
 */
package br.com.tcsistemas.common.string;

public class StringHelper {

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** The first value that is not null (and, for text, not blank); null when there is none. */
    public static Object coalesce(Object... valores) {
        for (Object valor : valores) {
            if (valor != null && !(valor instanceof String && isBlank((String) valor))) {
                return valor;
            }
        }
        return null;
    }

    /** Keeps only the letters and digits of the text. */
    public static String filtraTextoENumero(String s) {
        return s == null ? null : s.replaceAll("[^\\p{L}\\p{N}]", "");
    }

    /** Formats a Brazilian phone number: (DD) NNNN-NNNN or (DD) NNNNN-NNNN; other text unchanged. */
    public static String maskTelefone(String telefone) {
        if (telefone == null) {
            return null;
        }
        String d = telefone.replaceAll("\\D", "");
        if (d.length() != 10 && d.length() != 11) {
            return telefone;
        }
        int meio = d.length() - 4;
        return "(" + d.substring(0, 2) + ") " + d.substring(2, meio) + "-" + d.substring(meio);
    }

    /** Joins the parts that are not blank with the separator. */
    public static String mergeSeparator(String separador, String... partes) {
        StringBuilder sb = new StringBuilder();
        for (String parte : partes) {
            if (isNotBlank(parte)) {
                if (sb.length() > 0) {
                    sb.append(separador);
                }
                sb.append(parte);
            }
        }
        return sb.toString();
    }
}
