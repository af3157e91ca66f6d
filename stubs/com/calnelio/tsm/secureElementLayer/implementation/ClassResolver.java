// Stand-in for the SDK's encrypted-class lookup (packed payload, not obtainable): maps each opaque key to a plain class.
package com.calnelio.tsm.secureElementLayer.implementation;

/**
 * Nothing is decoded: the key triples are compared as they are passed at the call sites.
 */
public final class ClassResolver {

    private ClassResolver() {
    }

    /** The key the SE tasks pass: the OMAPI connection class. */
    public static Object resolve(int a, int b, char c) {
        if (a == 0 && b == 48 && c == '\uf7e7') {
            return OmapiSEConnection.class;
        }
        throw new IllegalArgumentException("unknown class key");
    }

    /** The key the SE sessions pass: the session provider and lock registry. */
    public static Object resolveClass(int a, int b, char c) {
        if (a == 48 && b == 41 && c == '\u3be6') {
            return SESessionRegistry.class;
        }
        throw new IllegalArgumentException("unknown class key");
    }
}
