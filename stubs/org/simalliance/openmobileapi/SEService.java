// Stand-in for the SIMalliance Open Mobile API service (device library), over devicestub.SecureElementSimulator.
package org.simalliance.openmobileapi;

import android.content.Context;

import devicestub.SecureElementSimulator;

import java.util.List;

/**
 * The callback runs inside the constructor and the context is ignored, whereas the real service
 * binds and calls back asynchronously.
 */
public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private boolean connected;

    public SEService(Context context, CallBack callBack) {
        connected = true;
        if (callBack != null) {
            callBack.serviceConnected(this);
        }
    }

    public Reader[] getReaders() {
        if (!connected) {
            throw new IllegalStateException("service not connected to system");
        }
        List<SecureElementSimulator.Element> elements = SecureElementSimulator.elements();
        Reader[] readers = new Reader[elements.size()];
        for (int i = 0; i < readers.length; i++) {
            readers[i] = new Reader(this, elements.get(i));
        }
        return readers;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getVersion() {
        return "3.1";
    }

    public void shutdown() {
        connected = false;
    }
}
