/*
 * Tests queue answers with answer, json or xml before the code under test runs. The handler then
 * records each request and picks its answer under the instance lock, and lastRequest and count
 * read that record afterwards. The client from client() rewrites each URL to this server's port,
 * and objectMapper and wrappedRootObjectMapper provide the two mapper configurations from the
 * app's BaseModule.
 */
package de.tellero.carnet.app.evreza.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import de.tellero.carnet.app.dagger.BaseModule;
import de.tellero.carnet.app.dagger.BaseModule_CreateJacksonObjectMapperWithoutUnwrapRootFactory;
import de.tellero.carnet.app.dagger.BaseModule_ProvideJacksonObjectMapperWithUnwrapRootFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * A loopback HTTP server for the digital-key service tests: answers "METHOD path" with the queued
 * answers set for it (the last one repeats; 404 otherwise) and keeps the requests with their
 * bodies. The client it hands out sends the REST APIs' placeholder host to this server.
 */
public class FakeEvreZaBackend {

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        /**
         * A copy of the exchange's header map, taken when the request arrives.
         */
        public final Map<String, List<String>> headers;

        Request(String method, String path, String query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        /**
         * Gives the first value of the first header whose name matches ignoring case, or null if
         * none matches or its list is empty.
         */
        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }
    }

    private static final class Answer {
        final int code;
        final String contentType;
        final String body;

        Answer(int code, String contentType, String body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpServer server;
    /**
     * Keyed by method and path without the query, for example "GET /v1/keys"; each queue is
     * consumed in insertion order.
     */
    private final Map<String, Queue<Answer>> answers = new HashMap<>();
    public final List<Request> requests = new ArrayList<>();

    public FakeEvreZaBackend() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            Answer answer;
            // Inside the lambda, this is the FakeEvreZaBackend, so the block shares a lock with
            // the synchronized methods.
            synchronized (this) {
                requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getQuery(), body, new HashMap<>(exchange.getRequestHeaders())));
                Queue<Answer> queue = answers.get(key);
                // A queue with more than one answer is polled, and its last answer is only peeked,
                // so it repeats; queuing 500 then 200 gives 500 once and 200 from then on.
                answer = queue == null ? null : (queue.size() > 1 ? queue.poll() : queue.peek());
            }
            if (answer == null) {
                answer = new Answer(404, "application/json", "{}");
            }
            // A length of -1 sends no body, which a 204 must not carry.
            if (answer.code == 204) {
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
                return;
            }
            byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", answer.contentType);
            // The length is the UTF-8 byte count rather than the character count, so the body is
            // sent with a fixed length.
            exchange.sendResponseHeaders(answer.code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Appends, so several calls for one key are answered in call order.
     */
    public synchronized FakeEvreZaBackend answer(String method, String path, int code, String contentType, String body) {
        answers.computeIfAbsent(method + " " + path, k -> new ArrayDeque<>()).add(new Answer(code, contentType, body));
        return this;
    }

    public FakeEvreZaBackend json(String method, String path, int code, String body) {
        return answer(method, path, code, "application/json", body);
    }

    public FakeEvreZaBackend xml(String method, String path, int code, String body) {
        return answer(method, path, code, "application/xml", body);
    }

    /**
     * Throws IndexOutOfBoundsException if no request has arrived yet.
     */
    public synchronized Request lastRequest() {
        return requests.get(requests.size() - 1);
    }

    /**
     * Compares the exact path, so requests that differ only in their query count together.
     */
    public synchronized int count(String method, String path) {
        int count = 0;
        for (Request request : requests) {
            if (request.method.equals(method) && request.path.equals(path)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A client that sends every request to this server, as the session interceptor does for the
     * configured base URL.
     */
    public OkHttpClient client() {
        final int port = server.getAddress().getPort();
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The path and query are kept, and the scheme, host and port are replaced, so
                    // a request to any HTTPS host goes over plain HTTP to this server.
                    HttpUrl url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .build();
    }

    public Provider<OkHttpClient> clientProvider() {
        // The client is built once, so the provider hands the same instance to every caller.
        final OkHttpClient client = client();
        return () -> client;
    }

    public static Provider<ObjectMapper> objectMapper() {
        // Built by the module's factory, so it carries the app's own mapper configuration.
        final ObjectMapper mapper = BaseModule_CreateJacksonObjectMapperWithoutUnwrapRootFactory.create(new BaseModule()).get();
        return () -> mapper;
    }

    public static Provider<ObjectMapper> wrappedRootObjectMapper() {
        final ObjectMapper mapper = BaseModule_ProvideJacksonObjectMapperWithUnwrapRootFactory.create(new BaseModule()).get();
        return () -> mapper;
    }

    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }
}
