// Stand-in for the TAM server of the THP agent (com.talnobex.components.thpagent, OnlineHelper): a loopback HTTP server answering the unblock, personalization, decryption-key and activation-log calls.
package thpstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnobex.asn1types.gp.ObjectId;
import com.talnobex.asn1types.gp.UUID;
import com.talnobex.asn1types.gp.commands.UnblockSD;
import com.talnobex.asn1types.gp.commands.storedata.StoreData;
import com.talnobex.asn1types.gp.cryptographicdata.UnblockSDResponseCryptoData;
import com.talnobex.asn1types.gp.securitycontainer.getsddefresp.GetSdDefRespSecurityContainer;
import com.talnobex.asn1types.gp.storeddataobject.StoredDataObject;
import com.velvefen.pcd.util.asn1.BERDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The TAM server on 127.0.0.1. The THP agent's base url is {@link #baseUrl()} (set with
 * THPAgent.setServerBaseUrl); it POSTs JSON with the header X-OTA-Version: 1.0 to
 * <ul>
 * <li>{@code otav2/enrollment/SUID/L2UUID}: answers {@code authorizationResponse}, a SET holding the
 * UnblockSD command of the L2 SD, and, when the request carries {@code installExtraData} (the TA
 * key), also {@code installExtraData}: the StoreData command that puts that key into the L2 SD;</li>
 * <li>{@code otav2/decryptionkey/SUID/L2UUID}: answers {@code installExtraData} alone;</li>
 * <li>{@code otav2/personalize/SUID/L2UUID/TAUUID}: answers {@code authorizationResponse}, a SET of
 * StoreData commands for the TA (the app, the SUID it is bound to, the developer payload if any);</li>
 * <li>{@code otav2/log/SUID}: records an activation (action, TA, app, first activation).</li>
 * </ul>
 * Each request's {@code otahandler-response} (Base64 of the SDTA's GetSDDefinition response) must
 * name the L2 SD and the SUID of the url, else 400; an app put on the deny list gets 403. The key
 * the client sends in installExtraData is used as it is (this stand-in holds no unwrapping key).
 */
public final class ThpServer {

    private static final Pattern ENROLLMENT = Pattern.compile(".*/otav2/enrollment/([0-9a-fA-F]+)/([0-9a-fA-F]+)/?");
    private static final Pattern DECRYPTION_KEY = Pattern.compile(".*/otav2/decryptionkey/([0-9a-fA-F]+)/([0-9a-fA-F]+)/?");
    private static final Pattern PERSONALIZE = Pattern.compile(".*/otav2/personalize/([0-9a-fA-F]+)/([0-9a-fA-F]+)/([0-9a-fA-F]+)/?");
    private static final Pattern LOG = Pattern.compile(".*/otav2/log/([0-9a-fA-F]+)/?");

    private static final String TA_KEY_ID = "ta-key";

    /** A refused request: HTTP status and reason. */
    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Set<String> deniedApps = new HashSet<String>();
    private final List<Map<String, String>> activations = new ArrayList<Map<String, String>>();
    private final List<String> unblocked = new ArrayList<String>();
    private final List<String> personalized = new ArrayList<String>();
    private HttpServer server;

    public synchronized ThpServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base url for THPAgent.setServerBaseUrl: http://127.0.0.1:PORT (no otav2 suffix). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Requests of this app are refused with 403 from now on. */
    public synchronized void deny(String appName) {
        deniedApps.add(appName);
    }

    public synchronized List<Map<String, String>> getActivations() {
        return new ArrayList<Map<String, String>>(activations);
    }

    /** "SUID/L2UUID" of each unblock command handed out. */
    public synchronized List<String> getUnblocked() {
        return new ArrayList<String>(unblocked);
    }

