// Stand-in for the car maker's backend and its sign-in service (replaces the remote servers): a plain loopback HTTP server keeping its state in memory.
package backendstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The server: routes each request (method + path pattern) to a handler of an area. Areas add their
 * routes through {@link #route}; the shared state is {@link BackendState}. Start it with
 * {@link #start(int)} (port 0: any free port) and hand {@link #baseUrl()} to the app as the
 * "backend.url" setting.
 */
public final class BackendStub {

    /**
     * One request: its match groups, query, form fields and body.
     */
    public static final class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final List<String> pathParams;
        public final Map<String, String> query;
        public final String body;
        private Map<String, String> form;

        Request(HttpExchange exchange, List<String> pathParams, String body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            this.pathParams = pathParams;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            this.body = body;
        }

        public String param(int index) {
            return pathParams.get(index);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public Map<String, String> form() {
            if (form == null) {
                form = parseForm(body);
            }
            return form;
        }

        /**
         * The bearer token of the Authorization header, null when there is none.
         */
        public String bearerToken() {
            final String authorization = header("Authorization");
            if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
                return null;
            }
            return authorization.substring(7).trim();
        }
    }

    /**
     * An answer: status, content type, body and extra headers.
     */
    public static final class Response {
        final int status;
        final String contentType;
        final String body;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.bytes = null;
        }

        Response(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.body = null;
            this.bytes = bytes;
        }

        public static Response binary(int status, String contentType, byte[] bytes) {
            return new Response(status, contentType, bytes);
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json;charset=UTF-8", json);
        }

        public static Response xml(int status, String xml) {
            return new Response(status, "application/xml;charset=UTF-8", xml);
        }

        public static Response html(int status, String html) {
            return new Response(status, "text/html;charset=UTF-8", html);
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain;charset=UTF-8", text);
        }

        public static Response empty(int status) {
            return new Response(status, null, "");
        }

        public static Response redirect(String location) {
            return new Response(302, null, "").header("Location", location);
        }

        public static Response jsonError(int status, String code, String description) {
            return json(status, "{\"error\":{\"errorCode\":" + Json.str(code) + ",\"description\":" + Json.str(description) + "}}");
        }

        public static Response xmlError(int status, String code, String description) {
            return xml(status, "<error><errorCode>" + Xml.esc(code) + "</errorCode><description>" + Xml.esc(description) + "</description></error>");
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final BackendState state;
    private HttpServer server;
    private java.util.concurrent.ExecutorService executor;

    public BackendStub(BackendState state) {
        this.state = state;
        new SignInHandlers(this).register();
        new UserHandlers(this).register();
        new ConsentHandlers(this).register();
        new VehicleListHandlers(this).register();
        new VehicleStatusHandlers(this).register();
        new DestinationHandlers(this).register();
        new MediaHandlers(this).register();
        new ElectricHandlers(this).register();
        new AuxHeatingHandlers(this).register();
        new AlertHandlers(this).register();
        new TripStatisticsHandlers(this).register();
        new ServicePartnerHandlers(this).register();
        new LicenceHandlers(this).register();
        new EnrollmentHandlers(this).register();
        new MapHandlers(this).register();
        final PermissionHandlers permissions = new PermissionHandlers(this);
        permissions.register();
        new SecurityPinHandlers(this, permissions).register();
        new StorageHandlers(this).register();
        new KeyHandlers(this).register();
        new SubscriptionHandlers(this).register();
        route("POST", "/stub/v1/car/([^/]+)", r -> Response.text(404, "The car knows no action " + r.param(0)));
    }

    public BackendStub() {
        this(BackendState.withDemoData());
    }

    public BackendState state() {
        return state;
    }

    /**
     * Adds a route; the path is a regular expression over the raw path, its groups become the
     * path parameters. The first matching route answers.
     */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    public synchronized BackendStub start(int port) throws IOException {
        // The server binds only to the loopback address, so unlike the remote servers it stands in
        // for, it is reachable only from the same machine; port 0 lets the system pick a free
        // port, which port() and baseUrl() then report.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        executor = Executors.newCachedThreadPool(runnable -> {
            final Thread thread = new Thread(runnable, "backendstub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdownNow();
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            final String body = readBody(exchange.getRequestBody());
            // the host's control routes are no phone's requests
            if (!exchange.getRequestURI().getPath().startsWith("/stub/")) {
                // Each request outside /stub/ waits a fixed time taken from the shared state
                // instead of meeting real network latency, and jobs are settled on each request
                // rather than by a running backend.
                Thread.sleep(state.getRoundTripMillis());
            }
            state.settleJobs();
            response = answer(exchange, body);
        } catch (Exception | Error e) {
            response = Response.jsonError(500, "stub.internal", String.valueOf(e));
        }
        final byte[] bytes = response.bytes != null ? response.bytes
                : response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
        if (response.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Response answer(HttpExchange exchange, String body) throws Exception {
        final String method = exchange.getRequestMethod();
        final String path = exchange.getRequestURI().getRawPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            final Matcher matcher = route.pattern.matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equalsIgnoreCase(method)) {
                continue;
            }
            final List<String> params = new ArrayList<>();
            for (int i = 1; i <= matcher.groupCount(); i++) {
                params.add(URLDecoder.decode(matcher.group(i), "UTF-8"));
            }
            return route.handler.handle(new Request(exchange, params, body));
        }
        return pathKnown ? Response.jsonError(405, "stub.method", method + " " + path)
                : Response.jsonError(404, "stub.notfound", method + " " + path);
    }

    private static String readBody(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String encoded) {
        final Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            final int eq = pair.indexOf('=');
            try {
                if (eq < 0) {
                    values.put(URLDecoder.decode(pair, "UTF-8"), "");
                } else {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // not a form
            }
        }
        return values;
    }

    /**
     * Writes "backend.url=..." and "google.apis.url=..." (the map provider) into a properties file
     * (the app's config/build.user.properties).
     */
    public void writeSetting(Path propertiesFile) throws IOException {
        Files.createDirectories(propertiesFile.toAbsolutePath().getParent());
        try (Writer writer = Files.newBufferedWriter(propertiesFile, StandardCharsets.UTF_8)) {
            writer.write("# written by backendstub.BackendStub\nbackend.url=" + baseUrl() + "\ngoogle.apis.url=" + baseUrl() + "\n");
        }
    }

    /**
     * Usage: BackendStub [port] [properties file to write the setting to]. Runs until killed.
     */
    public static void main(String[] args) throws Exception {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final BackendStub stub = new BackendStub().start(port);
        if (args.length > 1) {
            stub.writeSetting(Paths.get(args[1]));
        }
        System.out.println("backend.url=" + stub.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
