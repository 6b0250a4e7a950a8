/* Part of the backend stand-in (see Backend): one HTTP call, its parameters, and the reply. */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Exchange {

    private final HttpExchange http;
    private final Map<String, String> query = new LinkedHashMap<>();
    private byte[] body;
    private Map<String, String> form;

    Exchange(HttpExchange http) {
        this.http = http;
        parse(http.getRequestURI().getRawQuery(), query);
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public String method() { return http.getRequestMethod(); }

    public String path() { return http.getRequestURI().getPath(); }

    /** The part of the path after the given prefix, e.g. an id in /reembolso/excluir/{id}. */
    public String rest(String prefix) { return path().substring(prefix.length()); }

    public String header(String name) { return http.getRequestHeaders().getFirst(name); }

    public String query(String name) { return query.get(name); }

    public byte[] body() throws IOException {
        if (body == null) {
            try (InputStream in = http.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
        }
        return body;
    }

    /** A parameter from the query string or a form-encoded body. */
    public String param(String name) throws IOException {
        if (query.containsKey(name)) return query.get(name);
        if (form == null) {
            form = new LinkedHashMap<>();
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body(), StandardCharsets.UTF_8), form);
            }
        }
        return form.get(name);
    }

    /** The body read as JSON (an empty object when there is none). */
    public JsonNode json() throws IOException {
        byte[] b = body();
        return b.length == 0 ? Backend.MAPPER.createObjectNode() : Backend.MAPPER.readTree(b);
    }

    public void replyHeader(String name, String value) { http.getResponseHeaders().set(name, value); }

    public void reply(int status, String contentType, byte[] bytes) throws IOException {
        http.getResponseHeaders().set("Content-Type", contentType);
        http.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void json(Object value) throws IOException {
        reply(200, "application/json; charset=utf-8", Backend.MAPPER.writeValueAsBytes(value));
    }

    public void html(String page) throws IOException {
        reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public void error(int status, String message) throws IOException {
        reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }
}
