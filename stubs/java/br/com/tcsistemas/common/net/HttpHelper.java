/*
 * Stand-in for br.com.tcsistemas.common.net.HttpHelper, the maker's utility library that no
 * registry serves: builds a URL query string.
 */
package br.com.tcsistemas.common.net;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {

    /** "k1=v1&k2=v2", keys and values URL-encoded as UTF-8; a null value is sent empty. */
    public static String getQueryString(Map<String, String> parametros) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : parametros.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String valor = e.getValue() == null ? "" : e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(valor, "UTF-8"));
        }
        return sb.toString();
    }
}
