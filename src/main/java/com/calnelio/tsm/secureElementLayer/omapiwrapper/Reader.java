package com.calnelio.tsm.secureElementLayer.omapiwrapper;

import java.io.IOException;

/**
 * A secure element reader of the platform Open Mobile API, as the SE layer sees it.
 */
public abstract class Reader {
    public abstract void closeSessions();

    public abstract String getName();

    public abstract SEService getSEService();

    public abstract boolean isSecureElementPresent();

    public abstract Session openSession() throws IOException;
}
