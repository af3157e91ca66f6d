package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * Told about a contactless transaction of the secure element.
 */
public interface ISEContactlessTransactionListener {
    void onTransaction(byte[] aid, byte[] data);
}
