package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * Told when the secure element service is bound, with the types of the secure elements found.
 */
public interface ISEServiceListener {
    void notifyServiceReady(int[] types);
}
