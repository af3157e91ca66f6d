// Stand-in for the SIMalliance Open Mobile API reader (device library), over devicestub.SecureElementSimulator.
package org.simalliance.openmobileapi;

import devicestub.SecureElementSimulator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Reader {
    private final SEService service;
    final SecureElementSimulator.Element element;
    private final List<Session> sessions = new ArrayList<Session>();

    Reader(SEService service, SecureElementSimulator.Element element) {
        this.service = service;
        this.element = element;
    }

    public String getName() {
        return element.getName();
    }

    public SEService getSEService() {
        return service;
    }

    public boolean isSecureElementPresent() {
        return element.isPresent();
    }

    public Session openSession() throws IOException {
        if (!service.isConnected()) {
            throw new IllegalStateException("service not connected to system");
        }
        if (!element.isPresent()) {
            throw new IOException("Secure Element is not presented");
        }
        Session session = new Session(this);
        synchronized (sessions) {
            sessions.add(session);
        }
        return session;
    }

    public void closeSessions() {
        List<Session> copy;
        synchronized (sessions) {
            copy = new ArrayList<Session>(sessions);
            sessions.clear();
        }
        for (Session s : copy) {
            s.close();
        }
    }
}
