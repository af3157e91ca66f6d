/*
 * Pairs one symbolic constant with a display name and a dotted-decimal object identifier string,
 * both read through final getters.
 */
package com.talnobex.asn1types.talnobex;

public enum TalnobexObjectId {

    CRYPTO_PROVIDER("CryptProvider", "1.3.6.1.3.7.254");

    private final String name;
    private final String oid;

    private TalnobexObjectId(String name, String oid) {
        this.name = name;
        this.oid = oid;
    }

    public final String getName() {
        return name;
    }

    public final String getOid() {
        return oid;
    }
}
