// Stand-in for the TEE provisioning (TSH) server of the provisioning client (com.welrotec.tsh): a loopback HTTP server that answers the provisioning sessions from the state it keeps per TEE.
package tshstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnobex.asn1types.gp.UUID;
import com.talnobex.asn1types.gp.ObjectId;
import com.talnobex.asn1types.gp.commands.InstallSD;
import com.talnobex.asn1types.gp.commands.InstallTA;
import com.talnobex.asn1types.gp.commands.LockTA;
import com.talnobex.asn1types.gp.commands.UnblockSD;
import com.talnobex.asn1types.gp.commands.UninstallTA;
import com.talnobex.asn1types.gp.commands.UpdateTA;
import com.talnobex.asn1types.gp.KeyRefParameters;
import com.talnobex.asn1types.gp.commands.storedata.StoreData;
import com.talnobex.asn1types.gp.constants.Algorithm;
import com.talnobex.asn1types.gp.constants.TEEOperationMode;
import com.talnobex.asn1types.gp.cryptooperationparameters.CryptoOperationParameters;
import com.talnobex.asn1types.gp.privilege.Privilege;
import com.talnobex.asn1types.gp.securitycontainer.getsddefreq.GetSdDefReqSecurityContainer;
import com.talnobex.asn1types.gp.securitycontainer.getsddefresp.GetSdDefRespSecurityContainer;
import com.talnobex.asn1types.gp.storeddataobject.StoredDataObject;
import com.talnobex.asn1types.talnobex.KinibiSDLifecycleState;
import com.talnobex.asn1types.talnobex.KinibiTALifecycleState;
import com.velvefen.pcd.util.asn1.BERDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The TEE provisioning server on 127.0.0.1, under the base path {@value #BASE_PATH}. It holds
 * the services it provisions (service provider id and service id, each with one TA: UUID, version,
 * image) and one record per TEE that has registered. All calls are PUT with a JSON body:
 * <ul>
 * <li>{@code BASE/tees}: registers the TEE (teeUuid, teeInfos: the device manifest, Base64 of a TLV
 * with tag 0x70) for a service and answers the service with its TA (uuid, version, encrypted
 * flag);</li>
 * <li>{@code BASE/spIds/SP/srvIds/SRV/taIds/TA/tmfCommands}: answers the TMF command a THP agent
 * asks for (payloadId with its parameters) as {@code {"tmfCommands":[{"payloadId","command"}]}},
 * the command being DER (GlobalPlatform TEE management) in Base64;</li>
 * <li>{@code BASE/spIds/SP/srvIds/SRV/taIds/TA/thpOperationOutcome}: records the outcome of an
 * operation (install or update, personalization, uninstall) and answers {@code {"responseCode":0}}.</li>
 * </ul>
 * An encrypted TA (setTaEncrypted) comes with its key as the DECRYPTED_DECRYPTION_KEY command (a
 * StoreData of the key into the L2 SD), and its image code is AES-CTR encrypted under that key.
 * Errors are HTTP 400 with {@code {"error":{"code","message"}}} and the provisioning error codes
 * (9002 unknown SP, 9003 unknown service, 9007 unknown service instance, 9009 unknown TEE, 9020
 * unknown TEE type, 9030 missing parameter, 9032 bad parameter format, 9034 unsupported operation,
 * 9036 certificate path missing). Start with {@link #start(int)} (port 0: any free port); the
 * provisioning url to configure is {@link #baseUrl()}.
 */
public final class TshServer {

    /**
     * Both request patterns quote this prefix and baseUrl appends it, so the configured client url
     * already ends in it and every request path must start with it literally.
     */
    public static final String BASE_PATH = "/mg/wallet/tsh/teeprovapi";

    /** Security domains the TAs of this server live in: L1 under the TEE root, L2 under L1. */
    public static final String L1_SD_UUID = "5a6c7e10c1a24b8f9d3e0b1f2c3d4e51";
    /**
     * command() installs this SD under the L1 SD in the blocked state, unblocks it, and stores the
     * key of an encrypted TA into it; TA installs also name it as their parent.
     */
    public static final String L2_SD_UUID = "5a6c7e10c1a24b8f9d3e0b1f2c3d4e52";

    /** Key reference under which the key of an encrypted TA is stored into the L2 SD. */
    static final String TA_KEY_ID = "ta-key";

    /**
     * matches() must cover the whole raw path, so only the base path plus "/tees", with an
     * optional trailing slash, reaches registerTee.
     */
    private static final Pattern TEES = Pattern.compile(Pattern.quote(BASE_PATH) + "/tees/?");
    /**
     * Groups are 1 service provider, 2 service, 3 TA id and 4 the operation. The TA id may be
     * empty ([^/]*); such a path then fails the dashed-UUID comparison in handle with 9007.
     */
    private static final Pattern OPERATION = Pattern.compile(Pattern.quote(BASE_PATH)
            + "/spIds/([^/]+)/srvIds/([^/]+)/taIds/([^/]*)/(tmfCommands|thpOperationOutcome)/?");

    /** A service of a service provider and the TA it provisions. */
    public static final class Service {
        /**
         * The three ids never change after construction, so they are read without the Service
         * monitor; taVersion and encrypted change later and are read under it.
         */
        public final String spId;
        public final String srvId;
        public final String taUuid;
        /**
         * Changed by publishTaVersion; image(), getTaVersion and registerTee read it under the
         * Service monitor, so each reader sees one whole value.
         */
        private String taVersion;
        /**
         * Set by setTaEncrypted. It decides what image() returns, whether encryptionParams() is
         * null, and whether DECRYPTED_DECRYPTION_KEY is served or rejected with 9034.
         */
        private boolean encrypted;
        /**
         * 16 octets make an AES-128 key. It is filled once per Service and never refilled, so
         * republishing a version or toggling encryption keeps the same key.
         */
        private final byte[] taKey = new byte[16];

        Service(String spId, String srvId, String taUuid, String taVersion) {
            this.spId = spId;
            this.srvId = srvId;
            // Stored lowercase without dashes, the form new UUID(...) receives in command(). For
            // example "0123ABCD-..." becomes "0123abcd...". dashedTaUuid rebuilds the dashed form
            // for the url check.
            this.taUuid = taUuid.toLowerCase(Locale.ROOT).replace("-", "");
            this.taVersion = taVersion;
            new SecureRandom().nextBytes(taKey);
        }

        public synchronized String getTaVersion() {
            return taVersion;
        }

        /**
         * The TA image: its encoded version (major &lt;&lt; 16 | minor, 4 octets) and its code; for an
         * encrypted TA the code is encrypted with the TA key (AES-CTR, zero counter block).
         */
        synchronized byte[] image() {
            // Splits "major.minor"; a part that is not a decimal integer throws
            // NumberFormatException, which handle answers with 500 and code 9040.
            String[] parts = taVersion.split("\\.");
            // "2.5" gives (2 << 16) | 5 = 0x00020005, and "3" has no minor part, so it gives
            // 0x00030000. Only the low 16 bits of the minor are kept, so "1.70000" encodes its
            // minor as 4464.
            int encoded = (Integer.parseInt(parts[0]) << 16) | (Integer.parseInt(parts.length > 1 ? parts[1] : "0") & 0xFFFF);
            // Built from the UUID and the version, so each published version yields different
            // image bytes.
            byte[] code = ("trustlet " + taUuid + " " + taVersion).getBytes(StandardCharsets.US_ASCII);
            if (encrypted) {
                try {
                    // CTR with NoPadding leaves the length unchanged, so an encrypted image has
                    // the same size as a plain one.
                    Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(taKey, "AES"), new IvParameterSpec(new byte[16]));
                    code = cipher.doFinal(code);
                } catch (GeneralSecurityException e) {
                    // A provider failure becomes unchecked, so handle answers it with 500 and code
                    // 9040.
                    throw new IllegalStateException(e);
                }
            }
            // ByteBuffer writes the int big-endian: version "1.0" gives the prefix 00 01 00 00,
            // followed directly by the code.
            return ByteBuffer.allocate(4 + code.length).putInt(encoded).put(code).array();
        }

        /** Where the TEE finds the key of an encrypted image; null for a plain one. */
        synchronized KeyRefParameters encryptionParams() {
            // The key reference names TA_KEY_ID, the same object id under which the
            // DECRYPTED_DECRYPTION_KEY command stores the key into the L2 SD, so the TEE can find
            // it when it decrypts the image.
            return encrypted ? new KeyRefParameters(new ObjectId(TA_KEY_ID), new CryptoOperationParameters(
                    Algorithm.TEE_ALG_AES_CTR, TEEOperationMode.TEE_MODE_DECRYPT)) : null;
        }

        synchronized boolean isEncrypted() {
            return encrypted;
        }

        String dashedTaUuid() {
            // Rebuilds the 8-4-4-4-rest grouping and uppercases it:
            // "0123456789abcdef0123456789abcdef" gives "01234567-89AB-CDEF-0123-456789ABCDEF".
            // handle compares this with the url ignoring case.
            return taUuid.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.+)", "$1-$2-$3-$4-$5").toUpperCase(Locale.ROOT);
        }
    }

    /** What the server knows of one TEE. */
    public static final class TeeRecord {
        /**
         * Holds the normalized form, which is also its key in the tees map.
         */
        public final String teeUuid;
        private byte[] teeInfos;
        /**
         * Each registration overwrites this, so the last service a TEE registered for is the one
         * kept.
         */
        private Service service;
        /**
         * Registrations merge into this map: a repeated key takes the newest value, and keys sent
         * earlier stay.
         */
        private final Map<String, String> context = new LinkedHashMap<String, String>();
        /**
         * Each payloadId answered, in order, with repeats kept. tmfCommands adds to it only after
         * the command was built, so a rejected payload is not listed.
         */
        private final List<String> payloadsSent = new ArrayList<String>();
        private final List<String> outcomes = new ArrayList<String>();
        /**
         * Copied from the service's current version when a successful InstallOrUpdateTA outcome
         * arrives, not from the command that was sent.
         */
        private String installedVersion;
        private boolean personalized;

        TeeRecord(String teeUuid) {
            this.teeUuid = teeUuid;
        }

        /**
         * The getters return copies taken under the record monitor, so callers can iterate while
         * handler threads keep appending.
         */
        public synchronized List<String> getPayloadsSent() {
            return new ArrayList<String>(payloadsSent);
        }

        /** "NAME:OUTCOME" of each reported operation, e.g. "InstallOrUpdateTA:SUCCESSFUL". */
        public synchronized List<String> getOutcomes() {
            return new ArrayList<String>(outcomes);
        }

        /** The TA version the TEE holds after the last successful install or update; null when none. */
        public synchronized String getInstalledVersion() {
            return installedVersion;
        }

        public synchronized boolean isPersonalized() {
            return personalized;
        }

        public synchronized Map<String, String> getContext() {
            return new LinkedHashMap<String, String>(context);
        }
    }

    /** Rejection of a request with a provisioning error code. */
    private static final class Rejection extends Exception {
        /**
         * Sent as the string "code" of the error body, always with HTTP status 400.
         */
        final int code;

        Rejection(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Keyed "spId/srvId"; adding the same pair again replaces the earlier Service.
     */
    private final Map<String, Service> services = new LinkedHashMap<String, Service>();
    /**
     * Keyed by the normalized TEE UUID, so "AB-CD" and "abcd" name the same record.
     */
    private final Map<String, TeeRecord> tees = new LinkedHashMap<String, TeeRecord>();
    /**
     * Null before start and after stop; baseUrl and writeSetting need a started server.
     */
    private HttpServer server;

    /** A server provisioning the digital-key TA (devicestub.TeeSimulator.DK_TA_UUID) for SP "VW", service "VW_01". */
    public TshServer() {
        // The default service is created here; tests can add more with addService.
        addService("VW", "VW_01", devicestub.TeeSimulator.DK_TA_UUID, "1.0");
    }

    public synchronized Service addService(String spId, String srvId, String taUuid, String taVersion) {
        Service service = new Service(spId, srvId, taUuid, taVersion);
        services.put(spId + "/" + srvId, service);
        return service;
    }

    /** Publishes a new version of the service's TA; later deployments and updates install it. */
    public synchronized void publishTaVersion(String spId, String srvId, String taVersion) {
        Service service = services.get(spId + "/" + srvId);
        // The Service monitor guards taVersion against concurrent readers such as image().
        synchronized (service) {
            service.taVersion = taVersion;
        }
    }

    public synchronized void setTaEncrypted(String spId, String srvId, boolean encrypted) {
        Service service = services.get(spId + "/" + srvId);
        synchronized (service) {
            service.encrypted = encrypted;
        }
    }

    /**
     * Normalizes first, so any casing and dashes find the record; returns null for a TEE that
     * never registered.
     */
    public synchronized TeeRecord getTee(String teeUuid) {
        return tees.get(normalize(teeUuid));
    }

    public synchronized TshServer start(int port) throws IOException {
        // Binds only the loopback address; with port 0 the system picks a free port, which baseUrl
        // then reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        // A cached pool runs handlers concurrently, which is why shared maps and records are
        // guarded by monitors.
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

    /** The provisioning url: http://127.0.0.1:PORT/mg/wallet/tsh/teeprovapi. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // The raw path is matched, so percent-escapes in the url are not decoded before
            // matching.
            String path = exchange.getRequestURI().getRawPath();
            if (!"PUT".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error(9034, "only PUT is served"));
                return;
            }
            JsonObject body;
            try {
                // Reading a body that is not JSON throws JsonSyntaxException, and a valid
                // non-object such as an array makes getAsJsonObject throw; both are runtime
                // exceptions and become 9032.
                body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, error(9032, "the body is not a JSON object"));
                return;
            }
            JsonObject answer;
            Matcher operation = OPERATION.matcher(path);
            if (TEES.matcher(path).matches()) {
                answer = registerTee(body);
            } else if (operation.matches()) {
                // This can reject with 9002 or 9003 before the TA id is even looked at.
                Service service = service(operation.group(1), operation.group(2));
                // A url naming the TA as "01234567-89ab-cdef-0123-456789abcdef" passes, but the
                // undashed form does not.
                if (!service.dashedTaUuid().equalsIgnoreCase(operation.group(3))) {
                    throw new Rejection(9007, "unknown TA " + operation.group(3) + " for service " + service.srvId);
                }
                // Group 4 can only be one of the two names, so anything not "tmfCommands" is an
                // outcome.
                answer = "tmfCommands".equals(operation.group(4)) ? tmfCommands(service, body) : outcome(service, body);
            } else {
                send(exchange, 404, error(9034, "unknown operation " + path));
                return;
            }
            send(exchange, 200, answer);
        } catch (Rejection r) {
            send(exchange, 400, error(r.code, r.getMessage()));
        } catch (RuntimeException e) {
            // Any other unchecked failure, including a malformed parameter entry, is answered with
            // 500 and code 9040 carrying the exception text.
            send(exchange, 500, error(9040, String.valueOf(e)));
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", String.valueOf(code));
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // the client asks for "connection: close"; saying so keeps it from reusing the closed socket
        exchange.getResponseHeaders().set("Connection", "close");
        // The exact length is announced, so the body goes out with a fixed Content-Length.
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

    // ---------------------------------------------------------------- operations

    private synchronized Service service(String spId, String srvId) throws Rejection {
        // Scans every service so that an unknown provider (9002) is told apart from a known
        // provider with an unknown service (9003). With only "SP/A" registered, "SP/B" gives 9003
        // and "X/A" gives 9002.
        boolean spKnown = false;
        for (Service service : services.values()) {
            spKnown |= service.spId.equals(spId);
        }
        if (!spKnown) {
            throw new Rejection(9002, "unknown service provider " + spId);
        }
        Service service = services.get(spId + "/" + srvId);
        if (service == null) {
            throw new Rejection(9003, "unknown service " + srvId);
        }
        return service;
    }

    private JsonObject registerTee(JsonObject body) throws Rejection {
        JsonObject serviceJson = object(body, "service");
        JsonObject teeJson = object(body, "tee");
        Service service = service(string(serviceJson, "spId"), string(serviceJson, "srvId"));
        String teeUuid = string(teeJson, "teeUuid");
        // Only "TT_HWTEE" is accepted; any other teeType is rejected with 9020.
        if (!"TT_HWTEE".equals(string(teeJson, "teeType"))) {
            throw new Rejection(9020, "unknown TEE type " + string(teeJson, "teeType"));
        }
        byte[] teeInfos;
        try {
            // The basic decoder rejects line breaks, unlike the MIME decoder that
            // requireSdDefinition uses.
            teeInfos = Base64.getDecoder().decode(string(teeJson, "teeInfos"));
        } catch (IllegalArgumentException e) {
            throw new Rejection(9032, "teeInfos is not Base64");
        }
        // Only the length (at least 2) and the first tag octet 0x70 are checked; the rest of the
        // manifest is stored unparsed.
        if (teeInfos.length < 2 || (teeInfos[0] & 0xFF) != 0x70) {
            throw new Rejection(9032, "teeInfos is not a device manifest");
        }
        TeeRecord record;
        // Get-or-create runs under the server monitor, so two concurrent registrations of one TEE
        // share a single record.
        synchronized (this) {
            record = tees.get(normalize(teeUuid));
            if (record == null) {
                record = new TeeRecord(normalize(teeUuid));
                tees.put(record.teeUuid, record);
            }
        }
        synchronized (record) {
            record.teeInfos = teeInfos;
            record.service = service;
            for (Map.Entry<String, String> entry : keyValues(body.get("context")).entrySet()) {
                record.context.put(entry.getKey(), entry.getValue());
            }
        }
        JsonObject ta = new JsonObject();
        JsonObject answerService = new JsonObject();
        synchronized (service) {
            // Version and flag are read under one lock, so the answer never pairs a new version
            // with an old encryption flag.
            ta.addProperty("taUuid", service.dashedTaUuid());
            ta.addProperty("taVersion", service.taVersion);
            ta.addProperty("encryptedTAFlag", service.encrypted);
        }
        answerService.addProperty("spId", service.spId);
        answerService.addProperty("srvId", service.srvId);
        answerService.add("ta", ta);
        JsonObject answer = new JsonObject();
        answer.add("service", answerService);
        return answer;
    }

    private JsonObject tmfCommands(Service service, JsonObject body) throws Rejection {
        // The TEE is found by the teeUuid in the body; the service used for the command comes from
        // the url.
        TeeRecord record = registered(body);
        JsonObject operation = object(body, "thpOperation");
        JsonObject payloadParams = object(operation, "thpPayloadParams");
        String payloadId = string(payloadParams, "payloadId");
        Map<String, String> parameters = keyValues(payloadParams.get("parameters"));
        byte[] command = command(service, payloadId, parameters);
        synchronized (record) {
            record.payloadsSent.add(payloadId);
        }
        JsonObject tmfCommand = new JsonObject();
        tmfCommand.addProperty("payloadId", payloadId);
        tmfCommand.addProperty("command", Base64.getEncoder().encodeToString(command));
        JsonArray commands = new JsonArray();
        commands.add(tmfCommand);
        JsonObject answer = new JsonObject();
        answer.add("tmfCommands", commands);
        return answer;
    }

    /** The TMF command for one payload of the service's TA. */
    private static byte[] command(Service service, String payloadId, Map<String, String> parameters) throws Rejection {
        // The TA and both SDs are the same for every service; only the TA UUID and image differ
        // per service.
        UUID l1 = new UUID(L1_SD_UUID);
        UUID l2 = new UUID(L2_SD_UUID);
        UUID ta = new UUID(service.taUuid);
        List<Privilege> noPrivileges = Collections.emptyList();
        // payloadId cannot be null here, because string() already rejected a missing or empty one.
        switch (payloadId) {
            case "GET_L1_SD_DEFINITION":
                return new GetSdDefReqSecurityContainer(l1).toByteArray();
            case "INSTALL_L1_SD":
                // The L1 SD has no parent (null) and is installed active.
                return new InstallSD(l1, null, KinibiSDLifecycleState.SD_ACTIVE_STATE.getValue(), noPrivileges,
                        null, null, null, null).toByteArray();
            case "GET_L2_SD_DEFINITION":
                return new GetSdDefReqSecurityContainer(l2).toByteArray();
            case "INSTALL_L2_SD":
                // The L2 SD is installed under L1 in the blocked state; UNBLOCK_L2_SD is the step
                // that activates it.
                return new InstallSD(l2, l1, KinibiSDLifecycleState.SD_BLOCKED_STATE.getValue(), noPrivileges,
                        null, null, null, null).toByteArray();
            case "UNBLOCK_L2_SD":
                // The parameter must decode to an SD definition with a SUID; its content is not
                // compared with anything and the result is discarded.
                requireSdDefinition(parameters, "UNBLOCK_REQ_PAYLOAD");
                return new UnblockSD(l2).toByteArray();
            case "GET_TA_DEFINITION":
                return new GetSdDefReqSecurityContainer(ta).toByteArray();
            case "INSTALL_TA":
                // image() and encryptionParams() are read at command time, so the version and
                // encryption flag in force at that moment go into the command.
                return new InstallTA(ta, l2, KinibiTALifecycleState.TA_EXECUTABLE_STATE.getValue(), service.image(),
                        service.encryptionParams(), null).toByteArray();
            case "LOCK_TA":
                return new LockTA(ta).toByteArray();
            case "UPDATE_TA":
                return new UpdateTA(ta, KinibiTALifecycleState.TA_EXECUTABLE_STATE.getValue(), service.image(),
                        service.encryptionParams(), null).toByteArray();
            case "UNINSTALL_TA":
                return new UninstallTA(ta).toByteArray();
            case "PERSONALIZATION_DATA":
                return personalization(service, ta, parameters);
            case "DECRYPTED_DECRYPTION_KEY":
                if (!service.isEncrypted()) {
                    throw new Rejection(9034, "the TA of " + service.srvId + " is not encrypted");
                }
                synchronized (service) {
                    // The key array is cloned under the Service monitor, so the command holds its
                    // own copy of the key.
                    return new StoreData(l2, new StoredDataObject(new ObjectId(TA_KEY_ID), service.taKey.clone()))
                            .toByteArray();
                }
            default:
                throw new Rejection(9034, "unsupported payload " + payloadId);
        }
    }

    /**
     * The personalization commands, as a SET of StoreData commands: the service and the SUID of the
     * device the TA is bound to.
     */
    private static byte[] personalization(Service service, UUID ta, Map<String, String> parameters) throws Rejection {
        // This is checked before the SD definition, so a request that lacks both gets 9036, not
        // 9030.
        if (parameters.get("CERTIFICATE_PATH") == null || parameters.get("CERTIFICATE_PATH").isEmpty()) {
            throw new Rejection(9036, "CERTIFICATE_PATH is missing");
        }
        GetSdDefRespSecurityContainer definition = requireSdDefinition(parameters, "PERSONALIZATION_REQ_PAYLOAD");
        // requireSdDefinition already walked this same chain and turned any failure in it into
        // 9032, so here it yields the device's SUID octets.
        byte[] suid = definition.getContainerContent().getCmdRespPayload().getGetSdDefCmdRespSecurityDomain()
                .getEmbeddedSecurityContainer().getSecurityContainer().getContainerContent().getCommandResponse()
                .getCryptoData().getUnblockSDResponseCryptoData().getSuid().getUUID().getValue();
        // The service is written as "spId/srvId" in ASCII under the object id "service".
        byte[] first = new StoreData(ta, new StoredDataObject(new ObjectId("service"),
                (service.spId + "/" + service.srvId).getBytes(StandardCharsets.US_ASCII))).toByteArray();
        byte[] second = new StoreData(ta, new StoredDataObject(new ObjectId("binding"), suid)).toByteArray();
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write(first, 0, first.length);
        content.write(second, 0, second.length);
        // Both StoreData encodings are concatenated inside a single SET with tag 0x31.
        return tlv(0x31, content.toByteArray());
    }

    private static GetSdDefRespSecurityContainer requireSdDefinition(Map<String, String> parameters, String name)
            throws Rejection {
        String value = parameters.get(name);
        if (value == null || value.isEmpty()) {
            throw new Rejection(9030, name + " is missing");
        }
        try {
            // The MIME decoder tolerates line breaks in the Base64 text; decoding errors are
            // IllegalArgumentException and are caught below with the parse errors.
            GetSdDefRespSecurityContainer definition = new BERDecoder(new ByteArrayInputStream(
                    Base64.getMimeDecoder().decode(value))).readObject(GetSdDefRespSecurityContainer.class);
            // The result is discarded; the walk only proves the definition carries a SUID, so
            // callers can rely on it.
            definition.getContainerContent().getCmdRespPayload().getGetSdDefCmdRespSecurityDomain()
                    .getEmbeddedSecurityContainer().getSecurityContainer().getContainerContent().getCommandResponse()
                    .getCryptoData().getUnblockSDResponseCryptoData().getSuid().getUUID().getValue();
            return definition;
        } catch (IOException | RuntimeException e) {
            throw new Rejection(9032, name + " is not an SD definition");
        }
    }

    private JsonObject outcome(Service service, JsonObject body) throws Rejection {
        TeeRecord record = registered(body);
        JsonObject outcome = object(body, "thpOperationOutcome");
        String name = string(outcome, "name");
        String result = string(outcome, "outcome");
        synchronized (record) {
            record.outcomes.add(name + ":" + result);
            // Only "SUCCESSFUL" changes the state; any other result is just appended to outcomes.
            if ("SUCCESSFUL".equals(result)) {
                if ("InstallOrUpdateTA".equals(name)) {
                    record.installedVersion = service.getTaVersion();
                } else if ("PersonalizeTA".equals(name)) {
                    record.personalized = true;
                } else if ("UninstallTA".equals(name)) {
                    // An uninstall clears both the version and the personalization, so a later
                    // install starts unpersonalized.
                    record.installedVersion = null;
                    record.personalized = false;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", 0);
        return answer;
    }

    private synchronized TeeRecord registered(JsonObject body) throws Rejection {
        // string() rejects a missing or empty teeUuid with 9030 before the lookup, and a TEE that
        // never registered gets 9009.
        TeeRecord record = tees.get(normalize(string(body, "teeUuid")));
        if (record == null) {
            throw new Rejection(9009, "unknown TEE " + string(body, "teeUuid"));
        }
        return record;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject object(JsonObject parent, String name) throws Rejection {
        JsonElement element = parent.get(name);
        if (element == null || !element.isJsonObject()) {
            throw new Rejection(9030, name + " is missing");
        }
        return element.getAsJsonObject();
    }

    private static String string(JsonObject parent, String name) throws Rejection {
        JsonElement element = parent.get(name);
        // An empty string counts as missing, so "" gets the same 9030 as an absent field.
        if (element == null || !element.isJsonPrimitive() || element.getAsString().isEmpty()) {
            throw new Rejection(9030, name + " is missing");
        }
        return element.getAsString();
    }

    /** A list of {"key","value"} objects as a map. */
    private static Map<String, String> keyValues(JsonElement list) throws Rejection {
        Map<String, String> values = new LinkedHashMap<String, String>();
        // An absent or JSON-null list gives an empty map, so "context" and "parameters" are
        // optional.
        if (list == null || list.isJsonNull()) {
            return values;
        }
        if (!list.isJsonArray()) {
            throw new Rejection(9032, "parameters are not a list");
        }
        for (JsonElement entry : list.getAsJsonArray()) {
            // Each entry must be an object with string "key" and "value"; a later duplicate key
            // overwrites the earlier one.
            JsonObject pair = entry.getAsJsonObject();
            values.put(pair.get("key").getAsString(), pair.get("value").getAsString());
        }
        return values;
    }

    private static String normalize(String teeUuid) {
        // "AB12-CD34" becomes "ab12cd34".
        return teeUuid.toLowerCase(Locale.ROOT).replace("-", "");
    }

    private static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        // Short and long DER length forms: a length of 100 is written 64, 200 is written 81 C8,
        // and 300 is written 82 01 2C. The two-octet form covers lengths up to 0xFFFF.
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

    /**
     * Writes the provisioning url setting ("tee.proxy.url=...") into a properties file (the app's
     * config/build.user.properties).
     */
    public void writeSetting(Path propertiesFile) throws IOException {
        // toAbsolutePath makes a bare file name still have a parent directory to create.
        Files.createDirectories(propertiesFile.toAbsolutePath().getParent());
        // The file is truncated and fully rewritten, so any earlier settings in it are lost.
        try (Writer writer = Files.newBufferedWriter(propertiesFile, StandardCharsets.UTF_8)) {
            writer.write("# written by tshstub.TshServer\ntee.proxy.url=" + baseUrl() + "\n");
        }
    }

    /**
     * Usage: TshServer [port] [properties file to write the setting to]. Runs until killed.
     */
    public static void main(String[] args) throws Exception {
        TshServer server = new TshServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            // Written only after start, since baseUrl needs the bound port.
            server.writeSetting(Paths.get(args[1]));
        }
        System.out.println("tee.proxy.url=" + server.baseUrl());
        System.out.flush();
        // Joining the current thread never returns; the server's pool threads keep serving until
        // the process is killed.
        Thread.currentThread().join();
    }
}
