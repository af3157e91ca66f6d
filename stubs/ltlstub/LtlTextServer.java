// Stand-in for the text server of the text-localization library (com.example.ltl): serves text lists and contents per app, country and language on loopback.
package ltlstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds texts per app, country, language and text id, each with a major and minor version, and
 * answers the library's two calls:
 * <ul>
 * <li>{@code GET /ltl/v1/texts/APP}: the JSON list of all texts of the app, each entry with
 * {@code location}, {@code majorVersion} and {@code minorVersion};</li>
 * <li>{@code GET /ltl/v1/texts/APP/COUNTRY/LANGUAGE/TEXTID/MAJOR.MINOR} (a location from that
 * list): the content, 404 when no such text or when the version is not the one held.</li>
 * </ul>
 * Locations are whole URLs built from the request's Host header, so the country and language are
 * the 8th and 9th parts of the location split at "/". Listens on 127.0.0.1 only; port 0 picks a
 * free port. {@link #putText} changes a text while the server runs.
 */
public class LtlTextServer {

    public static final String PATH = "/ltl/v1/texts/";

    private static final class Entry {
        final String country;
        final String language;
        final String textId;
        final int majorVersion;
        final int minorVersion;
        final String content;

        Entry(String country, String language, String textId, int majorVersion, int minorVersion, String content) {
            this.country = country;
            this.language = language;
            this.textId = textId;
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
            this.content = content;
        }
    }

    /** app -> "country/language/textId" -> entry, in insertion order. */
    private final Map<String, Map<String, Entry>> texts = new LinkedHashMap<>();
    private HttpServer server;

    /**
     * Holds the content under the given version, replacing what was held.
     */
    public synchronized void putText(String app, String country, String language, String textId, int majorVersion, int minorVersion, String content) {
        texts.computeIfAbsent(app, a -> new LinkedHashMap<>())
                .put(country + "/" + language + "/" + textId, new Entry(country, language, textId, majorVersion, minorVersion, content));
    }

    /**
     * Holds the content as version 1.0 when the text is new, else under the held version with the
     * minor version raised by one.
     */
    public synchronized void putText(String app, String country, String language, String textId, String content) {
        Entry held = find(app, country, language, textId);
        if (held == null) {
            putText(app, country, language, textId, 1, 0, content);
        } else {
            putText(app, country, language, textId, held.majorVersion, held.minorVersion + 1, content);
        }
    }

    private Entry find(String app, String country, String language, String textId) {
        Map<String, Entry> appTexts = texts.get(app);
        return appTexts == null ? null : appTexts.get(country + "/" + language + "/" + textId);
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "");
                return;
            }
            String rest = exchange.getRequestURI().getPath().substring(PATH.length());
            if (rest.endsWith("/")) {
                rest = rest.substring(0, rest.length() - 1);
            }
            String[] parts = rest.split("/");
            synchronized (this) {
                if (parts.length == 1 && !parts[0].isEmpty()) {
                    send(exchange, 200, "application/json; charset=utf-8", list(exchange, parts[0]));
                    return;
                }
                if (parts.length == 5) {
                    Entry entry = find(parts[0], parts[1], parts[2], parts[3]);
                    if (entry != null && parts[4].equals(entry.majorVersion + "." + entry.minorVersion)) {
                        send(exchange, 200, "text/html; charset=utf-8", entry.content);
                        return;
                    }
                }
            }
            send(exchange, 404, "text/plain", "");
        } finally {
            exchange.close();
        }
    }

    private String list(HttpExchange exchange, String app) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + getPort();
        }
        JsonArray array = new JsonArray();
        Map<String, Entry> appTexts = texts.get(app);
        if (appTexts != null) {
            for (Entry entry : appTexts.values()) {
                JsonObject item = new JsonObject();
                item.addProperty("location", "http://" + host + PATH + app + "/" + entry.country + "/" + entry.language + "/"
                        + entry.textId + "/" + entry.majorVersion + "." + entry.minorVersion);
                item.addProperty("majorVersion", entry.majorVersion);
                item.addProperty("minorVersion", entry.minorVersion);
                array.add(item);
            }
        }
        return array.toString();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /**
     * Holds the legal texts of the app "ConnectApp" for es-es, es-en and us-en at version 1.1, each
     * its title and its language and country (e.g. "Imprint" and "en-US").
     */
    public LtlTextServer withLegalTexts() {
        String[][] locales = {{"es", "es"}, {"es", "en"}, {"us", "en"}};
        String[][] titles = {{"termsOfUse", "Terms of use"}, {"dataPrivacy", "Data privacy"}, {"seatConnectImprint", "Imprint"}};
        for (String[] locale : locales) {
            for (String[] title : titles) {
                putText("ConnectApp", locale[0], locale[1], title[0], 1, 1,
                        "<h1>" + title[1] + "</h1><p>" + locale[1] + "-" + locale[0].toUpperCase() + "</p>");
            }
        }
        return this;
    }

    /**
     * Runs the server on the port given as first argument (else the system property "ltl.port",
     * else 8089), holding the legal texts ({@link #withLegalTexts}).
     */
    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("ltl.port", "8089");
        LtlTextServer textServer = new LtlTextServer().withLegalTexts();
        textServer.start(Integer.parseInt(port));
        System.out.println("LTL text server on http://127.0.0.1:" + textServer.getPort() + PATH);
    }
}
