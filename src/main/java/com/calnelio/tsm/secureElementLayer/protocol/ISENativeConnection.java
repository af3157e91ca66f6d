package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * A connection that exposes the object of the underlying platform API.
 */
public interface ISENativeConnection extends ISEConnection {
    Object getNativeConnection() throws SEException;
}
