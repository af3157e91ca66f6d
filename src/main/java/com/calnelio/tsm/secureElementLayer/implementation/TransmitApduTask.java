package com.calnelio.tsm.secureElementLayer.implementation;

import com.calnelio.tsm.secureElementLayer.omapiwrapper.Channel;
import com.calnelio.tsm.secureElementLayer.protocol.ISEConnection;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;

import java.io.IOException;

/**
 * Secure element task for transmitting an APDU on the channel of a connection.
 *
 */
public final class TransmitApduTask extends SecureElementTask<byte[]> {

    private ISEConnection connection;
    private byte[] apdu;

    /**
     * The APDU array is stored by reference, so caller changes made before the task runs are what
     * gets sent.
     */
    public TransmitApduTask(ISEConnection connection, byte[] apduPack) {
        this.connection = connection;
        this.apdu = apduPack;
    }

    @Override
    public final byte[] call() throws Exception {
        return transmitApdu(connection, apdu);
    }

    /**
     * Transmit APDU on the channel of the connection.
     *
     * @param connection the connection to the secure element.
     * @param apdu       the APDU to transmit to the secure element.
     * @return the answer of the secure element, as a {@code byte} array.
     */
    private byte[] transmitApdu(ISEConnection connection, byte[] apdu) throws SEException {
        byte[] answer = null;
        try {
            try {
                Channel channel;
                try {
                    channel = (Channel) ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .getMethod("\u02cb", (Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                            .invoke(null, connection);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw cause != null ? cause : e;
                }
                // IOException from the channel becomes SEException. A null channel from the
                // accessor raises NullPointerException here.
                answer = channel.transmit(apdu);
            } catch (IOException e) {
                throw new SEException(e);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
        return answer;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
