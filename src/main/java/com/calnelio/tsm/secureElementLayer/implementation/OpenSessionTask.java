/*
 * Checks that the secure element answers by opening a session on the connection and reading its
 * ATR. Through static methods on the class that ClassResolver.resolve returns, it gets a reader
 * object from ˊ, passes it with the connection to ˋ, and then takes a Reader from ॱ. It opens a
 * session on that Reader, passes it to ˎ, and reads a Session back from ˏ before calling getATR.
 * An IOException from these steps becomes an SEException; any other failure is rethrown unchanged.
 */
package com.calnelio.tsm.secureElementLayer.implementation;

import com.calnelio.tsm.secureElementLayer.omapiwrapper.Reader;
import com.calnelio.tsm.secureElementLayer.omapiwrapper.Session;
import com.calnelio.tsm.secureElementLayer.protocol.ISEConnection;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;

import java.io.IOException;

/**
 * Secure element task for checking SE availability when connection to the SE is opened.
 *
 */
public final class OpenSessionTask extends SecureElementTask {

    /**
     * The connection to probe; set only by the constructor.
     */
    private ISEConnection connection;

    public OpenSessionTask(ISEConnection connection) {
        this.connection = connection;
    }

    /**
     * Runs on the executor thread when started through SecureElementTask.executeWithTimeout.
     */
    @Override
    public final Object call() throws Exception {
        return probeSession(connection);
    }

    /**
     * Open a session and get the ATR to check if the secure element is accessible.
     *
     * @param connection the connection to the SE for which we need
     * to check the availability.
     * @return always null.
     * @throws SEException if the session cannot be opened.
     */
    private Void probeSession(ISEConnection connection) throws SEException {
        // The outer try lets the inner try turn an IOException into an SEException, and then lets
        // any throwable through without declaring it.
        try {
            try {
                Object foundReader;
                try {
                    // The object from ˊ is held as Object and goes straight into the next call,
                    // whose lookup declares the parameter as Reader.
                    foundReader = ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .getDeclaredMethod("\u02ca", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .invoke(null, connection);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                // The lookup needs both parameter types, the resolved class and Reader, to find
                // this two-argument ˋ.
                try {
                    ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .getDeclaredMethod("\u02cb", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'), Reader.class)
                            .invoke(null, connection, foundReader);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                Reader reader;
                try {
                    // The Reader used to open the session comes from ॱ, not directly from the
                    // object returned by ˊ.
                    reader = (Reader) ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .getDeclaredMethod("\u0971", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .invoke(null, connection);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                // Reader.openSession may throw IOException, which the catch below turns into an
                // SEException.
                Session session = reader.openSession();
                // The new session goes to ˎ, and the Session whose ATR is read is the one that ˏ
                // returns afterwards.
                try {
                    ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .getDeclaredMethod("\u02ce", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'), Session.class)
                            .invoke(null, connection, session);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                Session openedSession;
                try {
                    openedSession = (Session) ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .getDeclaredMethod("\u02cf", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .invoke(null, connection);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                // The ATR value is discarded. The call is made so that an unreachable element
                // fails here.
                openedSession.getATR();
                return null;
            } catch (IOException e) {
                // IOException is wrapped so that callers see SEException, matching the declared
                // throws clause.
                throw new SEException(e);
            }
        } catch (Throwable throwable) {
            // This passes on without wrapping any throwable that is not an IOException, including
            // exceptions from the reflective steps.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets a checked throwable escape without a throws clause; the method
        // never returns normally.
        throw (T) thrown;
    }
}
