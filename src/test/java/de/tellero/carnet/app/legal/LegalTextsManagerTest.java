/*
 * Runs a JDK HttpServer on loopback as the consent service and points the configuration's consent
 * URL at it. It then asks LegalTextsManager for the terms of use and the cookies text through one
 * shared callback. A latch of two waits for both answers; they may arrive on other threads, so
 * results go into concurrent maps. The terms come from the bundled assets, while the cookies text
 * comes from the server, whose request path is recorded and checked.
 */
package de.tellero.carnet.app.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import de.tellero.carnet.app.legal.model.TextId;
import de.tellero.carnet.app.utils.Configuration_;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegalTextsManagerTest {

    @Test
    public void bundledTextsAndTheCookiesTextFromTheConsentService() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 leaves the queue length to the system.
        HttpServer consent = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final Map<String, String> paths = new ConcurrentHashMap<>();
        // The handler records the last request path and answers 200 with a body length that
        // matches the bytes written.
        consent.createContext("/consent/v1/texts/ConnectApp/", exchange -> {
            paths.put("path", exchange.getRequestURI().getPath());
            byte[] body = "<p>Cookies</p>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        consent.start();
        try {
            // The URL goes into the shared Configuration_ properties before the manager is
            // obtained and asked for texts.
            Configuration_.getInstance_(RuntimeEnvironment.getApplication()).properties
                    .setProperty("backend.url.consent_api", "http://127.0.0.1:" + consent.getAddress().getPort());
            LegalTextsManager manager = LegalTextsManager_.getInstance_(RuntimeEnvironment.getApplication());

            final Map<TextId, String> texts = new ConcurrentHashMap<>();
            final CountDownLatch done = new CountDownLatch(2);
            LegalTextsManager.TextCallback callback = (textId, text) -> {
                // A null text is stored as an empty string because ConcurrentHashMap rejects null
                // values; a throw here would skip countDown and the await would time out.
                texts.put(textId, text == null ? "" : text);
                done.countDown();
            };
            manager.getText(TextId.TERMS_OF_USE, callback);
            manager.getText(TextId.COOKIES, callback);
            // await returns false after 30 seconds without both answers, which fails the test
            // instead of hanging it.
            assertTrue(done.await(30, TimeUnit.SECONDS));

            // The device locale has no text, so the bundled es/es one is given.
            assertEquals("<h1>Terms of use</h1>", texts.get(TextId.TERMS_OF_USE));
            assertEquals("<p>Cookies</p>", texts.get(TextId.COOKIES));
            // The path's ending shows that the cookies key and the latest HTML version were
            // requested.
            assertTrue(paths.get("path").endsWith("/cwpCookies/latest/html"));
        } finally {
            consent.stop(0);
        }
    }
}