    /** "SUID/TAUUID" of each personalization handed out. */
    public synchronized List<String> getPersonalized() {
        return new ArrayList<String>(personalized);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Refusal(405, "only POST is served");
            }
            if (!"1.0".equals(exchange.getRequestHeaders().getFirst("X-OTA-Version"))) {
                throw new Refusal(400, "unsupported X-OTA-Version");
            }
            JsonObject body;
            try {
                body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal(400, "the body is not a JSON object");
            }
            synchronized (this) {
                if (deniedApps.contains(string(body, "appName"))) {
                    throw new Refusal(403, "app not permitted");
                }
            }
            String path = exchange.getRequestURI().getRawPath();
            Matcher m;
            JsonObject answer = new JsonObject();
            if ((m = ENROLLMENT.matcher(path)).matches()) {
                UUID l2 = checkDefinition(body, m.group(1), m.group(2));
                answer.addProperty("authorizationResponse", base64(set(new UnblockSD(l2).toByteArray())));
                if (body.has("installExtraData")) {
                    answer.addProperty("installExtraData", base64(keyCommand(l2, body)));
                }
                synchronized (this) {
                    unblocked.add(m.group(1).toLowerCase(Locale.ROOT) + "/" + m.group(2).toLowerCase(Locale.ROOT));
                }
            } else if ((m = DECRYPTION_KEY.matcher(path)).matches()) {
                UUID l2 = checkDefinition(body, m.group(1), m.group(2));
                answer.addProperty("installExtraData", base64(keyCommand(l2, body)));
            } else if ((m = PERSONALIZE.matcher(path)).matches()) {
                checkDefinition(body, m.group(1), m.group(2));
                answer.addProperty("authorizationResponse", base64(personalization(body, m.group(1), m.group(3))));
                synchronized (this) {
                    personalized.add(m.group(1).toLowerCase(Locale.ROOT) + "/" + m.group(3).toLowerCase(Locale.ROOT));
                }
            } else if ((m = LOG.matcher(path)).matches()) {
                Map<String, String> activation = new LinkedHashMap<String, String>();
                activation.put("suid", m.group(1).toLowerCase(Locale.ROOT));
                activation.put("action", string(body, "action"));
                activation.put("taUUID", string(body, "taUUID"));
                activation.put("appName", string(body, "appName"));
                activation.put("appVersion", string(body, "appVersion"));
                activation.put("firstActivation", string(body, "firstActivation"));
                synchronized (this) {
                    activations.add(activation);
                }
            } else {
                throw new Refusal(404, "unknown endpoint " + path);
            }
            send(exchange, 200, answer.toString());
        } catch (Refusal r) {
            send(exchange, r.status, r.getMessage());
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- answers

    /**
     * Checks that the SDTA's SD definition names the SD and the SUID of the url; returns the SD UUID.
     */
    private static UUID checkDefinition(JsonObject body, String suid, String sdUuid) throws Refusal {
        byte[] request;
        try {
            request = Base64.getMimeDecoder().decode(string(body, "otahandler-response"));
        } catch (IllegalArgumentException e) {
            throw new Refusal(400, "otahandler-response is not Base64");
        }
        UnblockSDResponseCryptoData data;
        try {
            data = new BERDecoder(new ByteArrayInputStream(request)).readObject(GetSdDefRespSecurityContainer.class)
                    .getContainerContent().getCmdRespPayload().getGetSdDefCmdRespSecurityDomain()
                    .getEmbeddedSecurityContainer().getSecurityContainer().getContainerContent().getCommandResponse()
                    .getCryptoData().getUnblockSDResponseCryptoData();
        } catch (IOException | RuntimeException e) {
            throw new Refusal(400, "otahandler-response is not an SD definition");
        }
        if (data == null || !data.getSuid().getUUID().getValueOctetsAsHexString().equalsIgnoreCase(suid)
                || !data.getSdUUID().getValueOctetsAsHexString().equalsIgnoreCase(sdUuid)) {
            throw new Refusal(400, "otahandler-response does not match the url");
        }
        return data.getSdUUID();
    }

    private static byte[] keyCommand(UUID sd, JsonObject body) throws Refusal {
        byte[] key;
        try {
            key = Base64.getMimeDecoder().decode(string(body, "installExtraData"));
        } catch (IllegalArgumentException e) {
            throw new Refusal(400, "installExtraData is not Base64");
        }
        return new StoreData(sd, new StoredDataObject(new ObjectId(TA_KEY_ID), key)).toByteArray();
    }

    private static byte[] personalization(JsonObject body, String suid, String taUuid) throws Refusal {
        UUID ta = new UUID(taUuid);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        List<byte[]> commands = new ArrayList<byte[]>();
        commands.add(new StoreData(ta, new StoredDataObject(new ObjectId("app"),
                string(body, "appName").getBytes(StandardCharsets.UTF_8))).toByteArray());
        commands.add(new StoreData(ta, new StoredDataObject(new ObjectId("binding"), new UUID(suid).getValue()))
                .toByteArray());
        JsonElement payload = body.get("developer-payload");
        if (payload != null && payload.isJsonPrimitive()) {
            commands.add(new StoreData(ta, new StoredDataObject(new ObjectId("developer-payload"),
                    payload.getAsString().getBytes(StandardCharsets.UTF_8))).toByteArray());
        }
        for (byte[] command : commands) {
            content.write(command, 0, command.length);
        }
        return set(content.toByteArray());
    }

    /** DER SET (tag 0x31) around the given content. */
    private static byte[] set(byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x31);
        if (value.length < 0x80) {
            out.write(value.length);
        } else if (value.length <= 0xFF) {
            out.write(0x81);
            out.write(value.length);
        } else {
            out.write(0x82);
            out.write(value.length >> 8);
            out.write(value.length);
        }
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    private static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static String string(JsonObject body, String name) throws Refusal {
        JsonElement element = body.get(name);
        if (element == null || !element.isJsonPrimitive()) {
            throw new Refusal(400, name + " is missing");
        }
        return element.getAsString();
    }

    /**
     * Usage: ThpServer [port]. Runs until killed.
     */
    public static void main(String[] args) throws Exception {
        ThpServer server = new ThpServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("thp.server.url=" + server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
