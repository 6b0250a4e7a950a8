/*
 * Stand-in for the operator's servers, which can't be had here: a small HTTP server on loopback
 * (the JDK's com.sun.net.httpserver with Jackson). It keeps its state in memory, seeded from
 * seed.json, and answers each call from the request and that state. One handler per part of the app
 * (see MODULES); the app reaches it through its one server setting (R.string.url_servidor).
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

public class Backend {

    public static final int DEFAULT_PORT = 8088;
    public static final ObjectMapper MAPPER = new ObjectMapper();

    /** A part of the app's server side: registers its routes. */
    public interface Module {
        void register(Backend backend);
    }

    /** Answers one call. */
    public interface Route {
        void handle(Exchange ex) throws Exception;
    }

    private static final Module[] MODULES = {
        new ConfiguracaoHandler(),
        new LoginHandler(),
        new DashboardHandler(),
        new S3Handler(),
        new ReembolsoRhHandler(),
        new ReembolsoCmsHandler(),
        new ReembolsoHandler(),
        new AtestadosHandler(),
        new GestantesHandler(),
        new GestantesCartaoHandler(),
        new GestantesForumHandler(),
        new FuncionalidadesEspecificasHandler(),
        new BiometriaHandler(),
        new AvisosLgpdHandler(),
    };

    private static Backend running;

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** The server's whole state, seeded from seed.json. Handlers synchronize on it. */
    public final ObjectNode state;

    private Backend(int port) throws IOException {
        state = data("seed.json");
        for (Module m : MODULES) m.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", http -> {
            Exchange ex = new Exchange(http);
            try {
                Route r = find(ex.method() + " " + ex.path());
                if (r == null) r = find("* " + ex.path());
                if (r == null) ex.error(404, "Not found: " + ex.method() + " " + ex.path());
                else r.handle(ex);
            } catch (Exception e) {
                ex.error(500, String.valueOf(e));
            } finally {
                http.close();
            }
        });
        server.start();
    }

    /** Longest registered prefix that matches "METHOD /path" (a route ending in "/" matches what follows). */
    private Route find(String key) {
        Route best = null;
        int len = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String k = e.getKey();
            boolean match = k.equals(key) || (k.endsWith("/") && key.startsWith(k));
            if (match && k.length() > len) {
                best = e.getValue();
                len = k.length();
            }
        }
        return best;
    }

    /** A JSON data file shipped beside the stand-in's classes. */
    public static ObjectNode data(String resource) {
        try (InputStream in = Backend.class.getResourceAsStream(resource)) {
            return (ObjectNode) MAPPER.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reimbursement APIs' reply envelope: status and the time of the request in milliseconds. */
    public static ObjectNode envelope(boolean status) {
        ObjectNode reply = MAPPER.createObjectNode();
        reply.put("status", status);
        reply.put("request_timestamp", System.currentTimeMillis());
        return reply;
    }

    /** That envelope with the data, or (critica not null) status false with the critique. */
    public static void reply(Exchange ex, JsonNode data, String critica) throws IOException {
        ObjectNode reply = envelope(critica == null);
        if (data != null) reply.set("data", data);
        if (critica != null) reply.putArray("critical").addObject().put("descricao", critica);
        ex.json(reply);
    }

    public void get(String path, Route r) { routes.put("GET " + path, r); }

    public void post(String path, Route r) { routes.put("POST " + path, r); }

    public void put(String path, Route r) { routes.put("PUT " + path, r); }

    public void any(String path, Route r) { routes.put("* " + path, r); }

    /** Base address of the server, e.g. http://127.0.0.1:8088/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts the stand-in once per process on the given port (tests call it before the app). */
    public static synchronized Backend start(int port) throws IOException {
        if (running == null) running = new Backend(port);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        System.out.println("Backend stand-in on " + start(port).baseUrl());
    }
}
