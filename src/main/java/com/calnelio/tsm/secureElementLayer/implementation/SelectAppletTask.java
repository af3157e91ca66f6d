/*
 * Selects the applet with the given AID on a connection and returns the response bytes. First, if
 * the accessor ˋ reports an open channel, it closes that channel and passes null to ˊ. It then
 * passes the AID to ˎ and reads an answer from the one-argument ˎ. The answer is returned only if
 * ˋ then gives a channel that is open; otherwise a fixed two-byte array is returned instead of an
 * exception. All accessors are static methods on the class that ClassResolver.resolve returns.
 */
package com.calnelio.tsm.secureElementLayer.implementation;

import com.calnelio.tsm.secureElementLayer.omapiwrapper.Channel;
import com.calnelio.tsm.secureElementLayer.protocol.ISEConnection;

/**
 * Secure element task for selecting SE app when connection to the SE is opened.
 *
 */
public final class SelectAppletTask extends SecureElementTask<byte[]> {

    /**
     * The connection on which the applet is selected; set only by the constructor.
     */
    private ISEConnection connection;
    /**
     * The AID string is passed unchanged to ˎ.
     */
    private String aid;

    public SelectAppletTask(ISEConnection connection, String aid) {
        this.connection = connection;
        this.aid = aid;
    }

    @Override
    public final byte[] call() throws Exception {
        try {
            // closing channel, if opened
            Object channel;
            try {
                // ˋ returns the connection's current channel, or null when there is none.
                channel = ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                        .getMethod("\u02cb", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                        .invoke(null, connection);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw cause != null ? cause : e;
            }
            // With no channel there is nothing to close, and selection starts at once.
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
                // Only a channel that is still open is closed and then passed on as null.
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
                    // The old channel is closed before the new selection, so at most one channel
                    // from this step is left open.
                    channelToClose.close();
                    // Naming Channel.class in the lookup finds the overload even though the
                    // argument is null; null is then passed with the connection to ˊ.
                    try {
                        ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                                .getDeclaredMethod("\u02ca", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'), Channel.class)
                                .invoke(null, connection, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
            }

            // This overload is found by its String parameter, which sets it apart from the
            // one-argument ˎ below.
            try {
                ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                        .getDeclaredMethod("\u02ce", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'), String.class)
                        .invoke(null, connection, aid);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw cause != null ? cause : e;
            }
            Object answer;
            try {
                // The answer is read before the channel check and kept as an Object; it is cast to
                // byte[] only when returned.
                answer = ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                        .getDeclaredMethod("\u02ce", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                        .invoke(null, connection);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw cause != null ? cause : e;
            }

            // answer only if the channel is open
            Object currentChannel;
            // The channel is read again after selection, because selecting may have set a
            // different channel or none.
            try {
                currentChannel = ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                        .getMethod("\u02cb", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                        .invoke(null, connection);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw cause != null ? cause : e;
            }
            // A null channel here leads to the fixed answer below.
            if (currentChannel != null) {
                Channel selectedChannel;
                try {
                    selectedChannel = (Channel) ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .getMethod("\u02cb", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .invoke(null, connection);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                if (selectedChannel.isOpen()) {
                    // The answer is returned only while the selected channel is open, even if the
                    // answer itself is null.
                    return (byte[]) answer;
                }
            }
            // default answer when no channel is open
            return new byte[]{-86, -86};
        } catch (Throwable throwable) {
            // Checked exceptions from the reflective calls reach the executor unwrapped and show
            // up as the cause of an ExecutionException.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets any throwable escape without declaring it; the method never returns
        // normally.
        throw (T) thrown;
    }
}
