/*
 * Models one secure element that can hold a mobile key cardlet, and takes a caller from an Android
 * context through to APDU exchanges with that cardlet. A caller first calls
 * acquireSecureElementSession, which requests the secure element service. The inner listener then
 * finds a reader for this element's type and unique ID and stores its SESession in the shared
 * session field. openConnection, transmitCommands and closeConnection then work on that session,
 * and releaseSecureElementSession tears it down. Session and transmission outcomes are reported
 * through the passed callbacks rather than return values, and instances round-trip to JSON through
 * serialize and deserialize.
 */
package de.ixmevex.mobilekey;

import android.content.Context;

import com.calnelio.tsm.secureElementLayer.manager.SEConnectionManager;
import com.calnelio.tsm.secureElementLayer.manager.SESession;
import com.calnelio.tsm.secureElementLayer.manager.SEUtils;
import com.calnelio.tsm.secureElementLayer.protocol.ISEServiceListener;
import com.calnelio.tsm.secureElementLayer.protocol.SEConfiguration;
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionException;
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionStatus;
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionTimeoutException;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;
import com.calnelio.tsm.secureElementLayer.protocol.SESecurityException;

import de.ixmevex.logger.L;
import de.ixmevex.mobilekey.exceptions.IllegalTransmitCommandException;
import de.ixmevex.mobilekey.exceptions.LibraryClassesMissingException;
import de.ixmevex.mobilekey.exceptions.NFCDisabledException;
import de.ixmevex.mobilekey.exceptions.SEExceptionOccurredException;
import de.ixmevex.mobilekey.exceptions.SmartcardPermissionsMissingException;
import de.ixmevex.mobilekey.exceptions.UnableToLoadSecureElementsException;
import de.ixmevex.mobilekey.util.MobileKeyHelper;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a mobile key stored in a secure element like an embedded SE or a SIM card.
 */
@SuppressWarnings("unused")
public class MobileKeySecureElement implements Serializable {

    /**
     * Fixed stream version for Java serialization, so serialized forms stay readable as long as
     * this value is unchanged.
     */
    private static final long serialVersionUID = -2765433350011552595L;

    /**
     * Upper bound for re-requesting the service when it reports no secure element types. The
     * listener chain starts at 0 and gives up once its count reaches 3, so there are at most four
     * requests in all.
     */
    private static final int MAX_RETRY_COUNT                        = 3;
    /**
     * JSON keys shared by serialize and deserialize; renaming one breaks reading data that was
     * written earlier.
     */
    private static final String KEY_UNIQUE_ID                       = "uniqueId";
    private static final String KEY_TYPE                            = "type";
    private static final String KEY_CARDLET_PRESENT                 = "cardletPresent";
    private static final String KEY_READER_NAME                     = "readerName";
    private static final String KEY_TSM_PROXY_PAYLOAD               = "tsmProxyPayload";

    /**
     * Together with type, this is the only identity used by equals and hashCode, and
     * resolveReaderName matches it against existing sessions.
     */
    private final String uniqueId;

    /**
     * Holds one of the SecureElementType constants; the listener compares it with the types the
     * service reports.
     */
    @SecureElementType
    private final int type;

    /**
     * Mutable because resolveReaderName overwrites it with the reader actually found or added.
     */
    private String readerName;
    private boolean cardletPresent;
    private String tsmProxyPayload;

    /**
     * Package-private and written by AcquireSessionSEServiceListener when acquiring succeeds. It
     * stays null until then and is set back to null by releaseSecureElementSession; openConnection
     * and transmitCommands fail with code 1 and 2 respectively while it is null.
     */
    SESession session;

    /**
     * No session is created here; session stays null until acquireSecureElementSession completes.
     */
    public MobileKeySecureElement(final String uniqueId, @SecureElementType final int type, final String readerName, final String tsmProxyPayload, final boolean cardletPresent) {
        this.uniqueId = uniqueId;
        this.type = type;
        this.readerName = readerName;
        this.cardletPresent = cardletPresent;
        this.tsmProxyPayload = tsmProxyPayload;
    }

