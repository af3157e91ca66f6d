// Stand-in for the SDK's hidden session provider / lock registry (reached through ClassResolver by obfuscated method names).
package com.calnelio.tsm.secureElementLayer.implementation;

import com.calnelio.tsm.secureElementLayer.manager.SEResponseData;
import com.calnelio.tsm.secureElementLayer.manager.SESession;
import com.calnelio.tsm.secureElementLayer.protocol.SEConcurrentException;

import java.util.HashMap;
import java.util.Map;

/**
 * Per reader: the owner holding the lock and the last successful SELECT. The method names are the
 * ones the callers look up reflectively.
 */
public final class SESessionRegistry {
    private static final SESessionRegistry INSTANCE = new SESessionRegistry();

    private final Map<String, String> owners = new HashMap<String, String>();
    private final Map<String, SEResponseData> selections = new HashMap<String, SEResponseData>();

    private SESessionRegistry() {
    }

    /** The single registry. */
    public static SESessionRegistry \u02cf() {
        return INSTANCE;
    }

    /** A new session on the named reader for the given owner. */
    public SESession \u02ce(String seName, String owner) {
        return new SESession(seName, owner);
    }

    /** Forgets every lock and cached selection (service released). */
    public synchronized void \u0971() {
        owners.clear();
        selections.clear();
    }

    /** The SELECT cached for the reader, or null. */
    public synchronized SEResponseData \u02ca(String reader) {
        return selections.get(reader);
    }

    /** Caches a SELECT for the reader; a null AID clears it. */
    public synchronized void \u02cb(String reader, String aidHex, byte[] response) {
        if (aidHex == null) {
            selections.remove(reader);
        } else {
            selections.put(reader, new SEResponseData(aidHex, response));
        }
    }

    /** Takes the reader's lock for owner; fails when another owner holds it. */
    public synchronized void \u02cb(String reader, String owner) throws SEConcurrentException {
        String current = owners.get(reader);
        if (current != null && !current.equals(owner)) {
            throw new SEConcurrentException("SE Connection is currently being used by another module", current);
        }
        owners.put(reader, owner);
    }

    /** Releases the reader's lock if owner holds it. */
    public synchronized void \u02ca(String reader, String owner) {
        String current = owners.get(reader);
        if (current != null && current.equals(owner)) {
            owners.remove(reader);
        }
    }

    /** True when the reader is locked by an owner other than the given one. */
    public synchronized Boolean \u0971(String reader, String owner) {
        String current = owners.get(reader);
        return current != null && !current.equals(owner);
    }

    /** The owner holding the reader's lock, or null. */
    public synchronized String \u0971(String reader) {
        return owners.get(reader);
    }
}
