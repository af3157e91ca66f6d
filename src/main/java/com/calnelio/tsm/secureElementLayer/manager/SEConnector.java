/*
 * Gives subclasses a static way to get an SESession by name and type through a provider class that
 * ClassResolver returns at runtime. It uses the same two-step reflective lookup as
 * SEConnectionManager.getSESession.
 */
package com.calnelio.tsm.secureElementLayer.manager;

import com.calnelio.tsm.secureElementLayer.implementation.ClassResolver;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;

public class SEConnector
{
    /**
     * Both lookups use getMethod, so only public methods match; an exception from an invoked
     * method is rethrown as its original cause, which may be a type not declared here.
     */
    protected static SESession getSESession(String seName, String aType)
                                       throws SEException
    {
        // the session provider class is resolved at runtime: fetch its instance, then ask it for the session
        try
        {
            Object sessionProvider;
            try
            {
                sessionProvider = ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6'))
                        .getMethod("\u02cf").invoke(null);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            try
            {
                return (SESession) ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6'))
                        .getMethod("\u02ce", String.class, String.class).invoke(sessionProvider, seName, aType);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The unchecked cast is erased, so the throwable is rethrown as it is.
        throw (T) thrown;
    }
}
