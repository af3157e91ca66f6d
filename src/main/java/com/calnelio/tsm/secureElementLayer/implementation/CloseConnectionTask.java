/*
 * Closes a connection's channel and then its session, each only when its accessor returns a
 * non-null object that still reports itself open. Both are reached through static methods on the
 * class that ClassResolver.resolve returns, invoked reflectively with the connection as the only
 * argument. Each accessor is called again before the state check and before the close. On success
 * the task yields null; any failure is rethrown unchanged to the executor.
 */
package com.calnelio.tsm.secureElementLayer.implementation;

import com.calnelio.tsm.secureElementLayer.omapiwrapper.Channel;
import com.calnelio.tsm.secureElementLayer.omapiwrapper.Session;
import com.calnelio.tsm.secureElementLayer.protocol.ISEConnection;

/**
 * Secure element task closing the channel and the session of a connection, if opened.
 *
 */

 public final class CloseConnectionTask extends SecureElementTask {

    /**
     * The connection whose channel and session are closed; set only by the constructor.
     */
    private ISEConnection connection;

    public CloseConnectionTask(ISEConnection connection) {
        this.connection = connection;
    }

    /**
     * The channel is handled before the session, and a missing or already-closed object at either
     * step is skipped rather than treated as an error.
     */
    @Override
    public final Object call() throws Exception {
        try {
            // closing the channel if opened
            Object channel;
            try {
                // Invoked with a null receiver, so ˋ must be a static method taking the
                // connection.
                channel = ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                        .getDeclaredMethod("\u02cb", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                        .invoke(null, connection);
            } catch (Throwable e) {
                // Reflection wraps an exception thrown by the target in an
                // InvocationTargetException, so its cause is rethrown to keep the original type. A
                // lookup failure has no cause and is rethrown as is.
                Throwable cause = e.getCause();
                throw cause != null ? cause : e;
            }
            // A null result means there is no channel, so control goes straight to the session
            // step.
            if (channel != null) {
                Channel openChannel;
                try {
                    openChannel = (Channel) ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .getMethod("\u02cb", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .invoke(null, connection);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                // Channel.isOpen is checked so an already-closed channel is not closed again.
                if (openChannel.isOpen()) {
                    Channel channelToClose;
                    try {
                        channelToClose = (Channel) ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                                .getMethod("\u02cb", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                                .invoke(null, connection);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                    channelToClose.close();
                }
            }
            // closing the session if opened
            Object session;
            try {
                // ˏ is the session accessor, called the same way as the channel accessor above.
                session = ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                        .getMethod("\u02cf", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                        .invoke(null, connection);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw cause != null ? cause : e;
            }
            // With no session there is nothing to close, and the task ends by returning null.
            if (session != null) {
                Session openSession;
                try {
                    openSession = (Session) ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .getMethod("\u02cf", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .invoke(null, connection);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                // A session is closed only while isClosed reports false.
                if (!openSession.isClosed()) {
                    Session sessionToClose;
                    try {
                        sessionToClose = (Session) ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                                .getMethod("\u02cf", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                                .invoke(null, connection);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                    sessionToClose.close();
                }
            }
            // Callers of executeWithTimeout receive this null on success.
            return null;
        } catch (Throwable throwable) {
            // Checked exceptions from the reflective calls leave call unwrapped, and the executor
            // reports them as the cause of an ExecutionException.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast to T never checks the type, so any throwable escapes without being
        // declared. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
