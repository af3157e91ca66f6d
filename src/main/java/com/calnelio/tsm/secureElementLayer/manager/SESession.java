package com.calnelio.tsm.secureElementLayer.manager;

import android.text.TextUtils;

import com.calnelio.tsm.common.utils.FormatException;
import com.calnelio.tsm.common.utils.HexaUtils;
import com.calnelio.tsm.secureElementLayer.implementation.ClassResolver;
import com.calnelio.tsm.secureElementLayer.protocol.ISEConnection;
import com.calnelio.tsm.secureElementLayer.protocol.ISEContactlessConnection;
import com.calnelio.tsm.secureElementLayer.protocol.ISEContactlessTransactionListener;
import com.calnelio.tsm.secureElementLayer.protocol.ISENativeConnection;
import com.calnelio.tsm.secureElementLayer.protocol.SEConcurrentException;
import com.calnelio.tsm.secureElementLayer.protocol.SEConfiguration;
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionException;
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionStatus;
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionTimeoutException;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;
import com.calnelio.tsm.secureElementLayer.protocol.SEHardwareAbsentException;
import com.calnelio.tsm.secureElementLayer.protocol.SESecurityException;

/**
 * <p>
 * This class wraps commands that are exchanged with a Secure Element.
 * </p>
 *
 * @see SEConnectionManager
 * @see ISEConnection
 */
public final class SESession {

    //===========================================//
    //                Constants
    //===========================================//

    public static final int ID_TYPE_CPLC = 0;
    public static final int ID_TYPE_CUD = 1;

    //===========================================//
    //                Members
    //===========================================//

    private ISEConnection connection;
    private String readerName;
    private String lockOwner;
    private Object lockRegistry;
    private static final byte[] selectHeader = { 0, (byte) 0xA4, 0x04, 0x00 };
    private boolean cacheSelectedAid = false;

    //===========================================//
    //                Constructors
    //===========================================//

