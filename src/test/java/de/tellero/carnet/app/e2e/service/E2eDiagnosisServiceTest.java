/*
 * Checks that E2eDiagnosisService.sendData posts an event as JSON. A JDK HttpServer on a free
 * loopback port collects each request body sent to the sensor path. A Retrofit client with Jackson
 * conversion builds E2eDiagnosisRestApi against that server. The test expects exactly one body
 * holding the action name and trace id, and the server is stopped in finally even on failure.
 */
package de.tellero.carnet.app.e2e.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import de.tellero.carnet.app.e2e.model.E2eData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class E2eDiagnosisServiceTest {

    @Test
    public void eventIsPostedAsJson() throws Exception {
        final List<String> bodies = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/e2e-diagnosis/api/sensor/rest1", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Reads in 1 KB chunks until read returns -1 at the end of the body.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The bytes are decoded as UTF-8, so the assertions can search for JSON fragments
                // as text.
                bodies.add(out.toString(StandardCharsets.UTF_8.name()));
            }
            // A 204 status with length -1 sends no response body, so the client gets nothing to
            // convert.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            // The base URL ends in a slash, as Retrofit requires, so the interface's relative path
            // is appended to it.
            E2eDiagnosisRestApi api = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .client(new OkHttpClient())
                    .addConverterFactory(JacksonConverterFactory.create(new ObjectMapper()))
                    .build().create(E2eDiagnosisRestApi.class);
            E2eData data = new E2eData();
            data.setService(E2eData.Service.DKY);
            data.setActionName("installCardlet");
            data.setStateCode("0");
            data.setTraceId("trace-1");

            // The assertions follow right away, so they rely on sendData having completed the
            // request when it returns.
            new E2eDiagnosisService(api).sendData(data);

            assertEquals(1, bodies.size());
            // The default ObjectMapper writes property names and string values without spaces,
            // which is why these exact fragments are searched.
            assertTrue(bodies.get(0).contains("\"actionName\":\"installCardlet\""));
            assertTrue(bodies.get(0).contains("\"traceId\":\"trace-1\""));
        } finally {
            server.stop(0);
        }
    }
}
