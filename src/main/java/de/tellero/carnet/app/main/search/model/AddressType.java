/*
 * Kind of an IAddress; only GOOGLE_ADDRESS answers true to isGoogleAddress.
 */
package de.tellero.carnet.app.main.search.model;

public enum AddressType {
    STATIC_ADDRESS,
    GOOGLE_ADDRESS,
    PSP_ADDRESS,
    EMPTY_ADDRESS;

    public final boolean isGoogleAddress() {
        return this == GOOGLE_ADDRESS;
    }
}
