/*
 * Finds mock servers on the local network by UDP broadcast. startDiscovery sends one JSON request
 * from a single-thread executor, then keeps reading replies and passes each one whose nonce
 * matches to the listener. A second thread waits up to 10 seconds on that future and then closes
 * the socket to end the reading. cancelDiscovery cancels the future and closes the socket from
 * outside. The socket is shared across threads through a volatile field.
 */
package de.tellero.carnet.app.account.garage;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.account.garage.model.MockServer;
import de.tellero.carnet.app.account.garage.model.MockServerDiscoveryRequest;
import de.tellero.carnet.app.utils.L;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class MockServerDiscoverTask {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because the worker creates it while the timeout thread or a cancel call closes it;
     * closing it makes a blocked receive throw.
     */
    volatile DatagramSocket datagramSocket;
    Future discoveryFuture;

    int port;

    /**
     * Unknown fields in replies are ignored, and null fields are left out of the request JSON.
     */
    final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    final MockServerDiscoveryListener listener;
    final MockServerDiscoveryRequest request;

    public MockServerDiscoverTask(MockServerDiscoveryRequest request, int port, MockServerDiscoveryListener listener) {
        this.listener = listener;
        this.request = request;
        this.port = port;
    }

    public final void startDiscovery() {
        discoveryFuture
                = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    datagramSocket = new DatagramSocket();
                    datagramSocket.setBroadcast(true);
                    InetAddress broadcastAddress = InetAddress.getByName("255.255.255.255");

                    String requestJson = objectMapper.writeValueAsString(request);
                    // The wire format is a fixed text prefix followed directly by the JSON, e.g.
                    // MOCK_DISCOVERY_REQUEST:{...}.
                    String discoveryRequest = String.format("MOCK_DISCOVERY_REQUEST:%s", requestJson);

                    // getBytes uses the platform default charset.
                    byte[] buf = discoveryRequest.getBytes();
                    L.d("Sending Mock Server Discovery Broadcast on Port " + port + "...");
                    DatagramPacket packet = new DatagramPacket(buf, buf.length, broadcastAddress, port);
                    datagramSocket.send(packet);

                    while (true) {
                        // Uses a fresh 1024-byte buffer for each reply; a longer datagram is cut
                        // to that size.
                        DatagramPacket packet2 = new DatagramPacket(new byte[1024], 1024);
                        datagramSocket.receive(packet2);
                        InetAddress addr = packet2.getAddress();
                        byte[] bufReceived = packet2.getData();
                        String received = new String(bufReceived);
                        if (received.startsWith("MOCK_DISCOVERY_RESPONSE:")) {
                            L.d("Got mock discovery response from " + addr.getHostAddress());
                            String json = received.split("MOCK_DISCOVERY_RESPONSE:")[1];
                            MockServer mockServer = objectMapper.readValue(json, MockServer.class);
                            if (request.nonce.equals(mockServer.nonce)) {
                                // The server address comes from the packet's sender, not from the
                                // JSON.
                                mockServer.ipAddress = addr.getHostAddress();
                                listener.onMockServerDiscovered(mockServer);
                            }
                        }
                    }
                } catch (IOException e) {
                    // Closing the socket from another thread also lands here as a SocketException,
                    // so a timeout or a cancel reports a failure as well.
                    listener.onDiscoveryFailed();
                } finally {
                    // Runs after a failure too, so listeners get onDiscoveryFinished after
                    // onDiscoveryFailed.
                    listener.onDiscoveryFinished();
                }
            }
        }
        );

        // timeout
        new Thread() {
            @Override
            public void run() {
                try {
                    // Waits at most 10 seconds. Since the loop never returns normally, this ends
                    // in an exception (timeout or cancel), and the socket is then closed if the
                    // worker has made one (a cancel can come before it has).
                    // Listeners must accept onDiscoveryFinished more than once.
                    discoveryFuture.get(10L, TimeUnit.SECONDS);
                } catch (Exception e) {
                    if (datagramSocket != null) {
                        datagramSocket.close();
                    }
                    listener.onDiscoveryFinished();
                }
            }
        }
                .start();
    }

    /**
     * Can be called before startDiscovery, when both fields are null. cancel(true) interrupts the
     * worker, but a blocked receive ends only when the socket is closed.
     */
    public final void cancelDiscovery() {
        try {
            if (discoveryFuture != null) {
                discoveryFuture.cancel(true);
            }
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        } catch (Exception e) {
            L.d("Error while cancelling mock server discovery: " + e.getMessage());
        }
    }

    /**
     * Callbacks run on the executor's worker thread or on the timeout thread, so an implementation
     * that touches views must switch threads.
     */
    public interface MockServerDiscoveryListener {
        void onMockServerDiscovered(MockServer mockServer);

        void onDiscoveryFinished();

        void onDiscoveryFailed();
    }

}
