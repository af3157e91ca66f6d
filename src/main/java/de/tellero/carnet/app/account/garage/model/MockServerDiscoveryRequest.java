package de.tellero.carnet.app.account.garage.model;

/**
 * A request used to discover mock servers.
 */
public final class MockServerDiscoveryRequest {
    /**
     * minVersion can be set only through the constructor; nonce stays public and mutable.
     */
    private String minVersion;
    public String nonce;

    public MockServerDiscoveryRequest(String minVersion, String nonce) {
        this.minVersion = minVersion;
        this.nonce = nonce;
    }

}
