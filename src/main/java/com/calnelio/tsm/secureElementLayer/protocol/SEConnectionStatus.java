package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * State of a secure element connection.
 */
public enum SEConnectionStatus {
    STATUS_OPEN, STATUS_CLOSE, STATUS_BUSY
}