    /**
     * <p>Constructor.<br>
     * Creates a session on the SE connection identified by its reader name</p>
     *
     * @param connectionName
     *            reader name of the SE connection
     * @param lockOwner
     *            identifier of the {@link SESession} creator module
     * @throws IllegalStateException if the SE connection has not been added to the SE Connection Manager.
     * <HR>
     */
    public SESession(String connectionName, String lockOwner) {
        // Any Throwable from the body, checked ones from the reflective calls included, is
        // rethrown unchanged through sneakyThrow without being declared.
        try {
            try {
                // An SEException from either manager lookup becomes an IllegalStateException, so
                // callers of the constructor never see a checked exception from this step.
                connection = SEConnectionManager.getInstance()
                        .findConnection(connectionName);
                SEConfiguration config = SEConnectionManager.getInstance()
                        .getConfiguration(connection);
                // Without a configuration, cacheSelectedAid keeps its false default and every
                // SELECT goes to the SE.
                if (config != null) { // should be good anyway... but never sure
                    cacheSelectedAid = config.shouldCacheSelectedAid();
                }
            } catch (SEException e) {
                throw new IllegalStateException("SE Connection is null or has not been added to the SE Connection Manager: " + e.getMessage());
            }
            try
            {
            	// This is a static call with no arguments. Its result is the receiver of every
            	// later reflective call in this class.
            	lockRegistry =  ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6')).getMethod("\u02cf", new Class[] {}).invoke(null, new Object[] {});
            } catch (Throwable simpleCheckedExceptionTwinge) {
            	// Unwraps the invocation wrapper so the target's own exception reaches the caller.
            	// A throwable without a cause, such as a failed method lookup, is rethrown as is.
            	Throwable cause = simpleCheckedExceptionTwinge.getCause();
            	if (cause != null) {
            		throw cause;
            	}
            	throw simpleCheckedExceptionTwinge;
            }
            // The owner and reader name are set only after both lookups succeed. They key every
            // later lock and cache call.
            this.lockOwner = lockOwner;
            readerName = connectionName;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    //===========================================//
    //                Public Methods
    //===========================================//

    /**
     * Returns the reader name of this SE session.
     *
     * @return the reader name of this SE session
     */
    public final String getReaderName() {
        return readerName;
    }

    /**
     * A null status is reported as STATUS_CLOSE, so callers can compare against it without a null
     * check.
     */
    public final SEConnectionStatus getStatus() {
        SEConnectionStatus status = connection.getStatus();
        return status == null ? SEConnectionStatus.STATUS_CLOSE : status;
    }

    /**
     * Returns the Unique ID of the SE.
     * <p>
     * This method uses default directories and data to retrieve the SE Unique
     * ID but this ID may not be consistent.
     * </p>
     *
     * @return Unique ID
     * @throws SEConcurrentException
     *             If the desired SE connection is locked.
     * @throws SESecurityException
     *             If an error occurs
     * @throws SEConnectionTimeoutException
     *             If the timeout is exceeded
     * @throws SEException
     *             If any internal error occurs
     */
    public final String getUniqueId() throws SEConcurrentException,
            SESecurityException, SEConnectionTimeoutException, SEException {
        // With readDefault true the type argument is ignored, so -1 is only a placeholder.
        return readUniqueId(true, -1);
    }

    /**
     * Returns the Unique ID of the SE of the given type.
     *
     * @param idType {@link #ID_TYPE_CPLC} or {@link #ID_TYPE_CUD}
     *
     * @return Unique ID
     * @throws SEConcurrentException
     *             If the desired SE connection is locked.
     * @throws SESecurityException
     *             If an error occurs
     * @throws SEConnectionTimeoutException
     *             If the timeout is exceeded
     * @throws SEException
     *             If the ID type is invalid or any internal error occurs
     */
    public final String getUniqueId(int idType) throws SEConcurrentException,
            SESecurityException, SEConnectionTimeoutException, SEException {
        return readUniqueId(false, idType);
    }

    /**
     * Returns the Unique ID of the SE.
     *
     * @param idType {@link #ID_TYPE_CPLC} or {@link #ID_TYPE_CUD}
     * @param expectedLength Expected length in bytes of the returned ID.
     *
     * @return the Unique ID
     * @throws SEConcurrentException
     *             If the desired SE connection is locked.
     * @throws SESecurityException
     *             If an error occurs
     * @throws SEConnectionTimeoutException
     *             If the timeout is exceeded
     * @throws SEException
     *             If any internal error occurs
     */
    public final String getUniqueId(int idType, int expectedLength)
            throws SEConcurrentException, SESecurityException,
            SEConnectionTimeoutException, SEException {
        String uID = getUniqueId(idType);
        // expectedLength counts bytes and the ID is hex, two characters per byte. For example, 8
        // turns a 24-character ID into its first 16 characters. A shorter ID is returned unpadded,
        // and expectedLength must not be negative or substring throws.
        if ((uID != null) && (expectedLength * 2) <= uID.length()) {
            uID = uID.substring(0, expectedLength * 2);
        }
        return uID;
    }

    /**
     * Exchanges some data with the SE
     *
     * @param data Data to exchange
     *
     * @return Data sent back from the SE
     *
     * @throws SEConcurrentException
     *             If the desired SE connection is locked.
     * @throws SESecurityException
     *             If an error occurs
     * @throws SEConnectionTimeoutException
     *             If the timeout is exceeded
     * @throws SEException
     *             If any internal error occurs
     */
    public final synchronized byte[] exchangeData(byte[] data)
            throws SESecurityException, SEConnectionTimeoutException,
            SEConcurrentException, SEException {
        // Checked exceptions from the reflective calls leave through sneakyThrow with their
        // original type.
        try {
            byte[] response = null;

            // Availability is checked before the cache is consulted, so even a cached SELECT fails
            // while the SE is busy or held by another owner.
            ensureAvailable();

            boolean exchangeRequired = true;
            boolean isApplicationSelection = false;
            String aidString = "";
            // Check whether the command is a SELECT by AID
            if (data != null && data.length > 4 && data[1] == (byte) 0xA4
                    && data[2] == 0x04) {
                // Any command with INS A4 and P1 04 counts as a SELECT by AID, whatever its class
                // byte.
                isApplicationSelection = true;
                // Extract aid
                int aidSize = data[4] & 0xFF;
                // Byte 4 is read unsigned as the AID length, and the AID starts at offset 5. For
                // example, 00 A4 04 00 07 followed by 7 bytes gives a 14-character hex AID.
                byte[] aid = new byte[aidSize];
                System.arraycopy(data, 5, aid, 0, aidSize);
                // Get string
                aidString = HexaUtils.byteArrayToHexaStr(aid, "");

                SEResponseData prevCmd;
                try
                {
                	// The result for this reader is cast to SEResponseData. Null means nothing is
                	// stored for the reader.
                	prevCmd =  (SEResponseData) ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6')).getMethod("\u02ca", new Class[] { String.class }).invoke(lockRegistry, new Object[] { readerName });
                } catch (Throwable simpleCheckedExceptionTwinge) {
                	Throwable cause = simpleCheckedExceptionTwinge.getCause();
                	if (cause != null) {
                		throw cause;
                	}
                	throw simpleCheckedExceptionTwinge;
                }
                if (prevCmd != null) {
                    String prevCmdStr = prevCmd.getCommandHex();
                    // A stored response is reused only when its command hex equals this AID and
                    // caching was enabled by the configuration.
                    if (prevCmdStr != null && prevCmdStr.equals(aidString) && cacheSelectedAid) {
                        exchangeRequired = false;
                        if (prevCmd.getResponse() != null) {
                            // The stored response is copied, so the caller cannot modify the
                            // stored array.
                            response = new byte[prevCmd.getResponse().length];
                            System.arraycopy(prevCmd.getResponse(), 0, response, 0,
                                    prevCmd.getResponse().length);
                        }
                    } else {
                        // A different AID, or caching turned off, closes the connection first. The
                        // SELECT then runs on a freshly opened connection. Nothing is closed when
                        // no entry is stored.
                        if (getStatus() != SEConnectionStatus.STATUS_CLOSE) {
                            closeConnection();
                        }
                    }
                }
            }

            // The connection is reopened even when the response comes from the cache.
            if (getStatus() == SEConnectionStatus.STATUS_CLOSE)
                openConnection();

            if (exchangeRequired) {
                response = connection.exchangeData(data);

                // Cache result
                if (isApplicationSelection && SEUtils.isSuccess(response)) {
                    // Only SELECT responses ending in 90 00 are stored, keyed by reader name with
                    // the AID hex as command.
                    try
                    {	
                    	((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6')).getMethod("\u02cb", new Class[] { String.class, String.class, byte[].class }).invoke(lockRegistry, new Object[] { readerName, aidString, response });
                    } catch (Throwable simpleCheckedExceptionTwinge) {
                    	Throwable cause = simpleCheckedExceptionTwinge.getCause();
                    	if (cause != null) {
                    		throw cause;
                    	}
                    	throw simpleCheckedExceptionTwinge;
                    }
                }
            }
            // This can be null when a stored entry matched but held no response.
            return response;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a list of command/response pairs, used during a
     * {@link #exchangeData} session.
     *
     * @return list of command/response pairs
     */
    public final String[] getLastExchangedData() {
        return connection.getLastExchangedData();
    }

    /**
     * Disconnects the reader from the Secure Element.
     *
     * @throws SEConcurrentException
     *             If the desired SE connection is locked.
     * @throws SEConnectionTimeoutException
     *             If the timeout is exceeded
     * @throws SEException
     *             If any internal error occurs
     */
    public final void closeConnection() throws SEConcurrentException,
            SEConnectionTimeoutException, SEException {
        try {
            // A closed connection is left alone and skips the availability check.
            if (getStatus() != SEConnectionStatus.STATUS_CLOSE) {
                ensureAvailable();
                // The connection is closed before the stored entry is cleared. If close throws,
                // the entry stays.
                connection.close();
                Object cachedSelection;
                try
                {
                	cachedSelection = ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6')).getMethod("\u02ca", new Class[] { String.class }).invoke(lockRegistry, new Object[] { readerName });
                }
                catch (Throwable invocationError)
                {
                	Throwable cause = invocationError.getCause();
                	if (cause != null) {
                		throw cause;
                	}
                	throw invocationError;
                }
                // The entry is overwritten with a null AID and response, so a later SELECT cannot
                // match it and reuse a reply from the closed connection.
                if (null != cachedSelection) {
                	try
                	{
                		((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6')).getMethod("\u02cb", new Class[] { String.class, String.class, byte[].class }).invoke(lockRegistry, new Object[] { readerName, null, null });
                	}
                	catch (Throwable invocationError)
                	{
                		Throwable cause = invocationError.getCause();
                		if (cause != null) {
                			throw cause;
                		}
                		throw invocationError;
                	}
                	
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Opens the connection of the SE reader.
     *
     * @throws SESecurityException
     *             If an error occurs during the authentication step
     * @throws SEConnectionException
     *             If the SE connection is busy (already exchanging)
     * @throws SEConnectionTimeoutException
     *             If the timeout is exceeded
     * @throws SEConcurrentException
     *             If the desired SE connection is locked.
     * @throws SEException
     *             If any internal error occurs
     */
    public final void openConnection() throws SESecurityException,
            SEConnectionException, SEConnectionTimeoutException,
            SEConcurrentException, SEException {
        // An already open connection is neither checked nor reopened.
        if (getStatus() == SEConnectionStatus.STATUS_CLOSE) {
            ensureAvailable();
            connection.open();
        }
    }

    /**
     * Returns the versions reported by the SE connection
     *
     * @return the versions
     * @throws SEException
     *             If any internal error occurs
     */
    public final String getVersions() throws SEException {
        return connection.getVersions();
    }

    /**
     * Activates NFC Layer
     * <p>
     * Implemented for a certain type of connection only
     *
     * @throws SEConnectionException
     *             If the SE connection is busy (already exchanging)
     * @throws SEConcurrentException
     *             If the desired SE connection is locked.
     * @throws SEException
     *             If any internal error occurs
     */
    public final void enableContactless() throws SEConnectionException,
            SEConcurrentException, SEException {
        ensureAvailable();
        // For other connection types this is a no-op, but it still throws when the SE is busy or
        // locked.
        if (connection instanceof ISEContactlessConnection) {
            ((ISEContactlessConnection) connection).enableContactless();
        }
    }

    /**
     * Desactivate NFC Layer
     * <p>
     * Implemented for a certain type of connection only
     *
     * @throws SEConcurrentException
     *             If the desired SE connection is locked.
     * @throws SEConnectionException
     *             If the SE connection is busy (already exchanging)
     * @throws SEException
     *             If any internal error occurs
     */
    public final void disableContactless() throws SEConnectionException,
            SEConcurrentException, SEException {
        ensureAvailable();
        if (connection instanceof ISEContactlessConnection) {
            ((ISEContactlessConnection) connection).disableContactless();
        }
    }

    /**
     * Waits for an NFC transaction
     * <p>
     * Implemented for a certain type of connection only
     *
     * @param listener
     *            the transaction callback
     * @param timeout
     *            timeout
     *
     * @throws SEConnectionException
     *             If the SE connection is busy (already exchanging)
     * @throws SEConcurrentException
     *             If the desired SE connection is locked.
     * @throws SEException
     *             If any internal error occurs
     */
    public final void waitForTransaction(
            ISEContactlessTransactionListener listener, int timeout)
            throws SEConnectionException, SEConcurrentException, SEException {
        ensureAvailable();
        if (connection instanceof ISEContactlessConnection) {
            ((ISEContactlessConnection) connection).waitForTransaction(
                    listener, timeout);
        }
    }

    /**
     * Returns the name of this SE session.
     *
     * @return '[SESession]' + reader name + ' >> ' + session owner's name
     */
    @Override
    public final String toString() {
        return "[SESession]" + readerName + " >> " + lockOwner;
    }

    /**
     * Forces SE AID selection
     *
     * @param aid The AID to select
     *
     * @return data returned by SE
     *
     * @throws IllegalArgumentException
     *             If the AID is not in the right format (odd size or non
     *             hexadecimal characters)
     * @throws SEConcurrentException
     *             If the desired SE connection is locked.
     * @throws SEConnectionTimeoutException
     *             If the timeout is exceeded
     * @throws SEException
     *             If any internal error occurs
     */
    public final byte[] select(String aid) throws SEConnectionTimeoutException, SEConcurrentException, SEException {
        // Null and empty AIDs are both rejected here.
        if (TextUtils.isEmpty(aid)) {
            throw new IllegalArgumentException("Invalid AID");
        }


        int aidLen = 0;
        int dataLen = 0;
        byte[] aidArray = null;
        if (aid != null) {
            // An odd length is rejected before the hex parse, since each byte needs two
            // characters.
            if (aid.length() % 2 != 0) {
                throw new IllegalArgumentException("Invalid AID");
            }

            try {
                aidArray = HexaUtils.hexaStrToByteArray(aid);
            } catch (FormatException e) {
                throw new IllegalArgumentException("Invalid AID");
            }
            aidLen = aidArray.length;
            // Four header bytes, the length byte, the AID and a trailing 00. For example,
            // "A0000000031010" is 7 bytes, giving 13 bytes: 00 A4 04 00 07, the AID, then 00.
            dataLen = 5 + aidLen + 1;
        } else {
            dataLen = 5;
        }

        byte[] data = new byte[dataLen];
        System.arraycopy(selectHeader, 0, data, 0, selectHeader.length);
        if (aid != null) {
            data[4] = (byte) aidLen;
            System.arraycopy(aidArray, 0, data, 5, aidLen);
        }
        data[dataLen - 1] = 0x00;

        // This goes through exchangeData, so an earlier successful SELECT of the same AID can be
        // answered from the cache.
        return exchangeData(data);
    }

    /**
     * Lock the SE
     *
     * @throws SEConnectionException
     *             If the SE connection is busy (already exchanging)
     * @throws SEConcurrentException
     *             If the SE connection is already locked
     */
    public final synchronized void acquireLock()
            throws SEConnectionException, SEConcurrentException {
        try {
            // Throws SEConcurrentException when the lock lookup reports the SE as held, before the
            // reader and owner are passed on.
            ensureAvailable();

            try
            {
            	((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6')).getDeclaredMethod("\u02cb", new Class[] { String.class, String.class }).invoke(lockRegistry, new Object[] { readerName, lockOwner });
            } catch (Throwable simpleCheckedExceptionTwinge) {
            	Throwable cause = simpleCheckedExceptionTwinge.getCause();
            	if (cause != null) {
            		throw cause;
            	}
            	throw simpleCheckedExceptionTwinge;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Unlock the SE
     *
     * @throws SEConcurrentException
     *             If the desired SE connection is locked.
     */
    public final synchronized void releaseLock() throws SEConcurrentException {
    	// No availability check is made, so release works whatever the connection status.
    	try {
    	    try
            {
            	((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6')).getDeclaredMethod("\u02ca", new Class[] { String.class, String.class }).invoke(lockRegistry, new Object[] { readerName, lockOwner });
            } catch (Throwable simpleCheckedExceptionTwinge) {
            	Throwable cause = simpleCheckedExceptionTwinge.getCause();
            	if (cause != null) {
            		throw cause;
            	}
            	throw simpleCheckedExceptionTwinge;
            }
    	} catch (Throwable thrown) {
    	    throw sneakyThrow(thrown);
    	}
    }

    /**
     * Returns the native connection used by this Session
     *
     * @return the native SE connection
     * @throws SEException
     *             If any native error occurs
     */
    public final Object getNativeConnection() throws SEException {
        if (connection instanceof ISENativeConnection) {
            // The lock taken here is not released by this method. The caller must call
            // releaseLock.
            acquireLock();
            return ((ISENativeConnection) connection).getNativeConnection();
        }

        // Other connection types return null without taking the lock.
        return null;
    }

    /**
     * Checks if the SE connection is available before exchanging/(dis)connecting
     *
     * @throws SEConnectionException
     *             If the SE connection is busy (already exchanging)
     * @throws SEConcurrentException
     *             If the SE connection is already locked
     */
    private void ensureAvailable()
            throws SEConnectionException, SEConcurrentException {
        try {
            // Busy is checked before the lock, so a busy SE raises SEConnectionException even when
            // locked.
            if (getStatus() == SEConnectionStatus.STATUS_BUSY) {
                throw new SEConnectionException(
                        "Secure Element is currently exchanging data");
            }
            boolean locked;
            try {
                // The call receives both reader and owner. Its result is unboxed into a boolean.
                locked = (Boolean) ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6')).getDeclaredMethod("\u0971", new Class[] { String.class, String.class }).invoke(lockRegistry, new Object[] { readerName, this.lockOwner });
            } catch (Throwable invocationError) {
                Throwable cause = invocationError.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw invocationError;
            }
            // A false result lets the caller proceed.
            if (!locked) {
                return;
            }
            String currentOwner;
            try {
                // The owner reported for the reader is carried in the exception, so callers can
                // tell who holds the SE.
                currentOwner = (String) ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6')).getMethod("\u0971", new Class[] { String.class }).invoke(lockRegistry, new Object[] { readerName });
            } catch (Throwable invocationError) {
                Throwable cause = invocationError.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw invocationError;
            }
            throw new SEConcurrentException(
                    "SE Connection is currently being used by another module", currentOwner);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the Unique ID of the SE, locking the SE for the time of the read if
     * nobody holds it, then closes the connection and clears the cached selection.
     */
    private String readUniqueId(boolean readDefault, int idType)
            throws SESecurityException, SEHardwareAbsentException,
            SEConnectionTimeoutException, SEException {
        try {
            // Opens the connection directly once availability is confirmed, rather than calling
            // openConnection and checking again.
            ensureAvailable();
            if (getStatus() == SEConnectionStatus.STATUS_CLOSE) {
                connection.open();
            }

            boolean lockAcquired = false;
            try {
                Object currentOwner;
                try {
                    currentOwner = ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6')).getDeclaredMethod("\u0971", new Class[] { String.class }).invoke(lockRegistry, new Object[] { readerName });
                } catch (Throwable invocationError) {
                    Throwable cause = invocationError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw invocationError;
                }
                // The lock is taken only when no owner is reported for the reader. An
                // SEConcurrentException from acquireLock is swallowed and the ID is read anyway.
                if (currentOwner == null) {
                    acquireLock();
                    lockAcquired = true;
                }
            } catch (SEConcurrentException e) {
                // the ID is read without holding the lock
            }

            String uniqueId = null;
            // the cleanup looks up declared methods only after a successful typed read
            boolean declaredLookup = false;
            try {
                if (readDefault) {
                    String readId = connection.getUniqueID();
                    if (readId != null) {
                        // IDs are returned in upper case. A null read stays null.
                        uniqueId = readId.toUpperCase();
                    }
                } else {
                    // The type is checked after the lock is taken. The thrown SEException still
                    // goes through the cleanup below, which closes the connection and releases the
                    // lock.
                    if (idType != ID_TYPE_CPLC && idType != ID_TYPE_CUD) {
                        throw new SEException("Invalid idType entered", 20);
                    }
                    String readId = connection.getUniqueID(idType);
                    if (readId != null) {
                        uniqueId = readId.toUpperCase();
                        declaredLookup = true;
                    }
                }
            } finally {
                try {
                    // The connection is always closed after the read, even if it was open before
                    // this call.
                    connection.close();
                    Object cachedSelection;
                    try {
                        Class<?> registryClass = (Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6');
                        cachedSelection = (declaredLookup
                                ? registryClass.getDeclaredMethod("\u02ca", new Class[] { String.class })
                                : registryClass.getMethod("\u02ca", new Class[] { String.class }))
                                .invoke(lockRegistry, new Object[] { readerName });
                    } catch (Throwable invocationError) {
                        Throwable cause = invocationError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw invocationError;
                    }
                    // Clears the stored SELECT, since its response belonged to the now closed
                    // connection.
                    if (cachedSelection != null) {
                        try {
                            Class<?> registryClass = (Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6');
                            (declaredLookup
                                    ? registryClass.getDeclaredMethod("\u02cb", new Class[] { String.class, String.class, byte[].class })
                                    : registryClass.getMethod("\u02cb", new Class[] { String.class, String.class, byte[].class }))
                                    .invoke(lockRegistry, new Object[] { readerName, null, null });
                        } catch (Throwable invocationError) {
                            Throwable cause = invocationError.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw invocationError;
                        }
                    }
                } catch (SEException e) {
                    // a failure while closing does not affect the read
                } finally {
                    // Only a lock taken by this call is released. A lock the caller already held
                    // stays in place.
                    if (lockAcquired) {
                        releaseLock();
                    }
                }
            }
            return uniqueId;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type, so the compiler accepts this cast. The throwable
        // keeps its runtime type. The return type lets callers write "throw sneakyThrow(e)" as a
        // statement the compiler sees as terminating.
        throw (T) thrown;
    }
}