    /**
     * Deserializes the given JSONObject to an actual {@link MobileKeySecureElement} object.
     *
     * @param json from which this {@link MobileKeySecureElement} should be deserialized.
     * @return the read {@link MobileKeySecureElement}.
     */
    public static MobileKeySecureElement deserialize(final JSONObject json) {
        // Stays null when a required key is missing or parsing fails, so callers must check the
        // result for null.
        MobileKeySecureElement de = null;
        // readerName is not part of this check, but getString below throws JSONException if it is
        // absent, so the method then returns null as well.
        if (json.has(KEY_UNIQUE_ID) && json.has(KEY_TYPE) && json.has(KEY_CARDLET_PRESENT)) {
            try {
                // The TSM proxy payload is optional and defaults to null, matching serialize,
                // which leaves the key out when the payload is null.
                de = new MobileKeySecureElement(
                        json.getString(KEY_UNIQUE_ID),
                        json.getInt(KEY_TYPE),
                        json.getString(KEY_READER_NAME),
                        json.optString(KEY_TSM_PROXY_PAYLOAD, null),
                        json.getBoolean(KEY_CARDLET_PRESENT));
            } catch (JSONException e) {
                L.w(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                    @Override
                    public String onPrintMessage() {
                        return "deserialize(): Failed to deserialize mobile key secure element from " + json;
                    }
                });
            }
        }
        return de;
    }

    /**
     * Package-private so only classes in this package can update the flag that transmitCommands
     * checks first.
     */
    void setCardletPresent(final boolean cardletPresent) {
        this.cardletPresent = cardletPresent;
    }

    /**
     * Acquires a {@link SESession} in {@link MobileKeySecureElement#session} for the secure
     * element represented by this class and notifies such via a callback.
     *
     * @param context  to generate the {@link SEConnectionManager}.
     * @param callback to notify the acquiring result.
     */
    public synchronized void acquireSecureElementSession(final Context context, final SessionAcquiringCallback callback) {

        // Both NFC and smart card permissions are needed. If NFC is off, the NFC error wins
        // regardless of permissions; only when NFC is on and permissions are missing does the
        // final else branch run.
        if (MobileKeyHelper.isNFCEnabled(context) && MobileKeyHelper.hasSmartcardPermissions(context)) {
            L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "acquireSecureElementSession(): Acquire session.";
                }
            });

            // This outer try also catches NoClassDefFoundError, so an absent secure element
            // library surfaces as LibraryClassesMissingException instead of crashing. Any other
            // non-SE exception from requestService lands there too.
            try {
                SEConnectionManager seConnectionManager = SEConnectionManager.getInstance();
                try {
                    // Asynchronous: the result arrives later through notifyServiceReady on the
                    // listener, which starts with retry count 0. The application context is passed
                    // so the service binding does not hold on to an activity.
                    seConnectionManager.requestService(context.getApplicationContext(), new
                            AcquireSessionSEServiceListener(context, 0, callback));

                } catch (final SEException e) {
                    L.e(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                        @Override
                        public String onPrintMessage() {
                            return "acquireSecureElementSession(): SEException while requesting the service occurred.";
                        }
                    });
                    // Releases the manager's service before reporting, so a failed request does
                    // not leave it held.
                    MobileKeySecureElementsManager.releaseService();
                    callback.onError(new SEExceptionOccurredException(e));
                }
            } catch (Exception | NoClassDefFoundError e) {
                L.e(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                    @Override
                    public String onPrintMessage() {
                        return "acquireSecureElementSession(): Failed to instantiate SEConnectionManager. -> Must be missing in classpath.";
                    }
                });
                callback.onError(new LibraryClassesMissingException(e));
            }
        } else if (!MobileKeyHelper.isNFCEnabled(context)) {
            L.w(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "acquireSecureElementSession(): NFC disabled. -> Notify NFC disabled.";
                }
            });
            callback.onError(new NFCDisabledException());
        } else {
            L.w(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "acquireSecureElementSession(): Missing smart card permissions. -> Notify missing permissions.";
                }
            });
            callback.onError(new SmartcardPermissionsMissingException());
        }
    }

    /**
     * Closes the connection to the secure element if a session with an open connection exists.
     */
    public synchronized void closeConnection() {
        // A null status counts as not closed here, so closing is still attempted in that case.
        if ((session != null) && (!SEConnectionStatus.STATUS_CLOSE.equals(session.getStatus()))) {
            L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "closeConnection(): Closing connection.";
                }
            });
            try {
                // A failure is only recorded through the error branch below; the session field is
                // kept either way.
                session.closeConnection();
            } catch (final SEException e) {
                L.e(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                    @Override
                    public String onPrintMessage() {
                        return "closeConnection(): SEException while closing connection.";
                    }
                });
            }
        } else {
            L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "closeConnection(): No session or opened connection.";
                }
            });
        }
    }

    /**
     * Equality uses only type and uniqueId, so two instances with different reader names, payloads
     * or cardlet flags still compare equal.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        // An exact class check, so a subclass instance never equals a plain instance.
        if ((that == null) || (MobileKeySecureElement.class != that.getClass())) {
            return false;
        }

        MobileKeySecureElement thatSE = (MobileKeySecureElement) that;
        if (type != thatSE.type) {
            return false;
        } else return uniqueId.equals(thatSE.uniqueId);
    }

    public String getReaderName() {
        return readerName;
    }

    public String getTsmProxyPayload() {
        return tsmProxyPayload;
    }

    @SecureElementType
    public int getType() {
        return type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals. Example: a unique ID of "a" has hash 97, and
        // with type 2 the result is 31 * 97 + 2 = 3009.
        int result = uniqueId.hashCode();
        result = 31 * result + type;
        return result;
    }

    /**
     * @return true if a cardlet is still present on the secure element.
     */
    public boolean isCardletPresent() {
        return cardletPresent;
    }

    /**
     * Opens the connection if it is not opened.
     *
     * @param callback to notify the result.
     */
    public synchronized void openConnection(final OpenConnectionCallback callback) {
        // Failure code 1 means no session has been acquired yet; acquireSecureElementSession must
        // succeed first.
        if (session == null) {
            L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "openConnection(): Failed. -> Session not yet acquired.";
                }
            });
            callback.onConnectionOpeningFailed(1);
        } else {
            // BUSY and OPEN both count as already open and give failure code 2. A null status or
            // any other status falls through to an opening attempt.
            if ((session.getStatus() != null) && (SEConnectionStatus.STATUS_BUSY.equals(session.getStatus()) || SEConnectionStatus.STATUS_OPEN.equals(session.getStatus()))) {
                L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                    @Override
                    public String onPrintMessage() {
                        return "openConnection(): Failed. -> Connection already opened.";
                    }
                });
                callback.onConnectionOpeningFailed(2);
            } else {
                L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                    @Override
                    public String onPrintMessage() {
                        return "openConnection(): Opening connection.";
                    }
                });
                try {
                    session.openConnection();
                    // Success is reported only after openConnection returns without throwing.
                    callback.onConnectionOpenedSuccess();
                } catch (final SEException e) {
                    L.e(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                        @Override
                        public String onPrintMessage() {
                            return "openConnection(): SEException while opening connection.";
                        }
                    });
                    callback.onError(new SEExceptionOccurredException(e));
                }
            }
        }
    }

    /**
     * Release the secure element session.
     */
    public synchronized void releaseSecureElementSession() {
        L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
            @Override
            public String onPrintMessage() {
                return "releaseSecureElementSession()";
            }
        });
        // Order matters: the lock is released and the connection closed while session is still
        // set, because both helpers skip their work when session is null.
        releaseSessionLock2();
        closeConnection();
        // Dropping the reference makes later openConnection and transmitCommands calls fail until
        // a new session is acquired.
        session = null;
        MobileKeySecureElementsManager.releaseService();
    }

    /**
     * Writes the same keys deserialize reads. Putting a null value removes that key in org.json,
     * so a null reader name or payload is left out of the result.
     */
    public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_UNIQUE_ID, uniqueId);
            jsonObject.put(KEY_TYPE, type);
            jsonObject.put(KEY_CARDLET_PRESENT, cardletPresent);
            jsonObject.put(KEY_READER_NAME, readerName);
            jsonObject.put(KEY_TSM_PROXY_PAYLOAD, tsmProxyPayload);
        } catch (JSONException e) {
            L.w(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "serialize(): Failed to serialize mobile key. -> Return empty JSON.";
                }
            });
        }
        // If put throws, the object is returned with whichever keys were already written.
        return jsonObject;
    }

    /**
     * Selects the cardlet on the secure element and transmits the given commands to it.
     * Returns responses received from the cardlet.
     *
     * @param commands     to send to the cardlet.
     * @param callback to notify the result.
     */
    public synchronized void transmitCommands(final byte[][] commands, TransmitCommandsCallback callback) {
        // Checks run in a fixed order, and each maps to a failure code: 1 no cardlet, 2 no
        // session, 4 busy, 3 status null or closed.
        if (!isCardletPresent()) {
            L.e(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "transmitCommands(): No cardlet present. -> Abort.";
                }
            });
            callback.onCommandsTransmissionFailed(1);
            return;
        }
        if (session == null) {
            L.e(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "transmitCommands(): No session acquired. -> Abort.";
                }
            });
            callback.onCommandsTransmissionFailed(2);
            return;

        }
        // A null status is treated like a closed connection, so it ends in the else branch with
        // code 3.
        if ((session.getStatus() != null) && !(SEConnectionStatus.STATUS_CLOSE.equals(session.getStatus()))) {

            if (SEConnectionStatus.STATUS_BUSY.equals(session.getStatus())) {
                L.w(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                    @Override
                    public String onPrintMessage() {
                        return "transmitCommands(): Connection is busy. -> Abort.";
                    }
                });
                callback.onCommandsTransmissionFailed(4);
                return;
            }
            L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "transmitCommands(): Cardlet present and session acquired. -> Transmitting " + commands.length + " commands.";
                }
            });

            // All other states, for example OPEN, reach the actual exchange.
            acquireLockAndTransmitCommands2(commands, callback);
        } else {
            L.w(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "transmitCommands(): Connection not opened or closed. -> Abort.";
                }
            });
            // Code 3 tells the caller to call openConnection before transmitting.
            callback.onCommandsTransmissionFailed(3);
        }
    }

    /**
     * Package-private access to the session shared with the listener.
     */
    SESession getSession() {
        return session;
    }

    /**
     * Called on every exit of the transmit path and from releaseSecureElementSession. A null
     * session is skipped, and an SEException is only recorded, so callers can always continue.
     */
    private void releaseSessionLock2() {
        L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
            @Override
            public String onPrintMessage() {
                return "releaseSessionLock()";
            }
        });
        try {
            if (session != null) {
                session.releaseLock();
            }
        } catch (final SEException e) {
            L.e(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "releaseSessionLock(): SEException occurred trying to release the lock for secure element of type " + getType();
                }
            });
        }
    }

    /**
     * Sends each command in order under the session lock, after selecting the cardlet by its fixed
     * application identifier. Responses are collected by index, and the callback receives either
     * all of them or those gathered before a failure.
     */
    private void acquireLockAndTransmitCommands2(final byte[][] commands, final TransmitCommandsCallback callback) {
        L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
            @Override
            public String onPrintMessage() {
                return "acquireLockAndTransmitCommands(): Transmitting " + commands.length + " commands.";
            }
        });
        // Sized to the command count up front. Slots for commands never sent stay null, so on
        // error the caller sees which indexes got a response; with 3 commands and a failure on the
        // second, only index 0 is filled.
        final byte[][] responses = new byte[commands.length][];
        try {
            // The lock is taken before select so the selection and all exchanges run as one
            // uninterrupted sequence.
            session.acquireLock();
            session.select("A00000070200000000000001000001");
            for (int i = 0; i < commands.length; i++) {
                final byte[] command = commands[i];
                // A null entry stops the whole batch: the exception carries its index i, and the
                // caller gets the responses for indexes 0 to i-1.
                if (command == null) {
                    L.w(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                        @Override
                        public String onPrintMessage() {
                            return "acquireLockAndTransmitCommands(): Should transmit null as command. -> Call onError() with IllegalTransmitCommandException.";
                        }
                    });
                    callback.onError(new IllegalTransmitCommandException(i), responses);
                    releaseSessionLock2();
                    return;
                }
                // Each exchange's response is stored whether or not SEUtils.isSuccess reports
                // success; judging status words is left to the caller.
                final byte[] response = session.exchangeData(command);
                L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                    @Override
                    public String onPrintMessage() {
                        return "acquireLockAndTransmitCommands(): " + "Transmitting command = " + Arrays.toString(command) + " was successful " + "= " + SEUtils.isSuccess(response) +
                                ". -> Received cardlet response = " + Arrays.toString(response);
                    }
                });
                responses[i] = response;
            }
            // The lock is released before the success callback, so a callback that starts another
            // transmission does not find it still held.
            releaseSessionLock2();
            callback.onCommandsTransmissionResult(responses);
        } catch (final SEConnectionException e) {
            // The specific SE exception types all lead to the same wrapped error and differ only
            // in what is recorded.
            L.e(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "acquireLockAndTransmitCommands(): SEConnectionException occurred while trying to transmit command.";
                }
            });
            callback.onError(new SEExceptionOccurredException(e), responses);
        } catch (final SEConnectionTimeoutException e) {
            L.e(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "acquireLockAndTransmitCommands(): SEConnectionTimeoutException occurred while trying to transmit command.";
                }
            });
            callback.onError(new SEExceptionOccurredException(e), responses);
        } catch (final SESecurityException e) {
            L.e(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "acquireLockAndTransmitCommands(): SESecurityException occurred while trying to transmit command.";
                }
            });
            callback.onError(new SEExceptionOccurredException(e), responses);
        } catch (final SEException e) {
            L.e(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "acquireLockAndTransmitCommands(): SEException occurred while trying to transmit command.";
                }
            });
            callback.onError(new SEExceptionOccurredException(e), responses);
        } finally {
            // Runs on every path, including the early return for a null command, so the lock is
            // released even when an exchange throws.
            releaseSessionLock2();
        }
    }

    /**
     * Reuses an existing reader whose session carries this element's unique ID, and otherwise adds
     * a new connection from config. The name found is also stored in readerName. SEExceptions from
     * the connection manager propagate to the caller.
     */
    String resolveReaderName(final SEConfiguration config) throws SEException {
        final SEConnectionManager connectionManager = SEConnectionManager.getInstance();
        final String[] allConnections = connectionManager.getAllConnections();
        String readerName = null;
        // Stops at the first match, so if several connections share the unique ID, the first one
        // listed wins.
        for (final String partialReaderName : allConnections) {
            final SESession partialSESession = connectionManager.getSESession(partialReaderName);
            // Entries with no session are skipped rather than treated as errors.
            if (partialSESession != null && uniqueId.equals(partialSESession.getUniqueId())) {
                readerName = partialSESession.getReaderName();
                break;
            }
        }
        if (readerName == null) {
            readerName = connectionManager.addSEConnection(config);
        }

        // This side effect keeps getReaderName and serialize in step with the reader actually in
        // use.
        this.readerName = readerName;

        return readerName;
    }

    /**
     * Runtime retention so the int constants can also be checked reflectively; only the values 1
     * and 2 are defined.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SecureElementType {
        int TYPE_SIM = 1;
        int TYPE_EMBEDDED = 2;
    }

    /**
     * One listener per service request. A retry creates a new listener with the count raised by
     * one instead of changing this one, so each request carries its own attempt number.
     */
    class AcquireSessionSEServiceListener implements ISEServiceListener {

        /**
         * Number of earlier requests in this chain; the first request uses 0.
         */
        final int retryCount;
        private final Context context;
        private final SessionAcquiringCallback callback;

        AcquireSessionSEServiceListener(final Context context, final int retryCount, final SessionAcquiringCallback callback) {
            // Stores the application context, so each retry listener also holds the application
            // context and not an activity.
            this.context = context.getApplicationContext();
            this.callback = callback;
            this.retryCount = retryCount;
        }

        /**
         * Handles the service's answer. An empty type list starts a retry or gives up; otherwise
         * it looks for this element's type and creates or reuses the session.
         */
        @Override
        public void notifyServiceReady(final int[] availableSecureElementsTypes) {
            L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "notifyServiceReady(): availableSecureElementsTypes = " + Arrays.toString(availableSecureElementsTypes);
                }
            });

            SEConnectionManager seConnectionManager     = SEConnectionManager.getInstance();
            // An empty type list is taken as a sign that the service has not loaded its secure
            // elements yet, so the request is tried again. Example: counts 0, 1 and 2 each
            // re-request, and at count 3 the error says it tried 3 times.
            if (availableSecureElementsTypes.length == 0) {
                if (retryCount < MAX_RETRY_COUNT) {
                    L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                        @Override
                        public String onPrintMessage() {
                            return "notifyServiceReady(): Fetched no available secure element type. Current retry count is " + retryCount + ". Try to start service again.";
                        }
                    });
                    // NFC and permissions are checked again because they may have changed since
                    // the first request.
                    if (MobileKeyHelper.isNFCEnabled(context) && MobileKeyHelper.hasSmartcardPermissions(context)) {
                        try {
                            // The retry's result comes through the new listener, which is why this
                            // path returns without releasing the service.
                            seConnectionManager.requestService(context, new AcquireSessionSEServiceListener(context, retryCount +
                                    1, callback));
                        } catch (final SEException e) {
                            L.e(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                                @Override
                                public String onPrintMessage() {
                                    return "notifyServiceReady(): SEException while requesting the service occurred.";
                                }
                            });

                            L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                                @Override
                                public String onPrintMessage() {
                                    return "notifyServiceReady(): Release service.";
                                }
                            });
                            // On a failed re-request, the service is released before reporting, as
                            // in acquireSecureElementSession.
                            MobileKeySecureElementsManager.releaseService();
                            callback.onError(new SEExceptionOccurredException(e));
                        }
                        return;
                    } else if (!MobileKeyHelper.isNFCEnabled(context)) {
                        L.w(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                            @Override
                            public String onPrintMessage() {
                                return "notifyServiceReady(): NFC disabled. -> Notify NFC disabled.";
                            }
                        });
                        callback.onError(new NFCDisabledException());
                    } else {
                        L.w(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                            @Override
                            public String onPrintMessage() {
                                return "notifyServiceReady(): Missing smart card permissions. -> Notify missing permissions.";
                            }
                        });
                        callback.onError(new SmartcardPermissionsMissingException());
                    }
                    // Reached only after an NFC or permission error, so the service is released
                    // once those errors are reported.
                    MobileKeySecureElementsManager.releaseService();
                } else {
                    L.w(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                        @Override
                        public String onPrintMessage() {
                            return "notifyServiceReady(): No no available secure element types found and maximal retry count reached.";
                        }
                    });
                    MobileKeySecureElementsManager.releaseService();
                    // Here retryCount equals MAX_RETRY_COUNT, so the message reports 3 attempts.
                    callback.onError(new UnableToLoadSecureElementsException("Can not bind SE Service. Tried it " + retryCount + " times."));
                }
            } else {
                // Only the first reported type equal to this element's type matters, because the
                // loop returns once it finds one.
                for (final int type : availableSecureElementsTypes) {
                    if (type == getType()) {
                        // An existing session is kept, so a repeated acquire does not replace a
                        // session that may still have an open connection.
                        if (session == null) {
                            L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                                @Override
                                public String onPrintMessage() {
                                    return "notifyServiceReady(): No session acquired, element still available. -> Create session.";
                                }
                            });
                            // The configuration carries this element's type and unique ID, which
                            // resolveReaderName needs if it must add a new connection.
                            final SEConfiguration configuration = new SEConfiguration();
                            configuration.setType(getType());
                            configuration.setUniqueID(getUniqueId());
                            try {
                                final String readerName = resolveReaderName(configuration);
                                L.i(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                                    @Override
                                    public String onPrintMessage() {
                                        return "notifyServiceReady(): Got reader name = " + readerName;
                                    }
                                });
                                // The session is looked up by the resolved reader name; setting
                                // this shared field is what enables openConnection and
                                // transmitCommands.
                                session = seConnectionManager.getSESession(readerName);
                                L.i(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                                    @Override
                                    public String onPrintMessage() {
                                        return "notifyServiceReady(): Got session.";
                                    }
                                });
                                callback.onSessionAcquiringSuccessful();
                            } catch (final SEException e) {
                                L.e(MobileKeySecureElementsManager.LOG_MODULE, e, new L.Message() {
                                    @Override
                                    public String onPrintMessage() {
                                        return "notifyServiceReady(): Error while trying to add secure element connection for type " + getType();
                                    }
                                });
                                callback.onError(new SEExceptionOccurredException(e));
                            }
                        } else {
                            L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                                @Override
                                public String onPrintMessage() {
                                    return "notifyServiceReady(): Session already acquired and element still available. -> Notify successful.";
                                }
                            });
                            // Repeating an acquire while a session exists still reports success,
                            // so callers can call acquire without checking first.
                            callback.onSessionAcquiringSuccessful();
                        }
                        return;
                    }
                }
                L.w(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                    @Override
                    public String onPrintMessage() {
                        return "notifyServiceReady(): No available secure element of type %d found." + getType();
                    }
                });
                L.d(MobileKeySecureElementsManager.LOG_MODULE, new L.Message() {
                    @Override
                    public String onPrintMessage() {
                        return "notifyServiceReady(): Release service.";
                    }
                });
                // The service is released when none of the reported types matches this element.
                MobileKeySecureElementsManager.releaseService();
                // This failure has no exception, unlike the error paths above.
                callback.onSessionAcquiringFailed();
            }
        }
    }
}
