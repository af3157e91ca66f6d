/*
 * Enumerates two cryptographic procedures, each carrying the integer identifier returned by getId.
 */
package com.talnobex.asn1types.gp.cryptographicdata.installsd;

public enum CryptoProc {

    GENERIC(1),
    GEN_ECC_KEYPAIR(5);
    private final Integer id;

    private CryptoProc(Integer id) {
        this.id = id;
    }

    public final Integer getId() {
        return id;
    }

}
