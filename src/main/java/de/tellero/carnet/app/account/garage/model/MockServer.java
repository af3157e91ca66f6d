/*
 * Plain holder of a mock server's host name, IP address, port, version and nonce in public mutable
 * fields; toString prints every field, with strings in single quotes and null strings shown as
 * 'null'.
 */
package de.tellero.carnet.app.account.garage.model;

public class MockServer {
    public String hostName;
    public String ipAddress;
    public int port;
    public String version;
    public String nonce;


    @Override
    public String toString() {
        return "MockServer{" +
                "hostName='" + hostName + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", port=" + port +
                ", version='" + version + '\'' +
                ", nonce='" + nonce + '\'' +
                '}';
    }
}
