// Stand-in for the test-credential vault that the autofill helper (cz.quatano.autofill) reads: a plain loopback HTTP server listing the backend stand-in's users.
package vaultstub;

import backendstub.BackendState;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Answers {@code GET /v1/secret/autofill} carrying the header {@code X-Vault-Token} with this vault's
 * token: {@code {"data":{"items":[{"stage":..,"user":..,"password":..}]}}}, one item per user that
 * the backend stand-in knows, with the password it holds now, on the production stage that the
 * login uses. Another token is refused (403). Listens on 127.0.0.1 only; port 0 picks a free port.
 */
public class CredentialVault {

    public static final String PATH = "/v1/secret/autofill";
    /** The name of the stage that the login uses when none is picked (StageType.PRODUCTION_WE_ID). */
    static final String STAGE = "MBB-PROD (We-ID)";

    private final BackendState backend;
    private final String token = UUID.randomUUID().toString();
    private HttpServer server;

    public CredentialVault(BackendState backend) {
        this.backend = backend;
    }

    public CredentialVault start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
        return this;
    }

    /** The address the autofill helper fetches (the app's setting autofill.url). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The token the vault takes (the app's setting autofill.token). */
    public String token() {
        return token;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
            } else if (!token.equals(exchange.getRequestHeaders().getFirst("X-Vault-Token"))) {
                send(exchange, 403, "{\"errors\":[\"permission denied\"]}");
            } else {
                send(exchange, 200, credentials().toString());
            }
        } finally {
            exchange.close();
        }
    }

    /** The backend stand-in's users as the vault's items. */
    private JsonObject credentials() {
        JsonArray items = new JsonArray();
        synchronized (backend) {
            for (BackendState.User user : users().values()) {
                JsonObject item = new JsonObject();
                item.addProperty("stage", STAGE);
                item.addProperty("user", user.email);
                item.addProperty("password", user.password);
                items.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /** The users the backend stand-in holds by e-mail (its own map, which it offers no list of). */
    @SuppressWarnings("unchecked")
    private Map<String, BackendState.User> users() {
        try {
            Field users = BackendState.class.getDeclaredField("usersByEmail");
            users.setAccessible(true);
            return (Map<String, BackendState.User>) users.get(backend);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the backend stand-in keeps its users elsewhere", e);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
