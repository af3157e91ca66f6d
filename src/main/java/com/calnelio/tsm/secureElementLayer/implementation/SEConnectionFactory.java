package com.calnelio.tsm.secureElementLayer.implementation;

import android.content.Context;

import com.calnelio.tsm.secureElementLayer.protocol.ISEConnection;
import com.calnelio.tsm.secureElementLayer.protocol.SEConfiguration;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;

/**
 * Factory for creating connection to secure element.
 *
 */
public final class SEConnectionFactory {

    /**
     * Static factory only, so no instances are created.
     */
    private SEConnectionFactory() {
    }

    /**
     * Instantiate a secure element connection with the given configuration.
     *
     * @param appletID identifier passed to the connection implementation.
     * @param configuration the configuration for instantiating the implementation.
     * @return the secure element connection.
     * @throws SEException in case the type is unknown or unavailable.
     */
    public static ISEConnection create(final String appletID, final SEConfiguration configuration, Context pContext) throws SEException {
        try {
            // Type -1 is rejected with error code 17, the same code the default branch uses for
            // any other unhandled type.
            if (configuration.getType() == -1) {
                throw new SEException("Impossible to instantiate the secure element connection. " +
                        "Type unknown or unavailable.", 17);
            }

            switch (configuration.getType()) {
                // Types 1 and 2 build the same resolved class through a constructor taking the
                // applet ID, configuration and context, in that order.
                case 1: {
                    try {
                        return (ISEConnection) ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                                .getDeclaredConstructor(String.class, SEConfiguration.class, Context.class)
                                .newInstance(appletID, configuration, pContext);
                    } catch (Throwable e) {
                        // Reflection wraps constructor failures, so the cause is rethrown to
                        // surface the original error. A failure with no cause, such as a missing
                        // constructor, is rethrown as it is.
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                case 2: {
                    try {
                        return (ISEConnection) ((Class<?>) ClassResolver.resolve(0, 48, '\uf7e7'))
                                .getDeclaredConstructor(String.class, SEConfiguration.class, Context.class)
                                .newInstance(appletID, configuration, pContext);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                default: {
                    throw new SEException("Impossible to instantiate the secure element connection. " +
                            "Type unknown or unavailable.", 17);
                }
            }
        } catch (Throwable throwable) {
            // Rethrows unchanged, including the SEException above and checked exceptions this
            // method does not declare.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
